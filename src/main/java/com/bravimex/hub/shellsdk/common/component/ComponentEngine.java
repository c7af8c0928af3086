package com.bravimex.hub.shellsdk.common.component;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one instance per component class, made on first use by its no-arg constructor.
 * Re-entrant: a component may ask for other components while it is being made.
 */
public class ComponentEngine {
    private static final ComponentEngine instance = new ComponentEngine();
    private final Map<Class<?>, Object> components = new HashMap<Class<?>, Object>();

    public static ComponentEngine getInstance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getComponent(Class<T> type) {
        Object component = components.get(type);
        if (component == null) {
            try {
                java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                component = constructor.newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Cannot create component " + type.getName(), e);
            }
            components.put(type, component);
        }
        return (T) component;
    }
}
