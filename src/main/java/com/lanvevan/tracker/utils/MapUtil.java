/*
 * Picks screens by page number and drives the Google map's base type, with type 4 shown as a
 * topographic tile overlay over the road map. choseGoogleMapType saves the next type and calls
 * showMap, which sets the base map and toggles the overlay passed in.
 */
package com.lanvevan.tracker.utils;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.common.ShareData;
import com.lanvevan.tracker.ui.Device.DeviceFunctionsActivity;
import com.lanvevan.tracker.ui.common.MainActivity;
import com.lanvevan.tracker.ui.customer.ArmDetailActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Map screens and map types. Types (SettingsUtil "GoogleMapType"): 1 road, 2 satellite, 3 terrain,
 * 4 the Norwegian topographic tiles over the road map.
 */
public class MapUtil {

    /** The screen of a page: 1 customer main screen, 2 device account's home, 4 alarm detail. */
    public static Intent buildIntentByMap(Context context, int page) {
        // Any page other than 2 or 4, including 1, opens MainActivity.
        switch (page) {
            case 2:
                return new Intent(context, DeviceFunctionsActivity.class);
            case 4:
                return new Intent(context, ArmDetailActivity.class);
            default:
                return new Intent(context, MainActivity.class);
        }
    }

    /** The map-type button: road and satellite take turns (topographic instead of road on the Nordic map). */
    public static int choseGoogleMapType(ShareData shareData, int type, GoogleMap map, TileOverlay tileOverlay) {
        // Any type other than 2 goes to satellite; from satellite it goes to 4 when the Nordic map
        // flag is on, else to 1, so terrain (3) is never chosen here.
        int next = type != 2 ? 2 : (Constants.Config.isNordicGPSMap ? 4 : 1);
        SettingsUtil.setChoseGoogleMapType(shareData, next);
        showMap(next, map, tileOverlay);
        return next;
    }

    public static void showMap(int type, GoogleMap map, TileOverlay tileOverlay) {
        // A null map makes the call do nothing, though choseGoogleMapType has already saved the
        // type.
        if (map == null) {
            return;
        }
        // Type 4 keeps the normal base map underneath and only makes the overlay visible; every
        // other type hides the overlay.
        map.setMapType(type == 2 ? GoogleMap.MAP_TYPE_SATELLITE : type == 3 ? GoogleMap.MAP_TYPE_TERRAIN : GoogleMap.MAP_TYPE_NORMAL);
        if (tileOverlay != null) {
            tileOverlay.setVisible(type == 4);
        }
    }

    public static TileProvider getNorskTopokartTileProvider() {
        // Tiles are 256 by 256 pixels, matching the map's tile grid; x, y and zoom go straight
        // into the query string.
        return new UrlTileProvider(256, 256) {
            @Override
            public URL getTileUrl(int x, int y, int zoom) {
                try {
                    return new URL(String.format(Locale.US,
                            "https://opencache.statkart.no/gatekeeper/gk/gk.open_gmaps?layers=topo4&zoom=%d&x=%d&y=%d", zoom, x, y));
                } catch (MalformedURLException e) {
                    // Returning null tells the tile provider there is no tile for that position.
                    return null;
                }
            }
        };
    }
}
