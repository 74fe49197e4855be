/*
 * Runs one of several actions on a floating menu view, picked by the type code fixed at
 * construction, so a single Runnable class can be posted for each step. Codes 0 and 2 switch the
 * card view to a hardware layer and code 1 returns it to no layer. Code 3 refreshes whichever of
 * the fav and device pages is showing, hides the menu and then clears the layer. Every other code
 * flips the Wi-Fi state. The instance holds only its two final fields, so posting it again repeats
 * the same action.
 */
package assistive;

import android.net.wifi.WifiManager;
import android.os.Handler;
import android.view.View;

import com.pritebex.androidphonelauncherpro.service.AssistiveTouchManager;
import com.pritebex.androidphonelauncherpro.service.AssistiveResult1;
import com.pritebex.androidphonelauncherpro.view.assistive.ViewAssistiveTouch;
import com.pritebex.androidphonelauncherpro.view.assistive.ViewStartAssis;
import com.pritebex.androidphonelauncherpro.view.assistive.page.ViewDevice;
import com.pritebex.androidphonelauncherpro.view.assistive.page.ViewFav;

public final class AssistiveTouchRunnable implements Runnable {
    /**
     * Selects the branch in run; each value outside 0 to 3 reaches the Wi-Fi toggle.
     */
    public final int type;
    public final ViewAssistiveTouch assistiveTouch;

    public AssistiveTouchRunnable(ViewAssistiveTouch assistiveTouch, int type) {
        this.type = type;
        this.assistiveTouch = assistiveTouch;
    }

    @Override
    public void run() {
        ViewAssistiveTouch assistiveTouch = this.assistiveTouch;
        // Codes 0 and 2 do the same thing; a hardware layer set by either is undone by code 1 or
        // at the end of code 3.
        switch (type) {
            case 0:
                assistiveTouch.getCardView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
                return;
            case 1:
                assistiveTouch.getCardView().setLayerType(View.LAYER_TYPE_NONE, null);
                return;
            case 2:
                assistiveTouch.getCardView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
                return;
            case 3: {
                ViewFav viewFav = assistiveTouch.getFavPage();
                // Pages that are not visible are not refreshed here.
                if (viewFav.getVisibility() == View.VISIBLE) {
                    viewFav.refreshItems();
                }
                ViewDevice viewDevice = assistiveTouch.getDevicePage();
                if (viewDevice.getVisibility() == View.VISIBLE) {
                    viewDevice.refreshItems();
                }
                // Without a listener the menu is not hidden, but the pages are still refreshed and
                // the layer is still reset.
                AssistiveResult1 assistiveResult = assistiveTouch.getAssistiveListener();
                // The start view's pending runnable is posted 1900 ms later, and only when the
                // result, its start view and that view's handler are all present. The manager then
                // takes the menu's window away.
                if (assistiveResult != null) {
                    AssistiveTouchManager manager = assistiveResult.manager;
                    ViewStartAssis viewStartAssis = manager.getStartView();
                    if (viewStartAssis != null) {
                        Handler handler = viewStartAssis.handler;
                        if (handler != null) {
                            handler.postDelayed(viewStartAssis.hideTask, 1900L);
                        }
                    }
                    manager.hideAssistiveView();
                }
                // The layer is reset only after the window is gone.
                assistiveTouch.getCardView().setLayerType(View.LAYER_TYPE_NONE, null);
                return;
            }
            default: {
                try {
                    WifiManager wifiManager = assistiveTouch.getWifiManager();
                    // The new state is the inverse of the one read just before, so enabled becomes
                    // disabled and the reverse; an exception from either call is swallowed below.
                    wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
                } catch (Exception e) {
                    // a failed Wi-Fi toggle is ignored
                }
                return;
            }
        }
    }
}
