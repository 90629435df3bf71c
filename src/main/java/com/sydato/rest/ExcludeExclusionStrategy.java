/*
 * Gson asks it about each field and each class; it skips a field whenever the Exclude annotation
 * is present and never skips a whole class.
 */
package com.sydato.rest;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Skips every field annotated with Exclude, in both serialization and deserialization; classes are
 * never skipped.
 */
public class ExcludeExclusionStrategy implements ExclusionStrategy {

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        return f.getAnnotation(Exclude.class) != null;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
