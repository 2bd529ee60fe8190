/*
 * Checks MessageOptionsPopup's revoke option against a message's age and sender, without a chat
 * screen. revokeFor shows the popup for a text message dated ageSeconds in the past, anchored to a
 * 100x100 view in a bare activity, and returns whether the option was enabled together with the
 * messages onRevoke received. The tests cover the enabled case at 60 s and the refused ones at 121
 * s and for another user's message.
 */
package com.almevio.chat

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.FrameLayout
import com.almevio.main.R
import com.almevio.main.ui.partner.adapter.MessageOptionsPopup
import com.almevio.main.ui.partner.model.Message
import com.almevio.start.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows

/** Long-press menu: revoke is offered only for one's own message within 120 s. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RevokeWindowTest {

    private fun revokeFor(ageSeconds: Long, isSelf: Boolean): Pair<Boolean, List<Message>> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        val anchor = View(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(anchor, 100, 100) })
        // Timestamps here are in seconds, so now - 121 lies one second past the 120 s window.
        val now = System.currentTimeMillis() / 1000
        val message = Message("m1", Message.TYPE_TEXT, "hi", "me", "you", timestamp = now - ageSeconds, isSelf = isSelf)
        val revoked = mutableListOf<Message>()
        MessageOptionsPopup(activity, message, onRevoke = { revoked.add(it) }).show(anchor)
        val revoke = Shadows.shadowOf(activity.application).latestPopupWindow.contentView.findViewById<View>(R.id.llRevoke)
        // Enabled is read right after show, before the looper runs the popup's layout.
        val enabled = revoke.isEnabled
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle() // the popup is laid out on the next frame
        if (enabled) revoke.tap() // the greyed-out option takes no tap
        return enabled to revoked
    }

    @Test
    fun ownMessageWithinWindowCanBeRevoked() {
        val (enabled, revoked) = revokeFor(60, isSelf = true)
        assertTrue(enabled)
        assertEquals(listOf("m1"), revoked.map { it.id })
    }

    @Test
    fun revokeAfter120sOrOfOthersIsRefused() {
        val (late, lateRevoked) = revokeFor(121, isSelf = true)
        assertFalse(late)
        assertTrue(lateRevoked.isEmpty())
        val (other, otherRevoked) = revokeFor(10, isSelf = false)
        assertFalse(other)
        assertTrue(otherRevoked.isEmpty())
    }
}
