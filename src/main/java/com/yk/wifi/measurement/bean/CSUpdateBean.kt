/*
 * Mutable configuration entry pairing configKey with configValue plus metadata; numeric fields
 * default to 0 and text fields to null.
 */
package com.yk.wifi.measurement.bean

class CSUpdateBean {
    var id: Int = 0
    var configKey: String?= null //键
    var configValue: String?=null  //值
    var appSource: String?=null
    var channelName: String?=null  //渠道
    var status: Int = 0
    var remark: String?=null
    var name: String?=null
    var deleted: Int = 0
    var type: Int = 0
    var lastValues: String?=null
    var createTime: String?=null
    var updateTime: String?=null
}
