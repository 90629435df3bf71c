/* Stand-in under the shortened name com.google.android.gms.maps.j: the map fragment
   (SupportMapFragment). Map drawing is a host service, so its view is a plain FrameLayout that
   draws nothing; it holds an in-memory map (c_2) handed to getMapAsync callbacks once the view
   exists, and reports taps on the view as map clicks. */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class j extends Fragment {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final c_2 map = new c_2();
    private final List<e> pending = new ArrayList<>();
    private View mapView;

    public j() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is an empty FrameLayout, so no map tiles or markers are ever drawn, unlike the
        // real SupportMapFragment, which renders the map in its view.
        mapView = new MapSurface(inflater.getContext(), map);
        map.attach(mapView);
        List<e> waiting = new ArrayList<>(pending);
        pending.clear();
        for (e callback : waiting) {
            post(callback);
        }
        return mapView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView = null;
    }

    /** Asks for the map; the callback is told on the main thread once the map is ready. */
    public void getMapAsync(e callback) {
        if (callback == null) {
            throw new NullPointerException("callback must not be null");
        }
        if (mapView != null) {
            post(callback);
        } else {
            pending.add(callback);
        }
    }

    private void post(final e callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /** The map's view: draws nothing, turns taps into map clicks. */
    static final class MapSurface extends FrameLayout {
        private final c_2 map;
        private final int touchSlop;
        private float downX;
        private float downY;

        MapSurface(Context context, c_2 map) {
            super(context);
            this.map = map;
            this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            setClickable(true);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (getWidth() > 0 && getHeight() > 0) {
                map.onViewLaidOut();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (Math.abs(event.getX() - downX) <= touchSlop
                            && Math.abs(event.getY() - downY) <= touchSlop) {
                        performClick();
                        map.click((int) event.getX(), (int) event.getY());
                    }
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }
    }
}
