/*
 * Nullable key, app source and channel, matching the first CSUpdateBean fields.
 */
package com.yk.wifi.measurement.bean

class CSUpdateRequest {
    var configKey: String?=null
    var appSource: String?=null
    var channelName: String?=null
}
