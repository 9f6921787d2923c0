/*
 * Plays out the whole tracking flow once under Robolectric and prints each step instead of
 * asserting. It launches MainActivity and shows the keep-screen-on flag. It then calls
 * startLocationService as JavaScript would and runs the started service. Next it lists the
 * notifications that are up and advances the main looper 150 s. It prints the emitted events, and
 * finally stops and destroys the service and reports what is left.
 */
package com.pellero

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.WindowManager
import com.pellero.service.LocationTrackingService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The start: Android runs the app under Robolectric, and this plays the JavaScript side. */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val keepsScreenOn = activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0
        println("1. Android: ${activity.javaClass.simpleName} runs in ${app.javaClass.simpleName}, screen kept on: $keepsScreenOn")

        val react = app.reactNativeHost.reactInstanceManager.currentReactContext!!
        // At this point jsCalls holds only the runApplication call made during the activity's
        // onCreate. Each entry prints as module.method followed by its argument list.
        println("2. JavaScript: ${react.jsCalls.joinToString { "${it.module}.${it.method}${it.args}" }}; calls LocationModule.startLocationService()")
        react.callNativeMethod("LocationModule", "startLocationService")

        val intent = shadowOf(app).nextStartedService
        val controller = Robolectric.buildService(LocationTrackingService::class.java, intent).create().startCommand(0, 1)
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Walks the active notifications. The foreground notification should be the only one, and
        // if none is posted this prints nothing.
        for (notification in notifications.activeNotifications) {
            val extras = notification.notification.extras
            println("3. Android: started ${intent.component!!.shortClassName}; notification ${notification.id} on channel " +
                "${notification.notification.channelId}: ${extras.getString("android.title")} / ${extras.getString("android.text")}")
        }

        // LocationTrackingTest expects one emit per minute, so 150 s should show two events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150))
        println("4. After 150 s, JavaScript received:")
        react.jsCalls.filter { it.method == "emit" }.forEach { println("   ${it.args[0]} ${it.args[1]}") }

        react.callNativeMethod("LocationModule", "stopLocationService")
        // nextStoppedService only records the stop. The destroy call that follows runs the
        // service's teardown, so the counts printed after it reflect a destroyed service.
        println("5. JavaScript: called stopLocationService(); Android stops ${shadowOf(app).nextStoppedService.component!!.shortClassName}")
        controller.destroy()
        println("   notifications left: ${notifications.activeNotifications.size}, running: ${LocationTrackingService.isServiceRunning}")
    }
}
