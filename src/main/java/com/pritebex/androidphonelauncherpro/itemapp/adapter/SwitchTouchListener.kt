package com.pritebex.androidphonelauncherpro.itemapp.adapter

/** The shared touch listener built as (mode, target); LoadAppsMessageHandler dispatches on the mode. */
typealias SwitchTouchListener = LoadAppsMessageHandler
