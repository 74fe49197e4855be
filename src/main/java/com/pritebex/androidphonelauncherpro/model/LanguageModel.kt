/*
 * Mutable holder pairing a name, an image int and a code string.
 */
package com.pritebex.androidphonelauncherpro.model

class LanguageModel(var langName: String, var langImage: Int, var langCode: String){
}
