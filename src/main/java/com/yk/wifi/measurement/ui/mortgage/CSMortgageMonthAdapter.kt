/*
 * Fills one list row per schedule month, labelling each row by its position and showing each
 * amount as text.
 */
package com.yk.wifi.measurement.ui.mortgage

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import com.yk.wifi.measurement.R

class CSMortgageMonthAdapter : BaseQuickAdapter<CSMortgageMonth, BaseViewHolder> {
    constructor() : super(R.layout.cs_mortgage_rv_item)

    override fun convert(holder: BaseViewHolder, item: CSMortgageMonth) {
        // Positions start at zero, so the first row reads 第1期.
        holder.setText(R.id.tv_tatolMonth,"第${holder.adapterPosition + 1}期")
        // Amounts are multiplied by 10000 and shown with two decimals, so 0.35 displays as
        // 3500.00.
        holder.setText(R.id.tv_tatolMonthlyPayment,String.format("%.2f",item.monthlyPayment * 10000))
        holder.setText(R.id.tv_tatolPrincipal,String.format("%.2f",item.principal * 10000))
        holder.setText(R.id.tv_totalInterest,String.format("%.2f",item.interest * 10000))
        holder.setText(R.id.tv_totalRemainingLoan,String.format("%.2f",item.remainingLoan * 10000))
    }
}
