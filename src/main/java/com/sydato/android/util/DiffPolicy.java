/*
 * A runtime annotation that marks which fields DiffUtil compares, and how.
 */
package com.sydato.android.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How DiffUtil treats a field: POLICY_CHANGED (the default) keeps the field in a diff only when
 * its value changed; POLICY_ALWAYS (3) always carries the new value, as identifying data that is
 * never a change by itself.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DiffPolicy {
    /**
     * Only POLICY_ALWAYS is checked by value, so any other number behaves like POLICY_CHANGED.
     */
    int POLICY_CHANGED = 1;
    int POLICY_ALWAYS = 3;

    int policy() default POLICY_CHANGED;
}
