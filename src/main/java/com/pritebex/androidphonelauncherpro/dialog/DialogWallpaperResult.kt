/*
 * Declares an empty marker interface with no members to implement.
 */
package com.pritebex.androidphonelauncherpro.dialog

interface DialogWallpaperResult
