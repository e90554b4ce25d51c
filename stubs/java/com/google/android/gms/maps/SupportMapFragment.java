// Stand-in for Google Play services (not served here); see README.md, "Stand-ins".
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/** Stand-in for Google Maps' SupportMapFragment (an AndroidX Fragment): a plain map view and its GoogleMap, see MapHost. */
public class SupportMapFragment extends Fragment {
    private final MapHost host = new MapHost();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return host.createView(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        host.getMapAsync(callback);
    }
}
