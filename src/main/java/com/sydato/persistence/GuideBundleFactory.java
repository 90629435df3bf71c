/*
 * Produces GuideBundle instances and returns an InvalidGuideBundle when the bundle's root
 * directory is absent or when installation fails. Installing copies a zip stream into a temporary
 * file inside the bundle root, counting bytes and posting a GuideSaveProgress event after each
 * write. The file's path then goes to Zip.unzip, the zip is deleted, and the directory is checked
 * again. createFromAssets supplies the stream from the app asset guides/<id>.zip.
 */
package com.sydato.persistence;

import android.content.Context;

import com.sydato.persistence.events.GuideSaveProgress;
import com.sydato.util.Zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.CountingOutputStream;

public class GuideBundleFactory {

    /**
     * Installs from the packaged asset only when get reports no bundle directory.
     */
    public static GuideBundle getExistingOrCreateFromAssets(String productIdentifier, Context context) {
        GuideBundle guideBundle = get(productIdentifier, context);
        if (guideBundle instanceof InvalidGuideBundle) {
            return createFromAssets(productIdentifier, context);
        }
        return guideBundle;
    }

    public static GuideBundle get(String productIdentifier, Context context) {
        GuideBundle guideBundle = GuideBundle.get(productIdentifier, context);
        // The memoized bundle is returned only when its root directory exists on disk; otherwise a
        // new InvalidGuideBundle is made on each call.
        return !guideBundle.exists() ? new InvalidGuideBundle(productIdentifier, context) : guideBundle;
    }

    public static GuideBundle createFromZipFile(InputStream stream, String productIdentifier, Context context) {
        InputStream in = stream;

        try {
            File file = saveGuideBundleZip(productIdentifier, in, context);

            if (file == null) {
                return new InvalidGuideBundle(productIdentifier, context);
            }

            Zip.unzip(file.getAbsolutePath());

            // Removes the temporary zip after extraction; the result of the delete is not checked.
            file.delete();

            GuideBundle guideBundle = get(productIdentifier, context);
            return !guideBundle.exists() ? new InvalidGuideBundle(productIdentifier, context) : guideBundle;
        } catch (IOException e) {
            e.printStackTrace();
            return new InvalidGuideBundle(productIdentifier, context);
        }
    }

    public static GuideBundle createFromAssets(String productIdentifier, Context context) {
        InputStream in = null;

        try {
            in = context.getAssets().open("guides/" + productIdentifier + ".zip");

            return createFromZipFile(in, productIdentifier, context);
        } catch (IOException e) {
            e.printStackTrace();
            return new InvalidGuideBundle(productIdentifier, context);
        } finally {
            try {
                in.close();
            } catch (Exception e) {
            }
        }
    }

    private static File saveGuideBundleZip(String productIdentifier, InputStream in, Context context) throws IOException {
        String folderPath = GuideBundle.getGuideBundleRootPath(productIdentifier, context);
        File file = new File(folderPath);
        file.mkdirs();
        // mkdirs must run first, because createTempFile throws IOException when its directory does
        // not exist; the name is made unique, as in bundle123.zip.
        File tempFile = File.createTempFile("bundle", ".zip", file);
        FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
        try {
            IOUtils.copyLarge(in, new DownloadOut(productIdentifier, fileOutputStream));
        } finally {
            // The file stream is closed even when copying fails; the input stream is left for the
            // caller to close.
            fileOutputStream.close();
        }
        return tempFile;
    }

    private static void notifyProgressUpdated(int downloaded, String productIdentifier) {
        new GuideSaveProgress(productIdentifier, 0, downloaded).post();
    }

    private static class DownloadOut extends CountingOutputStream {
        private final String productIdentifier;
        private int bytesDownloaded = 0;

        public DownloadOut(String productIdentifier, OutputStream out) {
            super(out);
            this.productIdentifier = productIdentifier;
        }

        @Override
        protected void afterWrite(int n) throws IOException {
            super.afterWrite(n);
            bytesDownloaded += n;
            notifyProgressUpdated(bytesDownloaded, productIdentifier);
        }
    }
}
