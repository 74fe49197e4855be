/*
 * Implements AdapterVideoConfig.AdapterVideoResult by exposing the given DialogVideo as its dialog
 * property.
 */
package com.pritebex.androidphonelauncherpro.dialog

import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterVideoConfig

class DialogVideoAdapterResult(override val dialog: DialogVideo) : AdapterVideoConfig.AdapterVideoResult
