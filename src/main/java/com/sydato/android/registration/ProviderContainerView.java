/*
 * Holds the row of social sign-in buttons and builds a provider object for each button that its
 * layout actually contains. initProviders creates the providers lazily, called either from
 * setListener or from the activity's post-create callback. Whichever call comes first builds them;
 * the other finds providerViews non-empty and skips the work. The activity observer passes
 * lifecycle events to the Facebook UiLifecycleHelper, which exists only after initProviders has
 * run. It also marks the shared web-view wrapper as destroyed when the activity goes away.
 */
package com.sydato.android.registration;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.UiLifecycleHelper;
import com.sydato.android.R;
import com.sydato.android.app.GoogleProviderWrapper;
import com.sydato.android.auth.NonGatedSsoProvider;
import com.sydato.android.auth.ThirdPartyProvider;
import com.sydato.android.controller.FacebookProvider;
import com.sydato.android.controller.LinkedInProvider;
import com.sydato.android.controller.TwitterProvider;
import com.sydato.android.controller.WebViewBasedProvider;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.view.BaseProviderView;
import com.sydato.android.view.Provider;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.Build;
import com.sydato.module_common.ObservableActivity;

import java.util.ArrayList;
import java.util.List;

public class ProviderContainerView extends LinearLayout {
    /**
     * This list and providers are filled together by addProvider, so both have the same length and
     * order.
     */
    private final List<BaseProviderView> providerViews = new ArrayList<>();
    private final List<Provider> providers = new ArrayList<>();
    private WebViewBasedProvider.ActivityWrapper wrapper;
    private FacebookProvider facebookProvider;
    private GoogleProviderWrapper googleProvider;
    private TwitterProvider twitterProvider;
    private LinkedInProvider linkedInProvider;
    private NonGatedSsoProvider nonGatedSsoProvider;
    private ThirdPartyProvider thirdPartyProvider;
    private UiLifecycleHelper uiLifecycleHelper;
    private ObservableActivity activity;

    /**
     * Registered in the constructor and removed on detach; it keeps the Facebook helper in step
     * with the activity lifecycle.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            super.onPostCreate(savedInstanceState);
            // Builds the providers before the helper is used, because uiLifecycleHelper is only
            // assigned inside initProviders.
            initProviders();
            uiLifecycleHelper.onCreate(savedInstanceState);
        }

        @Override
        public void onResume() {
            super.onResume();
            uiLifecycleHelper.onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
            uiLifecycleHelper.onPause();
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            uiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
            return super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onDestroy() {
            // Twitter and LinkedIn share this wrapper, so this one flag tells both of them that
            // the activity is gone.
            wrapper.setDestroyed(true);
            uiLifecycleHelper.onDestroy();
            super.onDestroy();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            uiLifecycleHelper.onSaveInstanceState(outState);
            super.onSaveInstanceState(outState);
        }
    };

    public ProviderContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            return;
        }

        this.activity = (ObservableActivity) context;
        this.activity.activityObservable.register(activityObserver);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        activity.activityObservable.unregister(activityObserver);
        super.onDetachedFromWindow();
    }

    /**
     * Looks up the provider by key, then enables or disables its button and tints it. For example,
     * ("twitter", false) disables the button and tints it vendor_twitter_primary, while
     * ("twitter", true) tints it app_bgd_icon_secondary. An unknown key or a button missing from
     * the layout changes nothing.
     */
    public void setProviderViewEnabled(String provider, boolean enabled) {
        Provider p = findProvider(provider);

        if (p != null) {
            ImageView providerImageView = (ImageView) findViewById(p.getButtonId());

            if (providerImageView != null) {
                providerImageView.setEnabled(enabled);

                int colorId = R.color.app_bgd_icon_secondary;

                // Only disabled buttons take a vendor colour. Enabled buttons, and disabled ones
                // whose key matches none of the four names, keep the secondary icon colour.
                if (!enabled) {
                    if ("twitter".equals(provider)) {
                        colorId = R.color.vendor_twitter_primary;
                    } else if ("facebook".equals(provider)) {
                        colorId = R.color.vendor_facebook_primary;
                    } else if ("linkedin".equals(provider)) {
                        colorId = R.color.vendor_linkedin_primary;
                    } else if ("google".equals(provider)) {
                        colorId = R.color.vendor_google_primary;
                    }
                }

                // SRC_IN replaces the icon's colour with the chosen one and keeps the icon's own
                // alpha.
                providerImageView.setColorFilter(getResources().getColor(colorId), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    public List<Provider> getProviders() {
        return providers;
    }

    public void setListener(LoginProviderViewListener listener) {
        // Builds the providers if needed. Repeated calls only set the listener again on the same
        // provider views.
        initProviders();

        for (BaseProviderView pv : providerViews) {
            pv.setListener(listener);
        }
    }

    /**
     * Returns true only on the call that actually builds the providers; edit mode and every later
     * call return false.
     */
    private boolean initProviders() {
        if (isInEditMode()) {
            return false;
        }

        if (providerViews.isEmpty()) {
            wrapper = new WebViewBasedProvider.ActivityWrapper(activity);
            facebookProvider = new FacebookProvider(activity);

            // The lifecycle helper comes from the Facebook provider, so it has to be created
            // before the observer forwards any event.
            uiLifecycleHelper = facebookProvider.getUiLifecycleHelper();

            // Passes the result of Build.isNativeGooglePlusLogin for this activity to the Google
            // wrapper.
            googleProvider = new GoogleProviderWrapper(Build.isNativeGooglePlusLogin(activity), activity);
            twitterProvider = new TwitterProvider(wrapper);
            linkedInProvider = new LinkedInProvider(wrapper);

            nonGatedSsoProvider = new NonGatedSsoProvider(activity);
            thirdPartyProvider = new ThirdPartyProvider(activity);

            // The order of these calls sets the order of getProviders(). A provider whose button
            // id is not found in the layout is left out of both lists.
            addProvider(facebookProvider);
            addProvider(googleProvider);
            addProvider(twitterProvider);
            addProvider(linkedInProvider);

            // Adds at most one of the two extra providers; if both checks hold, the SSO provider
            // wins.
            if (AccountUtil.isNonGatedSSOClient()) {
                addProvider(nonGatedSsoProvider);
            } else if (AccountUtil.isCustomAuthClient()) {
                addProvider(thirdPartyProvider);
            }

            return true;
        } else {
            return false;
        }
    }

    private void addProvider(Provider provider) {
        // Looks up the button only among this container's own descendants.
        View view = findViewById(provider.getButtonId());

        if (view != null) {
            BaseProviderView pv = new BaseProviderView(provider, view);

            providerViews.add(pv);
            providers.add(provider);
        }
    }

    /**
     * Compares the given key with each provider's getProvider() value and returns the first match,
     * or null if none matches.
     */
    private Provider findProvider(String provider) {
        for (Provider p : providers) {
            if (provider.equals(p.getProvider())) {
                return p;
            }
        }

        return null;
    }
}
