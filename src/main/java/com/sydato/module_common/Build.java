/*
 * Reads the build configuration stored in resources and exposes it through static helpers: build
 * type, app name phrases, feature flags, agreement splash state, a password check and cached
 * package info. getBuild turns the build_type integer into one of the concrete build classes. Each
 * instance keeps the context it was made with for initializeBuild and launchApp. The agreement
 * helpers combine a resource URL with a stored preference, and isPasswordCorrect hashes its input
 * and compares it with a hex string from resources.
 */
package com.sydato.module_common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sydato.common.R;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.util.SharedPreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

@SuppressWarnings("WeakerAccess")
public abstract class Build {

    /**
     * These are the values of the build_type integer resource read by getBuildType; any other
     * value makes getBuild return an InvalidBuild.
     */
    public static final int NORMAL = 0;
    public static final int STANDALONE = 1;
    public static final int ENTERPRISE = 2;

    /**
     * Static cache that getPackageInfo fills on the first successful lookup and that all callers
     * share.
     */
    public static PackageInfo packageInfo;
    private Context context;

    /**
     * Reads the standalone product identifier from resources and passes it, with this context, to
     * GuideBundleFactory.
     */
    public static void initializeStandalone(Context context) {
        String productId = context.getString(R.string.standalone_product_identifier);
        context.getResources().getInteger(R.integer.standalone_guide_id);
        GuideBundleFactory.getExistingOrCreateFromAssets(productId, context);
    }

    public abstract void initializeBuild();

    public abstract void launchApp();

    public static String getStringModNotSupported(Context context) {
        return context.getString(R.string.MOD_NOT_SUPPORTED, getAppNameInSentence(context));
    }

    public static String getStringLinkUnsupported(Context context) {
        return context.getString(R.string.MOD_NOT_SUPPORTED, getAppNameInSentence(context));
    }

    public static String getStringUpdateNeeded(Context context) {
        return context.getString(R.string.NEED_UPDATE, getAppNameInSentence(context));
    }

    /**
     * Uses the plain app name when it equals one fixed literal; any other name is wrapped in the
     * APP_NAME_PHRASE format string so it fits inside the messages built above.
     */
    public static String getAppNameInSentence(Context context) {
        String appName = getAppName(context);
        if (!appName.equals("Guidebook")) {
            appName = context.getString(R.string.APP_NAME_PHRASE, appName);
        }
        return appName;
    }

    public static String getAppName(Context context) {
        return context.getString(R.string.application_name);
    }

    public static boolean isStandalone(Context context) {
        return getBuildType(context) == STANDALONE;
    }

    public static boolean isEnterprise(Context context) {
        return getBuildType(context) == ENTERPRISE;
    }

    public static boolean isNormal(Context context) {
        return getBuildType(context) == NORMAL;
    }

    public static boolean isNativeGooglePlusLogin(Context context) {
        return context.getResources().getBoolean(R.bool.google_plus_native_login);
    }

    public static boolean isNativeGooglePlusURL(Context context) {
        return context.getResources().getBoolean(R.bool.google_plus_native_url);
    }

    public static boolean isUseGoogleMaps(Context context) {
        return context.getResources().getBoolean(R.bool.google_maps);
    }

    public static boolean isLoginEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.use_login);
    }

    private static String getPassword(Context context) {
        return context.getString(R.string.hashed_password);
    }

    /**
     * An empty agreement_url means the build has no agreement splash.
     */
    public static boolean hasAgreementSplash(Context context) {
        return !TextUtils.isEmpty(context.getString(R.string.agreement_url));
    }

    public static boolean isAgreementAccepted(Context context) {
        return SharedPreferencesUtil.getBooleanPreference(context, "splash", "agreed");
    }

    /**
     * True only when a splash is configured and the stored "agreed" preference is not set; once
     * the preference is stored, later launches skip the splash.
     */
    public static boolean shouldShowAgreementSplash(Context context) {
        return hasAgreementSplash(context) && !isAgreementAccepted(context);
    }

    public static String getCommitHash(Context context) {
        return context.getString(R.string.commit_hash);
    }

    /**
     * %02x writes each byte as two lowercase hex digits and treats it as unsigned; for example,
     * byte -1 becomes "ff" and 10 becomes "0a", so a 32-byte SHA-256 digest becomes 64 characters.
     */
    private static String byteArrayToHexString(byte[] bytes) {
        Formatter formatter = new Formatter();
        for (byte b : bytes) {
            formatter.format("%02x", b);
        }
        return formatter.toString();
    }

    private static String stringToSHA256HexString(String s) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        // The input is hashed as UTF-8 bytes, so the stored hash has to come from the same
        // encoding.
        messageDigest.update(s.getBytes("UTF-8"));
        return byteArrayToHexString(messageDigest.digest());
    }

    public static boolean isPasswordCorrect(Context context, String password) {
        try {
            // Compares the stored hex hash with the hash of the input; TextUtils.equals accepts
            // nulls, and a missing digest algorithm or encoding counts as a wrong password.
            return TextUtils.equals(getPassword(context), stringToSHA256HexString(password));
        } catch (NoSuchAlgorithmException e) {
            return false;
        } catch (UnsupportedEncodingException e) {
            return false;
        }
    }

    /**
     * A build has a password only when hashed_password is non-empty.
     */
    public static boolean hasPassword(Context context) {
        return !TextUtils.isEmpty(getPassword(context));
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Only a successful lookup is cached; after NameNotFoundException the field stays
            // null, the method returns null, and the next call tries again.
            if (packageInfo == null) {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            }
            return packageInfo;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Build getBuild(Context context) {
        switch (getBuildType(context)) {

            case NORMAL:
                return new NormalBuild(context);

            case STANDALONE:
                return new StandaloneBuild(context);

            case ENTERPRISE:
                return new EnterpriseBuild(context);

            default:
                return new InvalidBuild(context);
        }
    }

    public static int getBuildType(Context context) {
        return context.getResources().getInteger(R.integer.build_type);
    }

    public static String getAppId(Context context) {
        return context.getString(R.string.app_id);
    }

    /**
     * Instances are made through getBuild, which passes in the context that getContext later
     * returns.
     */
    protected Build(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }
}
