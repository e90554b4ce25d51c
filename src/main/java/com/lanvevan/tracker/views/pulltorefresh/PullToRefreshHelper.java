/*
 * Wraps a PtrClassicFrameLayout whose content view must be a ListView. The pull-down and load-more
 * paths share one mLoading flag: both set it, and only refreshComplete clears it. So while any
 * load is running, load-more stays blocked until the caller calls refreshComplete. The caller
 * controls the footer through setMore and showMore.
 */
package com.lanvevan.tracker.views.pulltorefresh;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevan.tracker.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Pull down to refresh over the frame's list, and a "load more" footer at its end: tapping it or
 * scrolling to the end asks for the next page while more pages exist. The footer is not an adapter
 * row, so row positions stay those of the data.
 */
public class PullToRefreshHelper {
    private final PtrClassicFrameLayout mFrame;
    private final OnDownUpListener mListener;
    private final TextView mFooter;
    /**
     * This starts true, so reaching the end before any setMore call can already ask for a page.
     */
    private boolean mMore = true;
    /**
     * While this is true, loadMore does nothing.
     */
    private boolean mLoading;

    public PullToRefreshHelper(PtrClassicFrameLayout frame, OnDownUpListener listener) {
        mFrame = frame;
        mListener = listener;
        mFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Marking the reload as a load here stops a load-more from starting while the
                // reload runs.
                mLoading = true;
                mListener.onDown();
            }
        });
        // The cast throws if the frame's content view is not a ListView.
        ListView listView = (ListView) frame.getContentView();
        View footer = View.inflate(frame.getContext(), R.layout.layout_load_more, null);
        mFooter = (TextView) footer.findViewById(R.id.tv_load_more);
        mFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        // Passing false makes the footer row unselectable, so it does not act as a list item.
        listView.addFooterView(footer, null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // This only fires when scrolling stops. getCount includes the footer. For example,
                // 20 rows plus the footer give a count of 21, so the check passes once position 20
                // is visible.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    private void loadMore() {
        // All three must hold: another page exists, no load is running, and the footer is visible.
        // So showMore(false) also stops loading.
        if (mMore && !mLoading && mFooter.getVisibility() == View.VISIBLE) {
            mLoading = true;
            mFooter.setText(R.string.loading);
            mListener.onUp();
        }
    }

    /** Shows or hides the footer (its text; a GONE list row would keep its height). */
    public void showMore(boolean show) {
        mFooter.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Whether a further page exists. */
    public void setMore(boolean more) {
        mMore = more;
        // The text changes at once, even in the middle of a load.
        mFooter.setText(more ? R.string.loadMore : R.string.noMore);
    }

    public void autoRefresh() {
        mFrame.autoRefresh();
    }

    /** Ends the pull-down animation and any load in progress. */
    public void refreshComplete() {
        mLoading = false;
        mFrame.refreshComplete();
        // Puts back the footer text that loadMore changed to the loading string.
        mFooter.setText(mMore ? R.string.loadMore : R.string.noMore);
    }
}
