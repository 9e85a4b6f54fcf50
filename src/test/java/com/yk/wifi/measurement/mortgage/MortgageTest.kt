/*
 * Drives the mortgage tab of MainActivity and checks the rows its adapter holds against figures
 * worked by hand. It covers equal instalments (rb_interest) and equal principal (rb_principal), a
 * commercial loan and a combined one, and the toasts for bad input. calc sets the radio buttons
 * and fields, presses calculate and reads CSMortgageMonthAdapter.data. Amounts are entered in 万元
 * and the rows hold 万元 too, so assertRow multiplies by 10000 and compares in yuan within half a
 * fen.
 */
package com.yk.wifi.measurement.mortgage

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.yk.wifi.measurement.*
import com.yk.wifi.measurement.ui.MainActivity
import com.yk.wifi.measurement.ui.mortgage.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class MortgageTest : AppTest() {

    /**
     * Built lazily, once per test, and shared by every calc call in it, so a field keeps its text
     * from an earlier call unless that call sets it again.
     */
    private val main: MainActivity by lazy {
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
            it.findViewById<View>(R.id.ll_three).performClick()
            pass(100)
        }
    }

    /** Fills the tab, presses 开始计算 and gives the rows (in 万元). */
    private fun calc(type: Int, way: Int, vararg input: Pair<Int, String>): List<CSMortgageMonth> {
        main.findViewById<RadioButton>(type).isChecked = true
        main.findViewById<RadioButton>(way).isChecked = true
        input.forEach { (id, text) -> main.findViewById<EditText>(id).setText(text) }
        main.findViewById<View>(R.id.tv_calculate).performClick()
        // Lets what the calculation posts on the main looper run before the adapter data is read.
        pass(1000)
        return (main.findViewById<RecyclerView>(R.id.rv_mortgage).adapter as CSMortgageMonthAdapter).data
    }

    /**
     * Values are given in this order: monthly payment, principal, interest, remaining loan.
     */
    private fun assertRow(row: CSMortgageMonth, vararg yuan: Double) =
        listOf(row.monthlyPayment, row.principal, row.interest, row.remainingLoan)
            .forEachIndexed { i, v -> assertEquals(yuan[i], v * 10000, 0.005) }

    @Test
    fun tabCalculatesAndShowsTheRows() {
        calc(R.id.rb_bus, R.id.rb_interest, R.id.et_bus_amount to "20", R.id.et_bus_rate to "4.9", R.id.et_year to "20")
        val texts = Screens.texts(main.findViewById<View>(R.id.rv_mortgage))
        // 200000 yuan at 4.9% over 240 months: the first interest is 200000·0.049/12 = 816.67, the
        // payment is 1308.89 and the principal is 1308.89 − 816.67 = 492.22, all shown with two
        // decimals.
        assertEquals(listOf("第1期", "1308.89", "492.22", "816.67", "199507.78"), texts.subList(0, 5))
        assertEquals("第2期", texts[5])
    }

    @Test
    fun bothWaysMatchFiguresWorkedByHand() {
        val amount = arrayOf(R.id.et_bus_amount to "12", R.id.et_bus_rate to "6", R.id.et_year to "1")
        val equal = calc(R.id.rb_bus, R.id.rb_interest, *amount)
        assertEquals(12, equal.size)
        // 120000 yuan at 6% for 12 months is 0.5% a month. Payment =
        // 120000·0.005·1.005^12/(1.005^12 − 1) ≈ 10327.97. The first interest is 600, so principal
        // is 9727.97 and 110272.03 remains.
        assertRow(equal[0], 10327.97, 9727.97, 600.0, 110272.03)
        assertEquals(0.0, equal[11].remainingLoan, 1e-9)
        val principal = calc(R.id.rb_bus, R.id.rb_principal, *amount)
        // Equal principal is 120000/12 = 10000 a month, with interest on what remains: 600, then
        // 110000·0.005 = 550, down to 10000·0.005 = 50.
        assertRow(principal[0], 10600.0, 10000.0, 600.0, 110000.0)
        assertRow(principal[1], 10550.0, 10000.0, 550.0, 100000.0)
        assertRow(principal[11], 10050.0, 10000.0, 50.0, 0.0)
    }

    @Test
    fun combinedLoanAddsBothParts() {
        val rows = calc(R.id.rb_mix, R.id.rb_principal, R.id.et_bus_amount to "12", R.id.et_bus_rate to "6",
            R.id.et_fund_amount to "12", R.id.et_fund_rate to "3.6", R.id.et_year to "1")
        assertEquals(12, rows.size)
        // The fund part, 120000 at 3.6%, adds 360 interest to the commercial 600, giving 960.
        // Principal is 20000 a month, leaving 220000. The last month is 50 + 30 = 80.
        assertRow(rows[0], 20960.0, 20000.0, 960.0, 220000.0)
        assertRow(rows[11], 20080.0, 20000.0, 80.0, 0.0)
    }

    @Test
    fun notANumberIsRefusedWithAToastAndCheckNumTakesIntegersAndDecimals() {
        // Each refusal leaves the rows empty and toasts the first bad field; here the amount
        // "abc".
        assertTrue(calc(R.id.rb_bus, R.id.rb_interest, R.id.et_bus_amount to "abc", R.id.et_bus_rate to "4.9", R.id.et_year to "20").isEmpty())
        assertEquals("请输入正确的商业贷款金额", ShadowToast.getTextOfLatestToast())
        assertTrue(calc(R.id.rb_mix, R.id.rb_interest, R.id.et_bus_amount to "20", R.id.et_fund_rate to "", R.id.et_fund_amount to "10").isEmpty())
        assertEquals("请输入正确的公积金贷款利率", ShadowToast.getTextOfLatestToast())
        // Relies on the fields kept from the calls above; only the year of 0 is wrong, and it is
        // refused.
        assertTrue(calc(R.id.rb_bus, R.id.rb_interest, R.id.et_year to "0").isEmpty())
        assertEquals("请输入正确的贷款年限", ShadowToast.getTextOfLatestToast())
        // These cases show that CSCheckNum takes plain integers and dot decimals, but not a comma
        // or an empty string.
        assertTrue(CSCheckNum.isNumber("30"))
        assertTrue(CSCheckNum.isNumber("4.9"))
        assertFalse(CSCheckNum.isNumber("4,9"))
        assertFalse(CSCheckNum.isNumber(""))
    }
}
