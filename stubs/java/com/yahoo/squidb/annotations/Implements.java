package com.yahoo.squidb.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Stand-in for squidb's Implements annotation: the interfaces a generated model implements.
 */
@Target(ElementType.TYPE)
public @interface Implements {
    /**
     * squidb's also has interfaceDefinitions.
     */
    Class<?>[] interfaceClasses() default {};
}
