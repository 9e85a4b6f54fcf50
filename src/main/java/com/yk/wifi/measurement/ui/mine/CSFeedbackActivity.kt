/*
 * Lets the user send feedback: they pick a feedback type, enter text and an 11-character contact,
 * and the data is sent through the view model. initView wires every view, and the radio group
 * writes feedbackType, which the commit handler reads later. The commit handler checks the inputs,
 * builds a CSFeedbackBean and passes it to mViewModel.getFeedback. The reply comes back through
 * the feedback LiveData observed in startObserve, which shows it and closes the screen. A separate
 * contact dialog copies a fixed text to the clipboard.
 */
package com.yk.wifi.measurement.ui.mine

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer

import com.yk.wifi.measurement.bean.CSFeedbackBean
import com.yk.wifi.measurement.ui.base.BaseCSVMActivity
import com.yk.wifi.measurement.util.AppUtils
import com.yk.wifi.measurement.util.DeviceUtils
import com.yk.wifi.measurement.util.StatusBarUtil
import com.yk.wifi.measurement.util.StringUtils
import com.yk.wifi.measurement.util.ToastUtils
import com.yk.wifi.measurement.viewmodel.FeedbackViewModel

import org.jetbrains.anko.textColor

import org.koin.androidx.viewmodel.ext.android.getViewModel

class CSFeedbackActivity : BaseCSVMActivity<FeedbackViewModel>() {

    /**
     * Defaults to 1, the same value the rb_jy branch sets, so a submit with no type chosen sends
     * 1. The radio listener sets only 1, 2, 3 or 99.
     */
    var feedbackType = 1
    /**
     * Created on the first showContact call and reused on every later call.
     */
    private var mDialog: Dialog? = null


    private fun showContact() {
        if (mDialog == null) {
            mDialog = Dialog(this, 2131755241)
        }
        // The content view is set again on every call, so the views found below are new ones and
        // their click listeners have to be attached each time.
        mDialog!!.setContentView(2131427507)

        mDialog!!.findViewById<View>(com.yk.wifi.measurement.R.id.iv_close).setOnClickListener {
            mDialog!!.dismiss()
        }
        mDialog!!.findViewById<View>(com.yk.wifi.measurement.R.id.tv_copy).setOnClickListener { v ->
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The text put on the primary clipboard is fixed and does not depend on any input. The
            // lambda parameter v is not read.
            val mClipData = ClipData.newPlainText("Label", "123456789")
            cm.setPrimaryClip(mClipData)
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
        }

        // The dialog closes on a tap outside it as well as through iv_close.
        mDialog!!.setCanceledOnTouchOutside(true)
        mDialog!!.show()

    }

    /**
     * Layout resource id handed to the base activity.
     */
    override fun setLayoutId(): Int {
        return 2131427479
    }

    override fun initData() {

    }

    override fun initVM(): FeedbackViewModel {
        // Koin's getViewModel resolves the FeedbackViewModel scoped to this activity.
        return getViewModel<FeedbackViewModel>()
    }


    override fun initView(savedInstanceState: Bundle?) {


        val topView = findViewById<RelativeLayout>(com.yk.wifi.measurement.R.id.rl_top)
        StatusBarUtil.setPaddingSmart(this, topView)
        StatusBarUtil.darkMode(this)

        val tvTitle = findViewById<TextView>(com.yk.wifi.measurement.R.id.tv_title)
        tvTitle.text = "意见反馈"

        findViewById<ImageView>(com.yk.wifi.measurement.R.id.iv_back).setOnClickListener { finish() }

        val etIdea = findViewById<EditText>(com.yk.wifi.measurement.R.id.et_idea)
        etIdea.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Reads the field again instead of using s. The length is taken after the change,
                // so the toast shows on every edit while 200 or more characters remain. This
                // includes a delete from 205 to 204. Input is not cut off here.
                val et = findViewById<EditText>(com.yk.wifi.measurement.R.id.et_idea)
                val textLength = et.text.length
                if (textLength >= 200) {
                    ToastUtils.showShort("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        val etlxPhone = findViewById<EditText>(com.yk.wifi.measurement.R.id.et_phone)
        etlxPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })


        val mRadioGroup = findViewById<RadioGroup>(com.yk.wifi.measurement.R.id.rg_feedback)
        mRadioGroup.setOnCheckedChangeListener { _: RadioGroup?, checkedId: Int ->

            // The checked option sets the feedback type and gets the highlight colour, the others the plain one
            when (checkedId) {

                com.yk.wifi.measurement.R.id.rb_jy -> {

                    feedbackType = 1
                    findViewById<RadioButton>(com.yk.wifi.measurement.R.id.rb_jy).textColor = resources.getColor(2131034166)
                    findViewById<RadioButton>(com.yk.wifi.measurement.R.id.rb_ts).textColor = resources.getColor(2131034170)
                    findViewById<RadioButton>(com.yk.wifi.measurement.R.id.rb_gz).textColor = resources.getColor(2131034170)
                    findViewById<RadioButton>(com.yk.wifi.measurement.R.id.rb_qt).textColor = resources.getColor(2131034170)

                }

                com.yk.wifi.measurement.R.id.rb_ts -> {
                    feedbackType = 2
                    findViewById<RadioButton>(com.yk.wifi.measurement.R.id.rb_jy).textColor = resources.getColor(2131034170)
                    findViewById<RadioButton>(com.yk.wifi.measurement.R.id.rb_ts).textColor = resources.getColor(2131034166)
                    findViewById<RadioButton>(com.yk.wifi.measurement.R.id.rb_gz).textColor = resources.getColor(2131034170)
                    findViewById<RadioButton>(com.yk.wifi.measurement.R.id.rb_qt).textColor = resources.getColor(2131034170)

                }

                com.yk.wifi.measurement.R.id.rb_gz -> {
                    feedbackType = 3
                    findViewById<RadioButton>(com.yk.wifi.measurement.R.id.rb_jy).textColor = resources.getColor(2131034170)
                    findViewById<RadioButton>(com.yk.wifi.measurement.R.id.rb_ts).textColor = resources.getColor(2131034170)
                    findViewById<RadioButton>(com.yk.wifi.measurement.R.id.rb_gz).textColor = resources.getColor(2131034166)
                    findViewById<RadioButton>(com.yk.wifi.measurement.R.id.rb_qt).textColor = resources.getColor(2131034170)

                }
                com.yk.wifi.measurement.R.id.rb_qt -> {
                    // The last option sends 99, not 4, as the type stored in the bean.
                    feedbackType = 99
                    findViewById<RadioButton>(com.yk.wifi.measurement.R.id.rb_jy).textColor = resources.getColor(2131034170)
                    findViewById<RadioButton>(com.yk.wifi.measurement.R.id.rb_ts).textColor = resources.getColor(2131034170)
                    findViewById<RadioButton>(com.yk.wifi.measurement.R.id.rb_gz).textColor = resources.getColor(2131034170)
                    findViewById<RadioButton>(com.yk.wifi.measurement.R.id.rb_qt).textColor = resources.getColor(2131034166)

                }
                else -> {

                }

            }

        }


        findViewById<ImageView>(com.yk.wifi.measurement.R.id.iv_back).setOnClickListener {
            finish()
        }
        // The checks run in order and stop at the first failure: untrimmed phone length, then
        // trimmed content, then trimmed contact, then untrimmed length again. Each failure shows a
        // toast and sends nothing.
        findViewById<TextView>(com.yk.wifi.measurement.R.id.tv_commit).setOnClickListener {

            val etPhone = findViewById<EditText>(com.yk.wifi.measurement.R.id.et_phone)
            val phone = etPhone.text.toString()
            // Any 11 characters pass and digits are not checked. For example, " 1234567890" passes
            // because the leading space is counted.
            if (phone.length != 11) {
                ToastUtils.showShort("请输入正确的手机号码")
                return@setOnClickListener
            }

            // The predicate it <= ' ' strips spaces and control characters at both ends. Content
            // made only of whitespace becomes empty and is rejected.
            val content = findViewById<EditText>(com.yk.wifi.measurement.R.id.et_idea).text.toString().trim { it <= ' ' }
            if (StringUtils.isEmpty(content)) {
                ToastUtils.showShort("反馈内容或者联系人不能为空")
                return@setOnClickListener
            }

            // Trimming happens after the length check. For example, " 1234567890" is accepted here
            // as the 10-character "1234567890".
            val contact = findViewById<EditText>(com.yk.wifi.measurement.R.id.et_phone).text.toString().trim { it <= ' ' }
            if (StringUtils.isEmpty(contact)) {
                ToastUtils.showShort("反馈内容或者联系人不能为空")
                return@setOnClickListener
            }

            val lxrPhone = findViewById<EditText>(com.yk.wifi.measurement.R.id.et_phone)
            if (11 != lxrPhone.text.toString().length) {
                ToastUtils.showShort("反馈内容或者联系人不能为空")
                return@setOnClickListener
            }



            // The fields are read again from the views, so they hold the same trimmed values that
            // were checked above. feedbackType is the last value the radio listener set.
            val feedbackBean = CSFeedbackBean()
            feedbackBean.appSource = "cswfgj"
            feedbackBean.appVersion = AppUtils.getAppVersionName()
            feedbackBean.deviceId = DeviceUtils.getUniqueDeviceId()
            feedbackBean.content = findViewById<EditText>(com.yk.wifi.measurement.R.id.et_idea).text.toString().trim { it <= ' ' }
            // The trimmed contact is stored, so it can be shorter than the 11 characters checked
            // above.
            feedbackBean.contactInformation = findViewById<EditText>(com.yk.wifi.measurement.R.id.et_phone).text.toString().trim { it <= ' ' }
            feedbackBean.feedbackType = feedbackType

            // Nothing is returned here. The outcome arrives later through mViewModel.feedback,
            // handled in startObserve.
            mViewModel.getFeedback(feedbackBean)


        }

        // Opens the contact dialog, which is built or reused in showContact.
        findViewById<TextView>(com.yk.wifi.measurement.R.id.tv_lxkf).setOnClickListener { showContact() }


    }

    override fun startObserve() {
        // This activity is the lifecycle owner, so values are delivered only while it is active.
        // The first value shows as a toast and then the activity finishes, whatever the value
        // says.
        mViewModel.feedback.observe(this, Observer {
            ToastUtils.showShort(it)
            finish()
        })
    }


}
