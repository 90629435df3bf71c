/*
 * Builds the intent that shows a PDF for the pdf module. createBaseIntent needs a non-empty "url"
 * parameter and then chooses by whether that value parses with a scheme. An address with a scheme
 * goes to the viewer unchanged. A bare path is looked up in the bundle of the downloaded guide
 * named by the uri's guide id. Every failure throws CouldNotCreateIntentException, so no intent is
 * made.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sydato.android.util.FileUtils;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

import java.io.File;

/**
 * Opens a PDF in the device's viewer: the "url" parameter of the uri is either a web address or a
 * file of the guide's bundle.
 */
public class OpenPdfIntentFactory extends ModuleIntentFactory {

    private static final String KEY_URL = "url";
    private static final String MIME_TYPE = "application/pdf";

    @Override
    protected Intent createBaseIntent(GuideUri uri, Context context) {
        // An empty value, as in "url=", is rejected the same way as a missing key.
        if (!uri.parameters.hasKey(KEY_URL) || TextUtils.isEmpty(uri.parameters.get(KEY_URL))) {
            throw new CouldNotCreateIntentException("pdf module needs a 'url' parameter.");
        }
        String url = uri.parameters.get(KEY_URL);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri parsed = Uri.parse(url);
        if (parsed.getScheme() != null) {
            intent.setDataAndType(parsed, MIME_TYPE);
        } else {
            intent.setDataAndType(getBundleFileUri(uri.guideId, url, context), MIME_TYPE);
            // The bundle file's uri points into this app's storage, so the viewing app is granted
            // read access to it; addresses with a scheme get no grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    private static Uri getBundleFileUri(int guideId, String fileName, Context context) {
        Guide guide = GuideSet.get().getDownloadedWithId(guideId);
        if (guide == null) {
            throw new CouldNotCreateIntentException("Guide " + guideId + " has not been downloaded.");
        }
        File file = guide.getBundle().getFile(fileName);
        if (file == null || !file.exists()) {
            throw new CouldNotCreateIntentException("PDF '" + fileName + "' not found in the guide.");
        }
        return FileUtils.getUri(context, file);
    }
}
