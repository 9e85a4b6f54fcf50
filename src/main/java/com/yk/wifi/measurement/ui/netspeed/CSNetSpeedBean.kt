/*
 * A Serializable holder for one speed test result as display strings, each empty by default.
 */
package com.yk.wifi.measurement.ui.netspeed

import java.io.Serializable

class CSNetSpeedBean: Serializable {

    var wifiName = ""
    var deviceName = ""
    var downSpeed = ""
    var upSpeed = ""
    var nds = ""
    var createTime = ""
}
