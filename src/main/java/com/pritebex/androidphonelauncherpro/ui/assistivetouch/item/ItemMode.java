package com.pritebex.androidphonelauncherpro.ui.assistivetouch.item;

/**
 * One assistive action: its type code (the value saved for taps and menu slots), its label string
 * and its icon drawable.
 */
public class ItemMode {
    private final int type;
    private final int title;
    private final int iconRes;

    public ItemMode(int type, int title, int iconRes) {
        this.type = type;
        this.title = title;
        this.iconRes = iconRes;
    }

    public int getType() {
        return type;
    }

    public int getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }
}
