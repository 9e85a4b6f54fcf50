package wifikit.common.core.core.wifikit

/**
 * Told when the Wi-Fi detail page sees its network connect ("CONNECTED") or disconnect
 * ("DISCONNECTED").
 */
interface ConnectListener {
    fun connectChange(state: String)
}
