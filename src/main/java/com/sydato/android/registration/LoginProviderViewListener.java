package com.sydato.android.registration;

import com.sydato.android.view.BaseProviderView;

/**
 * Told which provider button was clicked on a login or sign-up screen.
 */
public interface LoginProviderViewListener extends BaseProviderView.Listener {
}
