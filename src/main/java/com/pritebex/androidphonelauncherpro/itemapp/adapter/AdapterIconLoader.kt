package com.pritebex.androidphonelauncherpro.itemapp.adapter

import com.pritebex.androidphonelauncherpro.widget.icon.GetData

/**
 * Stands for an AdapterIcon while its icons load: the loader's handler (ServiceMessageHandler 11)
 * adds the loaded icons to owner and refreshes it.
 */
class AdapterIconLoader(val owner: AdapterIcon) : GetData.IconResult
