/*
 * Koin definitions: each view model gets its constructor argument by type through get(), so a
 * matching definition must be loaded alongside it; factories bundles both modules so they can be
 * started together.
 */
package app.viewmodel.factory

import app.repo.FeedbackRepository
import app.repo.MainRepository
import com.yk.wifi.measurement.repo.datasource.RemoteDataSource
import com.yk.wifi.measurement.viewmodel.FeedbackViewModel
import com.yk.wifi.measurement.viewmodel.MainViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val mainFactory = module {
    viewModel {
        FeedbackViewModel(get())
    }
    viewModel {
        MainViewModel(get())
    }
}

val feedbackFactory = module {
    // Declared with single, so both repositories below receive the same RemoteDataSource instance.
    single {
        RemoteDataSource()
    }
    single {
        FeedbackRepository(get())
    }
    single {
        MainRepository(get())
    }
}

val factories = listOf(
    mainFactory,
    feedbackFactory
)
