/*
 * Shows the stored speed-test history as a vertical list and lets the user clear it. initView
 * wires the views, builds the adapter and then calls getDataList, which reads storage, toggles the
 * delete icon and hands the list to the adapter. Confirming the delete dialog clears storage and
 * calls getDataList again, so the icon hides and the adapter's empty layout appears.
 */
package com.yk.wifi.measurement.ui.netspeed

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yk.wifi.measurement.R
import com.yk.wifi.measurement.dialog.DeleteNetSpeedDialogCS
import com.yk.wifi.measurement.ui.base.BaseCSActivity
import com.yk.wifi.measurement.util.RxUtils
import com.yk.wifi.measurement.util.StatusBarUtil
import com.gyf.immersionbar.ImmersionBar

class CSNetSpeedHistoryActivity:BaseCSActivity() {

    /**
     * Nullable because it is created only in initView; getDataList uses a safe call, so before
     * then it changes only the icon.
     */
    var adapter:CSNetSpeedHistoryAdapter? = null


    override fun setLayoutId(): Int {
        return R.layout.cs_activity_net_speed_history
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this,findViewById<LinearLayout>(R.id.rl_main_top))
        ImmersionBar.with(this).apply {
            statusBarDarkFont(false)
        }.init()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_delete),object:RxUtils.OnEvent{
            override fun onEventClick() {
                DeleteNetSpeedDialogCS(this@CSNetSpeedHistoryActivity).apply {
                    setOnSelectButtonListener(object: DeleteNetSpeedDialogCS.OnSelectButtonListener{
                        override fun sure() {
                            CSNetSpeedHistoryUtils.removeAll()
                            // Reloading after removeAll yields an empty list, which hides the
                            // delete icon and leaves the empty view showing.
                            getDataList()
                        }

                    })
                }.show()
            }

        })
        adapter= CSNetSpeedHistoryAdapter(this)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager=
            LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        findViewById<RecyclerView>(R.id.recycler_view).adapter=adapter
        adapter!!.setEmptyView(R.layout.cs_empty_layout)
        getDataList()
    }

    override fun initData() {
    }

    fun getDataList(){
       var list= CSNetSpeedHistoryUtils.getHistoryList()
        // getHistoryList returns an empty list rather than null, so the empty check is what
        // decides the icon here.
        if(list==null||list.isEmpty()){
            findViewById<ImageView>(R.id.iv_delete).visibility=View.GONE
        }else{
            findViewById<ImageView>(R.id.iv_delete).visibility=View.VISIBLE
        }
        adapter?.setNewInstance(list)
    }
}
