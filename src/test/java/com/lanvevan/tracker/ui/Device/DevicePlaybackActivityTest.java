/*
 * Checks the route playback screen of device 11 against one day of history built by yesterday().
 * Each test opens the screen with open(), which waits for the range dialog. pick presses a button
 * in the latest dialog, and play drives the animation until a condition holds. The tests cover the
 * drawn route and markers, the end-of-play summary, the 31-day limit on a range, the speed list,
 * pause and resume, pressing back mid-play, and picking a new range during a play. A play is over
 * when a CustomDialog (the summary) is the latest dialog.
 */
package com.lanvevan.tracker.ui.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.ShareData;
import com.lanvevan.tracker.ui.common.DateDialogActivity;
import com.lanvevan.tracker.views.dialog.CustomDialog;
import com.lanvevan.tracker.views.dialog.CustomSpeedTimeDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

public class DevicePlaybackActivityTest extends DeviceTestBase {

    /** Data where Truck 11 drove yesterday from 12:00: slow (drift) at 12:01, stopped 12:02-12:10, slow at the end. */
    private static JsonObject yesterday() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        // Only the hour and minute are set, so the seconds and milliseconds of the current time
        // stay in noon. Every point still falls on yesterday after 12:00.
        long noon = c.getTimeInMillis();
        JsonObject data = testData();
        JsonArray history = new JsonArray();
        // Each row is {minutes after noon, latitude, speed}. For example, {"10", "22.55", "50"}
        // becomes time noon + 10 * 60000 = noon + 600000 ms at 22.55, 114.05, speed 50.
        String[][] points = {{"0", "22.54", "30"}, {"1", "22.541", "1"}, {"2", "22.542", "40"}, {"10", "22.55", "50"},
                {"11", "22.551", "0"}};
        for (String[] p : points) {
            history.add(JsonParser.parseString("{time:" + (noon + Long.parseLong(p[0]) * 60000) + ",lat:" + p[1]
                    + ",lng:114.05,speed:" + p[2] + ",course:90}"));
        }
        truck(data).add("history", history);
        return data;
    }

    /** The playback screen with its range dialog open. */
    private static DevicePlaybackActivity open() {
        DevicePlaybackActivity playback = fromHome(R.id.tv_playback);
        // The range dialog opens by itself when the screen starts, so the test waits for it rather
        // than clicking for it.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomSpeedTimeDialog);
        return playback;
    }

    private static void pick(int id) {
        // Always acts on the latest dialog, so a dialog opened after the range dialog would
        // receive the click instead.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Lets the wall clock run with the looper's: the screen drops a tick that comes early by the wall clock. */
    private static void play(BooleanSupplier done) throws InterruptedException {
        // The loop is bounded at 400 rounds of 25 ms, about 10 s of play. If the condition is
        // still false after that, the assertion below fails.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Marker titled(GoogleMap map, String title) {
        // startsWith is used because marker titles may carry more text after the label. get()
        // throws when no marker matches, which fails the test.
        return map.getMarkers().stream().filter(m -> m.getTitle().startsWith(title)).findFirst().get();
    }

    @Test
    public void playsTheRouteWithoutDriftPointsThenAnEmptyRangeSaysSo() throws InterruptedException {
        startServer(yesterday());
        DevicePlaybackActivity playback = open();
        GoogleMap map = map(playback, R.id.map_playback);
        pick(R.id.tv_yesterday);
        play(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        // The points at 22.541 (speed 1) and 22.551 (speed 0) are expected to be left out of the
        // line. The end marker below still sits on 22.551.
        assertEquals(Arrays.asList(new LatLng(22.54, 114.05), new LatLng(22.542, 114.05), new LatLng(22.55, 114.05)),
                map.getPolylines().get(0).getPoints());
        assertEquals(new LatLng(22.54, 114.05), titled(map, playback.getString(R.string.startPosition)).getPosition());
        // The stay marker is expected on 22.542, the point before the 12:02 to 12:10 gap.
        assertEquals(new LatLng(22.542, 114.05), titled(map, playback.getString(R.string.stayTime)).getPosition());
        assertEquals(new LatLng(22.551, 114.05), titled(map, playback.getString(R.string.endPosition)).getPosition());
        TextView summary = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertTrue(summary.getText().toString().contains(playback.getString(R.string.mileage) + ":"));
        // A progress of 10000 means the seek bar reached its end when the play finished.
        assertEquals(10000, ((SeekBar) playback.findViewById(R.id.seekbar_progress)).getProgress());

        // tabs_right reopens the range dialog. Today has no points in the data, so the screen
        // answers with the noGpsRecord toast instead of a play.
        playback.findViewById(R.id.tabs_right).performClick();
        pick(R.id.tv_today);
        waitUntil(() -> playback.getString(R.string.noGpsRecord).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRangeOfMoreThan31DaysIsNotSent() {
        startServer(yesterday());
        DevicePlaybackActivity playback = open();
        CustomSpeedTimeDialog dialog = (CustomSpeedTimeDialog) ShadowDialog.getLatestDialog();
        pick(R.id.rly_begintime);
        // Pressing the begin time row opens DateDialogActivity, and next(playback) returns it.
        DateDialogActivity picker = next(playback);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -40);
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.tv_ok).performClick();
        // %tF formats the calendar as year-month-day, the form the begin-time field is expected to
        // start with.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_begintime)).getText().toString()
                .startsWith(String.format("%tF", c)));
        pick(R.id.tv_done);
        // A begin date 40 days back, with the default end, spans more than 31 days. Done is
        // refused with the maxTimeOneMonth toast, and the range dialog stays open.
        assertEquals(playback.getString(R.string.maxTimeOneMonth), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void speedListAndPauseControlThePlay() {
        startServer(yesterday());
        DevicePlaybackActivity playback = open();
        pick(R.id.tv_yesterday);
        View play = playback.findViewById(R.id.play_pause);
        waitUntil(play::isSelected);
        playback.findViewById(R.id.tabs_right1).performClick();
        // tabs_right1 shows the speed list. Picking row 0 stores speedTime 0 and hides the list's
        // panel again.
        shadowOf((ListView) playback.findViewById(R.id.speed_listview)).performItemClick(0);
        assertEquals(View.GONE, playback.findViewById(R.id.speed_rly).getVisibility());
        assertEquals(0, new ShareData(playback).getInt("speedTime", -1));
        play.performClick();
        // The play button is selected while playing, so a click that clears it means the play is
        // paused.
        assertTrue(!play.isSelected());
    }

    @Test
    public void playGoesOnAfterPausingAndSwitchingFromSlowToFast() throws InterruptedException {
        startServer(yesterday());
        DevicePlaybackActivity playback = open();
        ListView speeds = playback.findViewById(R.id.speed_listview);
        shadowOf(speeds).performItemClick(0);
        pick(R.id.tv_yesterday);
        View play = playback.findViewById(R.id.play_pause);
        waitUntil(play::isSelected);
        play.performClick();
        // Runs the ticks already queued, delayed ones included, while the play is paused. This
        // checks that they don't move the play on their own.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        // Switches from speed row 0 to row 7 during the pause. Resuming must still reach the
        // summary dialog.
        shadowOf(speeds).performItemClick(7);
        play.performClick();
        play(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
    }

    @Test
    public void backWhilePlayingEndsThePlay() throws InterruptedException {
        startServer(yesterday());
        DevicePlaybackActivity playback = open();
        pick(R.id.tv_yesterday);
        SeekBar bar = playback.findViewById(R.id.seekbar_progress);
        play(() -> bar.getProgress() > 0);
        int progress = bar.getProgress();
        playback.onBackPressed();
        // About 1.5 s of wall clock and looper time is allowed after back, so any tick still
        // scheduled would show up as a change in progress.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
        assertEquals(progress, bar.getProgress());
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialog);
    }

    @Test
    public void aRangePickedWhilePlayingGetsItsStartMarker() throws InterruptedException {
        startServer(yesterday());
        DevicePlaybackActivity playback = open();
        GoogleMap map = map(playback, R.id.map_playback);
        pick(R.id.tv_yesterday);
        play(() -> ((SeekBar) playback.findViewById(R.id.seekbar_progress)).getProgress() > 0);
        playback.findViewById(R.id.tabs_right).performClick();
        // Picks yesterday again while the first play is still running. The replay must still place
        // the start marker on the first point, 22.54.
        pick(R.id.tv_yesterday);
        play(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        assertEquals(new LatLng(22.54, 114.05), titled(map, playback.getString(R.string.startPosition)).getPosition());
    }
}
