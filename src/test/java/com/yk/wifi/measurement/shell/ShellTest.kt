/*
 * Covers the main screen's shell: tab switching and fragment reuse, the double-back exit, routing
 * by the "intent" extra, and the cooling result screen. nextStarted() pops the next started
 * activity and yields only its class name, or null when nothing was started, while main() builds
 * the intent carrying the extra. Fragments are counted through the support fragment manager, so
 * the tab test sees how many have been added, not just which one shows.
 */
package com.yk.wifi.measurement.shell

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.config.source.store.settings.CSSourceConfig
import app.prefs.AgreementPrefs
import com.yk.wifi.measurement.AppTest
import com.yk.wifi.measurement.R
import com.yk.wifi.measurement.ui.MainActivity
import com.yk.wifi.measurement.ui.base.BaseCSFragment
import com.yk.wifi.measurement.ui.main.*
import com.yk.wifi.measurement.ui.mortgage.CSMortgageFragment
import com.yk.wifi.measurement.ui.netspeed.CSNetSpeedActivity
import com.yk.wifi.measurement.ui.phonecool.CSPhoneColingFinshActivity
import com.yk.wifi.measurement.ui.splash.CSSplashActivityZs
import com.yk.wifi.measurement.ui.translate.CSCameraNewFragment
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ShellTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    private fun nextStarted() = shadowOf(app).nextStartedActivity?.component?.className
    private fun main(extra: String) = Intent(app, MainActivity::class.java).putExtra("intent", extra)

    @Test
    fun tabsSwitchAndAddEachFragmentOnce() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val fm = main.supportFragmentManager
        // single() also fails the test unless exactly one content fragment is visible at a time.
        fun shown() = fm.fragments.single { it is BaseCSFragment && !it.isHidden }
        val selected = main.resources.getColor(2131034160)
        // Tabs are visited third, second, then first, so each click leaves a different tab and the
        // loop ends on the first tab.
        for ((tab, text, type) in listOf(Triple(R.id.ll_three, R.id.tv_three, CSMortgageFragment::class.java),
            Triple(R.id.ll_two, R.id.tv_two, CSCameraNewFragment::class.java), Triple(R.id.ll_one, R.id.tv_one, CSWifiFragment::class.java))) {
            main.findViewById<View>(tab).performClick()
            pass(100)
            assertTrue(type.isInstance(shown()))
            // Only the clicked tab is selected; the other two must be cleared.
            assertEquals(listOf(tab), listOf(R.id.ll_one, R.id.ll_two, R.id.ll_three).filter { main.findViewById<View>(it).isSelected })
            assertEquals(selected, main.findViewById<TextView>(text).currentTextColor)
        }
        // The icons' raw resource ids are fixed for the state after the loop, with the first tab
        // selected.
        assertEquals(listOf(2131492905, 2131492940, 2131492921), listOf(R.id.iv_one, R.id.iv_two, R.id.iv_three)
            .map { shadowOf(main.findViewById<ImageView>(it).drawable).createdFromResId })
        val mortgage = fm.fragments.single { it is CSMortgageFragment }
        main.findViewById<View>(R.id.ll_three).performClick()
        pass(100)
        // Returning to a tab reuses its fragment: there are still three content fragments, and the
        // mortgage one is the same instance.
        assertEquals(3, fm.fragments.count { it is BaseCSFragment })
        assertSame(mortgage, shown())

        // After recreation the first tab's fragment shows again, and a tab click must reuse the
        // restored fragments rather than add a fourth.
        val again = controller.recreate().get()
        pass(100)
        assertTrue(again.supportFragmentManager.fragments.single { it is BaseCSFragment && !it.isHidden } is CSWifiFragment)
        again.findViewById<View>(R.id.ll_three).performClick()
        pass(100)
        assertEquals(3, again.supportFragmentManager.fragments.count { it is BaseCSFragment })
    }

    @Test
    fun secondBackWithinTwoSecondsExits() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        Thread.sleep(2100) // the window is timed by the wall clock
        // More than two seconds after the first press, this counts as a first press again: no
        // finish, just a second toast.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        assertEquals(2, ShadowToast.shownToastCount())
        // Within two seconds of the second press, this one exits.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun intentExtraOpensTheTestsAndFinishesTheSplash() {
        // The agreement flag is set before the splash starts, and the intents the splash starts
        // are then cleared so that only main's starts are read.
        AgreementPrefs.setAgreementStatus(true)
        val splash = Robolectric.buildActivity(CSSplashActivityZs::class.java).setup().get()
        shadowOf(app).clearNextStartedActivities()
        val controller = Robolectric.buildActivity(MainActivity::class.java, main("netTest")).setup()
        // Starting main with the extra must finish the splash and open the quick speed test.
        assertTrue(splash.isFinishing)
        assertEquals(CSNetSpeedActivity::class.java.name, nextStarted())
        controller.newIntent(main("anquanTest"))
        assertEquals(SafeSpeedCSActivity::class.java.name, nextStarted())
        // The value home opens no other screen.
        controller.newIntent(main("home"))
        assertNull(nextStarted())
    }

    @Test
    fun coolingResultLowersTheTemperatureOrSaysNothingToDo() {
        CSSourceConfig.getInstance().temperature = 40
        val cooled = Robolectric.buildActivity(CSPhoneColingFinshActivity::class.java,
            Intent(app, CSPhoneColingFinshActivity::class.java).putExtra("type", 1)).setup().get()
        // The type-1 result lowers the stored temperature by 4 or 5 degrees and shows that drop.
        val drop = 40 - CSSourceConfig.getInstance().temperature
        assertTrue(drop == 4 || drop == 5)
        assertEquals("成功降温${drop}°C", cooled.findViewById<TextView>(R.id.tv_tem).text.toString())
        assertTrue(cooled.findViewById<View>(R.id.tv_tip).isShown)
        // Without the extra, the temperature is left alone, and the screen shows the
        // nothing-to-optimise text, hides the tip and shows its finished image.
        val none = Robolectric.buildActivity(CSPhoneColingFinshActivity::class.java).setup().get()
        assertEquals(40 - drop, CSSourceConfig.getInstance().temperature)
        assertEquals("无可优化项目，稍后再来吧～", none.findViewById<TextView>(R.id.tv_tem).text.toString())
        assertFalse(none.findViewById<View>(R.id.tv_tip).isShown)
        assertEquals(R.mipmap.cs_bg_cpu_finsh, shadowOf(none.findViewById<ImageView>(R.id.iv_tip).drawable).createdFromResId)
    }
}
