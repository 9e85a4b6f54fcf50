/*
 * Update details; every field, even the mustUpdate flag, is a nullable string.
 */
package com.yk.wifi.measurement.bean

class CSUpdateInfoBean {
    var downloadUrl : String? = null // 下载地址
    var mustUpdate : String? = null // 是否必须升级
    var versionBody : String? = null  // 版本内容
    var versionId : String? = null  // 版本号
}
