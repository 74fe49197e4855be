/*
 * Runnable whose type code picks between two actions; every code other than 0 shows a short
 * update_fail toast through the application instance.
 */
package launcher.icon;

import android.widget.Toast;

import com.pritebex.androidphonelauncherpro.MyLauncherApp;
import com.pritebex.androidphonelauncherpro.R;
import com.pritebex.androidphonelauncherpro.widget.W_weather.utils.WeatherUtils;

public final class WeatherToastRunnable implements Runnable {
    public final int type;
    public final WeatherUtils weatherUtils;

    public WeatherToastRunnable(WeatherUtils weatherUtils, int type) {
        this.type = type;
        this.weatherUtils = weatherUtils;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                throw null;
            default:
                // The toast uses the application instance as its context, so no activity is needed
                // to show it.
                Toast.makeText(MyLauncherApp.Companion.getInstance(), R.string.update_fail, Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
