/*
 * One typed getter lets form code read any field's choice without knowing what kind of field it
 * is.
 */
package com.sydato.android.admin.sessions.util;

/**
 * A form field that hands out the value the user picked, or null while nothing is picked.
 */
public interface Provider<T> {

    T getData();
}
