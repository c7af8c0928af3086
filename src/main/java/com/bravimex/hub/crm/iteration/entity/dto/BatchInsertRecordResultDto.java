package com.bravimex.hub.crm.iteration.entity.dto;

import java.io.Serializable;

/**
 * How many rows a batch insert saved and how many it could not.
 */
public class BatchInsertRecordResultDto implements Serializable {
    public int successCount;
    public int failedCount;

    public BatchInsertRecordResultDto() {
    }

    public int getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public int getFailedCount() {
        return failedCount;
    }

    public void setFailedCount(int failedCount) {
        this.failedCount = failedCount;
    }

}
