/*
 * Holds two tasks for a setting widget. Kind 0 takes the widget out of its organizer's container.
 * Any other kind starts the three page-preview animations and, if the widget's changed flag is
 * set, moves to page 1 and refreshes. Each step checks for null, so a widget with no organizer,
 * container or card skips that part.
 */
package app.widget.setting;

import android.animation.AnimatorSet;
import android.view.ViewGroup;

import com.pritebex.androidphonelauncherpro.view.ViewOrg;
import com.pritebex.androidphonelauncherpro.widget.view.setting.BaseSettingWidget;
import com.pritebex.androidphonelauncherpro.widget.view.setting.PagePreview;

public final class SettingWidgetRunnable implements Runnable {
    public final int kind;
    public final BaseSettingWidget widget;

    public SettingWidgetRunnable(BaseSettingWidget baseSettingWidget, int i) {
        this.kind = i;
        this.widget = baseSettingWidget;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                BaseSettingWidget baseSettingWidget = this.widget;
                ViewOrg viewOrg = baseSettingWidget.getOrgView();
                if (viewOrg != null) {
                    ViewGroup parentGroup = viewOrg.container;
                    // If the container exists but no longer holds the widget, for example after an
                    // earlier run removed it, nothing is removed. With no organizer, the code
                    // falls through, finds no container, and also removes nothing.
                    if (parentGroup != null && parentGroup.indexOfChild(baseSettingWidget) == -1) {
                        return;
                    }
                }
                ViewOrg viewOrg2 = baseSettingWidget.getOrgView();
                ViewGroup viewGroup = viewOrg2 != null ? viewOrg2.container : null;
                if (viewGroup != null) {
                    viewGroup.removeView(baseSettingWidget);
                    return;
                }
                return;
            default:
                BaseSettingWidget baseSettingWidget2 = this.widget;
                PagePreview pagePreview = baseSettingWidget2.getLeftCard();
                if (pagePreview != null) {
                    AnimatorSet animatorSet = pagePreview.animator;
                    // An animator that has already started is left alone rather than started
                    // again. The left, center and right cards are each handled this way in turn.
                    if (!animatorSet.isStarted()) {
                        animatorSet.start();
                    }
                }
                PagePreview pagePreview2 = baseSettingWidget2.getCenterCard();
                if (pagePreview2 != null) {
                    AnimatorSet animatorSet2 = pagePreview2.animator;
                    if (!animatorSet2.isStarted()) {
                        animatorSet2.start();
                    }
                }
                PagePreview pagePreview3 = baseSettingWidget2.getRightCard();
                if (pagePreview3 != null) {
                    AnimatorSet animatorSet3 = pagePreview3.animator;
                    if (!animatorSet3.isStarted()) {
                        animatorSet3.start();
                    }
                }
                if (baseSettingWidget2.getChanged()) {
                    // Page index 1 is set before refreshPages(true) runs, so the refresh sees the
                    // new index.
                    baseSettingWidget2.setPageIndex(1);
                    baseSettingWidget2.refreshPages(true);
                    return;
                }
                return;
        }
    }
}
