/*
 * One row of a repayment schedule; the adapter scales every amount by 10000 for display.
 */
package com.yk.wifi.measurement.ui.mortgage

class CSMortgageMonth(monthlyPayment: Double, principal: Double, interest: Double, remainingLoan: Double) {
    var monthlyPayment : Double = monthlyPayment
    var principal : Double  = principal
    var interest : Double   = interest
    var remainingLoan : Double  = remainingLoan
}
