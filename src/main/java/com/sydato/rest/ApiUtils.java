/*
 * Holds process-wide HTTP header maps and a persistent install identifier, and applies the headers
 * to each client type the app uses. init fills the general map from AppInfo and puts the JWT into
 * a separate secure map. Each setSecureHeaders overload adds the secure map first, then the
 * general one. The identifier is created once, kept in private SharedPreferences and cached in
 * static fields.
 */
package com.sydato.rest;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sydato.rest.rest.GBInterceptor;
import com.squareup.okhttp.Request;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;

public class ApiUtils {
	private static final String PREFS_NAME = "UID";
	private static final String KEY_UID = "UID";
	private static final String KEY_UID_HASH = "UIDhash";
	private static final String PREVIEW_POSTFIX = "_preview";
	private static String _UUID;
	private static String _UUIDHash;

	/**
	 * General headers go on every request. Within this class only Authorization is put into
	 * secureHeaders, and it is sent only through the setSecureHeaders overloads.
	 */
	private static ConcurrentHashMap<String, String> headers = new ConcurrentHashMap<>();
	private static ConcurrentHashMap<String, String> secureHeaders = new ConcurrentHashMap<>();

	private ApiUtils() {}

	public static void init(Context context, GBInterceptor.AuthHandler authHandler, GBInterceptor.AppInfo appInfo) {
		makeGuidebookHeaders(context, authHandler, appInfo);
	}

    /**
     * A blocking GET that returns the whole body as a String and sends only the general headers.
     * The stream is closed, and an HTTP connection disconnected, even when reading throws.
     */
    public static String get(String url) throws java.io.IOException {
        URLConnection conn = (new URL(url)).openConnection();
        ApiUtils.setHeaders(conn);
        try {
            InputStream is = conn.getInputStream();
            try {
                return IOUtils.toString(is);
            } finally {
                is.close();
            }
        } finally {
            if (conn instanceof HttpURLConnection) ((HttpURLConnection) conn).disconnect();
        }
    }

	public static String getUUID(Context context) {
		createUUIDIfNecessary(context);
		return _UUID;
	}
    public static String getUUIDHash(Context context) {
		createUUIDIfNecessary(context);
        return _UUIDHash;
    }
	
	private static void createUUIDIfNecessary(Context context) {
		// Once _UUID is set, later calls skip SharedPreferences entirely.
		if (_UUID != null) return;

		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (sp.contains(KEY_UID)) {
			restoreUUID(sp);
		} else {
			makeUUID(sp);
		}
	}

	private static void restoreUUID(SharedPreferences prefs) {
		_UUID = prefs.getString(KEY_UID, null);
		// If only KEY_UID was stored, the hash comes back null.
		_UUIDHash = prefs.getString(KEY_UID_HASH, null);
	}
	
	private static void makeUUID(SharedPreferences prefs) {
		_UUID = java.util.UUID.randomUUID().toString();
		// This is the decimal String.hashCode of the UUID text, so it may start with a minus sign.
		_UUIDHash = String.valueOf(_UUID.hashCode());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_UID, _UUID);
		editor.putString(KEY_UID_HASH, _UUIDHash);
		editor.commit();
	}

	public static boolean isPreview(String appUID) {
		if (appUID == null) return false;
		// Example: "abc_preview" gives true and "preview_abc" gives false; the match is
		// case-sensitive.
		return appUID.endsWith(PREVIEW_POSTFIX);
	}

    public static Bundle makeGuidebookHeadersBundle() {
        Bundle headers = new Bundle();
        // Copies the general headers into a Bundle as string extras keyed by header name.
        for(String key : getHeaders().keySet()) headers.putString(key, getHeaders().get(key));
        return headers;
    }
	
    public static Request setHeaders(Request.Builder req) {
        for(String key : getHeaders().keySet()) req.addHeader(key, getHeaders().get(key));
        return req.build();
    }

	public static Request setSecureHeaders(Request.Builder req) {
		for(String key : getSecureHeaders().keySet()) req.addHeader(key, getSecureHeaders().get(key));
		// Secure entries go in first. addHeader appends, so a name present in both maps is sent
		// twice.
		return setHeaders(req);
	}

	// Retrofit 1
    public static void setHeaders(support_retrofit.RequestInterceptor.RequestFacade req) {
        for(String key : getHeaders().keySet()) req.addHeader(key, getHeaders().get(key));
    }

	public static void setSecureHeaders(support_retrofit.RequestInterceptor.RequestFacade req) {
		for(String key : getSecureHeaders().keySet()) req.addHeader(key, getSecureHeaders().get(key));
		setHeaders(req);
	}

	// Retrofit 2
	public static okhttp3.Request setHeaders(okhttp3.Request.Builder req) {
		for(String key : getHeaders().keySet()) req.addHeader(key, getHeaders().get(key));
		return req.build();
	}

	public static okhttp3.Request setSecureHeaders(okhttp3.Request.Builder req) {
		for(String key : getSecureHeaders().keySet()) req.addHeader(key, getSecureHeaders().get(key));
		return setHeaders(req);
	}

    // URLConnection
    public static void setHeaders(URLConnection conn) {
        for(String key : getHeaders().keySet()) conn.setRequestProperty(key, getHeaders().get(key));
    }

	public static void setSecureHeaders(URLConnection conn) {
		for(String key : getSecureHeaders().keySet()) conn.setRequestProperty(key, getSecureHeaders().get(key));
		// setRequestProperty replaces, so on a URLConnection a general header overrides a secure
		// one of the same name.
		setHeaders(conn);
	}
	
	public static Map<String, String> getHeaders() {
		return headers;
	}
	public static Map<String, String> getSecureHeaders() {return secureHeaders;}

	public static void updateAuthToken(Context context, GBInterceptor.AuthHandler authHandler) {

		// The old token is dropped first, so a null or empty JWT leaves no Authorization header
		// rather than a stale one.
		if (secureHeaders.containsKey("Authorization")) secureHeaders.remove("Authorization");
		if (authHandler.getJwt() != null && !authHandler.getJwt().isEmpty()) secureHeaders.put("Authorization", authHandler.getJwt());
	}

	private static void makeGuidebookHeaders(Context context, GBInterceptor.AuthHandler authHandler, GBInterceptor.AppInfo appInfo) {
		// A new map replaces the old one, so header names from an earlier init are not carried
		// over. secureHeaders is kept, and only its token is refreshed.
		headers = new ConcurrentHashMap<>();

		headers.put("Accept", "*/*");
        headers.put("Accept-Language", "en-us");

        // ConcurrentHashMap rejects null values, so each AppInfo getter used here must return
        // non-null or init throws NullPointerException.
        headers.put("User-Agent",appInfo.getUserAgent());

		headers.put("X-GB-UID", appInfo.getUUID());
        headers.put("X-GB-SUID", appInfo.getUUIDHash());
        headers.put("GB-APPUID", appInfo.getAppUID());

		headers.put("Connection" , "close");
		headers.put("x-gb-appid", appInfo.getAppId());
		headers.put("GBVersionCode", appInfo.getGuidebookVersion());

		updateAuthToken(context, authHandler);

	}
}
