/*
 * Finds touches that fall outside the dialog's window. It counts either an ACTION_OUTSIDE event or
 * an ACTION_DOWN whose coordinates lie beyond the decor view's bounds, and then calls the
 * onTouchOutside hook. The event still goes on to Dialog's own handling afterwards.
 */
package com.lanvevan.tracker.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base of the app's dialogs: tells subclasses, through onTouchOutside, of a touch outside the
 * dialog's window.
 */
public class BaseCustomDialog extends Dialog {

    public BaseCustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseCustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View decor = getWindow().getDecorView();
        // The coordinates are relative to the window, so any negative value, or any value past the
        // decor's width or height, means outside. For example, x = -5 counts.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE || (event.getAction() == MotionEvent.ACTION_DOWN
                && (event.getX() < 0 || event.getY() < 0 || event.getX() > decor.getWidth() || event.getY() > decor.getHeight()))) {
            onTouchOutside();
        }
        // The hook runs first, and then Dialog's handling may still cancel the dialog when
        // cancel-on-touch-outside is set.
        return super.onTouchEvent(event);
    }

    /**
     * This is empty by default, so a subclass reacts only if it overrides it.
     */
    protected void onTouchOutside() {
    }
}
