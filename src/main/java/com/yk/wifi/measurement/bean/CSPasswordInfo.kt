package com.yk.wifi.measurement.bean

/**
 * One saved Wi-Fi password, stored as JSON under "password_list". type: 0 公司, 1 家庭, 2 商场,
 * 3 其他.
 */
class CSPasswordInfo {
    var id: Int? = null
    var name: String? = null
    var password: String? = null
    var remarks: String? = null
    var type: Int? = null
}
