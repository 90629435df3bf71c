/*
 * Base check for app uris: the scheme must be gb, guidebook, http, https, or the value of the
 * app_scheme string resource for the given Context; anything else, including a uri with no scheme,
 * fails with a ValidationException.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.net.Uri;

import com.sydato.android.R;
import com.sydato.util.router.UriLauncher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class GbUriLauncher<T> extends UriLauncher<T> {

    private static final List<String> validSchemes = new ArrayList<>(Arrays.asList(
        "gb",
        "guidebook",
        "http",
        "https"
    ));

    protected GbUriLauncher(String uri) {
        super(uri);
    }

    @Override
    public void validateInternal(String uri, Context context) {
        assertValidScheme(Uri.parse(uri).getScheme(), context);
    }

    private static void assertValidScheme(String scheme, Context context) {
        // A null scheme matches neither test and is reported as 'null'.
        if (!validSchemes.contains(scheme)
            && !context.getString(R.string.app_scheme).equals(scheme)
        ) {
            throw new ValidationException("Scheme '" + scheme + "' is not a valid app scheme.");
        }
    }
}
