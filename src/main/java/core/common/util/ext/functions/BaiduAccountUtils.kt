package core.common.util.ext.functions

import android.view.View

import com.yk.wifi.measurement.util.MmkvUtil

import core.data.baidu.BaiduInfoLoader
import core.data.baidu.BaiduCallback

// Passes the cached Baidu ak/sk to block; if either is missing, requests them and caches the result first.
fun <T> T.getAccountInfroBD(block: ((String, String) -> Unit)?) {
    var ak = MmkvUtil.getString("baidu_ak")
    if (ak.isNullOrEmpty() || MmkvUtil.getString("baidu_sk").isNullOrEmpty()) {
        BaiduInfoLoader.load("cswfgj", false, callback = object : BaiduCallback() {
            override fun baiduInfro(success: String?, fail: String?) {
                // Both callback values must be non-empty to be cached as ak and sk; otherwise
                // nothing is stored and block is never invoked.
                if (!success.isNullOrEmpty() && !fail.isNullOrEmpty()) {
                        MmkvUtil.set("baidu_ak", success)
                        MmkvUtil.set("baidu_sk",fail)
                    block?.invoke(success, fail)
                }
            }
        })
    } else {
        block?.invoke(MmkvUtil.getString("baidu_ak"), MmkvUtil.getString("baidu_sk"))
    }
}

fun <T : View> T.click(block: (T) -> Unit) {
    setOnClickListener {
        // This listener only receives clicks on this view, so the cast holds.
        block(it as T)
    }
}
