/*
 * Keeps speed-test history as one Gson JSON array under a single MMKV key, with the newest entry
 * first.
 */
package com.yk.wifi.measurement.ui.netspeed

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yk.wifi.measurement.util.MmkvUtil

object CSNetSpeedHistoryUtils {

    fun addNetSpeed(bean:CSNetSpeedBean){
        var list= getHistoryList()
        // Caps growth: with 20 entries the last and oldest is dropped before the new one goes to
        // index 0, so the count stays 20.
        if(list.size>=20){
            list.removeAt(list.size-1)
            list.add(0,bean)
        }else{
            list.add(0,bean)
        }
        MmkvUtil.set("net_speed_history_list",Gson().toJson(list))
    }

    /**
     * Never returns null: a missing key, the empty string written by removeAll, or JSON that
     * parses to null or an empty list all give a new empty list.
     */
    fun getHistoryList():MutableList<CSNetSpeedBean>{
        var json= MmkvUtil.getString("net_speed_history_list")
        json?.let {
            if(it.isEmpty()){
                return mutableListOf()
            }else{
                var list= Gson().fromJson<MutableList<CSNetSpeedBean>>(it,object :TypeToken<MutableList<CSNetSpeedBean>>(){}.type)
                if(!list.isNullOrEmpty()){
                    return list
                }
                return mutableListOf()
            }

        }?: return mutableListOf()
    }

    fun removeAll(){
        MmkvUtil.set("net_speed_history_list","")
    }
}
