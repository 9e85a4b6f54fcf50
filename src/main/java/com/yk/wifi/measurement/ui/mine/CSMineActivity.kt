/*
 * Runs the settings screen: each row opens a page, a web view or a confirmation dialog, and a
 * checkbox mirrors a switch held in CSSourceConfig. The update row sends a request through
 * MainViewModel, and startObserve turns the CSUpdateBean it posts into either an update dialog or
 * a short toast. Both deletion rows end, after one or two confirmation dialogs, by posting
 * mGoUnlockTask on mHandler with a 3000 ms delay. Dialogs are created on first use, kept in fields
 * and reused on later taps.
 */
package com.yk.wifi.measurement.ui.mine

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import app.prefs.AgreementPrefs
import app.config.source.store.settings.CSSourceConfig
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import com.yk.wifi.measurement.R
import com.yk.wifi.measurement.bean.CSUpdateBean
import com.yk.wifi.measurement.bean.CSUpdateInfoBean
import com.yk.wifi.measurement.bean.CSUpdateRequest
import com.yk.wifi.measurement.dialog.DeleteDialogCS
import com.yk.wifi.measurement.dialog.DeleteUserDialogCS
import com.yk.wifi.measurement.dialog.UpdateDialogCS
import com.yk.wifi.measurement.ui.base.BaseCSVMActivity
import com.yk.wifi.measurement.ui.web.WebHelper
import com.yk.wifi.measurement.util.ActivityUtil
import com.yk.wifi.measurement.util.AppSizeUtils
import com.yk.wifi.measurement.util.AppUtils
import com.yk.wifi.measurement.util.ChannelUtil
import com.yk.wifi.measurement.util.RxUtils
import com.yk.wifi.measurement.util.StatusBarUtil
import com.yk.wifi.measurement.util.ToastUtils
import com.yk.wifi.measurement.viewmodel.MainViewModel
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CSMineActivity : BaseCSVMActivity<MainViewModel>() {

    /**
     * The base activity inflates the layout whose id is returned here.
     */
    override fun setLayoutId(): Int {
        return 2131427482
    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "setting")

        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this)
        findViewById<TextView>(R.id.tv_title).text = "设置"

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // Every row action below is registered through RxUtils.doubleClick with its own OnEvent
        // callback.
        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_about), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@CSMineActivity, "gywm")
                this@CSMineActivity.startActivity<CSAboutUsActivity>()
            }
        });

        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_ys), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The privacy and user agreement rows differ only in the key and label strings
                // passed to WebHelper.showWeb.
                WebHelper.showWeb(this@CSMineActivity, "privacy_agreement", "隐私政策")
            }
        });

        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_user), object : RxUtils.OnEvent {
            override fun onEventClick() {
                WebHelper.showWeb(this@CSMineActivity, "user_agreement", "用户协议")
            }
        });

        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_fb), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@CSMineActivity, "yjfk")
                this@CSMineActivity.startActivity<CSFeedbackActivity>()
            }
        });

        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_back), object : RxUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        });

        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_update), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@CSMineActivity, "jcgx")

                // The answer is not returned here. It arrives through updateResult, which
                // startObserve watches.
                val request = CSUpdateRequest().apply {
                    appSource = "cswfgj"
                    channelName = ChannelUtil.getChannel(this@CSMineActivity)
                    configKey = "version_message_info"
                }

                mViewModel.getMainUpdate(request)
            }
        });

        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_delete), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The first dialog is built on the first tap and reused afterwards; agreeing opens
                // a second DeleteDialogCS through showUnRegistAccoutTwo, so this path needs two
                // confirmations before the exit is scheduled.
                if (unRegistAccountDialogQl == null)
                    unRegistAccountDialogQl = DeleteDialogCS(this@CSMineActivity, 0)

                unRegistAccountDialogQl?.run {
                    setSurekListen(object : DeleteDialogCS.OnClickListen {
                        override fun onClickAgree() {
                            showUnRegistAccoutTwo()
                        }
                    })
                    show()
                }
            }
        })

        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_delete_user), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (deleteUserDialog == null) {
                    deleteUserDialog = DeleteUserDialogCS(this@CSMineActivity)
                }

                deleteUserDialog?.run {
                    setSureListen(object : DeleteUserDialogCS.OnClickListen {
                        override fun onClickSure() {
                            Toast.makeText(
                                this@CSMineActivity,
                                "已撤销协议，3s后将自动退出应用",
                                Toast.LENGTH_SHORT
                            ).show()
                            // The 3000 ms delay is the pause the toast text announces before
                            // mGoUnlockTask runs.
                            mHandler.postDelayed(mGoUnlockTask, 3000)
                        }
                    })
                    show()
                }
            }
        })

        val cbSwitch = findViewById<CheckBox>(R.id.cb_switch)
        // The stored state is set before the listener is attached, so this assignment does not
        // write back to CSSourceConfig.
        cbSwitch.isChecked = CSSourceConfig.getInstance().switchOn

        // Each later toggle writes the new state straight back to CSSourceConfig.
        findViewById<CheckBox>(R.id.cb_switch).setOnCheckedChangeListener { buttonView, isChecked ->
            CSSourceConfig.getInstance().switchOn = isChecked
        }
    }

    var deleteUserDialog: DeleteUserDialogCS? = null

    var unRegistAccountDialogQl: DeleteDialogCS? = null
    var unRegistAccountDialogTwoQl: DeleteDialogCS? = null

    /**
     * The second confirmation step, reached only from the first dialog's agree callback.
     */
    fun showUnRegistAccoutTwo() {
        if (unRegistAccountDialogTwoQl == null) {
            unRegistAccountDialogTwoQl = DeleteDialogCS(this, 1)
        }
        unRegistAccountDialogTwoQl?.run {
            setSurekListen(object : DeleteDialogCS.OnClickListen {
                override fun onClickAgree() {
                    Toast.makeText(this@CSMineActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                    mHandler.postDelayed(mGoUnlockTask, 3000)
                }
            })
            show()
        }
    }

    /**
     * Bound to the main looper, so the delayed exit task runs on the UI thread.
     */
    var mHandler: Handler = Handler(Looper.getMainLooper())

    // Drops pending callbacks, withdraws the agreement consent and closes every open activity
    val mGoUnlockTask = Runnable {
        // If the user confirms twice within 3 s, two posts are pending; the first run removes the
        // second, so popAllActivity is called once.
        mHandler.removeCallbacksAndMessages(null)
        AgreementPrefs.setAgreementStatus(false)
        ActivityUtil.getInstance().popAllActivity()
    }

    /**
     * Replaced by a new UpdateDialogCS each time a result reports a newer version.
     */
    var versionDialogQl: UpdateDialogCS? = null

    override fun startObserve() {
        mViewModel.updateResult.observe(this, object : Observer<CSUpdateBean> {
            override fun onChanged(bean: CSUpdateBean) {
                // configValue is parsed before status is checked, so the parse runs for every
                // posted result.
                val info = Gson().fromJson(bean.configValue, CSUpdateInfoBean::class.java)
                // Only status 1 can lead to a dialog; any other status shows the up-to-date toast.
                if (bean.status == 1) {
                    info?.run {
                        // When versionId is null, nothing is shown at all: no dialog and no toast.
                        if (versionId != null) {
                            // AppSizeUtils.isUpdata compares the installed version name with
                            // versionId: true opens the dialog, false shows the up-to-date toast.
                            // The dialog also needs versionBody, downloadUrl and mustUpdate, and
                            // each `!!` throws a NullPointerException if its field is missing.
                            if (AppSizeUtils.isUpdata(AppUtils.getAppVersionName(), versionId!!)) {
                                versionDialogQl =
                                    UpdateDialogCS(
                                        this@CSMineActivity,
                                        versionId!!,
                                        versionBody!!,
                                        downloadUrl!!,
                                        mustUpdate!!
                                    )
                                versionDialogQl?.show()
                            } else {
                                ToastUtils.showShort("您已是最新版本")
                            }
                        }
                    }
                } else {
                    ToastUtils.showShort("您已是最新版本")
                }
            }
        })
    }

    /**
     * Nothing is loaded when the screen opens; the update check runs only when its row is tapped.
     */
    override fun initData() {}

    /**
     * Koin's getViewModel supplies the MainViewModel that the base activity uses.
     */
    override fun initVM(): MainViewModel {
        return getViewModel<MainViewModel>()
    }
}
