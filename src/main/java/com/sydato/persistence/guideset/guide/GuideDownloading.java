/*
 * Represents a guide that is still being fetched, built from a GuideDetails snapshot before any
 * bundle exists. It passes null bundle and summary to Guide, so no app database is opened. The
 * identifier, id and name are overridden from the snapshot, which lets equals, compareTo and
 * hashCode work by product identifier. Download progress is tracked as a fraction of the total
 * size.
 */
package com.sydato.persistence.guideset.guide;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;

import com.sydato.models.ImageSet;
import com.sydato.persistence.guide.GuideDetails;

public class GuideDownloading extends Guide {

    private final String productIdentifier;
    private final int guideId;
    private final String name;
    private final ImageSet icon;
    private final ImageSet iconRaw;
    private final ImageSet cover;
    private long size;
    private float downloaded;

    public GuideDownloading(GuideDetails guideDetails, Context context, Class<? extends BroadcastReceiver> eventAlarmReceiver) {
        super(null, null, (Application) context.getApplicationContext(), eventAlarmReceiver);
        // Starting at Long.MAX_VALUE keeps any progress reported before setSize close to zero
        // instead of dividing by an unset size.
        size = Long.MAX_VALUE;
        downloaded = 0;

        productIdentifier = guideDetails.getProductIdentifier();
        // guideDetails.getId() must be non-null, because it is unboxed here.
        guideId = guideDetails.getId().intValue();
        name = guideDetails.getName();
        icon = guideDetails.getIcon();
        iconRaw = guideDetails.getIconRaw();
        cover = guideDetails.getCover();
    }

    @Override
    public String getProductIdentifier() {
        return productIdentifier;
    }

    @Override
    public int getGuideId() {
        return guideId;
    }

    @Override
    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public float getDownloaded() {
        return downloaded;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDownloaded(int downloaded) {
        // Stores a fraction, not a byte count: with size 200, downloaded 50 gives 0.25. Call
        // setSize first; a size of 0 makes the float division yield Infinity, or NaN when
        // downloaded is also 0.
        this.downloaded = (float) downloaded / size;
    }

    /**
     * Guide has no image accessors of its own; these return the images captured from the details
     * at construction.
     */
    public ImageSet getIcon() {
        return icon;
    }

    public ImageSet getIconRaw() {
        return iconRaw;
    }

    public ImageSet getCover() {
        return cover;
    }
}
