package com.yk.wifi.measurement.app

import android.app.Application
import android.content.Context
import app.prefs.AgreementPrefs
import app.viewmodel.factory.factories
import com.umeng.analytics.MobclickAgent
import com.yk.wifi.measurement.util.ChannelUtil
import com.yk.wifi.measurement.util.MmkvUtil
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class CSMyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        appContext = this
        // The requests' channel header reads "dst_chl": the app's channel from ChannelUtil
        MmkvUtil.set("dst_chl", ChannelUtil.getChannel(this))
        startKoin {
            androidContext(this@CSMyApplication)
            modules(factories)
        }
        // Consent given on an earlier run: the SDKs start at once; otherwise the splash starts them on agreement.
        if (AgreementPrefs.getAgreementStatus()) {
            initSdks()
        }
    }

    /** Starts the SDKs that may only run after the user agreed to the privacy policy. */
    fun initSdks() {
        MobclickAgent.init(this)
    }

    companion object {
        lateinit var instance: CSMyApplication
        lateinit var appContext: Context
    }
}
