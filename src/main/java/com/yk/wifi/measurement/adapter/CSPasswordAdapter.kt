/*
 * Binds each saved Wi-Fi password row, showing an icon picked by the entry's type plus its remark,
 * name and password text. Clicks on the name, delete, password and edit views go to the adapter's
 * child click listener.
 */
package com.yk.wifi.measurement.adapter

import android.app.Activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yk.wifi.measurement.R
import com.yk.wifi.measurement.bean.CSPasswordInfo

class CSPasswordAdapter(val activity: Activity): BaseQuickAdapter<CSPasswordInfo,BaseViewHolder>(R.layout.item_password) {
    init {
        addChildClickViewIds(R.id.tv_name,R.id.iv_delete,R.id.tv_password,R.id.iv_bian)
    }

    override fun convert(holder: BaseViewHolder, item: CSPasswordInfo) {

        when(item.type){
            // Types 0 to 3 each map to one icon; any other type leaves the icon as it was last
            // bound.
            0 -> holder.setImageResource(R.id.ivWifi,R.mipmap.ic_wifi1)
            1 -> holder.setImageResource(R.id.ivWifi,R.mipmap.ic_wifi2)
            2 -> holder.setImageResource(R.id.ivWifi,R.mipmap.ic_wifi3)
            3 -> holder.setImageResource(R.id.ivWifi,R.mipmap.ic_wifi4)
        }

        holder.setText(R.id.tvRemark,item.remarks)
        holder.setText(R.id.tvWifi,item.name)
        holder.setText(R.id.tvPassword,item.password)
    }
}
