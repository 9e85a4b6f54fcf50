/*
 * Binds scanned Wi-Fi networks to rows, showing the name, a connect status and a signal icon. A
 * tap on a row opens CSWifiDetailActivity with that item and the owning CSWifiFragment. Connected
 * networks get a fixed icon, a yellow name and a connected status, while the others get a white
 * name, a connect status and a level icon loaded by Glide.
 */
package com.yk.wifi.measurement.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yk.wifi.measurement.R
import com.yk.wifi.measurement.ui.main.CSWifiDetailActivity
import com.yk.wifi.measurement.ui.main.CSWifiFragment
import com.yk.wifi.measurement.wificore.WifiInfo

class CSWifiAdapter(val activity: Activity,val wifiFragment: CSWifiFragment): BaseQuickAdapter<WifiInfo,BaseViewHolder>(R.layout.item_wifi) {

    lateinit var itemclick :OnItemClick
    override fun convert(holder: BaseViewHolder, item: WifiInfo) {
        holder.setText(R.id.tvName,item.name())
        // A new listener is set on every bind, so it captures this row's item rather than one from
        // an earlier use of the recycled view.
        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                CSWifiDetailActivity.actionStart(activity,item,wifiFragment)
            }
        })
        // The verify icon is hidden on every row, whatever the network.
        holder.setGone(R.id.ivVerify,true)
        if(item.isConnected()){

            // Connected rows show the same icon whatever their signal level.
            holder.setImageResource(R.id.ivLevel,R.mipmap.ic_wifi_3)
            holder.setTextColor(R.id.tvName,context.getColor(R.color.yellow))
            holder.setText(R.id.tvStatus,"已连接")
            holder.setBackgroundResource(R.id.tvStatus,R.mipmap.bg_item_wifi_connected)

        }else{

            holder.setText(R.id.tvStatus,"连接")
            holder.setBackgroundResource(R.id.tvStatus,R.mipmap.bg_item_wifi_connect)
            holder.setTextColor(R.id.tvName,context.getColor(R.color.white))


            // Levels 1 to 4 each load one image; any other level loads nothing, so the icon keeps
            // what it last showed.
            when(item.signalLevel()){
                1 ->{
                    Glide.with(context).load(R.mipmap.ic_wifi_level1) .into(holder.getView<ImageView>(R.id.ivLevel))
                }
                2 ->{
                    Glide.with(context).load(R.mipmap.ic_wifi_level2)
                        .into(holder.getView<ImageView>(R.id.ivLevel))
                }
                3 ->{
                    Glide.with(context).load(R.mipmap.ic_wifi_level3)
                        .into(holder.getView<ImageView>(R.id.ivLevel))
                }
                4 ->{
                    Glide.with(context).load(R.mipmap.ic_wifi_level4)
                        .into(holder.getView<ImageView>(R.id.ivLevel))
                }
            }
        }

    }
    interface OnItemClick{
        fun onClick()
    }

}
