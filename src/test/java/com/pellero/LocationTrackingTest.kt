/*
 * Robolectric tests that drive the app from both sides of the React bridge and check the results
 * against the Android shadows. launch builds MainActivity, whose onCreate starts the React
 * context. Only after that does react stop failing on null. The tests call LocationModule methods
 * by name, as JavaScript would. They take the service intent that Android recorded and run
 * LocationTrackingService through a ServiceController. They then move the main looper's clock
 * forward and read what reached JavaScript from react.jsCalls. The static isServiceRunning flag is
 * shared across tests and is reset before each one.
 */
package com.pellero

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.WindowManager
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.pellero.service.LocationTrackingService
import com.pellero.util.catchAll
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LocationTrackingTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication
    private val notifications get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * The !! throws until an activity has been launched, because the instance manager creates its
     * context only in startReactApplication.
     */
    private val react: ReactContext get() = app.reactNativeHost.reactInstanceManager.currentReactContext!!

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** JavaScript starts tracking; Android then runs the service that the app asked for. */
    private fun startTracking(): ServiceController<LocationTrackingService> {
        // callNativeMethod finds a public @ReactMethod method by name through reflection and
        // throws NoSuchMethodException if there is none.
        react.callNativeMethod("LocationModule", "startLocationService")
        // Takes the intent that startService recorded on the shadow application. It is null if the
        // module started nothing, and then the next line fails.
        val intent = shadowOf(app).nextStartedService
        assertEquals(LocationTrackingService::class.java.name, intent.component!!.className)
        return Robolectric.buildService(LocationTrackingService::class.java, intent).create().startCommand(0, 1)
    }

    /**
     * Emitted events arrive as RCTDeviceEventEmitter proxy calls, which ReactContext records with
     * the method name emit.
     */
    private fun events() = react.jsCalls.filter { it.method == "emit" }

    /**
     * Runs every main-looper task that falls due within the span, so timers fire as if that much
     * time had passed.
     */
    private fun passSeconds(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Before
    fun resetRunningFlag() {
        LocationTrackingService.isServiceRunning = false
    }

    @Test
    fun startAppKeepsScreenOnAndRunsComponent() {
        val flags = launch().window.attributes.flags
        assertTrue(flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        // single fails on zero or on several runApplication calls, so one launch must run the
        // component exactly once.
        assertEquals(listOf("Granite"), react.jsCalls.single { it.method == "runApplication" }.args)
    }

    @Test
    fun packageRegistersLocationModuleOnly() {
        launch()
        assertTrue(react.getNativeModule("LocationModule") is LocationModule)
        assertTrue(LocationPackage().createViewManagers(ReactApplicationContext(app)).isEmpty())
    }

    @Test
    fun startTrackingPostsOngoingNotificationOnChannel151() {
        launch()
        val service = startTracking().get()
        assertTrue(LocationTrackingService.isServiceRunning)
        assertEquals(2051, shadowOf(service).lastForegroundNotificationId)
        // The id passed to startForeground is also the id under which NotificationManager holds
        // the posted notification.
        val notification = shadowOf(notifications).getNotification(2051)
        assertEquals("151", notification.channelId)
        assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
        assertEquals("Location Tracker", notification.extras.getString("android.title"))
        assertEquals("Location Tracker is observing your location.", notification.extras.getString("android.text"))
        val channel = notifications.getNotificationChannel("151")
        assertEquals("Location Tracker", channel.name)
        assertEquals("User Location Fetching", channel.description)
    }

    @Test
    fun eventsReachJavaScriptAtMostOncePerMinute() {
        launch()
        startTracking()
        // Trace: nothing at 59 s and one event by 65 s; still one at 119 s and two by 125 s. The
        // first emit therefore falls between 59 and 65 s, and the next one about a minute later.
        passSeconds(59)
        assertTrue(events().isEmpty())
        passSeconds(6)
        val event = events().single()
        assertEquals("onLocationChange", event.args[0])
        assertEquals(mapOf("eventProperty" to "someValue"), event.args[1])
        passSeconds(54)
        assertEquals(1, events().size)
        passSeconds(6)
        assertEquals(2, events().size)
    }

    @Test
    fun stopTrackingRemovesNotificationAndSendsNothingMore() {
        launch()
        val controller = startTracking()
        react.callNativeMethod("LocationModule", "stopLocationService")
        // stopService is only recorded here, so destroy drives onDestroy explicitly before the
        // notification and flag are checked.
        assertEquals(LocationTrackingService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        controller.destroy()
        assertTrue(notifications.activeNotifications.isEmpty())
        assertFalse(LocationTrackingService.isServiceRunning)
        // 130 s spans two periods, so any timer still running would have emitted.
        passSeconds(130)
        assertTrue(events().isEmpty())
    }

    @Test
    fun bindingHandsBackTheService() {
        // The service is created but never started, which shows that binding alone hands back the
        // same instance through LocalBinder.
        val service = Robolectric.buildService(LocationTrackingService::class.java).create().get()
        val binder = service.onBind(Intent()) as LocationTrackingService.LocalBinder
        assertSame(service, binder.getService())
    }

    @Test
    fun catchAllSwallowsExceptionsButNotErrors() {
        var ran = false
        catchAll { ran = true; throw IllegalStateException("swallowed") }
        assertTrue(ran)
        // IllegalStateException is an Exception and is swallowed, while AssertionError is an Error
        // and has to escape catchAll.
        assertThrows(AssertionError::class.java) { catchAll { throw AssertionError("propagates") } }
    }

    @Test
    fun eventDueWithoutReactContextIsDropped() {
        // The service starts before any activity, so no React context exists when the first event
        // falls due near 60 s.
        Robolectric.buildService(LocationTrackingService::class.java, Intent()).create().startCommand(0, 1)
        passSeconds(65)
        launch()
        // Launching at 65 s does not replay the dropped event. Nothing arrives by 115 s, and one
        // arrives by 125 s, so the timer kept its schedule.
        passSeconds(50)
        assertTrue(events().isEmpty())
        passSeconds(10)
        assertEquals(1, events().size)
    }
}
