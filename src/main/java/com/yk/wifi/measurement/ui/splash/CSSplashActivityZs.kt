/*
 * Runs the launch screen: it refreshes the stored agreement URLs, checks whether the user already
 * accepted the agreement, and opens MainActivity after a delay. initView starts getAgreementList
 * and then either calls next at once or shows CSAgreementDialog. The dialog's agree path saves the
 * acceptance, initializes the SDKs and calls next, while its cancel path finishes the screen. next
 * starts loading account keys and posts mGoMainTask on mHandler; openHome then starts MainActivity
 * and finishes the splash. onDestroy removes pending tasks so that home is not opened after the
 * screen is gone.
 */
package com.yk.wifi.measurement.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent

import app.prefs.AgreementPrefs
import core.data.baidu.BaiduCallback
import core.data.baidu.BaiduInfoLoader

import com.yk.wifi.measurement.R
import com.yk.wifi.measurement.app.CSMyApplication
import com.yk.wifi.measurement.ui.MainActivity
import com.yk.wifi.measurement.ui.base.BaseCSActivity
import com.yk.wifi.measurement.util.ChannelUtil
import com.yk.wifi.measurement.util.MmkvUtil
import com.yk.wifi.measurement.util.SPUtils

import com.yk.wifi.measurement.net.NEW_URL
import com.yk.wifi.measurement.net.RetrofitClient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.util.ArrayList

class CSSplashActivityZs : BaseCSActivity() {

    private val mHandler = Handler()
    /**
     * The lambda reads the index field when it runs rather than when it is created, so it passes
     * the value that next set, even though index is declared below.
     */
    private val mGoMainTask = Runnable { openHome(index) }
    private var index = 0
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Builds a shortcut's launch intent, which opens MainActivity as a main action in a new task,
     * clears any activities above it, and carries the shortcut key (for example "cool") in the
     * "intent" extra.
     */
    private fun createIntent(intent: String): Intent? {
        return Intent(this, MainActivity::class.java).apply {
            action = Intent.ACTION_MAIN
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            putExtra("intent", intent)
        }
    }

    private fun createShortcut() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            try {
                // The flag limits publishing to one time. It is written only after
                // dynamicShortcuts is assigned, so an exception before that point leaves it false
                // and the next call tries again.
                val isShortcutCreated = SPUtils.getInstance().getBoolean("isShortcutCreated", false)
                if (!isShortcutCreated) {
                    val shortcutManager = getSystemService(ShortcutManager::class.java)
                    val shortcutInfos: MutableList<ShortcutInfo> = ArrayList()
                    createShortcutInfo(
                        "手机降温",
                        "手机降温",
                        1,
                        R.drawable.cs_shortcut_cool,
                        "cool"
                    )?.let { shortcutInfos.add(it) }
                    createShortcutInfo(
                        "一键省电",
                        "一键省电",
                        2,
                        R.drawable.cs_shortcut_powersaving,
                        "powerSaving"
                    )?.let { shortcutInfos.add(it) }
                    // Assigning dynamicShortcuts replaces any dynamic shortcuts already published
                    // with these, ranked 1 and 2; a null result from createShortcutInfo is left
                    // out of the list.
                    shortcutManager?.dynamicShortcuts = shortcutInfos
                    SPUtils.getInstance().put("isShortcutCreated", true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun createShortcutInfo(
        id: String,
        info: String,
        rank: Int,
        icon: Int,
        intent: String
    ): ShortcutInfo? {
        // Stays null below API 25, where ShortcutInfo is unavailable.
        var shortcutInfo: ShortcutInfo? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            createIntent(intent)?.let {
                shortcutInfo = ShortcutInfo.Builder(
                    this, id
                )
                    .setShortLabel(info)
                    .setLongLabel(info)
                    .setRank(rank)
                    .setIcon(Icon.createWithResource(this, icon)).setIntent(it)
                    .build()
            }
        }
        return shortcutInfo
    }

    override fun setLayoutId(): Int {
        return R.layout.layout_splash_only_0
    }

    private fun getAccountInfro(){
        BaiduInfoLoader.load("cswfgj", false, callback = object :BaiduCallback(){
            override fun baiduInfro(baiduAk: String?, baiduSk: String?) {
                MmkvUtil.set("baidu_ak",baiduAk)
                MmkvUtil.set("baidu_sk",baiduSk)
            }
        })
    }

    private fun getAgreementList() {
        // For this channel the four URLs are fixed and written at once, and no request is made.
        if (ChannelUtil.getChannel(this) == "baidu"){
            MmkvUtil.set("privacy_agreement","https://h5.protocol.example/protocol-config/app/privacy.html")
            MmkvUtil.set("user_agreement","https://h5.protocol.example/protocol-config/app/user.html")
            MmkvUtil.set("sdk_list_agreement","https://h5.protocol.example/protocol-config/comm/sdk-list.html")
            MmkvUtil.set("detailed_list_agreement","https://h5.protocol.example/protocol-config/comm/detailed-list.html")
            return
        }
        // For other channels the config is fetched on an IO coroutine that is not tied to the
        // activity, so it may finish after the splash has moved on; any failure leaves the earlier
        // values in place.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val apiService = RetrofitClient(NEW_URL).service
                val result = apiService.getAgreementConfig()
                if (result.code == 200 && result.data != null) {
                    // Each entry's protocolType selects the key: 1 privacy, 2 user, 7 SDK list, 8
                    // detailed list. Null entries and other types are ignored, and when a type
                    // repeats, the later entry's URL overwrites the earlier one.
                    for (c in result.data!!) {
                        if (c?.protocolType != null && c.protocolType == 1) {
                            MmkvUtil.set("privacy_agreement", c.protocolUrl)
                        }
                        if (c?.protocolType != null && c.protocolType == 2) {
                            MmkvUtil.set("user_agreement", c.protocolUrl)
                        }
                        if (c?.protocolType != null && c.protocolType == 7) {
                            MmkvUtil.set("sdk_list_agreement", c.protocolUrl)
                        }
                        if (c?.protocolType != null && c.protocolType == 8) {
                            MmkvUtil.set("detailed_list_agreement", c.protocolUrl)
                        }
                    }
                }
            } catch (e: Exception) {
                // request failed: the stored agreement URLs stay unchanged
            }
        }
    }

    private fun loadSplash() {
        // Removing the task first keeps at most one home task pending, so a repeat call restarts
        // the 2000 ms wait instead of queuing a second launch.
        mHandler.removeCallbacks(mGoMainTask)
        mHandler.postDelayed(mGoMainTask, 2000)
    }

    private fun openHome(index: Int) {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("tag", "splash")
        intent.putExtra("index", index)
        intent.putExtra("fromTag", 1)
        // CLEAR_TOP removes any activities above an existing MainActivity in the task, and finish
        // then removes the splash itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    /**
     * The URL refresh starts before the agreement check, so it runs even while the dialog is
     * showing.
     */
    override fun initView(savedInstanceState: Bundle?) {
        getAgreementList()
        if (AgreementPrefs.getAgreementStatus()){
            next()
        }else{
            CSAgreementDialog.showAgreementDialog(this,object : CSAgreementDialog.AgreementCallBack{
                override fun onAgree() {
                    AgreementPrefs.setAgreementStatus(true)
                    (CSMyApplication.appContext as CSMyApplication).initSdks()
                    next()
                }

                override fun onDelay() {
                    finish()
                }

            })
        }
    }

    fun next(){
        // The account-key load is not awaited; the home task is scheduled right after it starts.
        getAccountInfro()
        // index is taken from the launching intent, with 0 as the default, and mGoMainTask reads
        // it when it fires 3000 ms later.
        index = intent.getIntExtra("index", 0)
        mHandler.postDelayed(mGoMainTask, 3000)
    }

    override fun initData() {

    }

    @SuppressLint("MissingSuperCall")
    override fun onDestroy() {
        super.onDestroy()
        // Clearing both handlers stops a delayed home task from starting MainActivity after this
        // screen is destroyed.
        handler.removeCallbacksAndMessages(null)
        mHandler.removeCallbacks(mGoMainTask)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is swallowed so the splash cannot be left that way, and every other key goes to the
        // default handling.
        if (event!!.keyCode == KeyEvent.KEYCODE_BACK) return true
        return super.onKeyDown(keyCode, event)
    }
}
