/*
 * Checks whether a string is a space URI and extracts the space UID and home page from it. A regex
 * is built from an allowed scheme, an optional allowed host, an optional slash, an optional
 * space/<uid> segment and an optional home segment, and it must match the whole string. The
 * schemes and hosts are fixed lists plus one string resource each, read when the parser is built.
 * A failed match throws ParseException; a match yields a SpaceUri with null for each absent part.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.util.Util1;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides logic to parse internal Guidebook Android App URIs.
 */
public class SpaceUriParser {
    private static final String PATTERN_OPTIONAL_SEPARATOR = "(?:/)?";
    private static final String PATTERN_SPACE = "(?:space/([a-zA-Z0-9]+)?)?";
    /**
     * Accepts nothing, a slash, or /home with an optional trailing slash and ?page=<id>; the id,
     * when given, is capture group 2.
     */
    private static final String PATTERN_HOME = "(?:|/|/home(?:/)?(?:\\?page=([a-zA-Z0-9_]+)?)?)?";
    private static final String PATTERN_END_OF_STRING = "$";

    // Hosts are regex fragments, so dots are escaped
    private static final String[] DEFAULT_HOSTS = {
            "",
            "m\\.guidebook\\.com",
            "guidebook\\.com",
            "dev\\.guidebook\\.com"
    };

    private static final String[] DEFAULT_SCHEMES = {
            "http",
            "https",
            "gb",
            "guidebook"
    };

    private final String uriString;

    /**
     * Built once per parser from DEFAULT_HOSTS plus the app_host_http resource; the entries are
     * regex fragments, not literal text.
     */
    private final Set<String> validHosts;

    private final Set<String> validSchemes;

    public static class ParseException extends RuntimeException {
        public ParseException(String message) {
            super(message);
        }
    }

    public SpaceUri parse() {
        SpaceUriMatch uriMatch = new SpaceUriMatch(uriString, match(createPattern()));
        return new SpaceUri(uriMatch.getSpaceUid(), uriMatch.getHomePage());
    }

    public SpaceUriParser(String uriString, Context context) {
        this.validHosts = initValidHosts(context);
        this.validSchemes = initValidSchemes(context);
        this.uriString = uriString;
    }

    private MatchResult match(Pattern pattern) {
        Matcher matcher = pattern.matcher(uriString);
        if (matcher.matches() == false) {
            throw new ParseException(String.format("String '%s' does not match pattern '%s'", uriString, pattern.pattern()));
        }
        return matcher.toMatchResult();
    }

    private Pattern createPattern() {
        return Pattern.compile(createPatternString());
    }

    private String createPatternString() {
        return createSchemePattern() +
                createHostPattern() +
                PATTERN_OPTIONAL_SEPARATOR +
                PATTERN_SPACE +
                PATTERN_HOME +
                PATTERN_END_OF_STRING;
    }

    private String createHostPattern() {
        return "(?:" + Util1.joinCollection("|", validHosts) + ")?";
    }

    private String createSchemePattern() {
        // The schemes are joined as alternatives, and whichever one matches must be followed by
        // ://.
        return "(?:" + Util1.joinCollection("|", validSchemes) + ")://";
    }

    private Set<String> initValidHosts(Context context) {
        Set<String> validHosts = new HashSet<>();

        for (String host : DEFAULT_HOSTS) {
            validHosts.add(host);
        }

        validHosts.add(context.getString(R.string.app_host_http));

        return validHosts;
    }

    private Set<String> initValidSchemes(Context context) {
        Set<String> validSchemes = new HashSet<>();

        for (String scheme : DEFAULT_SCHEMES) {
            if(!TextUtils.isEmpty(scheme)) {
                validSchemes.add(scheme);
            }
        }

        // The app's own scheme from the app_scheme resource is added alongside the defaults, so
        // URIs using it also parse.
        validSchemes.add(context.getString(R.string.app_scheme));

        return validSchemes;
    }

    private static class SpaceUriMatch {
        private static final int INDEX_SPACE_UID = 1;
        private static final int INDEX_HOME_PAGE = 2;

        private final String spaceUidString;
        @Nullable
        private final String homePage;
        private final Uri uri;

        private String getSpaceUid() {
            return this.spaceUidString;
        }

        @Nullable
        private String getHomePage() {
            return this.homePage;
        }

        private SpaceUriMatch(String uriString, MatchResult result) {
            this.spaceUidString = result.group(INDEX_SPACE_UID);

            // An absent page parameter or home segment leaves group 2 null, so homePage is null,
            // as it is for group 1 when there is no space segment.
            if (result.groupCount() > 1) {
                // The second group is the home page jump ID
                this.homePage = result.group(INDEX_HOME_PAGE);
            } else {
                this.homePage = null;
            }

            this.uri = Uri.parse(uriString);
        }
    }
}
