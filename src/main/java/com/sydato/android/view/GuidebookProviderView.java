/*
 * Wires the email, password and action views found in a container to one listener call. Both the
 * action button and a done or go action on the password field call notifyListener, which reads the
 * current field values at that moment. Views missing from the container get no listener and read
 * as "".
 */
package com.sydato.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.sydato.android.R;

/**
 * The email and password form for the app's own accounts. Its action button (or the keyboard's
 * done action on the password field) hands the typed email and password to the listener.
 */
public class GuidebookProviderView {

    public interface GBPVListener {
        void onProviderActionClick(String email, String password);
    }

    private final Context context;
    private final TextView email;
    private final TextView password;
    private final View actionButton;
    private GBPVListener listener;

    public GuidebookProviderView(Context context, ViewGroup container) {
        this.context = context;
        this.email = (TextView) container.findViewById(R.id.email_field);
        this.password = (TextView) container.findViewById(R.id.passwordField);
        this.actionButton = container.findViewById(R.id.providerActionButton);

        if (actionButton != null) {
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyListener();
                }
            });
        }

        if (password != null) {
            password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Other actions, including the null action a hardware Enter can send, return
                    // false so the default handling runs.
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                        notifyListener();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    public void setListener(GBPVListener listener) {
        this.listener = listener;
    }

    public String getEmail() {
        // The email is trimmed, but the password is passed as typed, spaces included.
        return email == null ? "" : email.getText().toString().trim();
    }

    public String getPassword() {
        return password == null ? "" : password.getText().toString();
    }

    public Context getContext() {
        return context;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onProviderActionClick(getEmail(), getPassword());
        }
    }

    public boolean isEmpty() {
        // True only when both are empty. For example, an email of "  " trims to "", and with no
        // password the result is true; any email or password gives false.
        return TextUtils.isEmpty(getEmail()) && TextUtils.isEmpty(getPassword());
    }
}
