// Stand-in for Google Play services (not served here); see README.md, "Stand-ins".
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the map-fragment stand-ins: makes the map's plain view (a light area, no tiles, on which the
 * polylines and the visible markers' icons are drawn where the camera puts them, so screenshots show them)
 * with a new GoogleMap, and hands the map to getMapAsync callbacks, posted to the main thread; callbacks
 * that come before the view wait for it.
 */
final class MapHost {
    private GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    View createView(Context context) {
        FrameLayout view = new FrameLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                drawOverlays(this, canvas);
                super.dispatchDraw(canvas);
            }
        };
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

    private void drawOverlays(View view, Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (Polyline line : map.getPolylines()) {
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            List<LatLng> points = line.getPoints();
            for (int i = 1; i < points.size(); i++) {
                float[] a = toPixels(view, points.get(i - 1)), b = toPixels(view, points.get(i));
                canvas.drawLine(a[0], a[1], b[0], b[1], paint);
            }
        }
        for (Marker marker : map.getMarkers()) {
            BitmapDescriptor icon = marker.getIcon();
            Bitmap bitmap = icon == null ? null : icon.getBitmap() != null ? icon.getBitmap()
                    : BitmapFactory.decodeResource(view.getResources(), icon.getResourceId());
            // A null icon draws nothing here, unlike the real map, which shows its default marker
            // pin.
            if (!marker.isVisible() || bitmap == null) {
                continue;
            }
            float[] at = toPixels(view, marker.getPosition());
            float[] anchor = marker.getAnchor();
            // The icon is drawn upright here, unlike the real map, which turns it by the marker's
            // rotation about its anchor.
            canvas.drawBitmap(bitmap, at[0] - anchor[0] * bitmap.getWidth(), at[1] - anchor[1] * bitmap.getHeight(), null);
        }
    }

    // Pixels of a point, with the camera target in the middle and 360/2^zoom degrees across the view.
    private float[] toPixels(View view, LatLng point) {
        LatLng target = map.getCameraPosition().target;
        // Latitude and longitude get the same scale here, unlike the real map's Mercator
        // projection, where a degree of latitude takes more pixels farther from the equator.
        double perDegree = view.getWidth() / (360 / Math.pow(2, map.getCameraPosition().zoom));
        return new float[]{(float) (view.getWidth() / 2 + (point.longitude - target.longitude) * perDegree),
                (float) (view.getHeight() / 2 - (point.latitude - target.latitude) * perDegree)};
    }

    private void post(OnMapReadyCallback callback) {
        GoogleMap ready = map;
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(ready));
    }
}
