package com.pritebex.androidphonelauncherpro.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.wifi.WifiManager
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

/**
 * Answers from the live system state which permissions and settings are on. Several callers ask
 * the same question under different names; each name maps to one check below.
 */
object CheckUtils {

    // The accessibility service (service.ServiceControl), named by string so this file does not
    // depend on the service class.
    private const val ACCESSIBILITY_SERVICE = "com.pritebex.androidphonelauncherpro.service.ServiceControl"

    /** True when ServiceControl is among the enabled accessibility services. */
    fun isAccessibilityEnabled(context: Context): Boolean {
        val own = ComponentName(context.packageName, ACCESSIBILITY_SERVICE)
        val enabled = Settings.Secure.getString(
            context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        ) ?: return false
        return enabled.split(':').any { ComponentName.unflattenFromString(it) == own }
    }

    fun hasAccessibilityService(context: Context) = isAccessibilityEnabled(context)
    fun hasAccessPermission(context: Context) = isAccessibilityEnabled(context)

    /** 0 when the accessibility service is enabled, 1 when it is not. */
    fun getServiceState(context: Context) = if (isAccessibilityEnabled(context)) 0 else 1
    fun getPermissionStatus(context: Context) = getServiceState(context)
    fun checkThirdPermission(context: Context) = getServiceState(context)

    /** True when this app's notification listener (service.MyServiceNotification) has access. */
    fun isNotificationListenerEnabled(context: Context) =
        NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.packageName)

    fun isNotificationServiceEnabled(context: Context) = isNotificationListenerEnabled(context)
    fun isNotificationAccessEnabled(context: Context) = isNotificationListenerEnabled(context)
    fun hasNotificationListener(context: Context) = isNotificationListenerEnabled(context)
    fun hasSecurePermission(context: Context) = isNotificationListenerEnabled(context)
    fun isPermissionGranted(context: Context) = isNotificationListenerEnabled(context)
    fun isFirstPermissionGranted(context: Context) = isNotificationListenerEnabled(context)

    fun hasPermission(context: Context, permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    fun canWriteSettings(context: Context) = Settings.System.canWrite(context)
    fun checkWriteSettings(context: Context) = canWriteSettings(context)

    /** Package of the activity the system starts for HOME, or null when there is none. */
    fun getLauncherPackage(context: Context): String? {
        val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        return context.packageManager.resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY)
            ?.activityInfo?.packageName
    }

    fun isDefaultLauncher(context: Context) = getLauncherPackage(context) == context.packageName

    fun isAutoBrightness(context: Context) = Settings.System.getInt(
        context.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0
    ) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC

    fun isBrightnessEnabled(context: Context) = isAutoBrightness(context)
    fun isType6On(context: Context) = isAutoBrightness(context)

    fun isAirplaneModeOn(context: Context) =
        Settings.Global.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0

    fun isType4On(context: Context) = isAirplaneModeOn(context)

    fun isMobileDataEnabled(context: Context) = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).isDataEnabled
    } catch (e: Exception) {
        false
    }

    fun isType17On(context: Context) = isMobileDataEnabled(context)

    /** Hotspot state; WifiManager only offers it as a hidden method, so a failure reads as off. */
    fun isType21On(context: Context) = try {
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifi.javaClass.getMethod("isWifiApEnabled").invoke(wifi) == true
    } catch (e: Exception) {
        false
    }

    /** False on devices whose volume is fixed, where the ringer cannot be silenced. */
    fun canToggleSilent(context: Context) =
        !(context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).isVolumeFixed

    /** "SIM 1" for slot 0 and so on; null for an invalid slot. */
    fun getSimSlotLabel(slotIndex: Int) = if (slotIndex >= 0) "SIM ${slotIndex + 1}" else null
}
