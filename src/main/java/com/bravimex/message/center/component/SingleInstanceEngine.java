package com.bravimex.message.center.component;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * 单例组件工厂：每个组件类只创建一个实例（首次使用时通过无参构造创建）。
 * 可重入：组件在构造时可以再获取其它组件。
 */
public class SingleInstanceEngine {

    private static final SingleInstanceEngine engine = new SingleInstanceEngine();
    private final Map<Class<?>, Object> components = new HashMap<>();

    private SingleInstanceEngine() {
    }

    public static SingleInstanceEngine getInstance() {
        return engine;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getComponent(Class<T> clazz) {
        Object component = components.get(clazz);
        if (component == null) {
            try {
                Constructor<T> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                component = constructor.newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Cannot create component " + clazz.getName(), e);
            }
            components.put(clazz, component);
        }
        return (T) component;
    }
}
