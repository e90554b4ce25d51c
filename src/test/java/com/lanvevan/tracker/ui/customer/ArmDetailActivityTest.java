package com.lanvevan.tracker.ui.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.lanvevan.tracker.AppTestBase;
import com.lanvevan.tracker.R;
import com.lanvevan.tracker.ui.common.MainActivity;
import com.lanvevan.tracker.ui.fragment.AlarmFragmentTest;
import com.lanvevan.tracker.utils.MapUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ArmDetailActivityTest extends AppTestBase {

    private ArmDetailActivity open(long id) {
        MainActivity main = loginAs("cust1", "secret2");
        return Robolectric.buildActivity(ArmDetailActivity.class,
                MapUtil.buildIntentByMap(main, 4).putExtra("id", id).putExtra("customerid", 2L)).setup().get();
    }

    private static GoogleMap map(ArmDetailActivity detail) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) detail.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null);
        return map[0];
    }

    @Test
    public void showsAlarmMarkerAddressAndMapButtons() {
        startServer(AlarmFragmentTest.data(1));
        ArmDetailActivity detail = open(1);
        GoogleMap map = map(detail);
        TextView address = detail.findViewById(R.id.tv_address);
        waitUntil(() -> map.getMarkers().size() == 1 && address.getVisibility() == View.VISIBLE);
        Marker marker = map.getMarkers().get(0);
        assertEquals(22.5, marker.getPosition().latitude, 1e-9);
        assertTrue(marker.getTitle().startsWith("Truck 11\n" + detail.getString(R.string.alarmType) + ":"
                + detail.getString(R.string.speedingAlarm)));
        assertTrue(marker.getTitle().contains("(>"));
        assertEquals(marker.getTitle(), ((TextView) map.getInfoWindowView().findViewById(R.id.marker_content)).getText());
        assertTrue(address.getText().toString().startsWith("22.5"));
        detail.findViewById(R.id.map_weixing_iv).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        float zoom = map.getCameraPosition().zoom;
        detail.findViewById(R.id.map_zoom_up_iv).performClick();
        assertEquals(zoom + 1, map.getCameraPosition().zoom, 1e-6);
    }

    @Test
    public void unknownAlarmShowsErrorAndNoMarker() {
        startServer(AlarmFragmentTest.data(1));
        ArmDetailActivity detail = open(50);
        GoogleMap map = map(detail);
        waitUntil(() -> detail.getString(R.string.code10001).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, map.getMarkers().size());
    }
}
