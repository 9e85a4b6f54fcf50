/*
 * Checks single pieces of the app in isolation: the overlay-permission dialog and the usage panel
 * it opens, the hint and tip dialogs, three list adapters, some library glue, and the caching of
 * the ak/sk key pair. A lazily built cooling-result activity serves only as the context for
 * dialogs and views, and next() pops, in order, the intents those pieces start. rows() gives an
 * adapter a real, measured RecyclerView so that its rows exist as child views. clearKeys removes
 * the key properties after each test so that one test's values cannot reach another.
 */
package com.yk.wifi.measurement.shell

import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.widget.coroutines.radio.onCheckedChange
import com.chad.library.adapter.base.BaseQuickAdapter
import com.yk.wifi.measurement.*
import com.yk.wifi.measurement.adapter.CSFinishAdapter
import com.yk.wifi.measurement.bean.CSFinishBean
import com.yk.wifi.measurement.bean.base.CSResultData
import com.yk.wifi.measurement.dialog.*
import com.yk.wifi.measurement.net.*
import com.yk.wifi.measurement.ui.mine.CSUsageDialogActivity
import com.yk.wifi.measurement.ui.phonecool.*
import com.yk.wifi.measurement.ui.translate.CSCommonTipDialog
import com.yk.wifi.measurement.util.*
import core.common.util.ext.functions.getAccountInfroBD
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLog
import unnamed.CoroutineServiceLoader
import java.io.IOException

class PartsTest : AppTest() {

    private val host by lazy { Robolectric.buildActivity(CSPhoneColingFinshActivity::class.java).setup().get() }
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Each call removes one intent from the started-activities queue, so repeated calls read
     * successive starts, and null means none is left.
     */
    private fun next() = shadowOf(app).nextStartedActivity
    private fun click(d: android.app.Dialog, id: Int) = d.findViewById<View>(id).performClick()

    private fun rows(adapter: BaseQuickAdapter<*, *>) = RecyclerView(host).apply {
        layoutManager = LinearLayoutManager(host)
        this.adapter = adapter
        // The width is exactly 1080 px and the height spec 0 is unspecified, so the list grows to
        // fit its rows; without measure and layout no rows would be created and getChildAt would
        // return null.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
        layout(0, 0, 1080, measuredHeight)
    }

    @After
    fun clearKeys() {
        System.clearProperty("baidu.ak")
        System.clearProperty("baidu.sk")
    }

    @Test
    fun floatDialogAsksForOverlayThenShowsTheUsagePanel() {
        val dialog = FloatDialogCS(host).apply { show() }
        click(dialog, R.id.tv_button)
        assertFalse(dialog.isShowing)
        // Tapping the button closes the dialog and first opens the system overlay-permission
        // screen for this package; only 500 ms later does the usage panel follow as a second
        // start.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION + " package:" + app.packageName, next().run { "$action $dataString" })
        pass(500)
        val panel = Robolectric.buildActivity(CSUsageDialogActivity::class.java, next()).setup().get()
        assertEquals(Gravity.BOTTOM, panel.window.attributes.gravity)
        assertTrue((panel.findViewById<ImageView>(R.id.iv_usage_anim).drawable as AnimationDrawable).isRunning)

        // With a different manufacturer set, the first start goes to that maker's own
        // permission-manager package instead, and the panel still follows 500 ms later.
        ShadowBuild.setManufacturer("vivo")
        click(FloatDialogCS(host).apply { show() }, R.id.tv_button)
        assertEquals("com.vivo.permissionmanager", next().component!!.packageName)
        pass(500)
        assertEquals(CSUsageDialogActivity::class.java.name, next().component!!.className)

        var closed = false
        // The cancel icon must run the custom dismiss listener and start nothing, not even the
        // delayed panel.
        val other = FloatDialogCS(host).apply { setMyOnDismissListener { closed = true }; show() }
        click(other, R.id.iv_cancel)
        pass(500)
        assertTrue(closed && !other.isShowing)
        assertNull(next())
    }

    @Test
    fun hintAndTipDialogsCloseAndCallBack() {
        val hint = PermissionHintDialogCS(host).apply { show() }
        click(hint, 2131231022)
        assertFalse(hint.isShowing)
        val calls = mutableListOf<String>()
        val jump = PermissionHintDialogCS(host).apply { setOnBZClickLisenter { calls += "jump" }; show() }
        click(jump, R.id.tv_jump)
        // Built with false and a single button label, this tip shows only its content and that
        // label; the full form below adds a title and both cancel and confirm.
        val bare = CSCommonTipDialog(host, "", "内容", false, "好的")
        bare.setConfirmListen(object : CSCommonTipDialog.OnClickListen { override fun onClickConfrim() { calls += "ok" } })
        bare.show()
        assertEquals(listOf("内容", "好的"), Screens.texts(bare))
        click(bare, R.id.tv_confirm)
        val full = CSCommonTipDialog(host, "标题", "正文")
        full.setCancleListen(object : CSCommonTipDialog.OnCancleClickListen { override fun onClickCancle() { calls += "cancel" } })
        full.show()
        assertEquals(listOf("标题", "正文", "取消", "确定"), Screens.texts(full))
        click(full, R.id.tv_cancel)
        // The list proves that each callback fired once and in click order.
        assertEquals(listOf("jump", "ok", "cancel"), calls)
        assertFalse(jump.isShowing || bare.isShowing || full.isShowing)
    }

    @Test
    fun adaptersBindTheirRows() {
        // One type-1 header is followed by four type-2 items with ids 1 to 4, and each item id
        // selects its own title and button text.
        val items = mutableListOf(CSFinishBean(1)).apply { (1..4).forEach { n -> add(CSFinishBean(2).apply { itemId = n }) } }
        val list = rows(CSFinishAdapter(items))
        fun text(row: Int, id: Int) = list.getChildAt(row).findViewById<TextView>(id).text
        assertEquals(listOf("为您推荐"), Screens.texts(list.getChildAt(0)))
        assertEquals(listOf("深度清理 立即清理", "手机降温 立即降温", "网络加速 立即加速", "一键省电 立即处理"),
            (1..4).map { "${text(it, R.id.tvType)} ${text(it, R.id.btOk)}" })

        val cpu = rows(CSPhohoCpuAdapter(host).apply { setNewInstance(mutableListOf(CSPhoneCpuScanBean("CPU", false), CSPhoneCpuScanBean("内存", true))) })
        assertEquals(listOf("CPU", "内存"), Screens.texts(cpu))
        // Read per row as loading, then done: the unfinished CPU row shows the loading view, and
        // the finished memory row shows the done view.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE),
            (0..1).flatMap { i -> listOf(R.id.iv_loading, R.id.iv_complate).map { cpu.getChildAt(i).findViewById<View>(it).visibility } })

        val icon = rows(CSAppListAdapter(host).apply { setNewInstance(mutableListOf(ColorDrawable(1))) }).getChildAt(0) as ImageView
        // The icon arrives asynchronously, so this polls up to 100 times, sleeping 10 ms and
        // advancing the clock 10 ms each time, about one second in all.
        repeat(100) { if (icon.drawable == null) { Thread.sleep(10); pass(10) } }
        assertNotNull(icon.drawable)
    }

    @Test
    fun libraryCallsWork() {
        // Querying the provider forces its creation, which must log the auto-init message.
        app.contentResolver.query(Uri.parse("content://com.yk.wifi.measurement.permission.provider"), null, null, null, null)
        assertTrue(ShadowLog.getLogsForTag("InitProvider").any { it.msg == "auto init" })
        assertEquals(listOf("AndroidDispatcherFactory", "AndroidExceptionPreHandler"), listOf(CoroutineServiceLoader.loadMainDispatcherFactories(),
            CoroutineServiceLoader.loadExceptionPreHandlers()).map { it.next()!!.javaClass.simpleName })

        val group = RadioGroup(host)
        val seen = mutableListOf<Int>()
        group.onCheckedChange { _, id -> seen += id }
        (1..2).map { RadioButton(host).apply { id = it; group.addView(this) } }.forEach { it.isChecked = true }
        // The listener must report ids 1 then 2, read only after pass(0) has run queued
        // main-thread work.
        pass(0)
        assertEquals(listOf(1, 2), seen)

        assertEquals("x", ApiResult(200, "ok", "x").apiData())
        // A non-200 code makes apiData throw an ApiException carrying that code and message
        // instead of returning the data.
        val e = try { ApiResult(500, "busy", "x").apiData(); null } catch (e: ApiException) { e }
        assertEquals(500 to "busy", e!!.code to e.message)
        val down = IllegalStateException()
        // safeApiCall turns the thrown exception into an Error whose exception is an IOException
        // wrapping the original as its cause.
        val error = runBlocking { safeApiCall<String> { throw down } } as CSResultData.Error
        assertTrue(error.exception is IOException && error.exception.cause === down)
    }

    @Test
    fun baiduKeysComeFromTheCacheElseTheLoader() {
        val got = mutableListOf<Pair<String, String>>()
        Unit.getAccountInfroBD { ak, sk -> got += ak to sk }
        // With no key properties set, the callback is not called and nothing is cached.
        assertTrue(got.isEmpty() && MmkvUtil.getString("baidu_ak").isEmpty())
        System.setProperty("baidu.ak", "ak1")
        System.setProperty("baidu.sk", "sk1")
        // Once both properties exist, the pair is delivered and stored through MmkvUtil.
        Unit.getAccountInfroBD { ak, sk -> got += ak to sk }
        assertEquals("sk1", MmkvUtil.getString("baidu_sk"))
        System.setProperty("baidu.ak", "ak2")
        // Changing the ak property has no effect: the third call still gets ak1 and sk1, read from
        // the cache rather than from the properties.
        Unit.getAccountInfroBD { ak, sk -> got += ak to sk }
        assertEquals(listOf("ak1" to "sk1", "ak1" to "sk1"), got)
    }
}
