/*
 * Creates a GBWebView in code, ties it to the guide, enables JavaScript and DOM storage, and sets
 * zoom from the arguments. It then either restores the saved history or loads the data source.
 * State is saved into the fragment's bundle, and the view is destroyed together with the
 * fragment's view.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.sydato.android.view.GBWebView;

/**
 * Shows a web page, or HTML of the guide, in the app's web view. The arguments name it:
 * "dataSource" is the url (or the HTML with "isHtml" "true"), "allowZoom" "true" turns on zoom.
 * Back goes back in the page's history first.
 */
public class WebFragment extends ModuleFragment {

    private static final String KEY_DATA_SOURCE = "dataSource";
    private static final String KEY_IS_HTML = "isHtml";
    private static final String KEY_ALLOW_ZOOM = "allowZoom";

    private GBWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new GBWebView(getActivity());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (getGuide() != null) {
            webView.setGuide(getGuide().getGuideId());
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Only a value whose text is exactly "true" enables zoom. A Boolean true becomes "true"
        // through String.valueOf; "TRUE" leaves zoom off.
        boolean allowZoom = "true".equals(getArgument(KEY_ALLOW_ZOOM));
        settings.setBuiltInZoomControls(allowZoom);
        // Pinch zoom works without the on-screen zoom buttons.
        settings.setDisplayZoomControls(false);

        if (savedInstanceState != null) {
            // restoreState returns null when the bundle holds no web view state; the page is then
            // loaded fresh.
            if (webView.restoreState(savedInstanceState) == null) {
                load();
            }
        } else {
            load();
        }
        return webView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // The field is cleared, so onSaveInstanceState and onBackPressed skip the destroyed
            // view.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    private void load() {
        String dataSource = getArgument(KEY_DATA_SOURCE);
        // Without a data source the view stays blank.
        if (TextUtils.isEmpty(dataSource)) {
            return;
        }
        if ("true".equals(getArgument(KEY_IS_HTML))) {
            // The HTML string itself is the content, declared as UTF-8.
            webView.loadData(dataSource, "text/html; charset=utf-8", "utf-8");
        } else {
            webView.loadUrl(dataSource);
        }
    }

    private String getArgument(String key) {
        Bundle args = getArguments();
        if (args == null || args.get(key) == null) {
            return null;
        }
        // String.valueOf lets non-string values, such as Booleans, be compared as text.
        return String.valueOf(args.get(key));
    }
}
