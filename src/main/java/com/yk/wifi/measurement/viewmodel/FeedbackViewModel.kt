/*
 * Sends a feedback bean to the repository on the IO dispatcher and publishes the returned string
 * to LiveData, but only when the result is a success.
 */
package com.yk.wifi.measurement.viewmodel

import androidx.lifecycle.MutableLiveData
import app.repo.FeedbackRepository
import com.yk.wifi.measurement.bean.CSFeedbackBean
import com.yk.wifi.measurement.bean.base.CSResultData
import com.yk.wifi.measurement.viewmodel.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedbackViewModel(private val feedbackRepository: FeedbackRepository) : BaseViewModel() {
    val feedback: MutableLiveData<String> = MutableLiveData()
    fun getFeedback(beanQl: CSFeedbackBean) = launch {
        val data = withContext(Dispatchers.IO) { feedbackRepository.feedback(beanQl) }
        // Any non-success result leaves feedback unchanged. Setting value directly requires that
        // launch resumes on the main thread.
        if (data is CSResultData.Success) {
            feedback.value = data.data
        }
    }
}
