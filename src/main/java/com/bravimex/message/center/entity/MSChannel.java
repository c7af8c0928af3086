package com.bravimex.message.center.entity;

/**
 * QA is used in debug mode and PD otherwise, as chosen by ConfigManager.getChannel.
 */
public enum MSChannel {
    /**
     * QA channel
     */
    QA,
    /**
     * PD channel
     */
    PD
}
