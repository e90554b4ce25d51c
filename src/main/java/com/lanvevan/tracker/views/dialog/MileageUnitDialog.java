/*
 * Presents a centered dialog with a km row and a mile row, and reports the chosen
 * Constants.MileageUnit value to a MileageUnitDialogListener when done is tapped. iniData wires
 * the two rows so that tapping one clears the other, and it preselects km. setUnit and getUnit map
 * between the rows and the constants, so MILE or KM set and then confirmed unchanged comes back
 * the same. showDialog sizes the dialog to 90% of the window width and shows it.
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
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.utils.DipUtil;
import com.lanvevan.tracker.utils.ItStringUtil;

/**
 * Dialog for choosing the mileage unit (1 = km, 2 = mile).
 */
public class MileageUnitDialog extends BaseCustomDialog implements View.OnClickListener{

    private Context context;

    private int mWidth = 0;

    private View dialogView;
    private TextView mDoneTv, mUnDoneTv;
    private LinearLayout mContentView;
    private RelativeLayout rlyKm,rlyMile;

    private RelativeLayout[] rlyOptions;

    /**
     * When true, done leaves the dialog open and showDialog disables cancel on outside touch;
     * cancel still dismisses.
     */
    private boolean noDismiss=false;
    /**
     * When false, done taps do nothing, with no callback and no dismiss.
     */
    private boolean canChick=true;
    private MileageUnitDialogListener mDialogLisTener;

    public MileageUnitDialog(Context context, int them) {
        super(context, them);
        this.context = context;
        iniData();
    }

    public MileageUnitDialog(Context context) {
        super(context, R.style.mbasedialog_style);
        this.context = context;
        iniData();
    }

    /**
     * The boolean is stored as noDismiss, so passing true keeps the dialog open after done.
     */
    public MileageUnitDialog(Context context, boolean cancelable) {
        super(context, R.style.mbasedialog_style);
        this.context = context;
        this.noDismiss = cancelable;
        iniData();
    }

    protected MileageUnitDialog(Context context, boolean cancelable,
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
     * Km is selected at the end, so getUnit reports KM until the user or setUnit picks mile.
     */
    void iniData() {
        mWidth = DipUtil.getWindowWidth(context);
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_mileageunit, null);
        mDoneTv = (TextView) dialogView.findViewById(R.id.tv_done);
        mUnDoneTv = (TextView) dialogView.findViewById(R.id.tv_undone);
        mContentView = (LinearLayout) dialogView.findViewById(R.id.content_view);

        rlyKm=(RelativeLayout)dialogView.findViewById(R.id.rly_dialog_km);
        rlyMile=(RelativeLayout)dialogView.findViewById(R.id.rly_dialog_mile);
        rlyOptions=new RelativeLayout[]{rlyKm,rlyMile};

        // Each row's listener selects the tapped view and clears the other row by comparing ids.
        for(int i=0;i<rlyOptions.length;i++){
            rlyOptions[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for(int i=0;i<rlyOptions.length;i++){
                        if(v.getId()==rlyOptions[i].getId()){
                            v.setSelected(true);
                        }else{
                            rlyOptions[i].setSelected(false);
                        }
                    }
                }
            });
        }

        mDoneTv.setOnClickListener(this);
        mUnDoneTv.setOnClickListener(this);

        getWindow().setGravity(Gravity.CENTER);
        rlyKm.setSelected(true);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void showDialog() {
        // For example, a 720 px window gives a dialog 648 px wide.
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
        // Done needs a listener set through setmDialogLisTener because it is called without a null
        // check; cancel dismisses without a callback.
        if (v.getId() == R.id.tv_done) {
            if(!canChick){
                return;
            }
            mDialogLisTener.onClick(getUnit());
        } else if (v.getId() == R.id.tv_undone) {
            dismiss();
        }
        if(noDismiss){
            return;
        }
        dismiss();
    }

    @Override
    protected void onTouchOutside() {
        super.onTouchOutside();
    }

    public MileageUnitDialog addViewToContentView(View view) {
        mContentView.addView(view);
        return this;
    }

    /**
     * Only MILE selects the mile row; any other value, whether KM or an unknown code, selects km,
     * so exactly one row is selected afterward.
     */
    public MileageUnitDialog setUnit(int unit) {
        if(Constants.MileageUnit.MILE==unit){
            rlyMile.setSelected(true);
            rlyKm.setSelected(false);
        }else{
            rlyMile.setSelected(false);
            rlyKm.setSelected(true);
        }
        return this;
    }

    /**
     * Returns MILE only when the mile row is selected and KM otherwise, mirroring setUnit.
     */
    private int getUnit() {
        if(rlyMile.isSelected()){
            return Constants.MileageUnit.MILE;
        }else{
            return Constants.MileageUnit.KM;
        }
    }
    /**
     * The LinearLayout cast holds because the content area is a LinearLayout, which assigns such
     * params on addView; the 10dp top margin spaces the added lines apart.
     */
    public MileageUnitDialog addTextViewToContentView(String text) {
        TextView mThv = new TextView(context);
        mThv.setTextColor(context.getResources().getColor(R.color.text_black));
        mThv.setText(text);
        mContentView.addView(mThv);
        ((LinearLayout.LayoutParams) mThv.getLayoutParams()).topMargin = DipUtil.dip2px(context, 10);
        return this;
    }

    public MileageUnitDialog setRightBtnText(String string) {
        mDoneTv.setText(ItStringUtil.safeToString(string));
        return this;
    }

    public TextView getmDoneTv(){
        return mDoneTv;
    }

    public MileageUnitDialog setLeftBtn(String string) {
        mUnDoneTv.setText(ItStringUtil.safeToString(string));
        return this;
    }

    public MileageUnitDialog setLeftBtnGone() {
        mUnDoneTv.setVisibility(View.GONE);
        return this;
    }

    public void setmDialogLisTener(MileageUnitDialogListener listener) {
        mDialogLisTener = listener;
    }

    public interface MileageUnitDialogListener {
        void onClick(int unit);
    }
}
