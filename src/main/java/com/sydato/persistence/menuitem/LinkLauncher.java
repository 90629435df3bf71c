/*
 * Opens social profiles, e-mail, phone numbers and web links with Android intents. The two
 * dispatchers map a type string to a launcher. Most launchers try a native app first and fall back
 * to the browser through launchWeb, which also handles unknown types. Failures are swallowed or
 * printed rather than thrown, except where a fallback itself fails to start.
 */
package com.sydato.persistence.menuitem;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URL;

public class LinkLauncher {

    /**
     * type must be non-null. Both linkedin and linkedin2 open url in the browser. Any unrecognised
     * type also goes to launchWeb with url, and userName and id are ignored.
     */
    public static void socialNetworkLaunch(Context context, String userName, String id, String type, String url) {
        if (type.equals("facebook")) {
            launchFacebook(context, id);
        } else if (type.equals("twitter")) {
            launchTwitter(context, id, userName);
        } else if (type.equals("linkedin") || type.equals("linkedin2")) {
            launchLinkedin(context, url);
        } else if (type.equals("google")) {
            launchGooglePlus(context, url);
        } else {
            launchWeb(context, url);
        }
    }

    public static void launchFacebook(Context context, String id) {
        // If no app handles the fb scheme, startActivity throws and the profile opens on the web
        // instead. The fallback call itself is not guarded.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + id)));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + id)));
        }
    }

    public static void launchTwitter(Context context, String id, String userName) {
        try {
            // The app scheme takes the numeric id, while the web fallback needs the userName, so
            // both must be supplied.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=" + id)));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/" + userName)));
        }
    }

    public static void launchLinkedin(Context context, String url) {
        launchWeb(context, url);
    }

    /**
     * Types other than email, phone and website do nothing.
     */
    public static void linkLaunch(Context context, String type, String data) {
        if (type.equals("email")) {
            launchEmail(context, data);
        } else if (type.equals("phone")) {
            launchPhone(context, data);
        } else if (type.equals("website")) {
            launchWeb(context, data);
        }
    }

    public static void launchEmail(Context context, String email) {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);

            // The message/rfc822 type narrows the chooser to mail apps. The chooser lets the user
            // pick one even when a default is set.
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});

            context.startActivity(Intent.createChooser(emailIntent, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void launchPhone(Context context, String number) {
        // Strips everything but digits and plus signs, so " +1 (555) 010-9999 " becomes
        // "tel:+15550109999". ACTION_DIAL only prefills the dialer and does not place the call.
        String tel = "tel:" + number.trim().replaceAll("[^0-9|\\+]", "");

        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(tel));
        context.startActivity(intent);
    }

    public static void launchGooglePlus(Context context, String url) {
        try {
            // The app is used only for plus.google.com URLs when its package is installed and
            // enabled. Anything else, including a failed start, goes to the browser.
            if (isGooglePlusUrl(url) && isGooglePlusInstalled(context)) {
                context.startActivity(getGooglePlusIntent(url));
            } else {
                launchWeb(context, url);
            }
        } catch (Exception e) {
            launchWeb(context, url);
        }
    }

    public static Intent getGooglePlusIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Targets one activity by explicit class name and passes the URL as the customAppUri extra
        // rather than as intent data.
        intent.setClassName("com.google.android.apps.plus",
                            "com.google.android.apps.plus.phone.UrlGatewayActivity");
        intent.putExtra("customAppUri", url);
        return intent;
    }

    public static boolean isGooglePlusUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // Only the host is compared, so any path on plus.google.com qualifies. Another host
            // does not, and neither does a malformed URL, because the URL constructor throws and
            // the catch falls through to false.
            return TextUtils.equals(new URL(url).getHost(), "plus.google.com");
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean isGooglePlusInstalled(Context context) {
        try {
            // getApplicationInfo throws when the package is absent, which lands in the catch and
            // yields false. An installed but disabled app also yields false.
            ApplicationInfo info =
                    context.getPackageManager().getApplicationInfo("com.google.android.apps.plus", 0);
            return info.enabled;
        } catch (Exception e) {
        }
        return false;
    }

    public static void launchWeb(Context context, String url) {
        try {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
