/*
 * Builds a cancelable dialog that lays out a grid of modes entirely in code and reports the one
 * the user taps. The constructor stores the mode list, the listener and the preselected index.
 * onCreate sizes every part from the screen width and passes the list and index to an AdapterMode.
 * A tap first forwards the mode to the listener and then cancels the dialog.
 */
package com.pritebex.androidphonelauncherpro.ui.assistivetouch.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritebex.androidphonelauncherpro.R;
import com.pritebex.androidphonelauncherpro.custom.TextB;
import com.pritebex.androidphonelauncherpro.dialog.BaseDialog;
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.adapter.AdapterMode;
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.adapter.ModeAssisClick;
import com.pritebex.androidphonelauncherpro.utils.MyShare;
import com.pritebex.androidphonelauncherpro.utils.OtherUtils;

import java.util.ArrayList;

public class DialogModeAssis extends BaseDialog {
    public final ArrayList modes;
    public final ModeAssisClick clickListener;
    public final int selectedIndex;

    public DialogModeAssis(Context context, ArrayList modes, ModeAssisClick clickListener, int selectedIndex) {
        super(context);
        this.clickListener = clickListener;
        this.modes = modes;
        this.selectedIndex = selectedIndex;
        this.setCancelable(true);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyShare.isThemeLauncher(this.getContext());
        // Every size below scales from the screen width in pixels, so the dialog keeps its
        // proportions on different screens.
        int widthScreen = this.getContext().getResources().getDisplayMetrics().widthPixels;
        LinearLayout layout_dia = new LinearLayout(this.getContext());
        layout_dia.setGravity(17);
        LinearLayout layout = new LinearLayout(this.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(1);
        // The panel is 72/90 of the width wide and 11/10 of it tall. On a screen 1080 pixels wide
        // that gives 864 by 1188 pixels. Gravity 17 (center) on the outer layout centers it, and
        // gravity 1 centers the children horizontally.
        layout_dia.addView(layout, widthScreen * 72 / 90, widthScreen * 11 / 10);
        this.setContentView(layout_dia);
        // Padding is a thirtieth of the width, 36 pixels at 1080 wide. The title's top padding
        // gets 20 pixels more.
        int pad_ = widthScreen / 30;

        TextB txt_title = new TextB(this.getContext());
        // The title text is 4% of the width in raw pixels, 43.2 px at 1080 wide.
        txt_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) widthScreen * 4.0F / 100.0F);
        txt_title.setPadding(pad_, pad_ + 20, pad_, pad_);
        txt_title.setText(R.string.mode);
        Typeface fontTT = ResourcesCompat.getFont(getContext(), R.font.zeko);
        txt_title.setTypeface(fontTT);
        layout.addView(txt_title, -2, -2);
        View view_line = new View(this.getContext());
        view_line.setBackgroundColor(Color.parseColor("#80000000"));
        // This is a full-width divider 2 pixels high, with 15 pixels above it, between the title
        // and the grid.
        LinearLayout.LayoutParams param_line = new LinearLayout.LayoutParams(-1, 2);
        param_line.setMargins(0, 15, 0, 0);
        layout.addView(view_line, param_line);

        RecyclerView recyclerView = new RecyclerView(this.getContext(), null);
        LinearLayout.LayoutParams param_recy = new LinearLayout.LayoutParams(-1, -1);
        int margin_re = (int) this.getContext().getResources().getDimension(R.dimen.v20);
        param_recy.setMargins(margin_re, 25, margin_re, pad_);
        layout.addView(recyclerView, param_recy);
        // The listener runs before cancel(), so it is called while the dialog is still showing.
        recyclerView.setAdapter(new AdapterMode(this.modes, mode -> {
            this.clickListener.onModeSelected(mode);
            this.cancel();
        }, this.selectedIndex));
        // The grid has four columns and scrolls vertically.
        recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 4, RecyclerView.VERTICAL, false));
        // The background comes from OtherUtils.createCornerDrawable with 50 and a white colour at
        // alpha 0xea.
        layout.setBackground(OtherUtils.createCornerDrawable(50.0F, Color.parseColor("#eaffffff")));
        txt_title.setTextColor(Color.BLACK);
    }
}
