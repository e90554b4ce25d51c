/*
 * Loads the card history once with no parameters and shows one formatted line per record. Two
 * lists are kept: rows holds the records and lines their text, so a tapped position finds its
 * record. A tap sends the detail request with that record's id. onDone tells the two replies apart
 * by URL and shows the detail as a dialog instead of closing the screen as the base class would.
 */
package com.lanvevan.tracker.ui.dealer;

import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.model.PointHistoryDetailEntry;
import com.lanvevan.tracker.model.PointHistoryEntry;
import com.lanvevan.tracker.utils.DateUtil;
import com.lanvevan.tracker.utils.ItStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The login account's card operations, newest first (pointhistory); a tapped row shows the IMEIs
 * the operation was for (pointhistorydetail).
 */
public class CardHistoryActivity extends DealerOpBaseActivity {
    /**
     * rows and lines stay index-aligned: lines[i] is describe(rows[i]), and the adapter shows
     * lines.
     */
    private final List<PointHistoryEntry.RecordBean> rows = new ArrayList<>();
    private final List<String> lines = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void iniView() {
        setContentView(R.layout.activity_card_history);
        ((TextView) findViewById(R.id.tabs_title)).setText(R.string.dealerCardHistory);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines);
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        // The tapped position indexes rows directly, which relies on lines having been built from
        // rows in the same order.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            HashMap<String, String> map = new HashMap<>();
            // The id is sent as text, e.g. record id 42 becomes "42".
            map.put("id", rows.get(position).getId() + "");
            send(Constants.Urls.urlPointHistoryDetail, map);
        });
        send(Constants.Urls.urlPointHistory, new HashMap<>());
    }

    @Override
    protected void onDone(String url, String result) {
        // Only the history and detail URLs are sent here, so every other successful reply is the
        // detail.
        if (url.equals(Constants.Urls.urlPointHistory)) {
            PointHistoryEntry entry = mGson.fromJson(result, PointHistoryEntry.class);
            // A reply without a record list leaves the screen empty and shows nothing more.
            if (entry != null && entry.getRecord() != null) {
                rows.addAll(entry.getRecord());
                // Lines are built by walking all of rows after the addAll, one describe call per
                // record.
                for (PointHistoryEntry.RecordBean row : rows) {
                    lines.add(describe(row));
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            PointHistoryDetailEntry entry = mGson.fromJson(result, PointHistoryDetailEntry.class);
            if (entry != null && entry.getRecord() != null) {
                List<String> imeis = entry.getRecord().getImeis();
                // The dialog title reuses describe on the detail record, so it reads like the
                // tapped row.
                new AlertDialog.Builder(this)
                        .setTitle(describe(entry.getRecord()))
                        .setMessage(imeis == null ? "" : TextUtils.join("\n", imeis))
                        .setPositiveButton(R.string.ok, null)
                        .show();
            }
        }
    }

    // Time, card type, operation, count and the other party, e.g. "... New card  Transfer out  5  Depot".
    private String describe(PointHistoryEntry.RecordBean row) {
        return String.format("%s  %s  %s  %s  %s", DateUtil.getStringTimeByLong(row.getTime()),
                ItStringUtil.getCardDescription(this, row.getCardtype()),
                ItStringUtil.getCardOperation(this, row.getOperation(), row.getCardtype()),
                ItStringUtil.cardNumberToString(row.getCount()), ItStringUtil.safeToString(row.getName()));
    }
}
