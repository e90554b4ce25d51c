/*
 * The constructor builds the whole view tree from dialog_custom_arm once, so the chaining setters
 * can run before showDialog. showDialog attaches that view at nine tenths of the window width and
 * shows it. Every result goes through report, which drops it when no listener is set.
 */
package com.lanvevan.tracker.views.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;
import com.lanvevan.tracker.utils.DipUtil;
import com.lanvevan.tracker.utils.ItStringUtil;

/**
 * Asks for one value: title, edit box and unit. OK reports which 1 and the typed text and leaves
 * the dialog open (the caller dismisses it); cancel, Back or a touch outside close it and report
 * which 0.
 */
public class CustomArmDialog extends BaseCustomDialog {
    private final View dialogView;
    private final TextView mTitleTv, mUnitTv;
    private final EditText mEditText;
    /**
     * This may stay null, in which case results are silently dropped.
     */
    private CustomDialogLisTener mDialogLisTener;

    public CustomArmDialog(Context context) {
        super(context, R.style.mbasedialog_style);
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_custom_arm, null);
        mTitleTv = (TextView) dialogView.findViewById(R.id.tv_dialogtitle);
        mUnitTv = (TextView) dialogView.findViewById(R.id.tv_unit);
        mEditText = (EditText) dialogView.findViewById(R.id.et_value);
        dialogView.findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done does not dismiss the dialog, and the text is trimmed first. For example, "
                // 12 " is reported as "12".
                report(Constants.DialogOperationDone, mEditText.getText().toString().trim());
            }
        });
        dialogView.findViewById(R.id.tv_undone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss() fires the OnCancelListener, so this button gives
                // the same report as Back or a touch outside.
                cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A cancel still reports the current trimmed text along with the cancel code.
                report(Constants.DialogOperationCancel, mEditText.getText().toString().trim());
            }
        });
        getWindow().setGravity(Gravity.CENTER);
    }

    private void report(int which, String value) {
        if (mDialogLisTener != null) {
            mDialogLisTener.onClick(which, value);
        }
    }

    public CustomArmDialog setTitle(String title) {
        mTitleTv.setText(ItStringUtil.safeToString(title));
        return this;
    }

    public CustomArmDialog setEditTxt(String text) {
        mEditText.setText(ItStringUtil.safeToString(text));
        // Puts the cursor after the last character. For example, "30" gives selection 2.
        mEditText.setSelection(mEditText.getText().length());
        return this;
    }

    public CustomArmDialog setUnitTextView(String unit) {
        mUnitTv.setText(ItStringUtil.safeToString(unit));
        return this;
    }

    public void showDialog() {
        // The multiply comes before the integer division. For example, a window 1080 px wide gives
        // 972 px.
        setContentView(dialogView, new ViewGroup.LayoutParams(DipUtil.getWindowWidth(getContext()) * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A touch outside cancels the dialog, which goes through the OnCancelListener above and
        // reports the cancel.
        setCanceledOnTouchOutside(true);
        show();
    }

    public void setmDialogLisTener(CustomDialogLisTener listener) {
        mDialogLisTener = listener;
    }

    public interface CustomDialogLisTener {
        void onClick(int which, String value);
    }
}
