/*
 * Declares the two things a feature supplies for display inside the container: the Activity
 * subclass returned by getFragmentProviderClass and a new FragmentResolver.Provider from
 * createFragmentProvider.
 */
package com.sydato.module_common;

import android.app.Activity;

import com.sydato.util.router.FragmentResolver;

/**
 * A feature that can show its screen inside the guide container: the activity its uris launch and
 * the provider that builds the fragment standing in for that activity.
 */
public interface FeatureModule {

    Class<? extends Activity> getFragmentProviderClass();

    FragmentResolver.Provider createFragmentProvider();
}
