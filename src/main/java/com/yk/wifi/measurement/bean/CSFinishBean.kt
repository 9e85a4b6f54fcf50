package com.yk.wifi.measurement.bean

import u307eu3076ub9d9u3049u304au304aub9d9u3049ub9d9u3049.u3076u304au3076u3076u304au3076u307eu3076u307eu3076.u307eu304au3076u307e.u307eu304au3076u307e.u307eu304au3076u307e.ub9d9u3049u307eu307eu3076u304aub9d9u3049ub9d9u3049u304a.u307eu304au3076u307e

/**
 * The item type is fixed at construction and only read back through getItemType.
 */
class CSFinishBean(private val itemType: Int) : u307eu304au3076u307e {
    override fun getItemType(): Int {
        return itemType
    }

    var itemId : Int? = null
    var pos : String? = null

    /**
     * For example, itemId 3 and type 2 give "3==2"; an unset itemId gives "null==2".
     */
    override fun toString(): String {
        return "$itemId==$itemType"
    }
}
