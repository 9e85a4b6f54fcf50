/*
 * Hosts three tab fragments in one container and switches between them from a bottom bar of three
 * LinearLayouts. Each tab's fragment is created and added on its first click, then only shown or
 * hidden by later transactions. Each switch first resets all tab views and then highlights the
 * chosen one. On create and on each new intent, an "intent" extra can close the splash activity
 * and start a speed-test screen. Back needs a second press within two seconds to finish.
 */
package com.yk.wifi.measurement.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentTransaction

import com.yk.wifi.measurement.R
import com.yk.wifi.measurement.ui.base.BaseCSActivity
import com.yk.wifi.measurement.ui.main.CSWifiFragment
import com.yk.wifi.measurement.ui.main.SafeSpeedCSActivity
import com.yk.wifi.measurement.ui.mortgage.CSMortgageFragment
import com.yk.wifi.measurement.ui.netspeed.CSNetSpeedActivity
import com.yk.wifi.measurement.ui.splash.CSSplashActivityZs
import com.yk.wifi.measurement.ui.translate.CSCameraNewFragment
import com.yk.wifi.measurement.util.ActivityUtil
import com.yk.wifi.measurement.util.ObjectUtils

import com.gyf.immersionbar.ImmersionBar

class MainActivity : BaseCSActivity() {

    /**
     * Time of the last back press that showed the toast; it starts at 0, so the first press always
     * shows it.
     */
    private var firstTime: Long = 0
    /**
     * Each fragment field stays null until its tab is first opened, or until a restored instance
     * is found in setDefaultFragment.
     */
    private var homeFragment: CSWifiFragment? = null
    private var cameraNewFragment: CSCameraNewFragment? = null
    private var mortgageFragment: CSMortgageFragment? = null
    var isbz: Boolean = false
    val handler = Handler()

    override fun setLayoutId(): Int {
        return 2131427480
    }

    override fun initData() {
    }



    /**
     * homeFragment must be non-null before setDefaultFragment, which dereferences it with !!.
     */
    override fun initView(savedInstanceState: Bundle?) {
        if (homeFragment == null) {
            homeFragment = CSWifiFragment()
        }
        setDefaultFragment()
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener {
            // A click on the tab that is already selected does nothing, so its fragment is not
            // added or shown twice.
            if (findViewById<LinearLayout>(R.id.ll_one).isSelected) {
                return@setOnClickListener
            }

            val ft = supportFragmentManager.beginTransaction()
            // Every created fragment is hidden in the same transaction that shows the chosen one,
            // so only one stays visible after commit.
            hideFragment(ft)
            updateDefault()
            // Tabs one and three ask for dark status-bar text, while tab two asks for light text.
            ImmersionBar.with(this).apply {
                statusBarDarkFont(true)
                init()
            }

            // The fragment is added only on the first visit, and later visits reuse the same
            // instance through show.
            if (homeFragment == null) {
                homeFragment = CSWifiFragment()
                ft.add(R.id.fl_activity_main_fragment_container, homeFragment!!)
            } else {
                ft.show(homeFragment!!)
            }
            findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(2131034160))
            findViewById<ImageView>(R.id.iv_one).setImageResource(2131492905)
            findViewById<LinearLayout>(R.id.ll_one).isSelected = true
            ft.commit()
        }

        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.ll_two).isSelected) {
                return@setOnClickListener
            }

            val ft = supportFragmentManager.beginTransaction()
            hideFragment(ft)
            updateDefault()
            ImmersionBar.with(this).apply {
                statusBarDarkFont(false)
                init()
            }

            if (cameraNewFragment == null) {
                cameraNewFragment = CSCameraNewFragment()
                ft.add(R.id.fl_activity_main_fragment_container, cameraNewFragment!!)
            } else {
                ft.show(cameraNewFragment!!)
            }
            findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(2131034160))
            findViewById<ImageView>(R.id.iv_two).setImageResource(2131492941)
            findViewById<LinearLayout>(R.id.ll_two).isSelected = true
            ft.commit()
        }

        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.ll_three).isSelected) {
                return@setOnClickListener
            }

            val ft = supportFragmentManager.beginTransaction()
            hideFragment(ft)
            updateDefault()
            ImmersionBar.with(this).apply {
                statusBarDarkFont(true)
                init()
            }

            if (mortgageFragment == null) {
                mortgageFragment = CSMortgageFragment()
                ft.add(R.id.fl_activity_main_fragment_container, mortgageFragment!!)
            } else {
                ft.show(mortgageFragment!!)
            }
            findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(2131034160))
            findViewById<ImageView>(R.id.iv_three).setImageResource(2131492922)
            findViewById<LinearLayout>(R.id.ll_three).isSelected = true
            ft.commit()
        }

    }


    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Example: a press at time t shows the toast and sets firstTime to t. A second press at t+1500
     * gives 1500, which is not above 2000, so the activity finishes. A press at t+2500 shows the
     * toast again and restarts the window.
     */
    override fun onBackPressed() {
        val nextTime = System.currentTimeMillis()
        if (nextTime - firstTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = nextTime
        } else {
            finish()
        }
    }



    /**
     * Called with every non-null intent before its extra is read; its body is empty.
     */
    private fun reqFirstSerConfig(intent: Intent) {

    }

    /**
     * isNotSplash is reset on every dealPushResponse call and set to true only for the two test
     * actions.
     */
    private var isNotSplash: Boolean = false
    private var action: String? = null
    private var lastIntent: Intent?= null
    /**
     * 处理推送响应
     */
    private fun dealPushResponse(intent: Intent?) {
        // If a splash activity is still alive, it is finished so the target screen opens over this
        // one.
        isNotSplash=false
        val activity = ActivityUtil.getInstance().getActivity(CSSplashActivityZs::class.java)
        if (activity != null && !activity.isFinishing) {
            activity.finish()
        }

        if (intent != null) {
            reqFirstSerConfig(intent)
            action = intent.getStringExtra("intent")
            if (ObjectUtils.isNotEmpty(action)) {
                // "home" only clears lastIntent, so nothing is started, while "netTest" and
                // "anquanTest" each start their own activity.
                when(action){
                    "home"->{
                        lastIntent= null
                    }
                    "netTest"->{
                        isNotSplash=true
                        lastIntent= Intent(this, CSNetSpeedActivity::class.java)
                    }
                    "anquanTest"->{
                        isNotSplash=true
                        lastIntent= Intent(this, SafeSpeedCSActivity::class.java)
                    }
                }
                if(lastIntent!=null){
                    startActivity(lastIntent)
                }
                // The extra is removed from the activity's own held intent, which is the same
                // object passed in when the call comes from onCreate.
                this.intent.removeExtra("intent")
            }
        }
    }

    /**
     * A new intent delivered to an already running instance goes through the same routing as
     * onCreate.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        dealPushResponse(intent)
    }
    /**
     * Routing runs after super.onCreate, so the call happens once the base class's creation steps
     * are done.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dealPushResponse(intent)

    }
    /**
     * Null checks skip tabs that have never been opened, since their fragments don't exist yet.
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment!!)
        }
        if (cameraNewFragment != null) {
            transaction.hide(cameraNewFragment!!)
        }
        if (mortgageFragment != null) {
            transaction.hide(mortgageFragment!!)
        }
    }

    private fun setDefaultFragment() {
        ImmersionBar.with(this).apply {
            statusBarDarkFont(true)
            init()
        }

        val ft = supportFragmentManager.beginTransaction()
        // After a recreation the restored fragments are tracked again and hidden, and the restored
        // home fragment is shown instead of a second one being added.
        for (fragment in supportFragmentManager.fragments) {
            when (fragment) {
                is CSWifiFragment -> homeFragment = fragment
                is CSCameraNewFragment -> cameraNewFragment = fragment
                is CSMortgageFragment -> mortgageFragment = fragment
            }
        }
        // A restored home fragment is already in the manager, so the others are hidden and it is
        // shown. Otherwise the instance made in initView is added.
        if (homeFragment!!.isAdded) {
            hideFragment(ft)
            ft.show(homeFragment!!)
        } else {
            ft.add(R.id.fl_activity_main_fragment_container, homeFragment!!)
        }
        ft.commit()

        // Only tab one is highlighted here, and the other tabs keep the look they have from the
        // layout.
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(2131034160))
        findViewById<ImageView>(R.id.iv_one).setImageResource(2131492905)
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
    }

    /**
     * Puts all three tabs back to the unselected state, with selection cleared, the shared text
     * colour and each tab's own image. A click handler then highlights just the chosen tab.
     */
    private fun updateDefault() {
        findViewById<LinearLayout>(R.id.ll_one).isSelected = false
        findViewById<LinearLayout>(R.id.ll_three).isSelected = false
        findViewById<LinearLayout>(R.id.ll_two).isSelected = false

        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(2131034181))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(2131034181))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(2131034181))

        findViewById<ImageView>(R.id.iv_one).setImageResource(2131492904)
        findViewById<ImageView>(R.id.iv_two).setImageResource(2131492940)
        findViewById<ImageView>(R.id.iv_three).setImageResource(2131492921)
    }
}
