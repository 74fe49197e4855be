package com.pritebex.androidphonelauncherpro.view.folder

/**
 * Passed with an app moved into a folder page; it carries nothing the page reads.
 */
class AddAppExtra
