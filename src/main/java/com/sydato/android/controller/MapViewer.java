/*
 * Implemented by the map-screen launcher in MapViewerFactory and by screens registered there.
 */
package com.sydato.android.controller;

import android.content.Context;

import com.sydato.android.model.MapParams;

/**
 * Shows a map, and the location the params name on it.
 */
public interface MapViewer {

    void viewMap(MapParams mapParams, Context context);
}
