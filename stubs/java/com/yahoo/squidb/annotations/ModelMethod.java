package com.yahoo.squidb.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Stand-in for squidb's ModelMethod annotation: a static spec method copied into the model.
 */
@Target(ElementType.METHOD)
public @interface ModelMethod {
}
