package com.yk.wifi.measurement.ui.mortgage

import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yk.wifi.measurement.R
import com.yk.wifi.measurement.ui.base.BaseCSFragment
import com.yk.wifi.measurement.util.RxUtils
import com.yk.wifi.measurement.util.StatusBarUtil
import com.yk.wifi.measurement.util.ToastUtils

/**
 * 房贷计算：商业贷款、公积金贷款或组合贷款，等额本息或等额本金，逐月列出月供、本金、利息和剩余贷款。
 * Amounts are entered and kept in 万元, rates as yearly percentages.
 */
class CSMortgageFragment : BaseCSFragment() {

    private val adapter = CSMortgageMonthAdapter()

    override fun setLayoutResId(): Int {
        return R.layout.cs_fragment_mortgage
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById(R.id.rl_mortgage_top))
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_mortgage)
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        recyclerView.adapter = adapter
        requireView().findViewById<RadioGroup>(R.id.rg_loan_type).setOnCheckedChangeListener { _, checkedId ->
            showInputs(checkedId)
        }
        RxUtils.doubleClick(requireView().findViewById(R.id.tv_calculate), object : RxUtils.OnEvent {
            override fun onEventClick() {
                calculate()
            }
        })
    }

    override fun initData() {
        showInputs(requireView().findViewById<RadioGroup>(R.id.rg_loan_type).checkedRadioButtonId)
    }

    private fun showInputs(checkedId: Int) {
        requireView().findViewById<View>(R.id.ll_bus).visibility =
            if (checkedId == R.id.rb_fund) View.GONE else View.VISIBLE
        requireView().findViewById<View>(R.id.ll_fund).visibility =
            if (checkedId == R.id.rb_bus) View.GONE else View.VISIBLE
    }

    private fun text(id: Int) = requireView().findViewById<EditText>(id).text.toString().trim()

    private fun calculate() {
        val type = requireView().findViewById<RadioGroup>(R.id.rg_loan_type).checkedRadioButtonId
        val useBus = type != R.id.rb_fund
        val useFund = type != R.id.rb_bus
        val mortgage = CSMortgage(
            way = if (requireView().findViewById<RadioGroup>(R.id.rg_way).checkedRadioButtonId == R.id.rb_principal) "等额本金" else "等额本息",
            busAmount = if (useBus) text(R.id.et_bus_amount) else null,
            busRate = if (useBus) text(R.id.et_bus_rate) else null,
            fundAmount = if (useFund) text(R.id.et_fund_amount) else null,
            fundRate = if (useFund) text(R.id.et_fund_rate) else null,
            year = text(R.id.et_year)
        )
        if (useBus && !checkNumber(mortgage.busAmount, "请输入正确的商业贷款金额")) return
        if (useBus && !checkNumber(mortgage.busRate, "请输入正确的商业贷款利率")) return
        if (useFund && !checkNumber(mortgage.fundAmount, "请输入正确的公积金贷款金额")) return
        if (useFund && !checkNumber(mortgage.fundRate, "请输入正确的公积金贷款利率")) return
        if (!checkNumber(mortgage.year, "请输入正确的贷款年限")) return
        val months = (mortgage.year!!.toDouble() * 12).toInt()
        if (months < 1) {
            ToastUtils.showShort("请输入正确的贷款年限")
            return
        }
        val equalPrincipal = mortgage.way == "等额本金"
        val bus = if (useBus) {
            plan(mortgage.busAmount!!.toDouble(), mortgage.busRate!!.toDouble(), months, equalPrincipal)
        } else null
        val fund = if (useFund) {
            plan(mortgage.fundAmount!!.toDouble(), mortgage.fundRate!!.toDouble(), months, equalPrincipal)
        } else null
        val rows = when {
            bus != null && fund != null -> bus.zip(fund) { b, f ->
                CSMortgageMonth(
                    b.monthlyPayment + f.monthlyPayment,
                    b.principal + f.principal,
                    b.interest + f.interest,
                    b.remainingLoan + f.remainingLoan
                )
            }
            else -> bus ?: fund!!
        }
        adapter.setNewInstance(rows.toMutableList())
    }

    private fun checkNumber(value: String?, message: String): Boolean {
        if (!CSCheckNum.isNumber(value)) {
            ToastUtils.showShort(message)
            return false
        }
        return true
    }

    /**
     * Month rows for one loan of [amount] 万元 at [yearRate] percent a year over [months] months.
     * Equal installments pay M = P·r·(1+r)^n / ((1+r)^n − 1) each month (r the monthly rate);
     * equal principal pays P/n plus the interest on what is still owed.
     */
    private fun plan(amount: Double, yearRate: Double, months: Int, equalPrincipal: Boolean): List<CSMortgageMonth> {
        val r = yearRate / 100 / 12
        val rows = ArrayList<CSMortgageMonth>(months)
        var remaining = amount
        if (equalPrincipal) {
            val principal = amount / months
            for (i in 1..months) {
                val interest = remaining * r
                remaining -= principal
                rows.add(CSMortgageMonth(principal + interest, principal, interest, remaining.coerceAtLeast(0.0)))
            }
        } else {
            val pow = Math.pow(1 + r, months.toDouble())
            val payment = if (r == 0.0) amount / months else amount * r * pow / (pow - 1)
            for (i in 1..months) {
                val interest = remaining * r
                val principal = payment - interest
                remaining -= principal
                rows.add(CSMortgageMonth(payment, principal, interest, remaining.coerceAtLeast(0.0)))
            }
        }
        return rows
    }
}
