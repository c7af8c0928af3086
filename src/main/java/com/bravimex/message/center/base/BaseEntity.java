package com.bravimex.message.center.base;

import java.io.Serializable;

/**
 * 实体基类（不含数据库字段）
 */
public class BaseEntity implements Serializable {
}
