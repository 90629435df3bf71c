/*
 * Carries out a guide update once the manifest request answers. onResponse registers the product
 * identifier in a static map under the class lock and starts a worker thread running install.
 * install downloads the bundle to a temporary zip, moves the current bundle directory aside and
 * unpacks the zip. It then builds the new Guide and posts GuideSaveComplete, putting the old
 * directory back on failure. The map keeps the last progress per identifier so a reopened screen
 * can show it again, and every access to it synchronizes on the class.
 */
package com.sydato.persistence.guide.updater;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.InvalidGuideBundle;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.R;
import com.sydato.persistence.events.GuideSaveComplete;
import com.sydato.persistence.events.GuideUpdateFinished;
import com.sydato.persistence.events.GuideUpdateProgress;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideSummary;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileOutputStream;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Installs a guide update from its manifest: downloads the new bundle, swaps it in for the old one
 * and announces the new guide. Progress and the end are posted as GuideUpdateProgress and
 * GuideUpdateFinished for the guide's id. One update per product identifier runs at a time.
 */
public class UpdateController implements Callback<UpdateResponse> {

    /**
     * Product identifiers being updated, with the last progress posted for each.
     */
    private static final Map<String, GuideUpdateProgress> UPDATING = new HashMap<>();

    private final String productIdentifier;
    private final String spaceUid;
    private final Context appContext;
    private final Class<? extends BroadcastReceiver> eventAlarmReceiver;
    /**
     * True when the user asked for this update; only then do failures show an error toast.
     */
    private final boolean requestUpdate;

    public UpdateController(String productIdentifier,
                            String spaceUid,
                            Context appContext,
                            Class<? extends BroadcastReceiver> eventAlarmReceiver,
                            boolean requestUpdate) {
        this.productIdentifier = productIdentifier;
        this.spaceUid = spaceUid;
        // Kept as the application context so the worker thread holds no screen; install casts it
        // to Application.
        this.appContext = appContext.getApplicationContext();
        this.eventAlarmReceiver = eventAlarmReceiver;
        this.requestUpdate = requestUpdate;
    }

    public static synchronized boolean isGuideUpdating(String productIdentifier) {
        // A null identifier never counts as updating. Being static synchronized, this lookup
        // shares the class lock with every other use of UPDATING.
        return productIdentifier != null && UPDATING.containsKey(productIdentifier);
    }

    /**
     * Shows the running update's last progress again over a guide screen that has just come back,
     * since the progress bar lives in that screen. Does nothing when the guide is not updating.
     */
    public static void setUpdateProgressBar(Activity activity, String productIdentifier) {
        GuideUpdateProgress progress;
        synchronized (UpdateController.class) {
            progress = productIdentifier != null ? UPDATING.get(productIdentifier) : null;
        }
        // Posted outside the lock. The event is the object stored in the map, so listeners see the
        // bytes reached at the last read.
        if (progress != null) {
            EventBus.getDefault().post(progress);
        }
    }

    public static void errorOccurred() {
        showToast(R.string.ERROR_CHECK_CONNECTION);
    }

    public static void noUpdatesAvailable() {
        showToast(R.string.THIS_GUIDE_IS_UP_TO_DATE);
    }

    @Override
    public void onResponse(Call<UpdateResponse> call, Response<UpdateResponse> response) {
        final UpdateResponse manifest = response.isSuccessful() ? response.body() : null;
        // A failed response, an empty body or a manifest without a bundle address ends here, with
        // a toast only for a requested update.
        if (manifest == null || manifest.getBundleUrl() == null) {
            if (requestUpdate) {
                errorOccurred();
            }
            return;
        }

        final Guide guide = GuideSet.get() != null ? GuideSet.get().get(productIdentifier) : null;
        // Without a loaded guide for the identifier there is no old bundle to replace, so nothing
        // happens.
        if (guide == null) {
            return;
        }

        synchronized (UpdateController.class) {
            // Checking and registering under one lock means a second response for the same
            // identifier returns here while the first is still running. The entry starts at 0 of 0
            // bytes.
            if (UPDATING.containsKey(productIdentifier)) {
                return;
            }
            UPDATING.put(productIdentifier, new GuideUpdateProgress(guide.getGuideId(), 0, 0));
        }

        // Downloading and unpacking run on their own thread, named after the identifier, so the
        // thread that delivered the response is not held up.
        new Thread(new Runnable() {
            @Override
            public void run() {
                install(guide, manifest.getBundleUrl());
            }
        }, "GuideUpdate-" + productIdentifier).start();
    }

    @Override
    public void onFailure(Call<UpdateResponse> call, Throwable t) {
        t.printStackTrace();
        if (requestUpdate) {
            errorOccurred();
        }
    }

    /**
     * The old bundle is moved aside first and put back if the new one cannot be downloaded or
     * unpacked, so a failed update leaves the guide as it was.
     */
    private void install(Guide oldGuide, String bundleUrl) {
        int guideId = oldGuide.getGuideId();
        File zip = null;
        File root = GuideBundle.getGuideBundleRootDirectory(productIdentifier, appContext);
        File backup = new File(root.getParentFile(), productIdentifier + "_backup");
        boolean moved = false;

        try {
            // The download comes first. If it fails, nothing has been moved yet, moved is still
            // false, and the catch leaves the old bundle alone.
            zip = download(bundleUrl, guideId);

            closeDatabase(oldGuide);
            FileUtils.deleteQuietly(backup);
            // A stale backup from an earlier run is removed so the rename has a free target. moved
            // records whether the old bundle really went aside, which decides the restore below.
            moved = root.renameTo(backup);

            GuideBundle bundle;
            InputStream in = new FileInputStream(zip);
            try {
                bundle = GuideBundleFactory.createFromZipFile(in, productIdentifier, appContext);
            } finally {
                IOUtils.closeQuietly(in);
            }

            // An invalid or missing bundle is handled like a failed download and goes to the catch
            // below.
            if (bundle instanceof InvalidGuideBundle || !bundle.exists()) {
                throw new IOException("Could not unpack the update of " + productIdentifier);
            }

            Persistence.clearGuideScope((long) guideId);

            GuideSummary summary = new GuideSummary(productIdentifier, appContext, eventAlarmReceiver);
            Guide guide = new Guide(bundle, summary, (Application) appContext, eventAlarmReceiver);
            // The backup goes only once the new guide is read, so a failure above restores it.
            FileUtils.deleteQuietly(backup);
            new GuideSaveComplete(guide).post();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // The old bundle is restored only when it was moved aside. The partly written root is
            // removed first so the rename back can succeed.
            if (moved) {
                FileUtils.deleteQuietly(root);
                backup.renameTo(root);
            }
            if (requestUpdate) {
                errorOccurred();
            }
        } finally {
            // Cleanup runs on success and failure alike. The temporary zip is removed, the
            // identifier is freed for a later update, and GuideUpdateFinished is posted either way
            // so listeners can drop their progress display.
            if (zip != null) {
                zip.delete();
            }
            synchronized (UpdateController.class) {
                UPDATING.remove(productIdentifier);
            }
            EventBus.getDefault().post(new GuideUpdateFinished(guideId));
        }
    }

    /**
     * Downloads into the cache directory, posting progress in bytes as it goes; total is 0 when the
     * server sends no length.
     */
    private File download(String bundleUrl, int guideId) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(bundleUrl).openConnection();
        try {
            // Statuses are grouped by hundreds: 200 passes, while 404 gives 4 and throws, so an
            // error page is never saved as the zip.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("Bundle download failed with " + connection.getResponseCode());
            }

            // getContentLength gives -1 when the length is unknown, which is stored as a total of
            // 0.
            int total = connection.getContentLength() > 0 ? connection.getContentLength() : 0;
            File file = File.createTempFile("update", ".zip", appContext.getCacheDir());
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[16 * 1024];
                int done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Progress is posted after every read of up to 16 KiB, so a 1 MiB bundle gives
                    // at least 64 events. Each one is also stored for setUpdateProgressBar.
                    postProgress(new GuideUpdateProgress(guideId, done, total));
                }
            } finally {
                IOUtils.closeQuietly(out);
                IOUtils.closeQuietly(in);
            }
            return file;
        } finally {
            connection.disconnect();
        }
    }

    private void postProgress(GuideUpdateProgress progress) {
        synchronized (UpdateController.class) {
            // Stored under the lock, then posted outside it, so listeners never run while the lock
            // is held.
            UPDATING.put(productIdentifier, progress);
        }
        EventBus.getDefault().post(progress);
    }

    /**
     * The cached database must be closed before its file is replaced.
     */
    private static void closeDatabase(Guide guide) {
        try {
            GuideDatabase.clear(guide.getDatabasePath());
        } catch (RuntimeException e) {
            // Not open.
        }
    }

    private static void showToast(final int messageId) {
        final Application application = Persistence.APPLICATION;
        // Without a stored application there is nothing to show the toast with, so the message is
        // dropped.
        if (application == null) {
            return;
        }
        // Posted to the main looper because failures are also reported from the worker thread, and
        // a toast needs a thread with a looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(application, messageId, Toast.LENGTH_LONG).show();
            }
        });
    }
}
