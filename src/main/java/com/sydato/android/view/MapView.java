/*
 * Shows a decoded image with tappable rectangular regions, each bound to a value, and marks the
 * chosen one with a pin. Callers set the bitmap first and then call initOverlays, which builds the
 * target and pin overlays and hooks the target listener; addTarget and setSelection rely on those
 * overlays, and most actions do nothing while no bitmap is held. addTarget converts image
 * coordinates into padded coordinates, hands the region to the target overlay and files it under
 * its value. Touch hits and misses come back through onHit and onMiss, which move or clear the
 * pin, track the selected value and notify the Listener.
 */
package com.sydato.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.sydato.android.util.BitmapDecoder;
import com.sydato.android.util.BitmapUtil;
import com.sydato.android.util.ViewUtils;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.Util1;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This view overlays a image with markers that the user can select.
 *
 * @param <V> Some value type bound to a region
 */
public abstract class MapView<V extends Serializable> extends OverlayView implements AppThemeThemeable {

    /**
     * A rectangle in padded image coordinates that carries the one value it selects.
     */
    public static class Region<V> extends RectF implements Serializable {
        protected final V value;

        public Region(V value, float left, float top, float right, float bottom) {
            super(left, top, right, bottom);
            this.value = value;
        }
    }

    public interface ValueComparator<V> {
        boolean areSame(V one, V two);
    }

    public interface Listener<V> {
        void onSelected(V key);

        void onSelectionChanged(V key);

        void onUnselected();
    }

    private TargetOverlay<Region<V>> targetOverlay;
    private PinOverlay<V> pinOverlay;
    private Bitmap imageBitmap;
    private Context mContext;

    private float imagePaddingScale;
    private float imagePadding;
    private V selected;

    private Listener<V> listener;
    private ValueComparator<V> comparator;

    /**
     * Routes target-overlay touches into this view; when a touch lands on several regions at once,
     * only the first region in the list is treated as hit.
     */
    private final TargetOverlay.TargetListener<Region<V>> targetListener = new TargetOverlay.TargetListener<Region<V>>() {
        public void onHit(Region<V> region) {
            MapView.this.onHit(region);
        }

        public void onMultiHit(List<Region<V>> regionList) {
            MapView.this.onHit(regionList.get(0));
        }

        public void onMiss() {
            MapView.this.onMiss();
        }
    };

    /**
     * A value may own several rectangles, so regions are kept as a list per value, keyed by the
     * value passed to addTarget.
     */
    private final Map<V, List<Region<V>>> regions = new HashMap<>();

    /**
     * Linear search that returns the stored key the comparator matches to value, so a lookup value
     * that is not equal by equals can still find its key; returns null when nothing matches or the
     * iterable is empty.
     */
    private static <V> V get(ValueComparator<V> comparator, Iterable<V> structure, V value) {
        for (V key : structure) {
            if (comparator.areSame(key, value)) {
                return key;
            }
        }
        return null;
    }

    public MapView(Context context) {
        super(context);
        this.mContext = context;
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }

    /**
     * Adds a target which is highlighted when a user touches it, or programmatically
     *
     * @param value The value of the target
     * @param x     The left coordinate of the target on the floor plan
     * @param y     The upper coordinate of the target on the floor plan
     * @param dx    The width of the target on the floor plan
     * @param dy    The height of the target on the floor plan
     */
    public Region<V> addTarget(V value, float x, float y, float dx, float dy) {
        // Fits the coordinates inside the padded area set by setBitmap: with padding 0.1 the scale
        // is 0.8, so x=0.5, y=0.25, dx=dy=0.1 gives left 0.5, top 0.3, right 0.58, bottom 0.38.
        float scale = imagePaddingScale;
        float left = x * scale + imagePadding;
        float upper = y * scale + imagePadding;
        Region<V> region = new Region<>(value, left, upper, (left + (dx * scale)), (upper + (dy * scale)));
        // Without a bitmap the region is built but never registered, so it cannot be highlighted
        // or selected; with a bitmap, initOverlays must already have run or targetOverlay is still
        // null.
        if (imageBitmap == null) {
            return region;
        }
        targetOverlay.addTarget(region);
        addRegion(value, region);
        return region;
    }

    public void setBitmap(String filePath, int dimension, float padding) throws BitmapDecoder.BitmapTooLargeException {
        // Padding is taken off both sides, so padding 0.05 leaves a scale of 0.9 for addTarget;
        // both values are stored before decoding and stay set even if decoding fails.
        imagePaddingScale = 1f - 2 * padding;
        imagePadding = padding;
        try {
            BitmapDecoder bitmapDecoder = new BitmapDecoder(filePath, dimension, padding);

            // When the image would exceed the device's maximum texture size it is scaled down by
            // BitmapUtil instead, then checked again against that limit in both dimensions.
            boolean isOverMaxTextureSize = !bitmapDecoder.isValidTextureSize(mContext);
            if (isOverMaxTextureSize) {
                imageBitmap = BitmapUtil.scaleFloorPlan(filePath, dimension);
                int maxTextureSize = Util1.getMaxTextureSize(mContext);
                if (imageBitmap != null
                        && (imageBitmap.getWidth() > maxTextureSize || imageBitmap.getHeight() > maxTextureSize)) {
                    // Image is still too large, bail out!
                    imageBitmap.recycle();
                    imageBitmap = null;
                    throw new BitmapDecoder.BitmapTooLargeException();
                }
            } else {
                imageBitmap = bitmapDecoder.decode();
            }

        } catch (OutOfMemoryError e) {
            // Running out of memory while decoding is reported as the same too-large error, so
            // callers handle one exception type.
            throw new BitmapDecoder.BitmapTooLargeException();
        } catch (FileNotFoundException e) {
            // A missing file is rethrown unchecked.
            throw new RuntimeException(e);
        }

    }

    public void setBitmap(Bitmap bitmap) throws BitmapDecoder.BitmapTooLargeException {
        try {
            imageBitmap = bitmap;
        } catch (OutOfMemoryError e) {
            throw new BitmapDecoder.BitmapTooLargeException();
        }
    }

    public void display() {
        if (imageBitmap == null) {
            return;
        }
        // Hands the bitmap to the underlying image view, then lays out and redraws before fading
        // the view in.
        setImageBitmap(imageBitmap);
        requestLayout();
        postInvalidate();
        ViewUtils.fadeViewIn(this);
    }

    public void initOverlays() {
        if (imageBitmap == null) {
            return;
        }

        // Overlays are created fresh on each call and only once a bitmap exists, which is why the
        // other methods check imageBitmap first.
        pinOverlay = makePinOverlay();
        targetOverlay = makeTargetOverlay();

        attachOverlays();
        initListeners();
    }

    public void recycle() {
        // Nulling imageBitmap afterwards makes later selection and target calls return early
        // instead of touching the released bitmap.
        cleanup();

        if (imageBitmap != null) {
            imageBitmap.recycle();
            imageBitmap = null;
        }

        if (targetOverlay != null) {
            targetOverlay.recycleBitmap();
        }

        // Requests a collection so the released bitmap memory can be reclaimed sooner.
        System.gc();
    }

    public void setListener(Listener<V> listener) {
        this.listener = listener;
    }

    public void setComparator(ValueComparator<V> comparator) {
        this.comparator = comparator;
    }

    /**
     * Highlights every region of every listed value, but only the first region gets the pin and
     * becomes the selected value; the listener always receives onSelected here. With an empty or
     * unmatched list the highlight is set to nothing and the previous selection stays.
     */
    public void setSelection(List<V> values) {
        if (imageBitmap == null) {
            return;
        }

        List<Region<V>> hitRegions = new ArrayList<>();
        List<PointF> hitCenterPoints = new ArrayList<>();

        for (V value : values) {
            // Values with no stored key are skipped.
            V key = getRegionKey(value);
            if (key != null && regions.containsKey(key)) {
                hitRegions.addAll(regions.get(key));
            }
        }
        for (Region<V> region : hitRegions) {
            hitCenterPoints.add(new PointF(region.centerX(), region.centerY()));
        }

        targetOverlay.setHit(hitRegions);

        if (!hitCenterPoints.isEmpty()) {
            selected = hitRegions.get(0).value;
            pinOverlay.setSelected(hitCenterPoints.get(0), selected);
            if (hasListener()) {
                listener.onSelected(selected);
            }
        }

    }

    /**
     * Returns true only when a selection existed and a listener was told it was cleared.
     */
    public boolean clearSelection() {
        if (imageBitmap == null) {
            return false;
        }
        return onMiss();
    }

    @Override
    public String toString() {
        return targetOverlay.toString();
    }

    /**
     * Without a comparator the value itself is the key, so lookups rely on its equals and
     * hashCode.
     */
    private V getRegionKey(V value) {
        if (comparator == null) {
            return value;
        }

        return get(comparator, regions.keySet(), value);
    }

    private void addRegion(V value, Region<V> region) {
        if (imageBitmap == null) {
            return;
        }

        // The first region for a value creates its list; later regions under the same key append
        // to it.
        if (!regions.containsKey(value)) {
            regions.put(value, new ArrayList<Region<V>>());
        }
        regions.get(value).add(region);
    }

    private void initListeners() {
        targetOverlay.setTargetListener(targetListener);
    }

    private void onHit(Region<V> region) {
        if (imageBitmap == null) {
            return;
        }

        if (region == selected) {
            // Click on "selected"? Buh bye!
            return;
        }

        // wasSelected picks the callback: onSelectionChanged when moving from one value to
        // another, onSelected when nothing was selected before.
        boolean wasSelected = hasSelection();
        selected = region.value;
        pinOverlay.setSelected(region.centerX(), region.centerY(), selected);

        if (hasListener()) {
            if (wasSelected) {
                listener.onSelectionChanged(selected);
            } else {
                listener.onSelected(region.value);
            }
        }
    }

    /**
     * @return True if a selection was cleared and the listener was notified
     */
    private boolean onMiss() {
        if (imageBitmap == null) {
            return false;
        }

        // The pin is cleared even when nothing was selected; only a real deselection with a
        // listener returns true.
        boolean wasSelected = hasSelection();
        selected = null;
        pinOverlay.clearSelected();

        if (wasSelected && hasListener()) {
            listener.onUnselected();
            return true;
        }

        return false;
    }

    /**
     * Creates the default selected pin
     */
    private PinOverlay makePinOverlay() {
        // Index 0 holds the pin image supplied by the subclass.
        PinOverlay pinOverlay = new PinOverlay();
        pinOverlay.setPinDrawable(0, getSelectedPinDrawable());
        return pinOverlay;
    }

    private TargetOverlay<Region<V>> makeTargetOverlay() {
        return new TargetOverlay<>();
    }

    private void attachOverlays() {
        attach(targetOverlay);
        attach(pinOverlay);
    }

    private boolean hasSelection() {
        return selected != null;
    }

    private boolean hasListener() {
        return listener != null;
    }

    /**
     * Supplies the image drawn at the selected region's center.
     */
    protected abstract Drawable getSelectedPinDrawable();

}
