/*
 * Fills one ad card from an AdAppModel: the image is handed to Glide, which loads it into the
 * ImageView in the background, while the title, subtitle and rating texts are set directly. The
 * model and all four views are captured at construction and read once in run. The caller must
 * therefore build the runnable with the views of the card it means to fill, and run it where views
 * may be touched.
 */
package com.pritebex.androidphonelauncherpro.act;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pritebex.androidphonelauncherpro.model.AdAppModel;

public final class AdBindRunnable implements Runnable {
    /**
     * Picks the switch branch in run; type 0 and every other value take exactly the same steps, so
     * the value does not change the result.
     */
    public final int type;
    public final MyHoemAtivity activity;
    public final AdAppModel item;
    public final ImageView imageView;
    public final TextView textTitle;
    public final TextView textSubtitle;
    public final TextView textRating;

    public AdBindRunnable(MyHoemAtivity myHoemAtivity, AdAppModel adAppModel, ImageView imageView, TextView textView, TextView textView2, TextView textView3, int i) {
        this.type = i;
        this.activity = myHoemAtivity;
        this.item = adAppModel;
        this.imageView = imageView;
        this.textTitle = textView;
        this.textSubtitle = textView2;
        this.textRating = textView3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TextView textRating = this.textRating;
        TextView textSubtitle = this.textSubtitle;
        TextView textTitle = this.textTitle;
        ImageView imageView = this.imageView;
        AdAppModel adAppModel = this.item;
        MyHoemAtivity homeActivity = this.activity;
        switch (this.type) {
            case 0: {
                MyHoemAtivity myHoemAtivity = MyHoemAtivity.currentInstance;
                // Glide.with(activity) ties the request to the activity's lifecycle, so the load
                // is dropped and the image may never appear if the activity is destroyed first.
                Glide.with(homeActivity).load(adAppModel.getImage()).into(imageView);
                textTitle.setText(adAppModel.getTitle());
                textSubtitle.setText(adAppModel.getSubtitle());
                textRating.setText(adAppModel.getRating());
                return;
            }
            default: {
                MyHoemAtivity myHoemAtivity = MyHoemAtivity.currentInstance;
                Glide.with(homeActivity).load(adAppModel.getImage()).into(imageView);
                textTitle.setText(adAppModel.getTitle());
                textSubtitle.setText(adAppModel.getSubtitle());
                textRating.setText(adAppModel.getRating());
                return;
            }
        }
    }
}
