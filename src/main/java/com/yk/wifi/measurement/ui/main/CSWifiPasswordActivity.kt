/*
 * Lists saved Wi-Fi name and password entries, which are stored together as one JSON array string
 * under the "password_list" key, and lets the user copy, delete, edit or add them. initView sets
 * up the list and its child-click handlers and then loads the entries. getDataList parses the
 * stored JSON again each time and hands the adapter a fresh list. Deleting rewrites the stored
 * JSON and reloads the list. Returning from the add/edit screen with request code 999 also reloads
 * it, so the list is always rebuilt from the stored string.
 */
package com.yk.wifi.measurement.ui.main

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yk.wifi.measurement.R
import com.yk.wifi.measurement.adapter.CSPasswordAdapter
import com.yk.wifi.measurement.bean.CSPasswordInfo
import com.yk.wifi.measurement.dialog.DeletePasswordDialogCS
import com.yk.wifi.measurement.ui.base.BaseCSActivity
import com.yk.wifi.measurement.util.MmkvUtil
import com.yk.wifi.measurement.util.RxUtils
import com.yk.wifi.measurement.util.StatusBarUtil

import org.jetbrains.anko.internals.AnkoInternals

class CSWifiPasswordActivity : BaseCSActivity() {
    /**
     * Created in initView. getDataList dereferences it with !!, so getDataList must only run after
     * initView has assigned it.
     */
    var adapter: CSPasswordAdapter? = null
    override fun setLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * Parses the stored array, drops the entry whose id equals info.id, writes the remaining
     * entries back as JSON and refreshes the list. If no id matches, firstOrNull yields null,
     * remove(null) changes nothing, and the same entries are saved again.
     */
    fun deletePass(info: CSPasswordInfo) {
        val list = MmkvUtil.getString("password_list")
        val passList = Gson().fromJson<Any>(list, object :
            TypeToken<List<CSPasswordInfo>>() {}.type) as MutableList<CSPasswordInfo>
        // Matches by id rather than by object, because info came from an earlier parse and is not
        // the same object as the freshly parsed entries.
        val pa = passList.firstOrNull { it.id == info.id }
        passList.remove(pa)
        MmkvUtil.set("password_list", Gson().toJson(passList))
        getDataList()
    }

    /**
     * A missing or empty stored string and a parsed empty array all give the adapter an empty
     * list, so the empty view set in initView is shown.
     */
    private fun getDataList() {
        val list = MmkvUtil.getString("password_list")
        if (list.isNullOrEmpty()) {
            adapter!!.setNewInstance(ArrayList())
        } else {
            val passList = Gson().fromJson<List<CSPasswordInfo>>(list, object :
                TypeToken<List<CSPasswordInfo>>() {}.type)
            if(passList.size>0){
                adapter!!.setNewInstance(passList as MutableList<CSPasswordInfo>)
            }else{
                adapter!!.setNewInstance(ArrayList())
            }
        }
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        StatusBarUtil.darkMode(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        adapter = CSPasswordAdapter(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter!!.setEmptyView(R.layout.layout_empty_view_cs_rcy)
        // position indexes adapter.data, which is the list most recently passed to setNewInstance
        // by getDataList.
        adapter!!.setOnItemChildClickListener { adapter, view, position ->
            val info = adapter.data[position] as CSPasswordInfo
            when (view.id) {
                R.id.tv_name -> {
                    (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(
                        ClipData.newPlainText("Label", info.name)
                    )
                    Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
                }
                R.id.iv_delete -> {
                    // The entry is only removed if the user confirms, when the dialog calls
                    // sure().
                    val dialog = DeletePasswordDialogCS(this,info.name!!)
                    dialog.setOnSelectButtonListener(object : DeletePasswordDialogCS.OnSelectButtonListener {
                        override fun sure() {
                            deletePass(info)
                        }
                    })
                    dialog.show()
                }
                R.id.tv_password -> {
                    (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(
                        ClipData.newPlainText("Label", info.password)
                    )
                    Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
                }
                // Opens the add/edit screen with this entry's id. Request code 999 makes
                // onActivityResult reload the list when that screen returns.
                R.id.iv_bian -> {
                    AnkoInternals.internalStartActivityForResult(this@CSWifiPasswordActivity, CSAddWifiPasswordActivity::class.java, 999,
                        arrayOf(Pair("password_id", info.id)))
                }
            }
        }
        // Opens the same screen, passing password_id -1 instead of an existing entry's id.
        RxUtils.doubleClick(findViewById(R.id.tv_password_add), object : RxUtils.OnEvent {
            override fun onEventClick() {
                AnkoInternals.internalStartActivityForResult(
                    this@CSWifiPasswordActivity,
                    CSAddWifiPasswordActivity::class.java,
                    999,
                    arrayOf(Pair("password_id", -1))
                )
            }
        })
        // First load, placed after the adapter is created and attached.
        getDataList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads whatever the resultCode is, so storage is read again even when the edit screen
        // returns without a change.
        if (requestCode == 999) {
            getDataList()
        }
    }
}
