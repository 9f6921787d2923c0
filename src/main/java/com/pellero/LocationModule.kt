/*
 * Exposes two React Native methods that let JavaScript start and stop the native location tracking
 * service. Starting uses a foreground-service start on Android O and later, and the service must
 * then call startForeground promptly. Stopping asks the system to stop the service, whose
 * onDestroy runs the cleanup.
 */
package com.pellero

import android.content.Intent
import android.os.Build
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.pellero.service.LocationTrackingService
import com.pellero.util.log

class LocationModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * JavaScript looks this module up by the returned simple class name, LocationModule.
     */
    override fun getName(): String {
        return this::class.java.simpleName
    }

    @ReactMethod
    fun startLocationService() {
        log("startLocationService called")
        val serviceIntent = Intent(reactContext, LocationTrackingService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            reactContext.startForegroundService(serviceIntent)
        } else {
            reactContext.startService(serviceIntent)
        }
    }

    @ReactMethod
    fun stopLocationService() {
        log("stopObserving called")
        val serviceIntent = Intent(reactContext, LocationTrackingService::class.java)
        serviceIntent.putExtra(LocationTrackingService.STOP_SERVICE, true)
        reactContext.stopService(serviceIntent)
    }

}
