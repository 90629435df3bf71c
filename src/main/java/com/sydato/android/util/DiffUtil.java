/*
 * Compares two objects field by field through reflection and reports whether a resulting diff
 * holds any change.
 */
package com.sydato.android.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Field-by-field differences between two objects of a class whose fields carry DiffPolicy.
 */
public class DiffUtil {

    /**
     * A new object holding, for each DiffPolicy field, the updated value where it differs from the
     * original (or always, for POLICY_ALWAYS fields); other fields stay null. Returns null when
     * the class can't be instantiated.
     */
    public static <T> T diff(Class<T> clazz, T original, T updated) {
        try {
            // The result comes from the class's no-argument constructor, made accessible even if
            // private. Fields with no DiffPolicy keep whatever that constructor gives them.
            T result = newInstance(clazz);
            // Only fields declared on this exact class are read; inherited fields are ignored.
            for (Field field : clazz.getDeclaredFields()) {
                DiffPolicy policy = field.getAnnotation(DiffPolicy.class);
                if (policy == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                // A null original or updated object counts as all fields null, so diffing against
                // null carries every non-null value.
                Object oldValue = original == null ? null : field.get(original);
                Object newValue = updated == null ? null : field.get(updated);

                if (policy.policy() == DiffPolicy.POLICY_ALWAYS) {
                    field.set(result, newValue);
                } else if (newValue == null ? oldValue != null : !newValue.equals(oldValue)) {
                    field.set(result, newValue);
                }
            }
            return result;
        } catch (Exception e) {
            LogUtil.e("DiffUtil", "Could not diff " + clazz.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * True when the diff holds no changed field (POLICY_ALWAYS fields don't count).
     */
    public static boolean isEmpty(Object diff) {
        if (diff == null) {
            return true;
        }
        try {
            // Reads the diff's runtime class, so it matches what diff() built for that class.
            for (Field field : diff.getClass().getDeclaredFields()) {
                DiffPolicy policy = field.getAnnotation(DiffPolicy.class);
                if (policy == null || policy.policy() == DiffPolicy.POLICY_ALWAYS
                        || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                if (field.get(diff) != null) {
                    return false;
                }
            }
        } catch (IllegalAccessException e) {
            // An access failure counts as not empty, so callers treat the diff as having changes.
            return false;
        }
        return true;
    }

    private static <T> T newInstance(Class<T> clazz) throws Exception {
        java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
