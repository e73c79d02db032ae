package com.yahoo.squidb.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Stand-in for squidb's ColumnSpec annotation: the column name and default value of a spec field.
 */
@Target(ElementType.FIELD)
public @interface ColumnSpec {
    String name() default "";

    /**
     * squidb's also has constraints.
     */
    String defaultValue() default "";
}
