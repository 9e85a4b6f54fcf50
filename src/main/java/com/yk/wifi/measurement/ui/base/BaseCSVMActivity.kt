package com.yk.wifi.measurement.ui.base

import android.os.Bundle
import com.yk.wifi.measurement.viewmodel.base.BaseViewModel

abstract class BaseCSVMActivity<VM : BaseViewModel> : BaseCSActivity() {

    lateinit var mViewModel: VM

    /**
     * 创建ViewModel
     */
    abstract fun initVM(): VM

    /**
     * 创建 LiveData 数据观察者
     */
    abstract fun startObserve()

    override fun initActivity(savedInstanceState: Bundle?) {
        // The view model exists before initView, which may use it.
        mViewModel = initVM()
        startObserve()
        super.initActivity(savedInstanceState)
    }
}
