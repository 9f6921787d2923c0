/*
 * Runs a foreground service that requests high-accuracy fused location updates and passes a
 * throttled event to JavaScript. Creating the service posts an ongoing notification, calls
 * startForeground and starts tracking. Each start command then either runs initService, which sets
 * the shared running flag, or stops everything. Location callbacks and a 30-second handler loop
 * both lead to onLocationChange. That method emits only while the flag is set, and at most once
 * per 60 seconds measured from lastFetchTime. stopService removes the loop, the location
 * subscription and the foreground state, clears the flag and stops the service.
 */
package com.pellero.service

import android.Manifest
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import androidx.core.app.ActivityCompat
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.pellero.MainApplication
import com.pellero.util.NotificationUtil
import com.pellero.util.log
import java.util.concurrent.TimeUnit

class LocationTrackingService : Service() {

    private val binder: IBinder = LocalBinder()
    /**
     * Set when the service is constructed, so the first event can go out no sooner than 60 seconds
     * after creation.
     */
    private var lastFetchTime = System.currentTimeMillis()
    /**
     * A Handler built without an explicit looper binds to the looper of the constructing thread,
     * so the runnable runs on that thread.
     */
    private val handler = Handler()
    private val fusedLocationProviderClient: FusedLocationProviderClient by lazy {
        LocationServices.getFusedLocationProviderClient(applicationContext)
    }

    /**
     * Reposts itself after each run, so once posted it repeats every 30 seconds until stopService
     * removes it. This keeps onLocationChange running even when no location callback arrives.
     */
    private val runnable: Runnable = object : Runnable {
        override fun run() {
            onLocationChange()
            handler.postDelayed(this, 30000) // Wait for 30 seconds before running the code again
        }
    }

    companion object {
        const val START_SERVICE = "start_service"
        const val STOP_SERVICE = "stop_service"
        private const val NOTIFICATION_ID = 2051
        private const val TAG = "TAG_DK"
        private val UPDATE_INTERVAL = TimeUnit.SECONDS.toMillis(10)
        private val FASTEST_INTERVAL = TimeUnit.SECONDS.toMillis(10)
        private const val MIN_DISPLACEMENT = 1f

        /**
         * Shared through the companion across instances and visible to Java as a static field.
         * onLocationChange checks it before emitting, and initService uses it to skip repeated
         * starts.
         */
        @JvmStatic
        var isServiceRunning = false
    }

    override fun onBind(intent: Intent): IBinder = binder

    override fun onCreate() {
        super.onCreate()

        log("onCreate: LocationTrackingService")

        createNotification()
    }

    /**
     * An intent with STOP_SERVICE set to true stops the service, and any other intent starts
     * tracking. START_REDELIVER_INTENT asks the system to restart the service with the last intent
     * if its process is killed.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        if (intent.getBooleanExtra(STOP_SERVICE, false)) {
            log("onStartCommand: stopping service")
            stopService()
        } else {
            log("onStartCommand: starting service")
            initService()
        }

        return START_REDELIVER_INTENT
    }

    /**
     * Runs after a stop request from the module or after stopSelf, and removes the handler loop
     * and location updates so nothing fires after destruction.
     */
    override fun onDestroy() {
        log("onDestroy service------------")
        stopService()
        super.onDestroy()
    }

    /**
     * Order matters here. getNotificationManager creates the channel on Android O and later before
     * any notification that uses it is posted, and startForeground must follow soon after a
     * foreground start.
     */
    private fun createNotification() {
        val notificationManager = NotificationUtil.getNotificationManager(applicationContext)
        val builder = NotificationUtil.getNotificationBuilder(applicationContext)

        notificationManager.notify(NOTIFICATION_ID, builder.build())

        startForeground(NOTIFICATION_ID, builder.build())

        trackLiveLocation()
    }

    private fun initService() {
        // Returns early on repeated start commands while the flag is already set.
        if (isServiceRunning) return

        isServiceRunning = true

        createNotification()

        trackLiveLocation()
    }

    /**
     * Track live location
     */
    private fun trackLiveLocation() {
        // Asks for updates about every 10 seconds, never faster than every 10 seconds, and only
        // after at least 1 metre of movement.
        val locationRequest = LocationRequest().apply {
            interval = UPDATE_INTERVAL
            fastestInterval = FASTEST_INTERVAL
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            smallestDisplacement = MIN_DISPLACEMENT
        }

        /**
         * called every 30 seconds
         */
        handler.postDelayed(runnable, 30000) // Wait for 30 seconds before running the code again

        // Request location updates
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // The handler loop is posted before this check, so without permission it keeps ticking
            // even though no locations are delivered.
            log("trackLiveLocation: permission not granted")
            return
        }

        // Results are delivered on the application's main looper.
        fusedLocationProviderClient.requestLocationUpdates(
            locationRequest,
            locationCallback,
            applicationContext.mainLooper,
        )

    }

    /**
     * Each location batch calls onLocationChange. The 60-second gate there, not the 10-second
     * request interval, decides whether JavaScript is notified.
     */
    private val locationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            super.onLocationResult(locationResult)

            log("onLocationResult: location = ${locationResult.lastLocation}")

            onLocationChange()
        }

        override fun onLocationAvailability(locationAvailability: LocationAvailability) {
            super.onLocationAvailability(locationAvailability)

            log("onLocationAvailability: $locationAvailability")
        }
    }

    /**
     * onDestroy calls this again after stopSelf, so each step may run twice in one shutdown.
     */
    private fun stopService() {
        // Remove repeating task from the Handler
        handler.removeCallbacks(runnable)

        fusedLocationProviderClient.removeLocationUpdates(locationCallback)

        // Passing true also removes the ongoing notification.
        stopForeground(true)

        isServiceRunning = false

        stopSelf()
    }

    private fun onLocationChange() {
        log("isServiceRunning $isServiceRunning")

        if (!isServiceRunning) {
            return
        }

        val currentTime = System.currentTimeMillis()

        val diffTime = currentTime - lastFetchTime

        val diffSeconds = TimeUnit.MILLISECONDS.toSeconds(diffTime)

        // Example: with lastFetchTime at 0 ms, a tick at 45,000 ms gives 45 seconds and is
        // skipped. A tick at 61,000 ms gives 61 seconds, emits the event and moves lastFetchTime
        // to 61,000.
        if (diffSeconds >= 60) {
            lastFetchTime = currentTime

            log("DiffSeconds: $diffSeconds")

            // Create a WritableMap to pass parameters to the JavaScript side
            val params = Arguments.createMap()
            // The payload holds only this fixed property, not the location.
            params.putString("eventProperty", "someValue")

            // Reaches the React instance through the application object. If no React context
            // exists, the event is dropped, but lastFetchTime has already advanced.
            val reactNativeHost = (application as MainApplication).reactNativeHost
            val reactInstanceManager = reactNativeHost.reactInstanceManager
            reactInstanceManager.currentReactContext?.let { reactContext ->
                sendEvent(reactContext = reactContext, "onLocationChange", params)
            }
        }
    }

    /**
     * Emits through RCTDeviceEventEmitter, so JavaScript receives the event through a
     * DeviceEventEmitter listener registered for its name.
     */
    private fun sendEvent(reactContext: ReactContext, eventName: String, params: WritableMap) {
        log("Sending Event to JS with params $params")
        reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, params)
    }

    /**
     * Gives a bound client direct access to the service instance returned by onBind.
     */
    inner class LocalBinder : Binder() {
        fun getService(): LocationTrackingService = this@LocationTrackingService
    }
}
