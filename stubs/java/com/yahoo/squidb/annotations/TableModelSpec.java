package com.yahoo.squidb.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Stand-in for squidb's TableModelSpec annotation: marks the spec a model class was generated from.
 * No processor reads it here; the generated models are checked in.
 */
@Target(ElementType.TYPE)
public @interface TableModelSpec {
    String className();

    /**
     * squidb's also has tableConstraint and virtualModule.
     */
    String tableName();
}
