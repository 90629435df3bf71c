/*
 * Home card with a button that opens the login screen; binding changes nothing in the card.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.home.feed.model.LoginItem;
import com.sydato.android.registration.LoginActivity;

public class LoginCard extends HomeCard<LoginItem> {

    public LoginCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindObject(LoginItem object) {
    }

    public void login() {
        // Passes the fixed source label "sign_up_card" to the login screen.
        LoginActivity.start(getContext(), "sign_up_card");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The listener is set once after inflation, so the inflated layout must contain the login
        // button.
        findViewById(R.id.loginButton).setOnClickListener(view -> login());
    }
}
