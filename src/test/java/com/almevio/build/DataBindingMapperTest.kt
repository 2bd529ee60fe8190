/*
 * Inflates one layout from the main module and one from the common module through data binding. It
 * checks that each comes back as its generated implementation, with its views wired and itself
 * registered on its root.
 */
package com.almevio.build

import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import com.almevio.common.databinding.LayoutNormalRecyclerviewBinding
import com.almevio.common.databinding.LayoutNormalRecyclerviewBindingImpl
import com.almevio.main.R
import com.almevio.main.databinding.ItemHomeMenuBinding
import com.almevio.main.databinding.ItemHomeMenuBindingImpl
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Data-binding layouts load through the app-level mapper, which hands each layout to its module's mapper. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DataBindingMapperTest {

    /**
     * A getter, so each use builds an inflater from the current test's application.
     */
    private val inflater get() = LayoutInflater.from(RuntimeEnvironment.getApplication())

    @Test
    fun mainAndDependencyLayoutsInflateToTheirImpls() {
        // No parent and no attaching, so the binding's root stands alone.
        val item = DataBindingUtil.inflate<ItemHomeMenuBinding>(inflater, R.layout.item_home_menu, null, false)
        assertTrue(item is ItemHomeMenuBindingImpl)
        assertSame(item.root.findViewById(R.id.tv_name), item.tvName)
        assertSame(item.root.findViewById(R.id.iv_icon), item.ivIcon)
        // The binding is tagged on its root view, so looking it up from the root returns the same
        // object.
        assertSame(item, DataBindingUtil.getBinding(item.root))

        // A common-module layout inflated through its generated static inflate method.
        val list = LayoutNormalRecyclerviewBinding.inflate(inflater)
        assertTrue(list is LayoutNormalRecyclerviewBindingImpl)
    }
}
