/*
 * Runtime retention lets the annotation be read by reflection; it fits classes only, and viewClass
 * gives the stock view class replaced.
 */
package com.sydato.chameleon;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a themeable widget as the stand-in for the given stock view class, so that layouts naming
 * the stock class can be inflated with the themeable one.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ReplacesView {
    Class<?> viewClass();
}
