/*
 * Application subclass that initializes the DBFlow database manager when the process starts, then
 * starts the Google Mobile Ads SDK and logs the status the SDK reports once it finishes.
 */
package com.fentarix.openclipart

import android.app.Application
import android.util.Log
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.raizlabs.android.dbflow.config.FlowManager

class BaseApplication : Application() {

    //----------------------------------------------------------------------------------------------
    override fun onCreate() {
        super.onCreate()

        // Application.onCreate runs before any activity is created, so database code in the
        // screens can rely on DBFlow already being set up.
        FlowManager.init(this)

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, object : OnInitializationCompleteListener {
            override fun onInitializationComplete(status: InitializationStatus?) {
                Log.i("xx", "init status ${status}}")
            }
        })
    }

}
