/*
 * Shows only a ProgressBar as its content. A touch outside does not close it, but Back still can,
 * because its cancelable setting is left at Dialog's default.
 */
package com.lanvevan.tracker.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The spinner shown while a request runs.
 */
public class WaitingDialog extends Dialog {

    public WaitingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
