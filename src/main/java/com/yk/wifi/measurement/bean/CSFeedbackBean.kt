/*
 * Mutable feedback record; feedbackType defaults to 1, every other field starts null.
 */
package com.yk.wifi.measurement.bean

class CSFeedbackBean {
    var deviceId : String? = null
    var feedbackType : Int = 1
    var content : String? = null
    var contactInformation : String? = null
    var appSource : String? = null
    var appVersion : String? = null
}
