/*
 * Runtime annotations that name a type for remote use and describe each of its fields: the remote
 * property name, its value type and three flags.
 */
package com.bravimex.hub.crm.engine.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface RemoteObject {

    public String name();

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public @interface Property {
        public String name();
        // A field that does not name its value type is treated as String.
        public Class<?> type() default String.class;
        boolean isEmpty() default true;

        boolean isUpload() default true;

        // Unlike the other two flags, this one is off unless a field sets it.
        boolean isPicPath() default false;

    }

}
