/*
 * Batch-add result that extends the base response with a count of items added and a count of items
 * that failed.
 */
package com.bravimex.hub.crm.phone.entity.response;

public class BacthAddResonseEntity extends ResponseBaseEntity {
    public int succeedCounts; //返回成功添加的数量
    public int failCounts; //返回失败添加的数量
}
