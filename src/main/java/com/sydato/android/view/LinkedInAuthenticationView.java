/*
 * An authentication web view that keeps the state value set on it and returns that value to the
 * base class, and that gives a fixed redirect address. Each constructor runs init after the base
 * constructor.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;

public class LinkedInAuthenticationView extends AuthenticationWebView {


    /**
     * Null until setState is called, and then returned unchanged by getState.
     */
    private String state;

    @Override
    public void setState(String state) {
        this.state = state;
    }

    @Override
    protected String getState() {
        return state;
    }

    public LinkedInAuthenticationView(Context context) {
        super(context);
        init();
    }

    public LinkedInAuthenticationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinkedInAuthenticationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public String getRedirectUrl() {
        // A constant, so every instance redirects to the same address.
        return "https://app.example";
    }

}
