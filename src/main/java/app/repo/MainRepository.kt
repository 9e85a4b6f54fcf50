package app.repo

import com.yk.wifi.measurement.bean.CSUpdateBean
import com.yk.wifi.measurement.bean.CSUpdateRequest
import com.yk.wifi.measurement.bean.base.CSResultData
import com.yk.wifi.measurement.repo.datasource.RemoteDataSource

/**
 * 主存储库类
 *
 * 负责处理与主数据源的交互，提供获取更新信息的方法。
 */
class MainRepository(private val mainDatasource: RemoteDataSource) {
    /**
     * 获取更新信息
     *
     * 此方法是一个挂起函数，通过主数据源请求更新信息，
     * 并原样返回请求结果。
     *
     * @param request 更新请求对象，包含请求更新所需的信息
     * @return 返回一个结果数据对象，包含更新信息或错误信息
     */
    suspend fun getUpdate(
        request: CSUpdateRequest
    ): CSResultData<CSUpdateBean> {
        // 调用主数据源获取更新信息，并返回请求结果
        return mainDatasource.getUpdateStatu(request)
    }
}
