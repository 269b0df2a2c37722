/*
 * Drives MainActivity through Robolectric the way a user would: it launches the app from its
 * launcher intent, answers the permission and Bluetooth-enable requests, taps the connect buttons
 * and touches the direction and speed controls. Connecting runs off the main thread, so waitFor
 * idles the main looper and polls until a connected socket or the restored connect layer shows up.
 * What the app writes is read back from the shadow socket's output sink, and sent drains it, so
 * each check sees only new bytes. Private state such as mBluetoothSocket, mUuid and mAuth is read
 * by reflection through field.
 */
package com.alnetor.minirobot

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.pm.PackageManager
import android.os.Looper
import android.os.ParcelUuid
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.PipedOutputStream

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Tests switch Bluetooth on and off by changing this adapter through its shadow; the !! fails
     * setup if the manager service is missing.
     */
    private val adapter: BluetoothAdapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
    /**
     * The order matters because assertArrayEquals compares element by element, so the request must
     * list CONNECT before SCAN. The same array is passed back to onRequestPermissionsResult.
     */
    private val permissions = arrayOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)

    @Before
    fun bluetoothOn() {
        // Every test starts with Bluetooth on; tests that need it off disable it after this runs
        // and before launching.
        shadowOf(adapter).setEnabled(true)
    }

    /** Starts the activity that the manifest's MAIN/LAUNCHER entry names, as Android's launcher does. */
    @Suppress("UNCHECKED_CAST")
    private fun launch(): ActivityController<Activity> {
        // The !! fails if the manifest has no launcher entry. The class comes from the intent's
        // component, so the first test's MainActivity check shows that the manifest points there.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup() runs create, start, post-create, resume and visible, so requests made during
        // start-up are already recorded when it returns.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
    }

    /**
     * getDeclaredField looks only at the receiver's own class, so an inherited or renamed field
     * throws NoSuchFieldException. The cast to T is unchecked and only fails where the value is
     * used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> Any.field(name: String): T =
        javaClass.getDeclaredField(name).also { it.isAccessible = true }.get(this) as T

    private fun Activity.socket(): BluetoothSocket? = field("mBluetoothSocket")

    private fun Activity.view(id: Int): View = findViewById<View>(id)!!

    private fun Activity.visibility(id: Int) = view(id).visibility

    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Runs the main looper until the connect thread's work shows. */
    private fun waitFor(condition: () -> Boolean) {
        // 500 rounds of 10 ms give the background work about five seconds. The condition is
        // checked after each idle, so UI updates the thread posted have already run.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    private fun connect(activity: Activity, button: Int): BluetoothSocket {
        activity.view(button).performClick()
        // The wait ends only when the field holds a connected socket, so the !! below cannot meet
        // null.
        waitFor { activity.socket()?.isConnected == true }
        return activity.socket()!!
    }

    /** What the app wrote to the car since the last call. */
    private fun sent(socket: BluetoothSocket): String {
        // The sink fills with whatever the app writes. Reading exactly available() bytes empties
        // it, so after pressing up this returns "F;" and leaves zero bytes for the next call.
        val sink = shadowOf(socket).outputStreamSink
        return String(ByteArray(sink.available()).also { sink.read(it) })
    }

    private fun touch(view: View, action: Int) = view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0))

    @Test
    fun startsFromLauncherOnConnectScreenAndAsksForBothPermissions() {
        val activity = launch().get()
        assertTrue(activity is MainActivity)
        assertEquals(View.VISIBLE, activity.visibility(R.id.connectLayerId))
        assertEquals(View.GONE, activity.visibility(R.id.disconnected_Id))
        assertEquals(View.GONE, activity.visibility(R.id.carTypeId))
        assertEquals(View.VISIBLE, activity.visibility(R.id.ControlsLayout))
        assertEquals("5", (activity.view(R.id.fbValueId) as TextView).text.toString())
        assertEquals("5", (activity.view(R.id.rlValueId) as TextView).text.toString())
        val request = shadowOf(activity).lastRequestedPermission
        // The activity must use request code 100; later tests pass the same code back to
        // onRequestPermissionsResult.
        assertEquals(100, request.requestCode)
        assertArrayEquals(permissions, request.requestedPermissions)
    }

    @Test
    fun asksForBothPermissionsWhenOneIsMissingAndNoneWhenBothAreGranted() {
        // Grants are kept on the application, so they carry over to the second launch. With only
        // CONNECT granted, both permissions are still requested.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        assertArrayEquals(permissions, shadowOf(launch().get()).lastRequestedPermission.requestedPermissions)
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN)
        // A null lastRequestedPermission means no request was made at all.
        assertNull(shadowOf(launch().get()).lastRequestedPermission)
    }

    @Test
    fun aRefusedOrCancelledPermissionRequestClosesTheScreenWithMsg2() {
        val granted = PackageManager.PERMISSION_GRANTED
        val denied = PackageManager.PERMISSION_DENIED
        // The three refusals are either permission denied, or an empty result array, which Android
        // delivers when the request is cancelled.
        for (results in listOf(intArrayOf(denied, granted), intArrayOf(granted, denied), intArrayOf())) {
            // The reset means toast() can only see this round's message.
            ShadowToast.reset()
            val activity = launch().get()
            activity.onRequestPermissionsResult(100, permissions, results)
            assertTrue(activity.isFinishing)
            assertEquals(app.getString(R.string.msg2), toast())
        }
        val activity = launch().get()
        activity.onRequestPermissionsResult(100, permissions, intArrayOf(granted, granted))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun bluetoothOffAsksToTurnItOnAndOnlyARefusalClosesTheScreenWithMsg1() {
        shadowOf(app).grantPermissions(*permissions)
        // With Bluetooth on and both permissions granted, no enable request is started.
        assertNull(shadowOf(launch().get()).nextStartedActivityForResult)
        shadowOf(adapter).setEnabled(false)
        for (answer in listOf(Activity.RESULT_CANCELED, Activity.RESULT_OK)) {
            ShadowToast.reset()
            val activity = launch().get()
            val request = shadowOf(activity).nextStartedActivityForResult
            assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.action)
            shadowOf(activity).receiveResult(request.intent, answer, null)
            val refused = answer != Activity.RESULT_OK
            assertEquals(refused, activity.isFinishing)
            // After RESULT_OK the screen stays open and, since the toast was reset, no message is
            // shown.
            assertEquals(if (refused) app.getString(R.string.msg1) else null, toast())
        }
    }

    @Test
    fun bluetoothOffWaitsForTheConnectPermissionBeforeAskingToTurnItOn() {
        shadowOf(adapter).setEnabled(false)
        val activity = launch().get()
        // Without permissions, the first recorded start is the permission request.
        // nextStartedActivityForResult removes each entry it returns, so the null that follows
        // shows the enable request is held back until permission arrives.
        assertEquals(100, shadowOf(activity).nextStartedActivityForResult.requestCode)
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        activity.onRequestPermissionsResult(100, permissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun eachConnectButtonOpensAnInsecureSerialLinkToItsCarAndShowsItsType() {
        val cars = listOf(
            Triple(R.id.connect_green_Id, "00:25:00:00:15:EE", R.drawable.car_4w),
            Triple(R.id.connect_red_Id, "00:25:00:00:11:5B", R.drawable.car_sr),
            Triple(R.id.connect_blue_Id, "00:19:10:09:35:62", R.drawable.car_4w),
            Triple(R.id.connect_pink_Id, "00:25:00:00:0C:E6", R.drawable.car_sr),
            Triple(R.id.connect_black_Id, "35:53:17:04:17:4F", R.drawable.car_sr),
        )
        for ((button, address, image) in cars) {
            // Each car gets a fresh activity, so every connect starts from the connect screen.
            val activity = launch().get()
            val socket = connect(activity, button)
            assertEquals(address, socket.remoteDevice.address)
            assertEquals(BluetoothSocket.TYPE_RFCOMM, socket.connectionType)
            assertEquals(ParcelUuid.fromString("00001101-0000-1000-8000-00805F9B34FB"), socket.field("mUuid"))
            // mAuth false tells an insecure RFCOMM socket apart from a secure one.
            assertEquals(false, socket.field("mAuth"))
            // The image is identified by the drawable resource it was created from; the five cars
            // use two types.
            assertEquals(image, shadowOf((activity.view(R.id.carTypeId) as ImageButton).drawable).createdFromResId)
            assertEquals(View.VISIBLE, activity.visibility(R.id.carTypeId))
            assertEquals(View.GONE, activity.visibility(R.id.connectLayerId))
            assertEquals(View.VISIBLE, activity.visibility(R.id.disconnected_Id))
        }
    }

    /** With Bluetooth off no socket can be made, so the connect fails. */
    private fun failedConnect(): Activity {
        shadowOf(adapter).setEnabled(false)
        val activity = launch().get()
        activity.view(R.id.connect_green_Id).performClick()
        // This is checked before any looper idle: the click hides the connect buttons at once, so
        // they can only come back through the failure path.
        assertEquals(View.GONE, activity.visibility(R.id.connectLayerId))
        waitFor { activity.visibility(R.id.connectLayerId) == View.VISIBLE }
        return activity
    }

    @Test
    fun aFailedConnectPutsTheConnectButtonsBack() {
        val activity = failedConnect()
        assertEquals(View.GONE, activity.visibility(R.id.disconnected_Id))
        // A failed connect leaves no socket in the field and no disconnect button.
        assertNull(activity.socket())
    }

    @Test
    fun directionPressesSendMovesAndReleasesSendTheStopOfTheCarType() {
        val activity = launch().get()
        val socket = connect(activity, R.id.connect_green_Id)
        // Each row holds the button, the command text and the pair of released and pressed images.
        val directions = listOf(
            Triple(R.id.up_button, "F;", R.drawable.up_button_0 to R.drawable.up_button_1),
            Triple(R.id.down_button, "B;", R.drawable.down_button_0 to R.drawable.down_button_1),
            Triple(R.id.right_button, "R;", R.drawable.right_button_0 to R.drawable.right_button_1),
            Triple(R.id.left_button, "L;", R.drawable.left_button_0 to R.drawable.left_button_1),
        )
        for ((id, move, images) in directions) {
            val button = activity.view(id)
            touch(button, MotionEvent.ACTION_DOWN)
            assertEquals(images.second, shadowOf(button.background).createdFromResId)
            assertEquals(move, sent(socket))
            touch(button, MotionEvent.ACTION_UP)
            assertEquals(images.first, shadowOf(button.background).createdFromResId)
            // For the green car's type, a release sends the stop command twice.
            assertEquals("nop;nop;", sent(socket))
        }

        activity.view(R.id.disconnected_Id).performClick()
        // The red car, reached after a disconnect in the same activity, uses another stop. Each
        // side release sends "C;" twice, so two press-release pairs give "R;C;C;L;C;C;".
        val srSocket = connect(activity, R.id.connect_red_Id)
        for (id in listOf(R.id.right_button, R.id.left_button)) {
            touch(activity.view(id), MotionEvent.ACTION_DOWN)
            touch(activity.view(id), MotionEvent.ACTION_UP)
        }
        assertEquals("R;C;C;L;C;C;", sent(srSocket))
    }

    @Test
    fun speedStepsStayWithinOneToTenAndAreSentWithTheirPrefix() {
        val activity = launch().get()
        val socket = connect(activity, R.id.connect_green_Id)
        val speeds = listOf(
            "fb" to Triple(R.id.fbValueId, R.id.decFB, R.id.incFB),
            "rl" to Triple(R.id.rlValueId, R.id.decRL, R.id.incRL),
        )
        for ((prefix, ids) in speeds) {
            val (valueId, dec, inc) = ids
            val value = activity.view(valueId) as TextView
            // Starting next to the bound checks the clamp: from 9, two increments give 10 and then
            // 10 again. Every click still sends the prefix and value, for example "fb;10;" twice.
            value.text = "9"
            for (expected in listOf("10", "10")) {
                activity.view(inc).performClick()
                assertEquals(expected, value.text.toString())
                assertEquals("$prefix;$expected;", sent(socket))
            }
            // From 2, two decrements give 1 and then 1 again, and each click sends "fb;1;" or
            // "rl;1;".
            value.text = "2"
            for (expected in listOf("1", "1")) {
                activity.view(dec).performClick()
                assertEquals(expected, value.text.toString())
                assertEquals("$prefix;$expected;", sent(socket))
            }
        }
    }

    @Test
    fun sendingWithoutALinkToastsMsg7AndAFailedWriteToastsMsg6AndKeepsTheLink() {
        val activity = launch().get()
        activity.view(R.id.incFB).performClick()
        // Before any link exists, a send shows msg7 instead of writing.
        assertEquals(app.getString(R.string.msg7), toast())

        val socket = connect(activity, R.id.connect_green_Id)
        // An unconnected PipedOutputStream throws IOException on write, so every later send fails.
        shadowOf(socket).setOutputStream(PipedOutputStream())
        activity.view(R.id.incFB).performClick()
        assertEquals(app.getString(R.string.msg6), toast())
        // The failed write must not drop the link: the same socket stays in the field.
        assertSame(socket, activity.socket())
        ShadowToast.reset()
        activity.view(R.id.incFB).performClick()
        // The second click fails the same way, since the broken stream stays in place.
        assertEquals(app.getString(R.string.msg6), toast())
    }

    @Test
    fun disconnectClosesTheLinkAndRestoresTheConnectButtons() {
        val activity = launch().get()
        val socket = connect(activity, R.id.connect_green_Id)
        // The reset clears the connect toasts, so the msg7 seen below comes from the disconnect.
        ShadowToast.reset()
        activity.view(R.id.disconnected_Id).performClick()
        assertFalse(socket.isConnected)
        assertNull(activity.socket())
        assertEquals(app.getString(R.string.msg7), toast())
        assertEquals(View.VISIBLE, activity.visibility(R.id.connectLayerId))
        assertEquals(View.GONE, activity.visibility(R.id.disconnected_Id))
        assertEquals(View.GONE, activity.visibility(R.id.carTypeId))
    }

    @Test
    fun disconnectWithoutALinkOnlyHidesTheCarImage() {
        val activity = failedConnect()
        // After a failed connect, the car image is still visible although no link exists.
        assertEquals(View.VISIBLE, activity.visibility(R.id.carTypeId))
        ShadowToast.reset()
        activity.view(R.id.disconnected_Id).performClick()
        assertEquals(View.GONE, activity.visibility(R.id.carTypeId))
        // Without a socket, disconnecting only hides the image and shows no toast.
        assertNull(toast())
    }

    @Test
    fun closingTheScreenClosesTheLink() {
        val controller = launch()
        val socket = connect(controller.get(), R.id.connect_green_Id)
        // Tearing the activity down through destroy must close the open socket.
        controller.pause().stop().destroy()
        assertFalse(socket.isConnected)
    }
}
