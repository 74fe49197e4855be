/*
 * An empty interface: it declares nothing, so implementing it needs no members.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom

interface NotificationShowResult
