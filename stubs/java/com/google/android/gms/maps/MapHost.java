package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the map-fragment stand-ins: makes the map's plain view (a light area) with a new GoogleMap, and
 * hands the map to getMapAsync callbacks, posted to the main thread; callbacks that come before the view
 * wait for it.
 */
final class MapHost {
    private GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    View createView(Context context) {
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(0xffe8e4d8);
        map = new GoogleMap(view);
        for (OnMapReadyCallback callback : waiting) {
            post(callback);
        }
        waiting.clear();
        return view;
    }

    void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            waiting.add(callback);
        } else {
            post(callback);
        }
    }

    private void post(OnMapReadyCallback callback) {
        GoogleMap ready = map;
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(ready));
    }
}
