/*
 * Wraps an action code and a PageLibraryView as a Runnable. run() applies one change to that
 * view's search UI, chosen by the code, and both fields are final and set only in the constructor.
 */
package com.pritebex.androidphonelauncherpro.view.page;

public final class PageLibraryRunnable implements Runnable {
    public final int action;
    public final PageLibraryView libraryView;

    public PageLibraryRunnable(PageLibraryView pageLibraryView, int action) {
        this.action = action;
        this.libraryView = pageLibraryView;
    }

    @Override
    public final void run() {
        // Action 0 opens the search, and 1 hides layoutSearchApp. Any other value hides
        // scrollViewApp. The value 8 is View.GONE.
        switch (this.action) {
            case 0:
                this.libraryView.getViewSearch().expand();
                return;
            case 1:
                this.libraryView.getLayoutSearchApp().setVisibility(8);
                return;
            default:
                this.libraryView.getScrlViewApp().setVisibility(8);
                return;
        }
    }
}
