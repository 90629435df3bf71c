/*
 * Fills in the hooks that DownloadTask calls around a transfer. beforeDownload resolves the
 * address, the size and progress hooks relay events, afterDownload installs the guide, and cleanUp
 * rolls back anything that was not installed. The zip sits in the app's cache directory under the
 * product identifier, so two tasks for the same guide share one file path. The only state passed
 * from afterDownload to cleanUp is the installed flag, which decides whether the failure path
 * runs.
 */
package com.sydato.android.network;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.home.guide_download.DownloadExtras;
import com.sydato.android.util.LocationTracker;
import com.sydato.models.ImageSet;
import com.sydato.models.Subspace;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.InvalidGuideBundle;
import com.sydato.persistence.TrackedSessionManager;
import com.sydato.persistence.events.GuideSaveComplete;
import com.sydato.persistence.events.GuideSaveFailed;
import com.sydato.persistence.events.GuideSaveProgress;
import com.sydato.persistence.events.GuideSaveStarted;
import com.sydato.persistence.events.GuideSizeReceived;
import com.sydato.persistence.guide.GuideDetails;
import com.sydato.persistence.guide.Venue;
import com.sydato.persistence.guide.updater.UpdateApi;
import com.sydato.persistence.guide.updater.UpdateResponse;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideSummary;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper;
import com.sydato.rest.ApiUtils;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.rxdownloader.DownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;
import org.joda.time.DateTime;

import retrofit2.Response;

/**
 * Downloads a guide's bundle and installs it for a space. Before the download the bundle's address
 * is asked from the guide's manifest for the space, and GuideSaveStarted puts a downloading entry
 * in the guide set; progress is posted as the file arrives; afterwards the zip is unpacked, the
 * guide is tied to the space and GuideSaveComplete replaces the entry. A failure posts
 * GuideSaveFailed. The "GuideDownload" event (and "PreviewGuideDownload" for preview guides) is
 * parked under the product identifier, whose tracked session times the download.
 */
public class GuideDownloadTask extends DownloadTask {

    /**
     * Holds the application context, so the download does not keep an activity alive.
     * afterDownload relies on this when it casts the context to Application.
     */
    private final Context context;
    private final HomeGuide guide;
    private final DownloadExtras downloadExtras;
    private final String spaceUid;
    private final LocationTracker locationTracker;
    private final String productIdentifier;

    /**
     * Written in beforeDownload and read through getUrl, possibly on another thread, hence
     * volatile. It is null until the manifest has been read.
     */
    private volatile String bundleUrl;
    /**
     * Set only after the guide object is built, just before GuideSaveComplete is posted. cleanUp
     * reads it to tell an installed download from one that failed at any earlier step.
     */
    private boolean installed = false;

    public GuideDownloadTask(Context context, HomeGuide guide, DownloadExtras downloadExtras, String spaceUid, LocationTracker locationTracker) {
        // The URL passed up is null because it is not known yet, and getUrl supplies it later. The
        // headers are copied into a new map, so the task holds its own copy rather than the shared
        // one.
        super(null, getZipFile(context, guide.getProductIdentifier()), new HashMap<>(ApiUtils.getHeaders()));
        this.context = context.getApplicationContext();
        this.guide = guide;
        this.downloadExtras = downloadExtras;
        this.spaceUid = spaceUid;
        this.locationTracker = locationTracker;
        this.productIdentifier = guide.getProductIdentifier();
    }

    private static File getZipFile(Context context, String productIdentifier) {
        // For product identifier "abc" the path is the cache directory plus "abc_bundle.zip".
        return new File(context.getCacheDir(), productIdentifier + "_bundle.zip");
    }

    /**
     * Known only once beforeDownload has read the manifest, which the downloader runs before
     * asking for the address.
     */
    @Override
    public String getUrl() {
        return bundleUrl;
    }

    @Override
    public void beforeDownload() throws IOException {
        // Posted before the manifest request, so the guide set shows a downloading entry even if
        // that request fails. The catch below posts GuideSaveFailed in that case.
        new GuideSaveStarted(new HomeGuideDetails(guide)).post();
        // The events are parked here, not sent, so cleanUp can drop them if the download is
        // abandoned.
        trackDownloadStart();

        try {
            UpdateApi api = RetrofitProvider.newBuilderApi(UpdateApi.class);
            Response<UpdateResponse> response = api.getManifest(productIdentifier, spaceUid).execute();
            UpdateResponse manifest = response.body();
            // An error status, a null body and a manifest without a bundle address all fail,
            // giving for example "No bundle address for abc (HTTP 404)".
            if (!response.isSuccessful() || manifest == null || TextUtils.isEmpty(manifest.getBundleUrl())) {
                throw new IOException("No bundle address for " + productIdentifier + " (HTTP " + response.code() + ")");
            }
            bundleUrl = manifest.getBundleUrl();
        } catch (IOException | RuntimeException e) {
            new GuideSaveFailed(productIdentifier, guide.getId()).post();
            // Runtime errors are wrapped, so the caller only ever sees the IOException the
            // signature declares.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }

    @Override
    public void onSizeReceived(long totalBytes) {
        new GuideSizeReceived(productIdentifier, totalBytes).post();
    }

    @Override
    public void onProgressChanged(long fileSize, long downloadedBytes, long deltaBytes) {
        // The long byte counts are cast to int for the event. A count above 2,147,483,647 does not
        // fit and wraps.
        new GuideSaveProgress(productIdentifier, (int) fileSize, (int) downloadedBytes).post();
    }

    @Override
    public void afterDownload() throws IOException {
        GuideBundle bundle;
        // Reads the zip that the downloader wrote to getOutFile. The finally block closes the
        // stream even if unpacking throws.
        InputStream in = new FileInputStream(getOutFile());
        try {
            bundle = GuideBundleFactory.createFromZipFile(in, productIdentifier, context);
        } finally {
            IOUtils.closeQuietly(in);
        }

        // A null result, an InvalidGuideBundle or a bundle whose files are missing all fail the
        // install. installed stays false, so cleanUp runs its failure path as well.
        if (bundle == null || bundle instanceof InvalidGuideBundle || !bundle.exists()) {
            new GuideSaveFailed(productIdentifier, guide.getId()).post();
            throw new IOException("Could not unpack the bundle of " + productIdentifier);
        }

        // Creates the relation the first time this guide is installed, or adds the space to the
        // existing one.
        GuideToSpaceRelationWrapper wrapper = new GuideToSpaceRelationWrapper(context);
        GuideToSpaceRelation relation = wrapper.getOrCreateRelation(productIdentifier);
        relation.addSpace(spaceUid);
        wrapper.update(relation);

        Class<? extends BroadcastReceiver> eventReminderReceiver = GuideSet.get().getEventReminderReceiver();
        GuideSummary summary = new GuideSummary(productIdentifier, context, eventReminderReceiver);
        Guide installedGuide = new Guide(bundle, summary, (Application) context, eventReminderReceiver);
        // Set before the completion event, so the cleanUp that follows does not roll back an
        // installed guide.
        installed = true;
        new GuideSaveComplete(installedGuide).post();

        // Ending the session tracks the parked download events with their duration.
        TrackedSessionManager.getInstance(null).endSession(productIdentifier);
    }

    /**
     * Runs after success as well, to delete the zip; a download that never installed is removed
     * from the guide set and its parked events are dropped.
     */
    @Override
    public void cleanUp() {
        // The parent cleanup always runs first, whatever the outcome.
        super.cleanUp();
        if (!installed) {
            new GuideSaveFailed(productIdentifier, guide.getId()).post();
            // Both keys are dequeued even for a guide that is not a preview, where nothing was
            // parked under the _preview key.
            AnalyticsTrackerUtil.dequeueTrackingEvent(productIdentifier);
            AnalyticsTrackerUtil.dequeueTrackingEvent(productIdentifier + "_preview");
        }
    }

    /**
     * Builds the main event, and for preview guides a second event with the same properties. Each
     * is parked under its own key, so it can be ended or dropped separately.
     */
    private void trackDownloadStart() {
        TrackerEventBuilder builder = new TrackerEventBuilder()
                .setEvent("GuideDownload")
                .addProperty("guide_id", guide.getId())
                .addProperty("space_uid", spaceUid);
        addExtras(builder);
        AnalyticsTrackerUtil.enqueueTrackingEvent(productIdentifier, builder.build());

        if (guide.isPreview()) {
            TrackerEventBuilder previewBuilder = new TrackerEventBuilder()
                    .setEvent("PreviewGuideDownload")
                    .addProperty("guide_id", guide.getId())
                    .addProperty("space_uid", spaceUid);
            addExtras(previewBuilder);
            // The _preview suffix keeps this event apart from the main one for the same guide, and
            // cleanUp drops it by the same key.
            AnalyticsTrackerUtil.enqueueTrackingEvent(productIdentifier + "_preview", previewBuilder.build());
        }
    }

    /**
     * The extras are used only when present. The category, method type and UTM values are added
     * only when set, and location only when the tracker has a last known fix.
     */
    private void addExtras(TrackerEventBuilder builder) {
        if (downloadExtras != null) {
            builder.addProperty("download_method", downloadExtras.getDownloadMethod())
                    .addProperty("gating_method", downloadExtras.getGatingMethod());
            if (downloadExtras.getCategoryName() != null) {
                builder.addProperty("category_name", downloadExtras.getCategoryName());
            }
            if (downloadExtras.getMethodType() != null) {
                builder.addProperty("method_type", downloadExtras.getMethodType());
            }
            if (downloadExtras.getUtmUri() != null) {
                // Each listed parameter name becomes a property holding the URI's value, which is
                // null when the URI lacks that parameter.
                for (String parameter : downloadExtras.getUtmParameters()) {
                    builder.addProperty(parameter, downloadExtras.getUtmUri().getQueryParameter(parameter));
                }
            }
        }

        // A missing tracker is treated the same as having no location.
        Location location = locationTracker != null ? locationTracker.getLastKnownLocation() : null;
        if (location != null) {
            builder.addProperty("latitude", location.getLatitude())
                    .addProperty("longitude", location.getLongitude());
        }
    }

    /**
     * The guide's details as the guide set needs them for the downloading entry.
     */
    private static class HomeGuideDetails implements GuideDetails {
        private final HomeGuide guide;

        HomeGuideDetails(HomeGuide guide) {
            this.guide = guide;
        }

        @Override
        public Long getId() {
            // Widens the listing's id to the Long the interface expects.
            return (long) guide.getId();
        }

        @Override
        public String getProductIdentifier() {
            return guide.getProductIdentifier();
        }

        @Override
        public Subspace getSpace() {
            // The home listing has no space or venue to offer, so both give null.
            return null;
        }

        @Override
        public String getName() {
            return guide.getName();
        }

        @Override
        public Venue getVenue() {
            return null;
        }

        @Override
        public Date getStartDate() {
            // A missing or unparseable date gives null rather than failing the downloading entry.
            return parseDate(guide.getStartDate());
        }

        @Override
        public Date getEndDate() {
            return parseDate(guide.getEndDate());
        }

        @Override
        public ImageSet getIcon() {
            return guide.getIcon();
        }

        @Override
        public ImageSet getIconRaw() {
            return guide.getIconRaw();
        }

        @Override
        public ImageSet getCover() {
            return guide.getCover();
        }

        /**
         * The home listing does not carry the owner.
         */
        @Override
        public Long getOwnerId() {
            return 0L;
        }

        @Override
        public boolean isInviteOnly() {
            return guide.isInviteOnly();
        }

        @Override
        public boolean isLoginRequired() {
            return guide.isLoginRequired();
        }

        @Override
        public boolean isPreview() {
            return guide.isPreview();
        }

        @Override
        public String getDescriptionHtml() {
            return guide.getDescriptionHtml();
        }

        private static Date parseDate(String iso) {
            // Both null and "" return null without calling the parser.
            if (TextUtils.isEmpty(iso)) return null;
            try {
                // Joda parses ISO 8601 text. Malformed text throws IllegalArgumentException, which
                // is turned into null below.
                return DateTime.parse(iso).toDate();
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }
}
