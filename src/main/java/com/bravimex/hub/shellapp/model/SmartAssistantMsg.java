/*
 * ActiveAndroid row in smart_delete_msg pairing a user id with a message id; saving a msgId
 * already stored aborts, since that column is unique.
 */
package com.bravimex.hub.shellapp.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * smart assistant msg, for deleted msgId
 */
@Table(name = "smart_delete_msg")
public class SmartAssistantMsg extends Model implements Serializable {
    @Column(name = "userId")
    public String userId;

    @Column(name = "msgId", onUniqueConflict = Column.ConflictAction.ABORT, unique = true)
    public long msgId;
}
