/*
 * Mutable agreement settings; every field is nullable and starts as null.
 */
package com.yk.wifi.measurement.bean

class CSAgreeConfig {
    var channel: String? = null
    var protocolType: Int?= null
    var protocolUrl: String? = null  // 协议地址
    var appSource: String? = null
}
