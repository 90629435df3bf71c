/*
 * Shows the account-linking screen, offering Facebook, Twitter, LinkedIn and Google as sign-in
 * choices, and closes the host activity once the view reports that an account is linked. onCreate
 * builds the provider objects. onCreateView, which runs after it, hands them to
 * LinkAccountFragmentView. Each lifecycle callback and activity result is forwarded to the
 * Facebook UiLifecycleHelper, and activity results also go to the Google wrapper.
 */
package com.sydato.android.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.facebook.UiLifecycleHelper;
import com.sydato.android.R;
import com.sydato.android.app.GoogleProviderWrapper;
import com.sydato.android.controller.FacebookProvider;
import com.sydato.android.controller.LinkedInProvider;
import com.sydato.android.controller.TwitterProvider;
import com.sydato.android.controller.WebViewBasedProvider;
import com.sydato.android.view.LinkAccountFragmentView;
import com.sydato.android.view.Provider;
import com.sydato.module_common.Build;

import java.util.ArrayList;
import java.util.List;

public class LinkAccountFragment extends Fragment implements LinkAccountFragmentView.Listener {
    /**
     * Shared by the Twitter and LinkedIn providers built in makeProviders, so marking it destroyed
     * in onDestroy reaches both.
     */
    private WebViewBasedProvider.ActivityWrapper wrapper;
    private LinkAccountFragmentView view;
    private FacebookProvider facebookProvider;
    private GoogleProviderWrapper googleProviderWrapper;
    private UiLifecycleHelper uiLifecycleHelper;

    @Override
    public void onAccountLinked() {
        // Called by LinkAccountFragmentView through the listener set in onCreateView; finishing
        // the activity removes this screen too.
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_linkaccount, container, false);
        // makeProviders reads facebookProvider and googleProviderWrapper, so this relies on
        // onCreate having already run.
        view = new LinkAccountFragmentView(makeProviders(), inflater, rootView);
        view.setListener(this);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wrapper = new WebViewBasedProvider.ActivityWrapper(getActivity());
        if (facebookProvider == null) {
            facebookProvider = new FacebookProvider(this);
            // The helper is taken from the provider it belongs to; every later lifecycle method
            // calls it, so it must be set here before uiLifecycleHelper.onCreate.
            uiLifecycleHelper = facebookProvider.getUiLifecycleHelper();
        }

        if (googleProviderWrapper == null) {
            googleProviderWrapper = new GoogleProviderWrapper(Build.isNativeGooglePlusLogin(getActivity()), this, getActivity());
        }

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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiLifecycleHelper.onSaveInstanceState(outState);

    }

    @Override
    public void onDestroy() {
        // Flag the wrapper before tearing down the helper, so the web-view providers can tell the
        // activity is gone.
        wrapper.setDestroyed(true);
        uiLifecycleHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both handlers, Facebook first, and neither one filters on
        // requestCode here.
        uiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
        googleProviderWrapper.onActivityResult(requestCode, resultCode, data);
    }

    private List<Provider> makeProviders() {
        // Providers are handed to the view in this order: Facebook, Twitter, LinkedIn, Google.
        List<Provider> providers = new ArrayList<>();
        providers.add(facebookProvider);
        providers.add(new TwitterProvider(wrapper));
        providers.add(new LinkedInProvider(wrapper));
        providers.add(googleProviderWrapper);
        return providers;
    }
}
