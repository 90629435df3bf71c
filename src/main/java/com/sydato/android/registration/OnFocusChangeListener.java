package com.sydato.android.registration;

import android.view.View;

/**
 * View.OnFocusChangeListener under the name the sign-up form implements.
 */
public interface OnFocusChangeListener extends View.OnFocusChangeListener {
}
