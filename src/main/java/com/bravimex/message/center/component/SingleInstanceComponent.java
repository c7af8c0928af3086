package com.bravimex.message.center.component;

/**
 * 单例组件基类，由 {@link SingleInstanceEngine} 创建并持有（每个类一个实例）
 */
public class SingleInstanceComponent {
}
