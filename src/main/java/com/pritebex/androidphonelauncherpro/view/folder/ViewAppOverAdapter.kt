/*
 * Implements PageAppFolder.ViewAppOver while adding no members of its own.
 */
package com.pritebex.androidphonelauncherpro.view.folder

internal class ViewAppOverAdapter : PageAppFolder.ViewAppOver
