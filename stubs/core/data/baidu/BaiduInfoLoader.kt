// Stand-in for the Baidu key service (core.data.baidu): answers with the Baidu AI key pair (ak, sk) taken from
// the system properties "baidu.ak" and "baidu.sk", and with (null, null) when they are not both set.
package core.data.baidu

object BaiduInfoLoader {

    /** Answers through [callback] on the calling thread; [appSource] and [flag] do not change the answer. */
    fun load(appSource: String, flag: Boolean, callback: BaiduCallback) {
        val ak = System.getProperty("baidu.ak")?.takeIf { it.isNotEmpty() }
        val sk = System.getProperty("baidu.sk")?.takeIf { it.isNotEmpty() }
        if (ak != null && sk != null) {
            callback.baiduInfro(ak, sk)
        } else {
            callback.baiduInfro(null, null)
        }
    }
}

abstract class BaiduCallback {
    abstract fun baiduInfro(baiduAk: String?, baiduSk: String?)
}
