package com.yk.wifi.measurement.ui.translate

/**
 * One language of the picker: content is the name shown, lable the Baidu language code.
 */
class SkyTranslationBean(val content: String, val lable: String)
