/*
 * Replaces an app's icon with a picture from a file: the image is scaled to a square sized from
 * the screen width, clipped to rounded corners and saved as a PNG in the icon folder. The app
 * entry, the activity's two lists and the stored setting are then brought up to date. Type 0 only
 * reposts the same work as type 1 onto the UI thread with runOnUiThread, so a background caller
 * can start it; every other type does the work at once. It reads and writes the activity's
 * selectedApp, apps, hiddenApps and adapters, so selectedApp must be set before it runs.
 */
package com.pritebex.androidphonelauncherpro.act;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.pritebex.androidphonelauncherpro.R;
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication;
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterForIconChangedApp;
import com.pritebex.androidphonelauncherpro.utils.OtherUtils;

import java.io.File;
import java.util.ArrayList;

public final class IconSaveRunnable implements Runnable {
    public final int type;
    public final ChangedAppIconActivity activity;
    public final String newIconPath;

    public IconSaveRunnable(ChangedAppIconActivity changedAppIconActivity, String str, int i) {
        this.type = i;
        this.activity = changedAppIconActivity;
        this.newIconPath = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String newIconPath = this.newIconPath;
        switch (this.type) {
            case 0: {
                int code = ChangedAppIconActivity.defaultCode;
                ChangedAppIconActivity changedAppIconActivity = this.activity;
                changedAppIconActivity.runOnUiThread(new IconSaveRunnable(changedAppIconActivity, newIconPath, 1));
                return;
            }
            default: {
                ChangedAppIconActivity changedAppIconActivity = this.activity;
                // Remove the previously saved custom icon, if any
                ItemApplication selectedApp = changedAppIconActivity.selectedApp;
                // Only a non-empty stored path leads to a file delete; afterwards iconPath is
                // null, so if the new save below fails the app is left with no custom path.
                if ((selectedApp != null ? selectedApp.iconPath : null) != null && selectedApp != null) {
                    String oldIconPath = selectedApp.iconPath;
                    if (oldIconPath != null && oldIconPath.length() > 0) {
                        ItemApplication currentApp = changedAppIconActivity.selectedApp;
                        new File(currentApp != null ? currentApp.iconPath : null).delete();
                        ItemApplication clearedApp = changedAppIconActivity.selectedApp;
                        if (clearedApp != null) {
                            clearedApp.iconPath = null;
                        }
                    }
                }
                ItemApplication resetApp = changedAppIconActivity.selectedApp;
                if (resetApp != null) {
                    // appIconChange is set to 0 here and not raised later, so 0 is the value
                    // finally passed to saveIconChange.
                    resetApp.appIconChange = 0;
                }
                OtherUtils otherUtils = OtherUtils.INSTANCE;
                // Appending the current millisecond count makes each file name new, so a fresh PNG
                // is written rather than the old file being overwritten.
                String iconPath = otherUtils.getIconDir(changedAppIconActivity) + "/icon" + System.currentTimeMillis() + ".png";
                // The icon edge is 30% of the screen width, using integer division: a 1080 px wide
                // screen gives 1080*15/50 = 324 px.
                int size = changedAppIconActivity.getResources().getDisplayMetrics().widthPixels * 15 / 50;
                Bitmap.Config config = Bitmap.Config.ARGB_8888;
                Bitmap iconBitmap = Bitmap.createBitmap(size, size, config);
                Canvas canvas = androidx.datastore.preferences.protobuf.a_2.d(iconBitmap, "createBitmap(...)", iconBitmap);
                // decodeFile returns null when the file is missing or is not an image, and then
                // app_default_icon is drawn instead; a null source rect draws the whole picture
                // stretched into the size-by-size square.
                Bitmap decodeFile = BitmapFactory.decodeFile(newIconPath);
                canvas.drawBitmap(decodeFile == null ? BitmapFactory.decodeResource(changedAppIconActivity.getResources(), R.drawable.app_default_icon)
                        : decodeFile, null, new Rect(0, 0, size, size), null);

                // Clip the icon to a rounded square
                Bitmap maskBitmap = Bitmap.createBitmap(size, size, config);
                Canvas maskCanvas = androidx.datastore.preferences.protobuf.a_2.d(maskBitmap, "createBitmap(...)", maskBitmap);
                // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the curved edge of the mask.
                Paint paint = new Paint(1);
                float sizeF = size;
                // The radius is computed in int before it becomes a float: 324*42/180 = 75, since
                // 75.6 is truncated.
                float radius = size * 42 / 180;
                maskCanvas.drawRoundRect(new RectF(0.0f, 0.0f, sizeF, sizeF), radius, radius, paint);
                // DST_IN keeps the icon's pixels only where the mask is opaque, so the four
                // corners outside the rounded rect become transparent.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                canvas.drawBitmap(maskBitmap, 0.0f, 0.0f, paint);
                // iconPath is recorded only if the PNG was actually written.
                if (otherUtils.saveBitmapPng(iconPath, iconBitmap)) {
                    ItemApplication savedApp = changedAppIconActivity.selectedApp;
                    if (savedApp != null) {
                        savedApp.iconPath = iconPath;
                    }
                }
                ItemApplication changedApp = changedAppIconActivity.selectedApp;
                if (changedApp != null) {
                    // The app is flagged hidden whichever list it came from.
                    changedApp.hidden = true;
                }
                // The source picture is deleted after use, even when decoding fell back to the
                // default icon.
                new File(newIconPath).delete();
                boolean fromAllApps = changedAppIconActivity.fromAllApps;
                ArrayList<ItemApplication> changedAppList = changedAppIconActivity.hiddenApps;
                // Coming from the full list, the app moves from apps to hiddenApps and both
                // adapters are refreshed. Otherwise it is already in hiddenApps, so its slot,
                // found by indexOf, is overwritten in place and only that adapter is refreshed.
                if (fromAllApps) {
                    ArrayList<ItemApplication> appList = changedAppIconActivity.apps;
                    appList.remove(changedAppIconActivity.selectedApp);
                    AdapterForIconChangedApp appAdapter = changedAppIconActivity.appAdapter;
                    if (appAdapter != null) {
                        appAdapter.updateItems(appList);
                    }
                    changedAppList.add(changedAppIconActivity.selectedApp);
                    AdapterForIconChangedApp changedAppAdapter = changedAppIconActivity.hiddenAppAdapter;
                    if (changedAppAdapter != null) {
                        changedAppAdapter.updateItems(changedAppList);
                    }
                } else {
                    int indexOf = changedAppList.indexOf(changedAppIconActivity.selectedApp);
                    if (indexOf != -1) {
                        changedAppList.set(indexOf, changedAppIconActivity.selectedApp);
                    }
                    AdapterForIconChangedApp changedAppAdapter = changedAppIconActivity.hiddenAppAdapter;
                    if (changedAppAdapter != null) {
                        changedAppAdapter.updateItems(changedAppList);
                    }
                }
                ItemApplication updatedApp = changedAppIconActivity.selectedApp;
                if (updatedApp != null) {
                    int appIconChange = updatedApp.appIconChange;
                    boolean hidden = updatedApp.hidden;
                    String packageName = updatedApp.packageName;
                    String className = updatedApp.getClassName();
                    ItemApplication latestApp = changedAppIconActivity.selectedApp;
                    // Persists the result: the change flag, package and class name, the new path
                    // (null if saving failed) and the hidden flag.
                    changedAppIconActivity.saveIconChange(appIconChange, packageName, className, latestApp != null ? latestApp.iconPath : null, hidden);
                }
                // updateVisibility runs last so it sees both lists after the move.
                changedAppIconActivity.updateVisibility();
                return;
            }
        }
    }
}
