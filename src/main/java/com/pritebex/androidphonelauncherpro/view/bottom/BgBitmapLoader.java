/*
 * Has a ViewBgBot decode and draw the image at index inside a coroutine on the Default dispatcher.
 * run() only builds the decode options and launches the coroutine, returning without waiting, so
 * decoding never blocks the caller.
 */
package com.pritebex.androidphonelauncherpro.view.bottom;

import android.graphics.BitmapFactory;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

public final class BgBitmapLoader implements Runnable {

    public final ViewBgBot view;
    public final int index;

    public BgBitmapLoader(ViewBgBot viewBgBot, int index) {
        this.view = viewBgBot;
        this.index = index;
    }

    @Override
    public final void run() {
        int i = ViewBgBot.DEFAULT_VALUE;
        ViewBgBot viewBgBot = this.view;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 decodes at a quarter of the width and height, which is a sixteenth of
        // the pixels. For example, 2000x1000 becomes 500x250.
        options.inSampleSize = 4;
        options.inDither = false;
        options.inPurgeable = true;
        // The lambda captures the options and passes them to decodeAndDraw. The Job returned by
        // launch is not kept here.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> viewBgBot.decodeAndDraw(this.index, options, continuation));
    }
}
