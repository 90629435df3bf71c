/*
 * Opens a location in an external map app through a geo URI, built either from explicit
 * coordinates or as an address search centred on 0,0. startNativeMapFromGeoUri chooses between an
 * explicit Google Maps launch and a plain ACTION_VIEW intent. The public entry points catch
 * ActivityNotFoundException and show the no-map-app toast. The remaining helpers check for the
 * Maps package and GPS, and open the Play Store listing.
 */
package com.sydato.android.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.location.LocationManager;
import android.net.Uri;

import com.google.android.gms.maps.model.c_2;
import com.sydato.android.R;
import com.sydato.module_common.Build;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.home.Venue;

public class GoogleMapsUtil {
    /**
     * With a camera position, the two values of cameraPosition.c() serve as both the URI's centre
     * and its query. With none, the guide summary's formatted address is searched instead, so
     * guide must be non-null in that case.
     */
    public static void startNativeMap(Context context, Guide guide, c_2 cameraPosition) {
        if (cameraPosition != null) {
            try {
                Uri uri = Uri.parse("geo:" + cameraPosition.c().a + "," + cameraPosition.c().b
                        + "?q=" + cameraPosition.c().a + "," + cameraPosition.c().b);
                startNativeMapFromGeoUri(context, uri);
            } catch (ActivityNotFoundException e) {
                ToastUtil.showToastCenter(context.getApplicationContext(), R.string.NO_MAP_APP_FOUND);
            }
        } else {
            try {
                Uri uri = Uri.parse("geo:" + "0,0?q=" + guide.getSummary().location.formattedAddress());
                startNativeMapFromGeoUri(context, uri);
            } catch (ActivityNotFoundException e) {
                ToastUtil.showToastCenter(context.getApplicationContext(), R.string.NO_MAP_APP_FOUND);
            }
        }
    }

    /**
     * A latitude or longitude of exactly 0 counts as unknown and falls back to searching by
     * address. With no venue, or no address to search by, the "no map app" toast is shown.
     */
    public static void startNativeMap(Context context, HomeGuide guide) {
        Venue venue = guide.getVenue();
        if (venue != null &&
            venue.getLongitude() != 0d &&
            venue.getLatitude() != 0d) {

            try {
                Uri uri = Uri.parse("geo:" + venue.getLatitude() + "," + venue.getLongitude() + "?q=" + venue.getLatitude() + "," + venue.getLongitude());
                startNativeMapFromGeoUri(context, uri);
            } catch (ActivityNotFoundException e) {
                ToastUtil.showToastCenter(context.getApplicationContext(), R.string.NO_MAP_APP_FOUND);
            }

        } else if (venue != null && venue.getAddress() != null) {
            try {
                Uri uri = Uri.parse("geo:" + "0,0?q=" + venue.getAddress().getAddress());
                startNativeMapFromGeoUri(context, uri);
            } catch (ActivityNotFoundException e) {
                ToastUtil.showToastCenter(context.getApplicationContext(), R.string.NO_MAP_APP_FOUND);
            }
        } else {
            ToastUtil.showToastCenter(context.getApplicationContext(), R.string.NO_MAP_APP_FOUND);
        }
    }

    private static void startNativeMapFromGeoUri(Context context, Uri uri) {

        // Google Maps is launched directly only when the build enables it and the package is
        // installed and enabled. Any exception from that launch falls back to the generic viewer,
        // and a failure there propagates to the caller.
        if (Build.isUseGoogleMaps(context) && isGoogleMapsInstalled(context)) {
            try {
                openGoogleMaps(context, uri);
            } catch (Exception e) {
                openMaps(context, uri);
            }
        } else {
            openMaps(context, uri);
        }

    }

    /**
     * A missing package and any other lookup failure both return false, and an installed but
     * disabled app also counts as absent.
     */
    public static boolean isGoogleMapsInstalled(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo("com.google.android.apps.maps", 0 );
            return info.enabled;
        }
        catch(Exception e) {
            return false;
        }
    }

    private static void openMaps(Context context, Uri uri) {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    /**
     * Targets the Maps activity by component name, so it fails instead of showing a chooser if
     * that activity is not present.
     */
    private static void openGoogleMaps(Context context, Uri uri) throws Exception {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        context.startActivity(intent);
    }

    /**
     * Only the GPS provider is checked; network-based location alone gives false.
     */
    public static boolean isLocationServiceEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gps_enabled;
    }

    /**
     * If no app handles market URIs, startActivity throws ActivityNotFoundException to the caller.
     */
    public static void launchGoogleMapsInPlayStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.google.android.apps.maps"));
        context.startActivity(intent);
    }
}
