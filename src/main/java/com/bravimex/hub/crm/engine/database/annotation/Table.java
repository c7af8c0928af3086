/*
 * Runtime annotations that map a class to a table name and its fields to columns with primary-key,
 * auto-increment, nullability and default-value settings, which Converter reads through
 * reflection.
 */
package com.bravimex.hub.crm.engine.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Table {

    public String name();

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public @interface Column {
        public String name();
        public boolean isPrimaryKey() default false;
        public boolean isIncrement() default false;
        public boolean isNull() default true;
        // The literal string "null" means no default; Converter.getDefaultValue turns it into a
        // Java null.
        public String defaultValue() default "null";

        public final class DEFAULT_VALUE {
            /**
             * Boolean defaults are stored as the strings 1 and 0.
             */
            public static final String TRUE = "1";
            public static final String FALSE = "0";
            /**
             * An SQL expression that takes the current timestamp in local time, for use as a
             * column default.
             */
            public static final String CURRENT_TIMESTAMP = "(datetime(CURRENT_TIMESTAMP,'localtime'))";
        }
    }

}
