/*
 * Base activity that applies a no-action-bar theme, portrait orientation and a white status bar
 * with dark icons, then hands setup to subclasses. It also registers each instance with
 * ActivityUtil in onCreate and calls finishActivity on it in onDestroy. onCreate runs its steps in
 * a fixed order: theme, super, the layout from setLayoutId, orientation, registration, status bar,
 * then initView followed by initData. One progress dialog fragment is created on first show and
 * reused afterwards.
 */
package com.yk.wifi.measurement.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.yk.wifi.measurement.R
import com.yk.wifi.measurement.ui.ProgressDialogFragment
import com.yk.wifi.measurement.util.ActivityUtil
import com.gyf.immersionbar.ImmersionBar

abstract class BaseCSActivity: AppCompatActivity() {

    /**
     * Not initialized until showProgressDialog first runs, so dismissProgressDialog checks
     * isInitialized before touching it.
     */
    private lateinit var progressDialogFragment: ProgressDialogFragment

    fun dismissProgressDialog() {
        if (::progressDialogFragment.isInitialized) {
            if (progressDialogFragment.isVisible)
                progressDialogFragment.dismissAllowingStateLoss()
        }
    }

    /**
     * 初始化View
     */
    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * 初始化数据信息
     */
    abstract fun initData()

    /**
     * 初始化Layout
     */
    abstract fun setLayoutId(): Int

    open fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .init()
    }

    /**
     * 初始化Activity
     */
    open fun initActivity(savedInstanceState: Bundle?) {
        initView(savedInstanceState)
        initData()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the theme is in place when the window is built.
        setTheme(R.style.AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }

        ActivityUtil.getInstance().addActivity(this)
        initImmersionBar()
        //初始化Activity
        initActivity(savedInstanceState)
    }

    public override fun onDestroy() {
        super.onDestroy()
        ActivityUtil.getInstance().finishActivity(this)
    }

    /**
     * 显示对话框，关闭的时候调用dismissAllowingStateLoss()
     */
    fun showProgressDialog(@StringRes messageId: Int) {
        if (!::progressDialogFragment.isInitialized)
            progressDialogFragment = ProgressDialogFragment.newInstance()
        // The isAdded check stops a repeat call from showing the same fragment again while it is
        // still attached.
        if (!progressDialogFragment.isAdded)
            progressDialogFragment.show(supportFragmentManager, messageId, false)
    }
}
