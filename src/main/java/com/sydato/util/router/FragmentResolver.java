/*
 * Turns a uri into an embedded fragment: getIntent asks UriLauncher for the intent, and
 * getProvider looks up the Provider registered under the class name of that intent's target
 * activity. resolve then fills in guide and title defaults before the provider builds the
 * fragment. The provider map is static and shared by the whole process, so registerProvider must
 * run before canResolve or resolve can find anything. Any failure along the way gives null or
 * false instead of an exception: a null url, no launcher, a null or implicit intent, or no
 * provider.
 */
package com.sydato.util.router;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.module_common.GuideParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the screen of a uri inside another activity: the uri is turned into its Intent by
 * {@link UriLauncher}, and the provider registered for the intent's activity builds a fragment
 * with the intent's extras as arguments.
 */
public class FragmentResolver {

    public static final String KEY_TITLE = "title";

    /**
     * Keyed by fully qualified activity class name; registering twice for one activity keeps only
     * the later provider.
     */
    private static final Map<String, Provider> providers = new HashMap<>();

    public interface Provider {
        Fragment getFragment(Intent intent);
    }

    /**
     * Gives the fragment from makeFragment the intent's extras as its arguments.
     */
    public static abstract class BaseProvider implements Provider {

        public abstract Fragment makeFragment();

        @Override
        public Fragment getFragment(Intent intent) {
            Fragment fragment = makeFragment();
            Bundle arguments = new Bundle();
            if (intent.getExtras() != null) {
                arguments.putAll(intent.getExtras());
            }
            fragment.setArguments(arguments);
            return fragment;
        }
    }

    public static void registerProvider(Class<? extends Activity> activityClass, Provider provider) {
        providers.put(activityClass.getName(), provider);
    }

    public static boolean canResolve(String url, Context context) {
        // Builds the full intent through the launchers, so this costs as much as resolve does up
        // to the provider lookup.
        return getProvider(getIntent(url, context)) != null;
    }

    /**
     * The fragment for the url, or null when its activity has no provider. The guide id and menu
     * item name are added to the arguments when the intent does not carry them.
     */
    public static Fragment resolve(String url, Context context, int guideId, String name) {
        Intent intent = getIntent(url, context);
        Provider provider = getProvider(intent);
        if (provider == null) {
            return null;
        }

        // Values already in the intent win; the caller's guide id and name only fill gaps.
        if (!GuideParams.containsGuide(intent.getExtras())) {
            new GuideParams(guideId).setAsExtras(intent);
        }
        if (!intent.hasExtra(KEY_TITLE)) {
            intent.putExtra(KEY_TITLE, name);
        }

        return provider.getFragment(intent);
    }

    private static Intent getIntent(String url, Context context) {
        if (url == null) {
            return null;
        }
        try {
            return UriLauncher.getIntent(url, context);
        } catch (UriLauncher.LauncherNotFoundException e) {
            return null;
        }
    }

    private static Provider getProvider(Intent intent) {
        if (intent == null) {
            return null;
        }
        ComponentName component = intent.getComponent();
        // An intent without an explicit component cannot be matched to a provider.
        if (component == null) {
            return null;
        }
        return providers.get(component.getClassName());
    }
}
