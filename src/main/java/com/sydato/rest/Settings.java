/*
 * Resolves the API, media and metrics base URLs for the environment chosen in default
 * SharedPreferences. Each host array in resources is indexed by an environment constant. An entry
 * equal to the LOCALHOST or EXTERNAL marker string is replaced by an http URL built from the
 * device's local IP or a stored IP.
 */
package com.sydato.rest;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sydato.util.DeviceUtil;

public class Settings {

    /**
     * These are array positions, so each *_host_values array must list its entries in this order.
     */
    private static final int PRODUCTION = 0;
    private static final int BETA = 1;
    private static final int LOCALHOST = 2;
    private static final int EXTERNAL = 3;

    public static String getAPIHost(Context context) {
        String[] hosts = context.getResources().getStringArray(R.array.api_host_values);
        String url = hosts[getEnvironmentIndex(context)];
        if (url.equals(context.getResources().getString(R.string.LOCALHOST))) {
            return "http://" + DeviceUtil.getLocalhostIp(context) + ":8000";
        } else if (url.equals(context.getResources().getString(R.string.EXTERNAL))) {
            // The "host_ip" preference wins, and the device's local IP is only the default when it
            // is unset.
            String ip = PreferenceManager.getDefaultSharedPreferences(context).getString("host_ip", DeviceUtil.getLocalhostIp(context));
            return "http://" + ip + ":8000";
        } else {
            return url;
        }
    }

    public static String getStaticHost(Context context) {
        String[] hosts = context.getResources().getStringArray(R.array.media_host_values);
        String url = hosts[getEnvironmentIndex(context)];
        if (url.equals(context.getResources().getString(R.string.LOCALHOST))) {
            // Same rule as getAPIHost, with "/media" appended to the root.
            return "http://" + DeviceUtil.getLocalhostIp(context) + ":8000/media";
        } else if (url.equals(context.getResources().getString(R.string.EXTERNAL))) {
            String ip = PreferenceManager.getDefaultSharedPreferences(context).getString("host_ip", DeviceUtil.getLocalhostIp(context));
            return "http://" + ip + ":8000/media";
        } else {
            return url;
        }
    }

    public static String getMetricsHost(Context context) {
        String[] hosts = context.getResources().getStringArray(R.array.metrics_host_values);
        int environment = getEnvironmentIndex(context);
        String url = hosts[environment];
        // There is no EXTERNAL branch here, so an EXTERNAL marker in the metrics array is returned
        // as it stands.
        if (url.equals(context.getResources().getString(R.string.LOCALHOST))) {
            return "http://" + DeviceUtil.getLocalhostIp(context) + ":8000";
        } else {
            return url;
        }
    }

    private static String getApiEnvironment(Context context, String key, String defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(key, defaultValue);
    }

    private static int getEnvironmentIndex(Context context) {
        String defaultValue;
        // Build type "va" defaults to beta; any other build type defaults to production.
        if ("va".equals(BuildConfig.BUILD_TYPE)) {
            defaultValue = context.getResources().getString(R.string.BETA);
        } else {
            defaultValue = context.getResources().getString(R.string.PRODUCTION);
        }
        String environment = getApiEnvironment(context, "api_environment", defaultValue);

        String betaString = context.getResources().getString(R.string.BETA);
        String localhostString = context.getResources().getString(R.string.LOCALHOST);
        String externalString = context.getResources().getString(R.string.EXTERNAL);

        // An unrecognised stored value maps to PRODUCTION whatever the build type; only an unset
        // value uses the beta default of "va".
        if (betaString.equals(environment)) {
            return BETA;
        } else if (localhostString.equals(environment)) {
            return LOCALHOST;
        } else if (externalString.equals(environment)) {
            return EXTERNAL;
        } else {
            // Production is the default.
            return PRODUCTION;
        }
    }
}
