package app.click;

import android.animation.TimeInterpolator;

import com.pritebex.androidphonelauncherpro.ui.custom.ViewPadNumberBlack;
import com.pritebex.androidphonelauncherpro.view.lockscreen.custom.ViewPadNumber;

public final class OscillatingInterpolator implements TimeInterpolator {
    public final int mode;

    public OscillatingInterpolator(int mode) {
        this.mode = mode;
    }

    @Override // android.animation.TimeInterpolator
    public final float getInterpolation(float f) {
        // Modes 0 and 1 share the shake curve. Every other mode gets the spring.
        switch (this.mode) {
            case 0:
                int padBlackInit = ViewPadNumberBlack.defaultValue;
                // Damped shake: three sine periods fading out with e^(-2t).
                return (float) (Math.sin(3.0f * f * 2.0f * Math.PI) * Math.exp(-f * 2.0f));
            case 1:
                int padInit = ViewPadNumber.initMarker;
                // This is the same curve as mode 0. It is 0 at f = 0, and sin(6π) = 0 at f = 1, so
                // the shake starts and ends at rest.
                return (float) (Math.sin(3.0f * f * 2.0f * Math.PI) * Math.exp(-f * 2.0f));
            default:
                // At f = 0 the sine term is sin(-π/2) = -1, giving 0. At f = 1 it is sin(3π) = 0,
                // giving exactly 1.
                // Overshooting spring curve that settles at 1.
                return (float) ((Math.pow(2.0, f * -2.0f) * Math.sin((f - 0.14285725f) * 6.283185307179586 / 0.571429f)) + 1.0);
        }
    }
}
