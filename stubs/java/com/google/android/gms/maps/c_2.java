/* Stand-in under the shortened name com.google.android.gms.maps.c_2: the map object (GoogleMap).
   Map drawing is a host service, so this map draws nothing: it keeps its markers, camera
   position, padding and settings in memory, reports taps on its view as map clicks, and works out
   its projection from the camera and the view's size. */
package com.google.android.gms.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class c_2 {

    /** Told when the map is clicked (OnMapClickListener). */
    public interface d {
        void onMapClick(LatLng latLng);
    }

    /** Told once the map has finished loading (OnMapLoadedCallback). */
    public interface e {
        void onMapLoaded();
    }

    /** The map's UI settings (UiSettings): five on/off switches, kept in memory. */
    public static final class Ui {
        private final boolean[] switches = {true, true, true, true, true};

        public void a(boolean enabled) {
            switches[0] = enabled;
        }

        public void b(boolean enabled) {
            switches[1] = enabled;
        }

        public void c(boolean enabled) {
            switches[2] = enabled;
        }

        public void d(boolean enabled) {
            switches[3] = enabled;
        }

        public void e(boolean enabled) {
            switches[4] = enabled;
        }

        /** State of the switch set through the method of that letter, 'a' to 'e'. */
        public boolean isEnabled(char letter) {
            return switches[letter - 'a'];
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<MarkerOptions> markers = new ArrayList<>();
    private final Ui uiSettings = new Ui();
    private com.google.android.gms.maps.model.c_2 cameraPosition =
            new com.google.android.gms.maps.model.c_2(new LatLng(0, 0), 0f);
    private final int[] padding = new int[4];
    private boolean featureSwitch = false;
    private d clickListener;
    private e loadedCallback;
    private View view;

    public c_2() {
    }

    /** The map's UI settings (getUiSettings). */
    public Ui b() {
        return uiSettings;
    }

    /** The projection between screen points and coordinates (getProjection). */
    public g c() {
        float density = 1f;
        int width = 0;
        int height = 0;
        if (view != null) {
            density = view.getResources().getDisplayMetrics().density;
            width = view.getWidth();
            height = view.getHeight();
        }
        return new g(cameraPosition.c(), cameraPosition.getZoom(), density, width, height,
                padding[0], padding[1], padding[2], padding[3]);
    }

    /** A boolean map setting (such as the my-location layer); kept in memory. */
    public void a(boolean enabled) {
        featureSwitch = enabled;
    }

    /** Sets the callback told once the map has loaded (setOnMapLoadedCallback). */
    public void a(e callback) {
        loadedCallback = callback;
        if (callback != null && isLoaded()) {
            postLoaded();
        }
    }

    /** Sets the click listener (setOnMapClickListener). */
    public void a(d listener) {
        clickListener = listener;
    }

    /** Sets the map padding in pixels (setPadding). */
    public void a(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    /** Adds a marker (addMarker); the marker is kept in memory. */
    public void a(MarkerOptions options) {
        // Returns nothing here, while the library hands back a Marker.
        markers.add(options);
    }

    /** Moves the camera at once (moveCamera). */
    public void a(b_2.Update update) {
        // The zoom is stored unclamped, while the library keeps it between the map's minimum and
        // maximum zoom.
        cameraPosition = new com.google.android.gms.maps.model.c_2(update.target, update.zoom);
    }

    public com.google.android.gms.maps.model.c_2 getCameraPosition() {
        return cameraPosition;
    }

    public List<MarkerOptions> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public int[] getPadding() {
        return padding.clone();
    }

    public boolean getFeatureSwitch() {
        return featureSwitch;
    }

    /** Reports a click at a point of the map's view, as a tap on the map does. */
    public void click(int x, int y) {
        if (clickListener != null) {
            clickListener.onMapClick(c().a(new Point(x, y)));
        }
    }

    void attach(View mapView) {
        view = mapView;
    }

    /** Called by the map's view after it has been laid out. */
    void onViewLaidOut() {
        if (loadedCallback != null) {
            postLoaded();
        }
    }

    private boolean isLoaded() {
        return view != null && view.getWidth() > 0 && view.getHeight() > 0;
    }

    private void postLoaded() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                e callback = loadedCallback;
                // The callback is told only once.
                loadedCallback = null;
                if (callback != null) {
                    callback.onMapLoaded();
                }
            }
        });
    }
}
