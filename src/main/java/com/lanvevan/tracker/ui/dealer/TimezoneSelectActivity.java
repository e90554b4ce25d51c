/*
 * Shows a fixed list of UTC offsets and returns the one the user picks to the calling screen. The
 * starting offset, in minutes, comes in the "timezone" extra. iniData builds the rows and marks
 * the matching one, and iniView binds them to the list and scrolls to it. A row tap and the back
 * key both end in setTheResult, which sends the offset back in the same "timezone" extra and
 * finishes. The offset field is the one piece of state these steps share.
 */
package com.lanvevan.tracker.ui.dealer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.adapter.TimezoneAdapter;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.model.TimezoneEntry;
import com.lanvevan.tracker.net.HttpPackageParams;
import com.lanvevan.tracker.net.HttpUtils;
import com.lanvevan.tracker.ui.base.BaseActivity;
import com.lanvevan.tracker.utils.ErrorUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 时区选择界面
 */
public class TimezoneSelectActivity extends BaseActivity {

    private final String TAG = "--TimezoneSelectActivity--";

    /**
     * Offset from UTC in minutes, e.g. 480 for UTC+08:00 and -570 for UTC-09:30. It is replaced in
     * onCreate and is what the screen returns.
     */
    private int chosedTimezoneMinutes = TimezoneEntry.DEFAULT.getTimezoneMinute(); //选择的时区（分钟）
    private ListView listView;
    private List<TimezoneEntry> tzList;
    private TimezoneAdapter adapter;
    /**
     * Row to scroll to on open. It stays 0 (UTC-12:00) when the incoming offset matches no row.
     */
    private int selectedItemIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the field already holds the caller's offset when the base
        // class's own onCreate work runs. getExtras() must not be null here. A missing key gives
        // 0, which selects UTC+00:00.
        chosedTimezoneMinutes = getIntent().getExtras().getInt("timezone");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void iniData() {
        super.iniData();
        // iniView looks up its views in this layout, so iniData has to run before it.
        setContentView(R.layout.activity_timezone_list);
        tzList = new ArrayList<>();
        // Rows run from -720 to 840 minutes in rising order. Each row is checked only when it
        // equals the incoming offset, so at most one starts checked.
        tzList.add(new TimezoneEntry(-720, "UTC-12:00", -720 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(-660, "UTC-11:00", -660 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(-600, "UTC-10:00", -600 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(-570, "UTC-09:30", -570 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(-540, "UTC-09:00", -540 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(-480, "UTC-08:00", -480 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(-420, "UTC-07:00", -420 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(-360, "UTC-06:00", -360 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(-300, "UTC-05:00", -300 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(-270, "UTC-04:30", -270 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(-240, "UTC-04:00", -240 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(-210, "UTC-03:30", -210 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(-180, "UTC-03:00", -180 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(-120, "UTC-02:00", -120 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(-60, "UTC-01:00", -60 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(0, "UTC+00:00", 0 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(60, "UTC+01:00", 60 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(120, "UTC+02:00", 120 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(180, "UTC+03:00", 180 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(210, "UTC+03:30", 210 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(240, "UTC+04:00", 240 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(270, "UTC+04:30", 270 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(300, "UTC+05:00", 300 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(330, "UTC+05:30", 330 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(360, "UTC+06:00", 360 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(390, "UTC+06:30", 390 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(420, "UTC+07:00", 420 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(480, "UTC+08:00", 480 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(540, "UTC+09:00", 540 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(570, "UTC+09:30", 570 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(600, "UTC+10:00", 600 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(630, "UTC+10:30", 630 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(660, "UTC+11:00", 660 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(720, "UTC+12:00", 720 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(765, "UTC+12:45", 765 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(780, "UTC+13:00", 780 == chosedTimezoneMinutes));
        tzList.add(new TimezoneEntry(840, "UTC+14:00", 840 == chosedTimezoneMinutes));
        // Finds the row index used for the scroll position, e.g. an incoming 330 stops at index 23
        // (UTC+05:30). An offset not in the table leaves the index at 0 and no row checked. The
        // value itself stays unchanged, so back returns it as is.
        for (int i = 0; i < tzList.size(); i++) {
            if (tzList.get(i).getTimezoneMinute() == chosedTimezoneMinutes) {
                chosedTimezoneMinutes = tzList.get(i).getTimezoneMinute();
                selectedItemIndex = i;
                break;
            }
        }
    }

    @Override
    protected void iniView() {
        super.iniView();
        ((TextView) findViewById(R.id.tabs_title)).setText(getString(R.string.timeZone));
        ((TextView) findViewById(R.id.tabs_right_tv)).setText(getString(R.string.save));
        ((TextView) findViewById(R.id.tabs_right_tv)).setVisibility(View.INVISIBLE);
        //List
        listView = (ListView) findViewById(R.id.listview);
        // The adapter draws from tzList, so the checked flags changed on click are what it shows
        // after notifyDataSetChanged.
        adapter = new TimezoneAdapter(tzList, this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Exactly one row ends up checked: the tapped one. The choice is then returned at
                // once through onBackPressed, so a single tap both selects and closes.
                chosedTimezoneMinutes = tzList.get(position).getTimezoneMinute();
                for (int i = 0; i < tzList.size(); i++) {
                    if (i == position) {
                        tzList.get(i).setChecked(true);
                    } else {
                        tzList.get(i).setChecked(false);
                    }
                }
                adapter.notifyDataSetChanged();
                onBackPressed();
            }
        });
        // Scrolls so the preselected row is in view when the screen opens.
        listView.setSelection(selectedItemIndex);
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back always returns the current offset. If no row was tapped,
        // that is the caller's own value.
        setTheResult(chosedTimezoneMinutes);
    }

    private void setTheResult(int timezoneMinute) {
        Intent intent = new Intent();
        intent.putExtra("timezone", timezoneMinute);
        // The result code is the page code, not RESULT_OK, so the caller must compare against that
        // constant before reading the extra.
        setResult(Constants.PageCode.TimezoneSelect, intent);
        finish();
    }

    @Override
    public void onResponse(String json, Call call, Response response, HttpPackageParams httpPackage) {
        super.onResponse(json, call, response, httpPackage);
        hideProssDialog();
        // A success reply needs no action here. Any other code is turned into a message by
        // ErrorUtil and shown as a toast.
        if (HttpUtils.getResultByJson(json) == Constants.Config.NET_SUCCESS_CODE) {
        } else {
            //其它错误
            String errorStr = ErrorUtil.getStrByCode(HttpUtils.getResultByJson(json), this);
            showShortToast(errorStr);
        }
    }

}
