/*
 * Fragment base that creates its ViewModel only when the fragment first becomes visible, then
 * registers observers before the parent's first-visible handling runs.
 */
package com.yk.wifi.measurement.ui.base

import com.yk.wifi.measurement.viewmodel.base.BaseViewModel

abstract class BaseCSVMFragment<VM: BaseViewModel> : BaseCSFragment() {

    lateinit var mViewModel: VM

    /**
     * 创建ViewModel
     */
    abstract fun initVM() : VM

    /**
     * 创建 LiveData 数据观察者
     */
    abstract fun startObserve()

    override fun onFragmentFirstVisible() {
        //初始化 ViewModel
        mViewModel = initVM()
        startObserve()
        super.onFragmentFirstVisible()
    }
}
