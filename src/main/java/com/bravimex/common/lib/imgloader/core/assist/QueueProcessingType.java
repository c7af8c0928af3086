package com.bravimex.common.lib.imgloader.core.assist;

/**
 * Order in which queued display tasks run.
 */
public enum QueueProcessingType {
    FIFO, LIFO
}
