package com.pritebex.androidphonelauncherpro.view;

import android.view.View;

import java.util.function.ToDoubleFunction;

public final class ViewDistanceFunction implements ToDoubleFunction {

    public final int mode;
    public final float centerX;
    public final float centerY;

    public ViewDistanceFunction(int mode, float centerX, float centerY) {
        this.mode = mode;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public final double applyAsDouble(Object view) {
        float dx, dy;
        switch (this.mode) {
            case 0:
                int defaultValue = ViewOrg.DEFAULT_VALUE;
                // The center uses getX and getY, which include translation. Take a 50x40 view at
                // (100, 200) and the point (0, 0): the center is (125, 220), and hypot gives about
                // 253.03. Mode 0 returns 253.03 and any other mode returns -253.03. An argument
                // that is not a View throws ClassCastException.
                dx = ((View) view).getX() + ((View) view).getWidth() / 2f - this.centerX;
                dy = ((View) view).getY() + ((View) view).getHeight() / 2f - this.centerY;
                return Math.hypot(dx, dy);
            default:
                dx = ((View) view).getX() + ((View) view).getWidth() / 2f - this.centerX;
                dy = ((View) view).getY() + ((View) view).getHeight() / 2f - this.centerY;
                return -Math.hypot(dx, dy);
        }
    }
}
