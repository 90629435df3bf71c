package com.sydato.android.app.activity;

/**
 * A screen that can say why the user should sign in there, e.g. "Network with others at ...".
 */
public interface SignInProvider {
    String getSignInText();
}
