/*
 * Turns a link string into a GuideUri. It builds one regular expression from the accepted schemes,
 * the accepted hosts and fixed path pieces, requires the whole string to match, and reads the
 * space uid, guide id and module path from numbered groups. The scheme and host sets are built
 * once per parser from built-in lists plus one app resource each, while the pattern is compiled on
 * every parse call. GbUriMatch turns the raw groups into typed values and reads the query
 * parameters through Android's Uri.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.util.Util1;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GuideUriParser {
    /**
     * These numbers follow the capturing groups of createPatternString. Scheme, host and
     * separators are non-capturing, so group 1 is the whole space part, group 2 the uid inside it,
     * group 3 the guide digits and group 4 the module path.
     */
    private static final int INDEX_SPACE_UID = 2;
    private static final int INDEX_GUIDE_ID = 3;
    private static final int INDEX_MODULES = 4;
    private static final String PATTERN_OPTIONAL_SEPARATOR = "(?:/)?";
    private static final String PATTERN_SPACE = "(space/([a-zA-Z0-9]+)?)?";
    private static final String PATTERN_PARAMETERS = "(?:\\?.*)?";
    private static final String PATTERN_GUIDE = "guide/([0-9]+)";
    /**
     * Each segment is a slash followed by letters, digits or hyphens, and the whole run is
     * captured as one string, such as "/event/42".
     */
    private static final String PATTERN_MODULES = "((?:/[a-zA-Z0-9-]+)+)?";

    /**
     * Entries are regex fragments with escaped dots. The empty entry, together with the optional
     * host group, lets a URI carry no host at all.
     */
    private static final String[] DEFAULT_HOSTS = {
            "", "m\\.eventhub\\.example",
            "eventhub\\.example",
            "dev\\.eventhub\\.example"
    };
    private static final String[] DEFAULT_SCHEMES = {
            "http", "https",
            "gb", "guidebook"
    };

    private final String uriString;
    private final Set<String> validHosts;
    private final Set<String> validSchemes;

    public GuideUri parse() {
        MatchResult result = match(createPattern());
        GbUriMatch uriMatch = new GbUriMatch(uriString, result);

        return new GuideUri(
            uriMatch.getSpaceUid(),
                uriMatch.getGuideId(),
                uriMatch.getModules(),
                uriMatch.getParameters(),
                uriString
        );
    }

    public GuideUriParser(String uriString, Context context) {
        this.validHosts = initValidHosts(context);
        this.validSchemes = initValidSchemes(context);
        this.uriString = uriString;
    }

    private MatchResult match(Pattern pattern) {
        Matcher m = pattern.matcher(uriString);

        // matches() requires the entire string to fit, so an extra path piece that is not of the
        // module form fails with ParseException.
        if (!m.matches()) {
            throw new ParseException(String.format("String '%s' does not match pattern '%s'", uriString, pattern.pattern()));
        }

        return m.toMatchResult();
    }

    private Pattern createPattern() {
        return Pattern.compile(createPatternString());
    }

    private String createPatternString() {
        String host = createHostPattern();
        String scheme = createSchemePattern();

        // The order is fixed: scheme, optional host, optional space part, required
        // "guide/<digits>", optional modules, then optional query. A string without the guide part
        // never matches.
        return scheme +
                host +
                PATTERN_OPTIONAL_SEPARATOR +
                PATTERN_SPACE +
                PATTERN_OPTIONAL_SEPARATOR +
                PATTERN_GUIDE +
                PATTERN_MODULES +
                PATTERN_OPTIONAL_SEPARATOR +
                PATTERN_PARAMETERS +
                PATTERN_OPTIONAL_SEPARATOR;
    }

    private String createHostPattern() {
        return "(?:" + Util1.joinCollection("|", validHosts) + ")?";
    }

    private String createSchemePattern() {
        // Unlike the host, a scheme is required and must be followed by "://".
        return "(?:" + Util1.joinCollection("|", validSchemes) + ")://";
    }

    private Set<String> initValidHosts(Context context) {
        Set<String> validHost = new HashSet<>();

        for (String defaultHost : DEFAULT_HOSTS) {
            validHost.add(defaultHost);
        }

        validHost.add(context.getString(R.string.app_host_http));

        return validHost;
    }

    private Set<String> initValidSchemes(Context context) {
        Set<String> validScheme = new HashSet<>();

        for (String defaultScheme : DEFAULT_SCHEMES) {
            // Empty entries are skipped here, so the scheme alternation has no empty alternative.
            // The host list is not filtered this way.
            if (!TextUtils.isEmpty(defaultScheme)) {
                validScheme.add(defaultScheme);
            }
        }

        validScheme.add(context.getString(R.string.app_scheme));

        return validScheme;
    }

    public static class ParseException extends RuntimeException {
        public ParseException(String description) {
            super(description);
        }
    }


    private static class GbUriMatch {
        private final String spaceUidString;
        private final String guideIdString;
        private final String moduleString;
        private final Uri uri;

        private int getGuideId() {
            // Returns -1 when the guide group is absent. The pattern makes that group mandatory,
            // so after a successful match it holds digits.
            return guideIdString == null ? -1 : Util1.parseId(guideIdString);
        }

        private String getSpaceUid() {
            return spaceUidString;
        }

        private GuideUri.Segment[] getModules() {
            if (moduleString == null) {
                return new GuideUri.Segment[0];
            }

            List<GuideUri.Segment> modules = new ArrayList<>();
            // Splitting "/event/42/map" gives "", "event", "42" and "map". The leading empty piece
            // comes from the first slash and is skipped by the isEmpty check.
            String[] split = moduleString.split("/");

            for (int i = 0; i < split.length; i++) {
                String moduleName = split[i];

                if (!TextUtils.isEmpty(moduleName)) {
                    // If the following piece parses to a positive id, it belongs to this module
                    // and is skipped by the extra increment. For "/event/42/map", if parseId
                    // returns 42, "event" takes 42 and the loop jumps past "42". "map" is last, so
                    // it gets -1 and becomes a segment without an id.
                    int moduleId = getId(i, split);

                    if (moduleId > 0) {
                        i++;
                    }

                    modules.add(moduleId < 0 ? new GuideUri.Segment(moduleName) : new GuideUri.Segment(moduleName, moduleId));
                }
            }

            return modules.toArray(new GuideUri.Segment[modules.size()]);
        }

        private GuideUri.Parameters getParameters() {
            GuideUri.Parameters queryParameters = new GuideUri.Parameters();

            // For a name that appears more than once, Android's Uri returns only the first decoded
            // value.
            for (String queryParameterName : Util1.getQueryParameterNames(uri)) {
                queryParameters.put(queryParameterName, uri.getQueryParameter(queryParameterName));
            }

            return queryParameters;
        }

        private GbUriMatch(String uri, MatchResult result) {
            this.spaceUidString = result.group(INDEX_SPACE_UID);
            this.guideIdString = result.group(INDEX_GUIDE_ID);
            this.moduleString = result.group(INDEX_MODULES);
            this.uri = Uri.parse(uri);
        }

        private static int getId(int index, String[] segments) {
            boolean indexIsLast = index == segments.length - 1;

            // The last segment has no follower, so it never receives an id.
            return indexIsLast ? -1 : Util1.parseId(segments[index+1]);
        }
    }
}
