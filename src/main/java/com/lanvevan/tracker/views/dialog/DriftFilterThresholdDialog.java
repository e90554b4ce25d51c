/*
 * Shows a centered dialog with ten threshold rows, a disable row plus nine numbered ones, and
 * reports the chosen value to an IntervalDialogListener when done is tapped. iniData pairs the
 * options array with intervalOptions by index, so row i stands for value i, and makes the rows
 * mutually exclusive on tap. setInterval preselects a row, getInterval reads it back, and
 * showDialog displays the dialog at 90% of the window width.
 */
package com.lanvevan.tracker.views.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.utils.DipUtil;
import com.lanvevan.tracker.utils.ItStringUtil;

/**
 * Dialog for choosing the drift filter threshold.
 */
public class DriftFilterThresholdDialog extends BaseCustomDialog implements View.OnClickListener{

    private Context context;

    private int mWidth = 0;

    private View dialogView;
    private TextView mDoneTv, mUnDoneTv;
    private TextView tvTitle;
    private LinearLayout mContentView;
    private RelativeLayout rlyClose,rly1,rly2,rly3,rly4,rly5,rly6,rly7,rly8,rly9;

    private RelativeLayout[] options;

    /**
     * Only the String constructor sets this, and it does so before iniData copies it into the
     * title view; the other constructors pass null to setText.
     */
    private String title;

    /**
     * Runs parallel to options, so intervalOptions[i] is the value for options[i]: the disable row
     * maps to 0 and rly_threshold_5 maps to 5.
     */
    private int[] intervalOptions;

    /**
     * When true, done leaves the dialog open and outside touch no longer cancels it once it is
     * shown.
     */
    private boolean noDismiss=false;
    private boolean canChick=true;
    private IntervalDialogListener mDialogListener;

    public DriftFilterThresholdDialog(Context context, int them) {
        super(context, them);
        this.context = context;
        iniData();
    }

    public DriftFilterThresholdDialog(Context context, String title) {
        super(context, R.style.mbasedialog_style);
        this.context = context;
        this.title=title;
        iniData();
    }

    /**
     * The boolean is stored as noDismiss, so passing true keeps the dialog open after done.
     */
    public DriftFilterThresholdDialog(Context context, boolean cancelable) {
        super(context, R.style.mbasedialog_style);
        this.context = context;
        this.noDismiss = cancelable;
        iniData();
    }

    protected DriftFilterThresholdDialog(Context context, boolean cancelable,
                                         DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        iniData();
    }

    public void setNoDismiss(boolean noDismiss){
        this.noDismiss=noDismiss;
    }

    public void setCanChick(boolean canChick){
        this.canChick=canChick;
    }

    /**
     * Unlike the other dialogs, no row is preselected here, so without setInterval getInterval
     * falls back to 2.
     */
    void iniData() {
        mWidth = DipUtil.getWindowWidth(context);
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_drift_filter_threshold, null);
        mDoneTv = (TextView) dialogView.findViewById(R.id.tv_done);
        mUnDoneTv = (TextView) dialogView.findViewById(R.id.tv_undone);
        tvTitle=(TextView)dialogView.findViewById(R.id.tv_dialogtitle);
        tvTitle.setText(title);
        mContentView = (LinearLayout) dialogView.findViewById(R.id.content_view);

        rlyClose=(RelativeLayout)dialogView.findViewById(R.id.rly_drift_disable);
        rly1=(RelativeLayout)dialogView.findViewById(R.id.rly_threshold_1);
        rly2=(RelativeLayout)dialogView.findViewById(R.id.rly_threshold_2);
        rly3=(RelativeLayout)dialogView.findViewById(R.id.rly_threshold_3);
        rly4=(RelativeLayout)dialogView.findViewById(R.id.rly_threshold_4);
        rly5=(RelativeLayout)dialogView.findViewById(R.id.rly_threshold_5);
        rly6=(RelativeLayout)dialogView.findViewById(R.id.rly_threshold_6);
        rly7=(RelativeLayout)dialogView.findViewById(R.id.rly_threshold_7);
        rly8=(RelativeLayout)dialogView.findViewById(R.id.rly_threshold_8);
        rly9=(RelativeLayout)dialogView.findViewById(R.id.rly_threshold_9);
        options=new RelativeLayout[]{rlyClose,rly1,rly2,rly3,rly4,rly5,rly6,rly7,rly8,rly9};
        intervalOptions=new int[]{0,1,2,3,4,5,6,7,8,9};
        // Each row's listener selects the tapped view and clears every other row by id, so at most
        // one row is selected.
        for(int i=0;i<options.length;i++){
            options[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for(int i=0;i<options.length;i++){
                        if(v.getId()==options[i].getId()){
                            v.setSelected(true);
                        }else{
                            options[i].setSelected(false);
                        }
                    }
                }
            });
        }

        mDoneTv.setOnClickListener(this);
        mUnDoneTv.setOnClickListener(this);

        getWindow().setGravity(Gravity.CENTER);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void showDialog() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mWidth * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(dialogView, params);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        show();
        if(noDismiss){
            setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Done passes the selected value to mDialogListener, which must be set through
        // setmDialogLisTener first because it is called without a null check; cancel dismisses
        // without any callback.
        if (v.getId() == R.id.tv_done) {
            if(!canChick){
                return;
            }
            mDialogListener.onClick(getInterval());
        } else if (v.getId() == R.id.tv_undone) {
            dismiss();
        }
        // After done, noDismiss decides whether the dialog stays open; when canChick is false, the
        // early return skips both the callback and the dismiss.
        if(noDismiss){
            return;
        }
        dismiss();
    }

    @Override
    protected void onTouchOutside() {
        // Only delegates to the base class, so no callback fires for an outside tap.
        super.onTouchOutside();
    }

    public DriftFilterThresholdDialog addViewToContentView(View view) {
        mContentView.addView(view);
        return this;
    }

    /**
     * Clears all rows, then selects the row whose value equals interval. For example,
     * setInterval(4) selects rly4, while a value outside 0 to 9 leaves nothing selected.
     */
    public DriftFilterThresholdDialog setInterval(int interval) {
        clearAll();
        for(int i=0;i<intervalOptions.length;i++){
            if(interval==intervalOptions[i]){
                options[i].setSelected(true);
            }
        }
        return this;
    }
    private void clearAll(){
        for(int i=0;i<options.length;i++){
            options[i].setSelected(false);
        }
    }

    /**
     * Returns the value of the first selected row. With none selected, as right after construction
     * or after setInterval(12), done reports 2.
     */
    private int getInterval() {
        for(int i=0;i<options.length;i++){
            if(options[i].isSelected()){
                return intervalOptions[i];
            }
        }
        // nothing selected
        return 2;
    }

    /**
     * Adds a black text line with a 10dp top margin; the cast holds because the content area is a
     * LinearLayout, which supplies LinearLayout params on addView.
     */
    public DriftFilterThresholdDialog addTextViewToContentView(String text) {
        TextView mThv = new TextView(context);
        mThv.setTextColor(context.getResources().getColor(R.color.text_black));
        mThv.setText(text);
        mContentView.addView(mThv);
        ((LinearLayout.LayoutParams) mThv.getLayoutParams()).topMargin = DipUtil.dip2px(context, 10);
        return this;
    }

    public DriftFilterThresholdDialog setRightBtnText(String string) {
        mDoneTv.setText(ItStringUtil.safeToString(string));
        return this;
    }

    public TextView getmDoneTv(){
        return mDoneTv;
    }

    public DriftFilterThresholdDialog setLeftBtn(String string) {
        mUnDoneTv.setText(ItStringUtil.safeToString(string));
        return this;
    }

    public DriftFilterThresholdDialog setLeftBtnGone() {
        mUnDoneTv.setVisibility(View.GONE);
        return this;
    }

    public void setmDialogLisTener(IntervalDialogListener listener) {
        mDialogListener = listener;
    }

    public interface IntervalDialogListener {
        void onClick(int interval);
    }
}
