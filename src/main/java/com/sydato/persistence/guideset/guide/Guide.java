/*
 * Wraps an installed guide's file bundle and its summary metadata as one object identified by its
 * product identifier. The constructor opens the bundle's app database as soon as a bundle is
 * supplied, and the path helpers resolve both database files inside that bundle. Summary-backed
 * accessors fall back to null, false or -1 when the summary is absent. toGuideDetails exposes the
 * same data through the GuideDetails interface, reading the summary directly and loading images
 * from the bundle.
 */
package com.sydato.persistence.guideset.guide;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.sydato.models.ImageSet;
import com.sydato.models.Subspace;
import com.sydato.persistence.AppGuideDatabaseOpenHelperBuilder;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.guide.GuideDetails;
import com.sydato.persistence.guide.Venue;

import java.util.Date;

/**
 * A guide is identified by its product identifier alone: equals, compareTo and toString all go
 * through getProductIdentifier, so a guide whose identifier is null throws from equals and
 * compareTo. hashCode also goes through the product identifier, so equal guides agree under it.
 */
public class Guide implements Comparable<Guide> {
    private final GuideBundle bundle;
    private final GuideSummary summary;
    private final Class<? extends BroadcastReceiver> eventAlarmReceiver;

    /**
     * Static form of getDatabasePath for callers that hold only a bundle; both resolve the same
     * "guide.db" file and return null for a null bundle.
     */
    public static String getDatabasePath(GuideBundle bundle) {
        return bundle != null ? bundle.getFilePath("guide.db") : null;
    }

    public String getAppDatabasePath() {
        return bundle != null ? bundle.getFilePath("app_guide.db") : null;
    }

    public Guide(GuideBundle bundle, GuideSummary summary, Application application, Class<? extends BroadcastReceiver> eventAlarmReceiver) {
        this.bundle = bundle;
        this.summary = summary;
        this.eventAlarmReceiver = eventAlarmReceiver;

        // Without a bundle there is no path to open, so instances built with a null bundle get no
        // app database.
        if (bundle != null) {
            createAppDatabase(application);
        }
    }

    public GuideDatabase getDatabase(Context context) {
        // Each call builds a new GuideDatabase; with a null bundle the path passed in is null.
        return new GuideDatabase(getDatabasePath(), context, eventAlarmReceiver);
    }

    public String getDatabasePath() {
        return bundle != null ? bundle.getFilePath("guide.db") : null;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Identification
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public String getProductIdentifier() {
        return summary != null ? summary.productIdentifier : null;
    }

    public int getGuideId() {
        // A null summary and an empty id both map to -1, the same value used for an id that fails
        // to parse.
        if (summary == null || TextUtils.isEmpty(summary.id)) {
            return -1;
        }

        try {
            return Integer.parseInt(summary.id);
        } catch (NumberFormatException nfe) {
            // A non-numeric id such as "abc" is logged and reported as -1 instead of thrown,
            // whereas "42" returns 42.
            Crashlytics.log(nfe.toString());
            return -1;
        }
    }

    public String getName() {
        return summary != null ? summary.getName() : null;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Accessors
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public GuideBundle getBundle() {
        return bundle;
    }

    public GuideSummary getSummary() {
        return summary;
    }

    public long getOwnerId() {
        // Returns -1 when the summary or its ownerId is missing; otherwise the text is parsed as a
        // long, and a NumberFormatException from that parse reaches the caller uncaught.
        return summary != null && !TextUtils.isEmpty(summary.ownerId) ? Long.parseLong(summary.ownerId) : -1;
    }

    public boolean getIsPreview() {
        return summary != null && summary.isPreview;
    }

    public boolean getLoginRequired() {
        return summary != null && summary.loginRequired;
    }

    public boolean getInviteOnly() {
        return summary != null && summary.inviteOnly;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Overrides
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (!(o instanceof Guide)) {
            return false;
        }

        Guide g = (Guide) o;
        return getProductIdentifier().equals(g.getProductIdentifier());
    }

    @Override
    public int hashCode() {
        String productIdentifier = getProductIdentifier();
        // A null identifier hashes to 0, so the method returns without throwing even when equals
        // and compareTo would.
        return productIdentifier != null ? productIdentifier.hashCode() : 0;
    }

    @Override
    public int compareTo(Guide another) {
        return getProductIdentifier().compareTo(another.getProductIdentifier());
    }

    @Override
    public String toString() {
        return getProductIdentifier();
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // GuideDetails Support
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Access to the GuideDetails view of this guide
     */
    public GuideDetails toGuideDetails() {
        // The returned view reads this guide live rather than copying it, so later calls see the
        // current summary and bundle.
        return new GuideDetails() {
            private ImageSet icon;
            private ImageSet iconRaw;
            private ImageSet cover;

            @Override
            public Long getId() {
                // Widening keeps the -1 sentinel, so a guide without a usable id reports -1L here
                // rather than null.
                return (long) getGuideId();
            }

            @Override
            public String getProductIdentifier() {
                return Guide.this.getProductIdentifier();
            }

            @Override
            public Subspace getSpace() {
                return null;
            }

            @Override
            public String getName() {
                return Guide.this.getName();
            }

            @Override
            public Venue getVenue() {
                // These date, venue and description getters dereference the summary directly and
                // need a non-null summary and location.
                return Guide.this.getSummary().location.toVenue();
            }

            @Override
            public Date getStartDate() {
                return Guide.this.getSummary().startDate;
            }

            @Override
            public Date getEndDate() {
                return Guide.this.getSummary().endDate;
            }

            @Override
            public ImageSet getIcon() {
                // The image is loaded from the bundle on first use and cached in this view. A null
                // result is not cached, so it is requested again on the next call.
                if (icon == null) {
                    icon = getBundle().getImageSet(getSummary().iconPath);
                }

                return icon;
            }

            @Override
            public ImageSet getIconRaw() {
                if (iconRaw == null) {
                    iconRaw = getBundle().getImageSet(getSummary().iconRawPath);
                }

                return iconRaw;
            }

            @Override
            public ImageSet getCover() {
                if (cover == null) {
                    cover = getBundle().getImageSet(getSummary().coverPath);
                }

                return cover;
            }

            @Override
            public Long getOwnerId() {
                return Guide.this.getOwnerId();
            }

            @Override
            public boolean isInviteOnly() {
                return Guide.this.getInviteOnly();
            }

            @Override
            public boolean isLoginRequired() {
                return Guide.this.getLoginRequired();
            }

            @Override
            public boolean isPreview() {
                return Guide.this.getIsPreview();
            }

            @Override
            public String getDescriptionHtml() {
                return getSummary().description;
            }
        };
    }

    /**
     * Opens the app guide database in the bundle for writing, which creates it if it is missing.
     */
    private void createAppDatabase(Application application) {
        // Calling getWritableDatabase forces the helper to open, and if necessary create,
        // "app_guide.db" in the bundle before the constructor returns.
        new AppGuideDatabaseOpenHelperBuilder()
            .setContext(application)
            .setLocation(getAppDatabasePath())
            .build()
            .getWritableDatabase();
    }
}
