/*
 * Shows HTML content inside a shared template with themed colors filled in, and sends link taps
 * elsewhere instead of navigating in place. loadData builds a page from an XML prolog, the raw
 * webview template and then the caller's HTML. It replaces the color placeholders with hex values
 * taken from fields that initColors sets at construction and applyTheme may overwrite, then loads
 * the result with no base URL. The inner client intercepts link taps. tel, mailto and geo go to
 * system apps. Other non-web schemes are offered to UriLauncher. PDFs open in an outside viewer.
 * "+ext" and "+new" schemes open externally or in WebActivity. Anything left is relaunched through
 * UriLauncher, wrapped in a guide route when a guide id is set.
 */
package com.sydato.android.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.app.activity.WebActivity;
import com.sydato.android.util.UriUtil;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.guide.Guide;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.router.UriLauncher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class GBWebView extends WebView implements AppThemeThemeable {

    public static int RSSINFO = 0;
    public static int EVENTDETAIL = 1;
    private long guideId = -1;
    public Context context;

    /**
     * These color ints start from resource colors and are replaced by applyTheme. parseCss reads
     * them each time loadData runs, so a theme applied after loading shows only on the next load.
     */
    private int appBgdTextMain;
    private int appBgdTextSub;
    private int appBgdLink;
    private int appBgdKeyline;
    
    private int cardTextMain;
    private int cardTextSub;
    private int cardIconPrimary;

    public GBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The client is installed before any content loads, so link taps go through
        // GbWebViewClient.
        this.setWebViewClient(new GbWebViewClient());
        initColors();
    }

    public GBWebView(Context context) {
        super(context);
        this.context = context;
        this.setWebViewClient(new GbWebViewClient());
        initColors();
    }

    public void setGuide(Guide guide) {
        guideId = guide.getId();
    }

    public void setGuide(long guideId) {
        this.guideId = guideId;
    }

    /**
     * The type argument is not read, so this behaves the same as the three-argument loadData.
     */
    public void loadData(String html, String mimeType, String encoding, int type) {
        loadData(html, mimeType, encoding);
    }

    @Override
    public void loadData(String html, String mimeType, String encoding) {
        // Null HTML leaves the current content as it is.
        if (html == null) {
            return;
        }

        // The encoding is written into the prolog as given; for example, "UTF-8" yields <?xml
        // version="1.0" encoding="UTF-8"?> followed by a newline.
        String docType = "<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n";
        StringBuffer buffer = new StringBuffer(html.length() + 6144);

        //Don't add the docType if already specified
        if (!html.startsWith("<?xml")) {
            buffer.append(docType);
        } else {
            // An existing prolog is kept whole, through its closing "?>", so the template text
            // follows it.
            int prologEnd = html.indexOf("?>") + 2;
            // For example, for <?xml version="1.0"?><p>x</p>, indexOf finds "?>" at 19, so
            // prologEnd is 21 and the buffer gets the 21-character prolog while html keeps
            // <p>x</p>.
            buffer.append(html.substring(0, prologEnd));
            html = html.substring(prologEnd);
        }

        //Parse template HTML
        try {
            // The template lines are joined with their line breaks dropped, because readLine
            // strips them.
            InputStream in = getResources().openRawResource(R.raw.webview);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;

            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
        } catch (IOException e) {
            // A read failure is only logged. The page still loads with whatever template text was
            // read before it.
            Log.d("Guidebook", "Error reading the resource " + e);
        }

        //Parse feed HTML
        buffer.append(html);

        // Placeholders are filled across the whole buffer, so they work in the caller's HTML as
        // well as in the template.
        String parsedHTML = parseCss(buffer.toString());

        setBackgroundColor(getResources().getColor(R.color.transparent));
        // A null base URL means relative links in the content resolve against about:blank rather
        // than any site.
        super.loadDataWithBaseURL(null, parsedHTML, mimeType, encoding, null);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        appBgdTextMain = theme.get(ThemeColor.APP_BGD_TEXT_MAIN);
        appBgdTextSub = theme.get(ThemeColor.APP_BGD_TEXT_SUB);
        appBgdLink = theme.get(ThemeColor.APP_BGD_LINK);
        appBgdKeyline = theme.get(ThemeColor.APP_BGD_KEYLINE);
        cardTextMain = theme.get(ThemeColor.CARD_TEXT_MAIN);
        cardTextSub = theme.get(ThemeColor.CARD_TEXT_SUB);
        cardIconPrimary = theme.get(ThemeColor.CARD_ICON_PRIMARY);
    }

    private void initColors() {
        appBgdTextMain = ContextCompat.getColor(context, R.color.app_bgd_text_main);
        appBgdTextSub = ContextCompat.getColor(context, R.color.app_bgd_text_sub);
        appBgdLink = ContextCompat.getColor(context, R.color.app_bgd_link);
        appBgdKeyline = ContextCompat.getColor(context, R.color.app_bgd_keyline);
        cardTextMain = ContextCompat.getColor(context, R.color.card_text_main);
        cardTextSub = ContextCompat.getColor(context, R.color.card_text_sub);
        cardIconPrimary = ContextCompat.getColor(context, R.color.card_icon_primary);
    }

    //Replaces the color placeholders in the html with the current theme colors
    private String parseCss(final String html) {
        // Keys must match the page text exactly, including the single spaces inside the braces.
        // The map is built on each call, so it carries the current field values.
        String newHtml = interpolateColors(html, new HashMap<String, Integer>() {{
            put("{{ app_bgd_text_main }}", GBWebView.this.appBgdTextMain);
            put("{{ app_bgd_text_sub }}", GBWebView.this.appBgdTextSub);
            put("{{ app_bgd_link }}", GBWebView.this.appBgdLink);
            put("{{ app_bgd_keyline }}", GBWebView.this.appBgdKeyline);
            put("{{ card_text_main }}", GBWebView.this.cardTextMain);
            put("{{ card_text_sub }}", GBWebView.this.cardTextSub);
            put("{{ card_icon_primary }}", GBWebView.this.cardIconPrimary);
        }});
        Log.v("parsed html:", newHtml);
        return newHtml;
    }

    private String interpolateColors(String doc, HashMap<String, Integer> colors) {
        for (Map.Entry<String, Integer> entry : colors.entrySet()) {
            // Masking with 0xFFFFFF drops the alpha byte so the CSS value has six hex digits; for
            // example, 0xFF3366CC becomes #3366CC. Map order does not matter, because no
            // replacement text can form another placeholder.
            doc = doc.replace(entry.getKey(), String.format("#%06X", entry.getValue() & 0xFFFFFF));
        }
        return doc;
    }

    private class GbWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {


            // Handlers are tried in order and the first one that claims the URL stops the chain.
            // Every path returns true, so the web view itself never navigates.
            if (handleCustomUrl(url)) {
                return true;
            } else if (handleInternal(url)) {
                return true;
            } else if (handlePDF(url)) {
                return true;
            } else {
                String pfx;
                try {
                    pfx = url.substring(0, url.indexOf(':'));
                } catch (Exception ex) {
                    Log.w("Guidebook", "Bad URL found in web view " + ex);
                    return true;
                }

                if (handleExtScheme(pfx, url)) {
                    return true;
                } else if (handleNewScheme(pfx, url)) {
                    return true;
                } else {
                    if (guideId != -1) {
                        launchUrlWithGuide(view.getContext(), url);
                    } else {
                        launchUrlWithoutGuide(view.getContext(), url);
                    }
                    return true;
                }
            }
        }

        private void launchUrlWithGuide(Context context, String url) {
            // The URL is encoded into the query, so any query string it carries stays part of it.
            UriLauncher.launch(String.format("gb://guide/%d/web/?dataSource=%s", guideId, Uri.encode(url)), context);
        }

        private void launchUrlWithoutGuide(Context context, String url) {
            UriLauncher.launch(url, context);
        }

        // Returns true if the URL was launched inside the app, else false
        private boolean handleInternal(String url) {
            final String scheme = Uri.parse(url).getScheme();
            // getScheme returns null for a URL with no scheme; such a URL is left to the handlers
            // below.
            if (scheme == null) {
                return false;
            }
            // http, https, file and the http+ext and http+new forms are passed on, so that
            // handlePDF, the +ext and +new handlers or the final launch can deal with them.
            final boolean wasHttpUri = scheme.equals("http") || scheme.equals("https");
            final boolean wasHttpUriForced = scheme.equals("http+ext") || scheme.equals("http+new");
            final boolean wasFileUri = scheme.equals("file");
            if (wasHttpUri || wasHttpUriForced || wasFileUri) {
                // HTTP/HTTPS uris + http/https uris that the below logic may want to handle
                return false;
            } else {
                // Any other scheme, including non-http ones carrying +ext or +new, goes to
                // UriLauncher first, and its result decides whether the chain stops.
                boolean handledInternally = UriLauncher.launch(url, getContext());
                if (handledInternally) {
                    // Handled internally
                    return true;
                } else {
                    // Not handled internally, so returning false so the OS has an
                    // opportunity to handle the URL with other apps on the device.
                    return false;
                }
            }

        }

        // Handles special URIs. Returns true if we Handled the URL, else false..
        private boolean handleCustomUrl(String url) {
            // Matching is a literal, case-sensitive prefix test, so "TEL:" is not caught here.
            if (
                    url.startsWith("tel:") ||       // telephone uris
                    url.startsWith("mailto:") ||    // emails
                    url.startsWith("geo:")          // geographical position
            ) {
                // We Handle these...
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK lets the activity start from a context that may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                return true;

            } else {
                // Not handled here
                return false;
            }
        }

        private boolean handlePDF(String url) {
            if (UriUtil.isPDF(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Unlike the other handlers, this one starts from the context stored at
                // construction and adds no flags.
                context.startActivity(intent);
                return true;
            } else
                return false;
        }

        private boolean handleExtScheme(String pfx, String url) {
            Integer index;

            index = pfx.indexOf("+ext");

            if (index > 0) {
                url = url.substring(0, index) + url.substring(index + 4);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);

                return true;
            } else
                return false;
        }

        private boolean handleNewScheme(String pfx, String url) {
            int index;

            index = pfx.indexOf("+new");

            if (index > 0) {
                url = url.substring(0, index) + url.substring(index + 4);

                // The cleaned URL opens in WebActivity, and all three extras are passed as the
                // string "true".
                Intent intent = new Intent(getContext(),
                        WebActivity.class);

                intent.putExtra("navigationBar", "true");
                intent.putExtra("dataSource", url);
                intent.putExtra("allowZoom", "true");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getContext().startActivity(intent);
                return true;
            } else
                return false;
        }
    }
}
