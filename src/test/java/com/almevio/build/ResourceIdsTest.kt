/*
 * Checks that resource ids compiled into the common module's R class still resolve to the right
 * layout, view id, attribute and styleable at run time. It does this by inflating a committed
 * binding and reading a styled attribute through the committed indices.
 */
package com.almevio.build

import android.view.LayoutInflater
import android.widget.Button
import com.almevio.common.databinding.LayoutNetworkErrorBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.almevio.common.R as CommonR

/** The ids that the committed R.java files inline must name the same resources in the built resource apk. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ResourceIdsTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun committedBindingInflatesItsLayoutThroughTheCommittedId() {
        // Inflating through the committed binding fails unless its layout id names a real layout.
        val binding = LayoutNetworkErrorBinding.inflate(LayoutInflater.from(context))
        assertTrue(binding.btnRetry is Button)
        // The retry button's runtime id must equal the committed constant.
        assertEquals(CommonR.id.btn_retry, binding.btnRetry.id)
        assertEquals("layout_network_error", context.resources.getResourceEntryName(CommonR.layout.layout_network_error))
    }

    @Test
    fun committedStyleableReadsItsPinnedAttrs() {
        // substringAfter(':') drops the package part of the full resource name, leaving
        // "attr/leftText".
        assertEquals("attr/leftText", context.resources.getResourceName(CommonR.attr.leftText).substringAfter(':'))
        // An attribute set carrying only leftText = "Back", so any other value read back would
        // point to a wrong index.
        val attrs = Robolectric.buildAttributeSet().addAttribute(CommonR.attr.leftText, "Back").build()
        val a = context.obtainStyledAttributes(attrs, CommonR.styleable.TitleBar)
        // TitleBar_leftText is an index into the styleable array; reading "Back" confirms index
        // and attribute agree.
        assertEquals("Back", a.getString(CommonR.styleable.TitleBar_leftText))
        // TypedArray is pooled and must be recycled after use.
        a.recycle()
    }
}
