/*
 * Declares an empty marker interface with no members.
 */
package com.pritebex.androidphonelauncherpro.view.assistive

interface AssistiveResult
