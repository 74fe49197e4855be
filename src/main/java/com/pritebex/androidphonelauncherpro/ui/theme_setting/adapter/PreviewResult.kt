/*
 * Declares PreviewResult, an empty interface with no members.
 */
package com.pritebex.androidphonelauncherpro.ui.theme_setting.adapter

interface PreviewResult
