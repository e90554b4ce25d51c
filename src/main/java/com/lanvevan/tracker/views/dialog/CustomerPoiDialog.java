/*
 * Builds a centered dialog where the user types a POI name and a remark, picks one of twelve type
 * rows, and gets the result through PoiDialogListener. Each constructor calls iniData, which
 * inflates the layout, wires the type rows so that tapping one selects it and clears the rest, and
 * preselects the default row, so exactly one row is selected at any time. Callers chain the
 * setters to fill in fields, register a listener, then call showDialog. The done, cancel and
 * outside-touch paths report Constants.DialogOperation codes to that listener.
 */
package com.lanvevan.tracker.views.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.utils.DipUtil;
import com.lanvevan.tracker.utils.ItStringUtil;

/**
 * Dialog for entering a custom POI: name, remark and type.
 */
public class CustomerPoiDialog extends BaseCustomDialog implements View.OnClickListener{

    /**
     * Used for the toast and for text views added later; setContext can replace it, but the layout
     * stays inflated from the constructor's context.
     */
    private Context context;

    /**
     * Window width is read once in iniData, and showDialog sizes the dialog to 90% of it.
     */
    private int mWidth = 0;

    private View dialogView;
    private TextView mDoneTv, mUnDoneTv;
    private LinearLayout mContentView;
    private EditText mNameEt,etRemark;
    private LinearLayout llyHome,llyDefault,llyCompany,llyOil,llyFix,llyParking,llyRestarea,
    llyFlag1,llyFlag2,llyWarning,llyDanger,llySafety;

    /**
     * Holds all twelve type rows, so the tap handler and setPoiType can loop over them to keep the
     * selection exclusive.
     */
    private LinearLayout[] mTypeLLYs;

    /**
     * When true, a valid done tap leaves the dialog open and showDialog turns off cancel on
     * outside touch; the cancel button still dismisses.
     */
    private boolean noDismiss=false;
    /**
     * When false, done taps are ignored entirely, with no name check, no callback and no dismiss.
     */
    private boolean canChick=true;
    private PoiDialogListener mDialogLisTener;

    public CustomerPoiDialog(Context context) {
        super(context, R.style.mbasedialog_style);
        this.context = context;
        iniData();
    }

    public CustomerPoiDialog(Context context, int them) {
        super(context, them);
        this.context = context;
        iniData();
    }

    /**
     * The boolean is stored as noDismiss, so passing true keeps the dialog open after done rather
     * than changing cancelability.
     */
    public CustomerPoiDialog(Context context, boolean cancelable) {
        super(context, R.style.mbasedialog_style);
        this.context = context;
        this.noDismiss = cancelable;
        iniData();
    }

    /**
     * Unlike the other constructors, this one passes cancelable and the cancel listener to the
     * base class and leaves noDismiss false.
     */
    protected CustomerPoiDialog(Context context, boolean cancelable,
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
     * Must run once from a constructor before any setter or showDialog, since all of them use the
     * views found here.
     */
    void iniData() {
        mWidth = DipUtil.getWindowWidth(context);
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_customer_poi, null);
        mDoneTv = (TextView) dialogView.findViewById(R.id.tv_done);
        mNameEt = (EditText) dialogView.findViewById(R.id.edit_name);
        etRemark = (EditText) dialogView.findViewById(R.id.et_remark);
        mUnDoneTv = (TextView) dialogView.findViewById(R.id.tv_undone);
        mContentView = (LinearLayout) dialogView.findViewById(R.id.content_view);

        llyDefault=(LinearLayout)dialogView.findViewById(R.id.lly_poi_default);
        llyDefault.setSelected(true);
        llyHome=(LinearLayout)dialogView.findViewById(R.id.lly_poi_home);
        llyCompany=(LinearLayout)dialogView.findViewById(R.id.lly_poi_company);
        llyOil=(LinearLayout)dialogView.findViewById(R.id.lly_poi_oil);
        llyFix=(LinearLayout)dialogView.findViewById(R.id.lly_poi_fix);
        llyParking=(LinearLayout)dialogView.findViewById(R.id.lly_poi_parking);
        llyRestarea=(LinearLayout)dialogView.findViewById(R.id.lly_poi_restarea);
        llyFlag1=(LinearLayout)dialogView.findViewById(R.id.lly_poi_flag1);
        llyFlag2=(LinearLayout)dialogView.findViewById(R.id.lly_poi_flag2);
        llyWarning=(LinearLayout)dialogView.findViewById(R.id.lly_poi_warning);
        llyDanger=(LinearLayout)dialogView.findViewById(R.id.lly_poi_danger);
        llySafety=(LinearLayout)dialogView.findViewById(R.id.lly_poi_safety);
        mTypeLLYs=new LinearLayout[]{llyHome,llyDefault,llyCompany,llyOil,llyFix,llyParking,llyRestarea,llyFlag1,
        llyFlag2,llyWarning,llyDanger,llySafety};
        // Each row's listener selects the tapped view and deselects every other row by comparing
        // ids, so the rows need distinct ids; the inner loop's i shadows the outer one.
        for(int i=0;i<mTypeLLYs.length;i++){
            mTypeLLYs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for(int i=0;i<mTypeLLYs.length;i++){
                        if(v.getId()==mTypeLLYs[i].getId()){
                            v.setSelected(true);
                        }else{
                            mTypeLLYs[i].setSelected(false);
                        }
                    }
                }
            });
        }
        mDoneTv.setOnClickListener(this);
        mUnDoneTv.setOnClickListener(this);

        getWindow().setGravity(Gravity.CENTER);
        llyDefault.setSelected(true);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void showDialog() {
        // Width is 9/10 of the window width in integer math, e.g. 1080 px gives 972 px, and the
        // height wraps the content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mWidth * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(dialogView, params);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        show();
        // Outside-touch cancel is switched off after show() only for noDismiss dialogs, while
        // back-press cancel stays enabled.
        if(noDismiss){
            setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onClick(View v) {
        // On done, an empty name shows a toast and returns before the dismiss logic, so the dialog
        // stays open for correction.
        if (v.getId() == R.id.tv_done) {
            if(!canChick){
                return;
            }
            if(ItStringUtil.isEmpty(mNameEt.getText().toString())){
                Toast.makeText(context, context.getString(R.string.poinameNull), Toast.LENGTH_SHORT).show();
                return;
            }
            // With no listener set, a valid done tap still reaches the dismiss step below.
            if (null != mDialogLisTener) {
            mDialogLisTener.onClick(Constants.DialogOperationDone,mNameEt.getText().toString(),getPoiType(),etRemark.getText().toString());
        }

        } else if (v.getId() == R.id.tv_undone) {
            // Cancel reports an empty name, type 0 and an empty remark, then dismisses even when
            // noDismiss is true.
            if (null != mDialogLisTener) {
                mDialogLisTener.onClick(Constants.DialogOperationCancel,"",0,"");
            }
            dismiss();
        }
        // Reached after a valid done tap or after cancel; noDismiss only keeps the dialog open in
        // the done case, because cancel has already dismissed.
        if(noDismiss){
            return;
        }
        dismiss();
    }

    @Override
    protected void onTouchOutside() {
        super.onTouchOutside();
        if (null != mDialogLisTener) {
            mDialogLisTener.onClick(Constants.DialogOperationClickSpace,"",0,"");
        }
    }

    /**
     * Appends to the end of the content area after whatever the layout already holds, and returns
     * this for chaining.
     */
    public CustomerPoiDialog addViewToContentView(View view) {
        mContentView.addView(view);
        return this;
    }

    public CustomerPoiDialog setName(String name) {
        mNameEt.setText(name);
        return this;
    }

    public CustomerPoiDialog setRemark(String remark) {
        etRemark.setText(remark);
        return this;
    }

    /**
     * Clears every row, then selects the row for the given constant; any value no case matches,
     * such as an unknown code, selects the default row, so one row stays selected.
     */
    public CustomerPoiDialog setPoiType(int type) {
        for(int i=0;i<mTypeLLYs.length;i++){
                mTypeLLYs[i].setSelected(false);
        }
        switch (type){
            case Constants.PoiType.Home:
                llyHome.setSelected(true);
                break;
            case Constants.PoiType.Company:
                llyCompany.setSelected(true);
                break;
            case Constants.PoiType.Oil:
                llyOil.setSelected(true);
                break;
            case Constants.PoiType.Fix:
                llyFix.setSelected(true);
                break;
            case Constants.PoiType.Parking:
                llyParking.setSelected(true);
                break;
            case Constants.PoiType.Restarea:
                llyRestarea.setSelected(true);
                break;
            case Constants.PoiType.Flag1:
                llyFlag1.setSelected(true);
                break;
            case Constants.PoiType.Flag2:
                llyFlag2.setSelected(true);
                break;
            case Constants.PoiType.Warning:
                llyWarning.setSelected(true);
                break;
            case Constants.PoiType.Danger:
                llyDanger.setSelected(true);
                break;
            case Constants.PoiType.Safety:
                llySafety.setSelected(true);
                break;
            default:
                llyDefault.setSelected(true);
                break;
        }
        return this;
    }

    /**
     * Checks the rows in a fixed order and returns the first selected one. Since exactly one row
     * is always selected, this is that row, and the default row maps to Constants.PoiType.Default
     * through the final else.
     */
    private int getPoiType() {
        if(llyHome.isSelected()){
            return Constants.PoiType.Home;
        }else if(llyCompany.isSelected()){
            return Constants.PoiType.Company;
        }else if(llyOil.isSelected()){
            return Constants.PoiType.Oil;
        }else if(llyFix.isSelected()){
            return Constants.PoiType.Fix;
        }else if(llyParking.isSelected()){
            return Constants.PoiType.Parking;
        }else if(llyRestarea.isSelected()){
            return Constants.PoiType.Restarea;
        }else if(llyFlag1.isSelected()){
            return Constants.PoiType.Flag1;
        }else if(llyFlag2.isSelected()){
            return Constants.PoiType.Flag2;
        }else if(llyWarning.isSelected()){
            return Constants.PoiType.Warning;
        }else if(llyDanger.isSelected()){
            return Constants.PoiType.Danger;
        }else if(llySafety.isSelected()){
            return Constants.PoiType.Safety;
        }else{
            return Constants.PoiType.Default;
        }
    }
    /**
     * Adds a black text line. addView gives the child LinearLayout params because the content area
     * is a LinearLayout, which is why the cast holds and why the 10dp top margin is set after
     * adding.
     */
    public CustomerPoiDialog addTextViewToContentView(String text) {
        TextView mThv = new TextView(context);
        mThv.setTextColor(context.getResources().getColor(R.color.text_black));
        mThv.setText(text);
        mContentView.addView(mThv);
        ((LinearLayout.LayoutParams) mThv.getLayoutParams()).topMargin = DipUtil.dip2px(context, 10);
        return this;
    }

    public CustomerPoiDialog setRightBtnText(String string) {
        mDoneTv.setText(ItStringUtil.safeToString(string));
        return this;
    }

    /**
     * Exposes the done button so callers can restyle it; its clicks still go to this dialog's
     * onClick.
     */
    public TextView getmDoneTv(){
        return mDoneTv;
    }

    public CustomerPoiDialog setLeftBtn(String string) {
        mUnDoneTv.setText(ItStringUtil.safeToString(string));
        return this;
    }

    /**
     * Hides the cancel button with GONE, leaving done, outside touch and back press as the ways to
     * close the dialog.
     */
    public CustomerPoiDialog setLeftBtnGone() {
        mUnDoneTv.setVisibility(View.GONE);
        return this;
    }

    public void setmDialogLisTener(PoiDialogListener listener) {
        mDialogLisTener = listener;
    }
    //如果是取消或者对话框消失，则name 为空
    public interface PoiDialogListener {
        /**
         * type is a Constants.DialogOperation code. For cancel and outside touch, poiType is 0 and
         * remark is empty; done passes the entered text and the selected type constant.
         */
        void onClick(int type,String name,int poiType,String remark);
    }
}
