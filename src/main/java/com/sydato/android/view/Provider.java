package com.sydato.android.view;

import android.content.Context;
import android.widget.ImageView;

import com.sydato.android.controller.ProviderListener;

/**
 * A way of signing in (a social network, single sign-on or the app's own email account). It names
 * itself, draws its button and hands back credentials through a ProviderListener.
 */
public interface Provider {

    /**
     * The id of this provider's button in the login layouts.
     */
    int getButtonId();

    void setIcon(ImageView imageView);

    String getTitle();

    /**
     * The provider name sent to the account API, e.g. "facebook".
     */
    String getProvider();

    /**
     * Starts the provider's sign-in; the result is reported once to the listener.
     */
    void getCredentials(ProviderListener listener);

    /**
     * Text telling the user that this provider is already linked.
     */
    String getDescriptionString(Context context);
}
