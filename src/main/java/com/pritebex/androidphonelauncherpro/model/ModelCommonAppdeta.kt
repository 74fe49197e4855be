/*
 * Serializable, mutable holder of settings kept as nullable strings, plus two string lists;
 * nothing here validates or converts values, so each field holds whatever its caller assigns.
 */
package com.pritebex.androidphonelauncherpro.model

import java.io.Serializable
import java.util.ArrayList

class ModelCommonAppdeta : Serializable {
    var admobbanner: String? = null
    var admobinter: String? = null
    var admobappopen: String? = null
    var admobnative: String? = null
    var adstatus: String? = null
    var appscreennumber: String? = null
    var counter: String? = null
    var yandexnative: String? = null
    var yandexinter: String? = null
    var yandexbanner: String? = null
    var isyandexon: String? = null
    var yandexappopen: String? = null
    var yandexcountries: String? = null
    var privacy: String? = null


    var splashinter:String?=null
    var bannertonative:String?=null
    var splashtour:String?=null
    var interopener:String?=null


    /**
     * Both lists start empty rather than null.
     */
    var forceupdatelist:ArrayList<String> = arrayListOf()
    var noupdatelist:ArrayList<String> = arrayListOf()
    /**
     * These two default to "1", while every other string field starts null.
     */
    var showexit:String?="1"
    var appopenorinter:String? ="1"

}
