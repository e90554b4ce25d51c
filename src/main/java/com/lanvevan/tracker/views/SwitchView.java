/*
 * Draws a pill-shaped track with a white round knob at its left end when mOpened is false and at
 * its right end when it is true. By default it asks for 52 by 30 dp, unless the parent's measure
 * spec says otherwise. A click only asks the listener what to do. Only setOpened and toggleSwitch
 * change mOpened, and both of them redraw.
 */
package com.lanvevan.tracker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap does not change it: it tells the listener (toggleToOn when off,
 * toggleToOff when on), which sets the new state with setOpened or toggleSwitch.
 */
public class SwitchView extends View {

    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mOpened;
    private OnStateChangedListener mListener;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, View's touch handling would not call performClick, because no
        // OnClickListener is set on this view.
        setClickable(true);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mListener = listener;
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void setOpened(boolean opened) {
        mOpened = opened;
        invalidate();
    }

    public void toggleSwitch(boolean opened) {
        setOpened(opened);
    }

    @Override
    public boolean performClick() {
        // The super call still runs any OnClickListener and sends the accessibility click event
        // before the listener is asked. The method always reports the click as handled.
        super.performClick();
        if (mListener != null) {
            if (mOpened) {
                mListener.toggleToOff(this);
            } else {
                mListener.toggleToOn(this);
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // resolveSize lets an EXACTLY spec win, caps the size at an AT_MOST limit, and otherwise
        // uses the wanted size. For example, at density 2 it asks for 104 by 60 px.
        setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        mRect.set(0, 0, w, h);
        mPaint.setColor(mOpened ? 0xff43a047 : 0xffcccccc);
        // A corner radius of half the height makes both ends of the track full semicircles.
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        mPaint.setColor(Color.WHITE);
        // The knob's centre sits half a height in from the chosen end, and its radius is 3 px less
        // than half the height. For example, with w=104 and h=60 the centre x is 74 when opened
        // and 30 when closed, and the radius is 27.
        canvas.drawCircle(mOpened ? w - h / 2 : h / 2, h / 2, h / 2 - 3, mPaint);
    }
}
