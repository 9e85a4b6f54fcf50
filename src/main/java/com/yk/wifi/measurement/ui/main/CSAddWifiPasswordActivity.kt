/*
 * Lets the user add or edit one saved Wi-Fi entry (remarks, name, password and a location type
 * from 0 to 3), kept as a JSON list under the "password_list" key through MmkvUtil. initView reads
 * the "password_id" extra, wires the save button and four type icons, and when the id is not -1
 * calls getDataBean to fill the fields from the stored list. Tapping an icon sets password_type,
 * and refreshUI then selects only the matching icon. saveData checks the inputs, then updates the
 * entry with the same id, appends a new entry with the next id, or starts a new list. It writes
 * the whole list back and closes the screen.
 */
package com.yk.wifi.measurement.ui.main

import android.os.Bundle
import android.text.Editable
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yk.wifi.measurement.R
import com.yk.wifi.measurement.bean.CSPasswordInfo
import com.yk.wifi.measurement.ui.base.BaseCSActivity
import com.yk.wifi.measurement.util.MmkvUtil
import com.yk.wifi.measurement.util.RxUtils
import com.yk.wifi.measurement.util.StatusBarUtil
import com.yk.wifi.measurement.util.ToastUtils

/**
 * 添加/修改wifi密码
 */
class CSAddWifiPasswordActivity: BaseCSActivity() {
    /**
     * initView replaces this with the intent extra, and both getDataBean and saveData match it
     * against CSPasswordInfo.id.
     */
    var password_id: Int? = 0 //-1表示新增，其他为编辑
    /**
     * -1 means no location has been picked, and saveData will not save while it stays -1; 0 to 3
     * match the four type icons in order.
     */
    var password_type: Int? = -1

    /**
     * 获取数据
     */
    private fun getDataBean() {
        val string = MmkvUtil.getString("password_list")
        if (!string.isNullOrEmpty()) {
            val dataList = Gson().fromJson<List<CSPasswordInfo>>(
                string,
                object : TypeToken<List<CSPasswordInfo>>() {}.type
            )
            // If no stored entry has this id, the fields stay blank and password_type stays -1.
            val curInfo = dataList?.firstOrNull { it.id == password_id }
            if (curInfo != null) {
                findViewById<EditText>(R.id.et_remarks)
                    .setText(Editable.Factory.getInstance().newEditable(curInfo.remarks))
                findViewById<EditText>(R.id.et_name)
                    .setText(Editable.Factory.getInstance().newEditable(curInfo.name))
                findViewById<EditText>(R.id.et_password)
                    .setText(Editable.Factory.getInstance().newEditable(curInfo.password))
                // Each icon is selected only when the type equals its own index, so at most one
                // shows as selected.
                findViewById<ImageView>(R.id.iv_type_gs).isSelected = curInfo.type == 0
                findViewById<ImageView>(R.id.iv_type_jt).isSelected = curInfo.type == 1
                findViewById<ImageView>(R.id.iv_type_sc).isSelected = curInfo.type == 2
                findViewById<ImageView>(R.id.iv_type_qt).isSelected = curInfo.type == 3
                // Copying the stored type lets a save go through without tapping an icon again.
                password_type = curInfo.type
            }
        }
    }

    private fun refreshUI() {
        // Uses the same index-to-icon mapping as getDataBean, and any value outside 0 to 3 leaves
        // all four unselected.
        findViewById<ImageView>(R.id.iv_type_gs).isSelected = password_type == 0
        findViewById<ImageView>(R.id.iv_type_jt).isSelected = password_type == 1
        findViewById<ImageView>(R.id.iv_type_sc).isSelected = password_type == 2
        findViewById<ImageView>(R.id.iv_type_qt).isSelected = password_type == 3
    }

    //保存数据
    private fun saveData() {
        // The fields are checked in the order remarks, name, password, and the first empty one
        // shows a toast and returns before anything is written.
        val remarks = findViewById<EditText>(R.id.et_remarks).text.toString()
        if (remarks.isEmpty()) {
            ToastUtils.showLong("请输入备注")
            return
        }
        val name = findViewById<EditText>(R.id.et_name).text.toString()
        if (name.isEmpty()) {
            ToastUtils.showLong("请输入wifi名称")
            return
        }
        val password = findViewById<EditText>(R.id.et_password).text.toString()
        if (password.isEmpty()) {
            ToastUtils.showLong("请输入wifi密码")
            return
        }
        if (password_type != -1) {
            val data = CSPasswordInfo()
            data.remarks = findViewById<EditText>(R.id.et_remarks).text.toString()
            data.name = findViewById<EditText>(R.id.et_name).text.toString()
            data.password = findViewById<EditText>(R.id.et_password).text.toString()
            data.type = password_type
            val string = MmkvUtil.getString("password_list")
            if (!string.isNullOrEmpty()) {
                val dataList = Gson().fromJson<List<CSPasswordInfo>>(
                    string,
                    object : TypeToken<List<CSPasswordInfo>>() {}.type
                )
                // The list is used as mutable so entries can be changed or added in place, then
                // the whole list is serialised again.
                val newDataList = dataList as MutableList<CSPasswordInfo>
                val curInfo = newDataList.firstOrNull { it.id == password_id }
                // Editing changes the found object in place, so its id and its position in the
                // list stay the same.
                if (curInfo != null) { //编辑
                    curInfo.remarks = data.remarks
                    curInfo.name = data.name
                    curInfo.password = data.password
                    curInfo.type = data.type
                    MmkvUtil.set("password_list", Gson().toJson(newDataList))
                    ToastUtils.showLong("保存成功")
                    finish()
                } else { //新增
                    // The 30-entry limit applies only to new entries; an edit always saves.
                    if (newDataList.size >= 30) {
                        ToastUtils.showLong("最多添加30个")
                    } else {
                        // The new id is the largest existing id plus one, e.g. ids 1, 4 and 2 give
                        // 5, so gaps between ids are not filled.
                        var maxId = 0
                        newDataList.forEach {
                            if (it.id!! > maxId) {
                                maxId = it.id!!
                            }
                        }
                        data.id = maxId + 1
                        newDataList.add(data)
                        MmkvUtil.set("password_list", Gson().toJson(newDataList))
                        ToastUtils.showLong("保存成功")
                        finish()
                    }
                }
            } else {
                // With no stored list, the entry gets id 1 and becomes a one-item list, whatever
                // password_id holds.
                data.id = 1
                val add = mutableListOf(data)
                MmkvUtil.set("password_list", Gson().toJson(add))
                ToastUtils.showLong("保存成功")
                finish()
            }
        } else {
            ToastUtils.showLong("请选择wifi地点")
        }
    }

    override fun setLayoutId(): Int {
        return 2131427471
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // A missing extra gives -1, which puts the screen in add mode.
        password_id = intent.getIntExtra("password_id",-1)
        RxUtils.doubleClick(
            findViewById<TextView>(R.id.tv_add_password),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    saveData()
                }
            })
        // Each type icon stores its own index and then redraws all four icons, so the earlier
        // choice is cleared.
        RxUtils.doubleClick(
            findViewById<ImageView>(R.id.iv_type_gs),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    password_type = 0
                    refreshUI()
                }
            })
        RxUtils.doubleClick(
            findViewById<ImageView>(R.id.iv_type_jt),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    password_type = 1
                    refreshUI()
                }
            })
        RxUtils.doubleClick(
            findViewById<ImageView>(R.id.iv_type_sc),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    password_type = 2
                    refreshUI()
                }
            })
        RxUtils.doubleClick(
            findViewById<ImageView>(R.id.iv_type_qt),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    password_type = 3
                    refreshUI()
                }
            })
        // The form is filled only in edit mode, after the listeners are attached.
        if (password_id != -1) {
            getDataBean()
        }
    }

    /**
     * Left empty; all setup happens in initView.
     */
    override fun initData() {
    }

}
