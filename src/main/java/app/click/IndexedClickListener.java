/*
 * Click listener whose action is fixed by the mode given at construction. Modes 3 and 4 both close
 * the update dialog through InUpdateApp. Every other mode, including any value above 7 or below 0,
 * only reads one class's static value and discards it, so clicks in those modes have no visible
 * effect here.
 */
package app.click;

import android.view.View;

import com.pritebex.androidphonelauncherpro.act.WallpaperListActivity;
import com.pritebex.androidphonelauncherpro.ui.custom.BaseSettingBottom;
import com.pritebex.androidphonelauncherpro.ui.custom.ViewPadNumberBlack;
import com.pritebex.androidphonelauncherpro.ui.library.ViewLibrarySettingNew;
import com.pritebex.androidphonelauncherpro.utils.InUpdateApp;
import com.pritebex.androidphonelauncherpro.view.assistive.ViewAssistiveTouch;
import com.pritebex.androidphonelauncherpro.view.lockscreen.custom.ViewPadNumber;
import com.pritebex.androidphonelauncherpro.view.page.PageBeltView;

public final class IndexedClickListener implements View.OnClickListener {
    public final int mode;

    public IndexedClickListener(int mode) {
        this.mode = mode;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Most branches only touch a static field so that the owning class gets initialized.
        switch (this.mode) {
            case 0:
                int bottomInit = BaseSettingBottom.initMarker;
                return;
            case 1:
                int padBlackInit = ViewPadNumberBlack.defaultValue;
                return;
            case 2:
                int readStorageRequest = WallpaperListActivity.defaultValue;
                return;
            case 3:
                // Modes 3 and 4 are handled identically.
                InUpdateApp.dismissUpdateDialog();
                return;
            case 4:
                InUpdateApp.dismissUpdateDialog();
                return;
            case 5:
                int padInit = ViewPadNumber.initMarker;
                return;
            case 6:
                int beltInit = PageBeltView.NO_STATE;
                return;
            case 7:
                int libraryInit = ViewLibrarySettingNew.DEFAULT_SELECTED;
                return;
            // Any mode without its own case ends up here, negative values included.
            default:
                int assistiveInit = ViewAssistiveTouch.NO_STATE;
                return;
        }
    }
}
