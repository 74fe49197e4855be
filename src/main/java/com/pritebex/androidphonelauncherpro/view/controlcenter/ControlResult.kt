/*
 * Empty marker interface with no members, so it adds no behavior itself.
 */
package com.pritebex.androidphonelauncherpro.view.controlcenter

interface ControlResult {
}
