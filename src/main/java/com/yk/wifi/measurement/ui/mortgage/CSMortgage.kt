/*
 * Holds the loan form inputs as unparsed strings, each null until set.
 */
package com.yk.wifi.measurement.ui.mortgage

class CSMortgage(
    var way: String? = null,
    var busAmount: String? = null,
    var busRate: String? = null,
    var fundAmount: String? = null,
    var fundRate: String? = null,
    var year: String? = null
)
