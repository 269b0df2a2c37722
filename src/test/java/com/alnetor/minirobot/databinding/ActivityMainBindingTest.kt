/*
 * Checks ActivityMainBinding against a layout inflated with a running MainActivity's inflater. One
 * test maps every id to its binding field and requires each field to hold the very view found by
 * that id. It also checks that inflating without a parent leaves the root detached, while
 * attaching adds it to the given parent. The other test removes one view from an inflated tree and
 * expects bind to throw a NullPointerException whose message ends with the missing id.
 */
package com.alnetor.minirobot.databinding

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alnetor.minirobot.MainActivity
import com.alnetor.minirobot.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityMainBindingTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity, used only for
     * its inflater and as a context.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun bindsEachViewOfTheLayoutToItsField() {
        val binding = ActivityMainBinding.inflate(activity.layoutInflater)
        assertNull(binding.root.parent)
        val fields = mapOf(
            R.id.ControlsLayout to binding.ControlsLayout, R.id.FBlayerId to binding.FBlayerId,
            R.id.RLlayerId to binding.RLlayerId, R.id.carTypeId to binding.carTypeId,
            R.id.connect_black_Id to binding.connectBlackId, R.id.connect_blue_Id to binding.connectBlueId,
            R.id.connect_green_Id to binding.connectGreenId, R.id.connectLayerId to binding.connectLayerId,
            R.id.connect_pink_Id to binding.connectPinkId, R.id.connect_red_Id to binding.connectRedId,
            R.id.decFB to binding.decFB, R.id.decRL to binding.decRL,
            R.id.disconnected_Id to binding.disconnectedId, R.id.down_button to binding.downButton,
            R.id.fbValueId to binding.fbValueId, R.id.incFB to binding.incFB, R.id.incRL to binding.incRL,
            R.id.left_button to binding.leftButton, R.id.right_button to binding.rightButton,
            R.id.rlValueId to binding.rlValueId, R.id.up_button to binding.upButton,
        )
        // mapOf keeps only the last entry for a repeated key, so a size of 21 shows that no id was
        // listed twice.
        assertEquals(21, fields.size)
        fields.forEach { (id, view) -> assertSame(binding.root.findViewById<View>(id), view) }

        val parent = FrameLayout(activity)
        // With attachToParent true, the inflated root is added to the given parent.
        assertSame(parent, ActivityMainBinding.inflate(activity.layoutInflater, parent, true).root.parent)
    }

    @Test
    fun aLayoutMissingAViewThrowsNamingItsId() {
        val root = ActivityMainBinding.inflate(activity.layoutInflater).root
        val up = root.findViewById<View>(R.id.up_button)!!
        (up.parent as ViewGroup).removeView(up)
        val error = assertThrows(NullPointerException::class.java) { ActivityMainBinding.bind(root) }
        // The message doubles as the failure text, and only its ":id/up_button" ending is checked.
        assertTrue(error.message, error.message!!.endsWith(":id/up_button"))
    }
}
