/*
 * Mutable holder pairing an image int with title, subtitle, rating and package name.
 */
package com.pritebex.androidphonelauncherpro.model

class AdAppModel(
    var image: Int,
    var title: String,
    var subtitle: String,
    var rating: String,
    var packageName: String
)
