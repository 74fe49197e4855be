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
    public final int type;
    public final ViewAssistiveTouch assistiveTouch;

    public AssistiveTouchRunnable(ViewAssistiveTouch assistiveTouch, int type) {
        this.type = type;
        this.assistiveTouch = assistiveTouch;
    }

    @Override
    public void run() {
        ViewAssistiveTouch assistiveTouch = this.assistiveTouch;
        // Types 0 and 2 turn on a hardware layer, 1 removes it, 3 closes the panel, and any other
        // value toggles Wi-Fi.
        switch (type) {
            case 0:
                assistiveTouch.contentView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                return;
            case 1:
                assistiveTouch.contentView.setLayerType(View.LAYER_TYPE_NONE, null);
                return;
            case 2:
                assistiveTouch.contentView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                return;
            case 3: {
                // The favourites and device pages are hidden only when they are showing.
                ViewFav viewFav = assistiveTouch.viewFav;
                if (viewFav.getVisibility() == View.VISIBLE) {
                    viewFav.hide();
                }
                ViewDevice viewDevice = assistiveTouch.viewDevice;
                if (viewDevice.getVisibility() == View.VISIBLE) {
                    viewDevice.hide();
                }
                AssistiveResult1 assistiveResult = assistiveTouch.assistiveListener;
                // The start view's pending runnable is posted 1900 ms later, and only when the
                // result, its start view and that view's handler are all present. The manager is
                // refreshed whenever a result is set.
                if (assistiveResult != null) {
                    AssistiveTouchManager manager = assistiveResult.manager;
                    ViewStartAssis viewStartAssis = manager.viewStartAssis;
                    if (viewStartAssis != null) {
                        Handler handler = viewStartAssis.handler;
                        if (handler != null) {
                            handler.postDelayed(viewStartAssis.pendingRunnable, 1900L);
                        }
                    }
                    manager.refresh();
                }
                assistiveTouch.close();
                // The layer is reset only after the close call.
                assistiveTouch.contentView.setLayerType(View.LAYER_TYPE_NONE, null);
                return;
            }
            default: {
                try {
                    WifiManager wifiManager = assistiveTouch.wifiManager;
                    wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
                } catch (Exception e) {
                    // a failed Wi-Fi toggle is ignored
                }
                return;
            }
        }
    }
}
