/*
 * Holds a HomeActivity.DownloadAnimHost owner as an AnimationItemResult.
 */
package com.pritebex.androidphonelauncherpro.act2

import com.pritebex.androidphonelauncherpro.utils.AnimationItemResult

class DownloadAnimResult(val owner: HomeActivity.DownloadAnimHost) : AnimationItemResult
