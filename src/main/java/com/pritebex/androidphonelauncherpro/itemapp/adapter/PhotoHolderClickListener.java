/*
 * Click listener for an AdapterPhoto holder that reports the holder's position to its adapter's
 * removeCallback: mode 0 calls onRemove and any other mode calls onPhotoClick.
 */
package com.pritebex.androidphonelauncherpro.itemapp.adapter;

import android.view.View;

public final class PhotoHolderClickListener implements View.OnClickListener {
    public final int mode;
    public final AdapterPhoto.Holder holder;

    public PhotoHolderClickListener(AdapterPhoto.Holder holder, int i) {
        this.mode = i;
        this.holder = holder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AdapterPhoto.Holder holder = this.holder;
        switch (this.mode) {
            case 0:
                // The layout position is read at click time, so it gives where the item sits now
                // rather than where it was when bound.
                holder.adapter.removeCallback.onRemove(holder.getLayoutPosition());
                return;
            default:
                holder.adapter.removeCallback.onPhotoClick(holder.getLayoutPosition());
                return;
        }
    }
}
