/*
 * Mirrors each color picked in a ColorPickerView into two text views. Both modes write the same
 * two texts. They differ only in which class's static value they read first, and that value is
 * never used.
 */
package app.click;

import com.jaredrummler.android.colorpicker.ColorPickerView;
import com.pritebex.androidphonelauncherpro.act.AppLayoutActivity;
import com.pritebex.androidphonelauncherpro.model.MyLanguageTextView;
import com.pritebex.androidphonelauncherpro.ui.custom.ViewSeekbarSetting;

public final class ColorPickerTextListener implements ColorPickerView.OnColorChangedListener {
    public final int mode;
    public final MyLanguageTextView hexText;
    public final MyLanguageTextView alphaText;

    public ColorPickerTextListener(MyLanguageTextView hexText, MyLanguageTextView alphaText, int mode) {
        this.mode = mode;
        this.hexText = hexText;
        this.alphaText = alphaText;
    }

    @Override // com.jaredrummler.android.colorpicker.ColorPickerView.OnColorChangedListener
    public final void onColorChanged(int color) {
        // Shows the RGB part as hex and the alpha channel as a percentage.
        switch (this.mode) {
            case 0:
                // The value read here is discarded.
                int seekbarInit = ViewSeekbarSetting.initMarker;
                // Masking drops the alpha byte, and %06X keeps leading zeros. For example,
                // 0x80FF8800 becomes "FF8800" and 0xFF0000AA becomes "0000AA".
                this.hexText.setText(String.format("%06X", color & 0xFFFFFF));
                // The shift is arithmetic and sign-extends, so the & 0xFF is needed to get alpha
                // as 0 to 255. For alpha 0x80 = 128, the value is 128 / 255 * 100 = 50.19, and the
                // cast truncates it to "50%".
                this.alphaText.setText(((int) (((color >> 24) & 0xFF) / 255.0 * 100)) + "%");
                return;
            default:
                int layoutInit = AppLayoutActivity.initialValue;
                this.hexText.setText(String.format("%06X", color & 0xFFFFFF));
                this.alphaText.setText(((int) (((color >> 24) & 0xFF) / 255.0 * 100)) + "%");
                return;
        }
    }
}
