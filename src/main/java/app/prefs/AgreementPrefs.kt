package app.prefs

import com.yk.wifi.measurement.util.SPUtils

/**
 * 用户协议同意状态工具类
 *
 * 该类提供了管理用户是否已同意用户协议的偏好设置功能，
 * 包括设置和获取同意状态的方法。它使用 SPUtils 来访问
 * 和存储偏好设置。
 */
object AgreementPrefs {

    /**
     * 设置用户同意协议的状态
     *
     * 此方法通过 SPUtils 保存用户的同意状态，
     * 使用 "agreement_status" 作为键名。
     *
     * @param status 用户同意状态，true 表示同意，false 表示不同意
     */
    fun setAgreementStatus(status: Boolean) {
        // 获取名为 "app_config" 的 SPUtils 实例并存储同意状态
        SPUtils.getInstance("app_config").put("agreement_status", status)
    }

    /**
     * 获取用户同意协议的状态
     *
     * 此方法通过 SPUtils 读取用户的同意状态，
     * 使用 "agreement_status" 作为键名，默认值为 false。
     *
     * @return 用户是否同意协议，true 表示已同意，false 表示未同意
     */
    fun getAgreementStatus(): Boolean {
        // 获取名为 "app_config" 的 SPUtils 实例并检索同意状态
        return SPUtils.getInstance("app_config").getBoolean(
            "agreement_status",
            false
        )
    }
}
