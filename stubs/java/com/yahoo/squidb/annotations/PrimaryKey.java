package com.yahoo.squidb.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Stand-in for squidb's PrimaryKey annotation: marks the spec field that is the table's primary key.
 */
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
