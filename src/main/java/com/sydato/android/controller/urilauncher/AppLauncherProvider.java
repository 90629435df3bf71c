/*
 * Supplies, for one uri, a new array of thirteen launchers, each built around that uri; the app
 * launcher is the only entry chosen at call time, standalone or enterprise, through
 * AppUriLauncher.get and the Context.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;

import com.sydato.util.router.UriLauncher;

public class AppLauncherProvider implements UriLauncher.LauncherProvider {
    @Override
    public UriLauncher[] getLaunchers(String uri, Context context) {
        return new UriLauncher[] {
            new ModuleUriLauncher(uri),
            new SpaceUriLauncher(uri),
            new HomeUriLauncher(uri),
            new ProfileUriLauncher(uri),
            AppUriLauncher.get(uri, context),
            new ScannerUriLauncher(uri),
            new RedeemUriLauncher(uri),
            new OAuthUriLauncher(uri),
            new ExternalUriLauncher(uri),
            new HttpUriLauncher(uri),
            new DefaultExternalUriLauncher(uri),
            new AgreementSplashUriLauncher(uri),
            new PasswordSplashUriLauncher(uri),
        };
    }
}
