package com.yk.wifi.measurement.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * The item type is fixed at construction and only read back through itemType.
 */
class CSFinishBean(override val itemType: Int) : MultiItemEntity {

    var itemId : Int? = null
    var pos : String? = null

    /**
     * For example, itemId 3 and type 2 give "3==2"; an unset itemId gives "null==2".
     */
    override fun toString(): String {
        return "$itemId==$itemType"
    }
}
