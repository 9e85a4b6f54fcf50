package app.repo

import com.yk.wifi.measurement.bean.CSFeedbackBean
import com.yk.wifi.measurement.bean.base.CSResultData
import com.yk.wifi.measurement.repo.datasource.RemoteDataSource

/**
 * 反馈仓库类
 *
 * 提供发送用户反馈的功能
 *
 * @property feedbackRemoteDataSource 远程数据源
 */
class FeedbackRepository(private val feedbackRemoteDataSource: RemoteDataSource) {
    /**
     * 发送反馈信息
     *
     * 将用户的反馈信息通过远程数据源提交
     *
     * @param bean 包含用户反馈信息的 CSFeedbackBean 对象
     * @return 返回一个 CSResultData<String> 对象,表示发送反馈的结果
     */
    suspend fun feedback(bean: CSFeedbackBean): CSResultData<String> {
        // Success and failure results both reach the caller unchanged, so any error case must be
        // handled by the caller.
        return feedbackRemoteDataSource.feedback(bean)
    }
}
