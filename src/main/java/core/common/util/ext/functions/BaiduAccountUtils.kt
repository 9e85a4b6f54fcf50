/*
 * Receiver extensions: one supplies Baidu ak/sk from the MMKV cache or a loader, the other wraps
 * click listeners with the typed view.
 */
package core.common.util.ext.functions

import android.view.View

import com.yk.wifi.measurement.util.MmkvUtil

import core.data.baidu.BaiduInfoLoader
import core.data.baidu.BaiduCallback

// Passes the cached Baidu ak/sk to block; if either is missing, requests them and caches the result first.
fun <T> T.getAccountInfroBD(block: ((String, String) -> Unit)?) {
    // Both keys must be non-empty, and one missing key reloads both.
    if (MmkvUtil.getString("baidu_ak").isNullOrEmpty() || MmkvUtil.getString("baidu_sk").isNullOrEmpty()) {
        BaiduInfoLoader.load("cswfgj", false, callback = object : BaiduCallback() {
            override fun baiduInfro(baiduAk: String?, baiduSk: String?) {
                // On a null or empty key nothing is cached and block is not called.
                if (!baiduAk.isNullOrEmpty() && !baiduSk.isNullOrEmpty()) {
                        MmkvUtil.set("baidu_ak", baiduAk)
                        MmkvUtil.set("baidu_sk",baiduSk)
                    block?.invoke(baiduAk, baiduSk)
                }
            }
        })
    } else {
        block?.invoke(MmkvUtil.getString("baidu_ak"), MmkvUtil.getString("baidu_sk"))
    }
}

/**
 * Passes the receiver as T instead of the listener's plain View, so callers need no cast.
 */
fun <T : View> T.click(block: (T) -> Unit) {
    setOnClickListener {
        block(this)
    }
}
