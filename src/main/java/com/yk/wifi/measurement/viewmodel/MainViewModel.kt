/*
 * Fetches update information through the repository on the IO dispatcher, then publishes a
 * successful result to updateResult for observers, while any other outcome shows a short toast
 * instead.
 */
package com.yk.wifi.measurement.viewmodel

import androidx.lifecycle.MutableLiveData
import com.yk.wifi.measurement.bean.CSUpdateBean
import com.yk.wifi.measurement.bean.CSUpdateRequest
import com.yk.wifi.measurement.bean.base.CSResultData
import app.repo.MainRepository
import com.yk.wifi.measurement.util.ToastUtils
import com.yk.wifi.measurement.viewmodel.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainViewModel(private val mainRepository: MainRepository) : BaseViewModel() {

    /**
     * Set only when the repository returns Success, so it keeps its earlier value otherwise.
     */
    val updateResult = MutableLiveData<CSUpdateBean>()

    fun getMainUpdate(body: CSUpdateRequest) = launch{
        val data = withContext(Dispatchers.IO) {
            mainRepository.getUpdate(body)
        }
        // Every non-Success result, failures included, falls through to the same toast.
        when(data){
            is CSResultData.Success ->{
                updateResult.value = data.data
            }
            else -> {
                ToastUtils.showShort("您已是最新版本")
            }
        }
    }
}
