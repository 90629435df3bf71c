/*
 * Launches the screen of one guide module. validateUri requires a module path and stores its last
 * segment, which names the module. getBaseIntentGuideExists later resolves that name through
 * ModuleIntentFactory, so validation must run first on the same instance.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.sydato.module_common.Build;
import com.sydato.util.router.UriLauncher;

public class ModuleUriLauncher extends GuideUriLauncher {
    private GuideUri.Segment module;

    public ModuleUriLauncher(String uriString) {
        super(uriString);
    }

    @Override
    protected void validateUri(GuideUri uri) {
        assertHasModules(uri);
        module = uri.modules[uri.modules.length-1];
    }

    @Override
    protected Intent getBaseIntentGuideExists(GuideUri uri, Context context) {
        // Stays null when the name has no factory. InternalUriLauncher then returns null without
        // setting a package.
        Intent intent = null;

        try {
            intent = ModuleIntentFactory.createIntent(uri, module.getName(), context);
        } catch (CouldNotCreateIntentException x) {
            // folder modules fail silently, without the unsupported-module toast
            if (!module.getName().equals("folder")) {
                Toast.makeText(context, Build.getStringModNotSupported(context), Toast.LENGTH_LONG).show();
            }
        }

        return intent;
    }

    private void assertHasModules(GuideUri uri) {
        if (!uri.hasModules()) {
            throw new UriLauncher.ValidationException("No modules found in uri.");
        }
    }
}
