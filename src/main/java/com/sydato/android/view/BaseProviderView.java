/*
 * Wraps a provider and its view. The constructor makes itself the view's click listener, and each
 * click is passed on with the provider to the listener, if one is set.
 */
package com.sydato.android.view;

import android.view.View;

/**
 * Binds a provider to the view that starts it; a click on the view is passed to the listener with
 * the provider.
 */
public class BaseProviderView implements View.OnClickListener {

    public interface Listener {
        void onClick(Provider provider);
    }

    protected final Provider provider;
    protected final View view;
    private Listener listener;

    public BaseProviderView(Provider provider, View view) {
        this.provider = provider;
        this.view = view;
        // Replaces any click listener already on the view.
        view.setOnClickListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Provider getProvider() {
        return provider;
    }

    public View getView() {
        return view;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(provider);
        }
    }
}
