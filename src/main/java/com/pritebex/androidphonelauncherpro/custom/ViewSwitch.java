package com.pritebex.androidphonelauncherpro.custom;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pritebex.androidphonelauncherpro.itemapp.adapter.SwitchFunction1;

/**
 * On/off switch drawn by the app: a rounded track, green when on and grey when off, with a white
 * thumb at the matching end. A tap toggles it and reports the new state through StatusResult;
 * setting the state from code reports nothing.
 */
public class ViewSwitch extends View implements View.OnClickListener {

    public interface StatusResult {
        void onStatusChanged(boolean status);
    }

    private static final int COLOR_ON = Color.parseColor("#34C759");
    private static final int COLOR_OFF = Color.parseColor("#C7C7CC");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    private boolean status;
    // Thumb position from 0 (off, left) to 1 (on, right).
    private float progress;
    private ValueAnimator animator;
    private StatusResult statusResult;
    // Set by the owner; SwitchFunction1 mode 27 lets taps through for types 4 to 8 only while
    // their feature allows it.
    private int type;

    public ViewSwitch(Context context) {
        super(context);
        initView();
    }

    public ViewSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        setOnClickListener(new SwitchFunction1(27, this));
    }

    @Override
    public void onClick(View view) {
        setStatus1(!status);
        if (statusResult != null) {
            statusResult.onStatusChanged(status);
        }
    }

    public boolean getStatus() {
        return status;
    }

    /** Sets the state at once, without animation. */
    public void setStatus(boolean status) {
        if (animator != null) {
            animator.cancel();
        }
        this.status = status;
        progress = status ? 1f : 0f;
        invalidate();
    }

    public boolean getStatus1() {
        return status;
    }

    /** Sets the state and slides the thumb there. */
    public void setStatus1(boolean status) {
        if (animator != null) {
            animator.cancel();
        }
        this.status = status;
        animator = ValueAnimator.ofFloat(progress, status ? 1f : 0f);
        animator.setDuration(200L);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public StatusResult getStatusResult() {
        return statusResult;
    }

    public void setStatusResult(StatusResult statusResult) {
        this.statusResult = statusResult;
    }

    public int getType() {
        return type;
    }

    public int getIdType() {
        return type;
    }

    public void setIdType(int type) {
        this.type = type;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float r = h / 2f;
        paint.setColor((int) evaluator.evaluate(progress, COLOR_OFF, COLOR_ON));
        canvas.drawRoundRect(0f, 0f, w, h, r, r, paint);
        float inset = h / 14f;
        float cx = r + progress * (w - 2f * r);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, r, r - inset, paint);
    }
}
