/*
 * Searches moments by keyword within the sub-categories of the primary category passed in when the
 * screen starts. The primary key picks one category from the view model's category list. Its
 * sub-categories fill a horizontal chip row, and the first one becomes the default categoryKey.
 * Tapping a chip, the search button or the keyboard search action runs search(). search() loads
 * matching moments into a two-column staggered grid.
 */
package com.almevio.main.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.almevio.common.model.CategoryItem
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.main.databinding.ActivitySearchMomentsBinding
import com.almevio.main.ui.home.adapter.SearchShopCategoryAdapter
import com.almevio.main.ui.home.adapter.ShopWaterfallAdapter
import com.almevio.main.ui.partner.MomentsPartnerActivity
import com.almevio.main.ui.partner.viewmodel.MomentsViewModel

/**
 * 商圈搜索：在当前一级分类的二级分类中按关键词搜索动态
 */
class SearchMomentsActivity : BaseMvvmActivity<ActivitySearchMomentsBinding, MomentsViewModel>() {

    companion object {
        private const val EXTRA_PRIMARY_KEY = "extra_primary_key"

        fun start(context: Context, primaryKey: String?) {
            context.startActivity(Intent(context, SearchMomentsActivity::class.java).putExtra(EXTRA_PRIMARY_KEY, primaryKey))
        }
    }

    private lateinit var adapter: ShopWaterfallAdapter
    private var categoryKey: String? = null

    override fun initView(savedInstanceState: Bundle?) {
        // Items with any media of type 2 open the video detail page; all others open the plain
        // detail page.
        adapter = ShopWaterfallAdapter(this, { item ->
            if (item.mediaList?.any { it.mediaType == 2 } == true) ShopVideoDetailActivity.start(this, item)
            else ShopDetailActivity.start(this, item)
        }, { postId, isLiked ->
            adapter.updateLikeStatus(postId, !isLiked)
            // The like is flipped in the adapter before the request is sent. Operate type is 2
            // when the item was liked and 1 when it was not.
            mViewModel.likeMoment(postId, if (isLiked) 2 else 1)
        }, { uid, nickname, avatarUrl -> MomentsPartnerActivity.start(this, uid, nickname, avatarUrl) })
        mBinding.recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mBinding.recyclerView.adapter = adapter

        val categoryAdapter = SearchShopCategoryAdapter { category ->
            categoryKey = category.key
            search()
        }
        mBinding.categoryRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mBinding.categoryRecyclerView.adapter = categoryAdapter
        val primaryKey = intent.getStringExtra(EXTRA_PRIMARY_KEY)
        mViewModel.getCategories(false).observe(this) { categories ->
            val subs = categories?.firstOrNull { it.key == primaryKey }?.subCategories.orEmpty()
            categoryAdapter.setData(subs.map { CategoryItem(it.subKey, null, null, 0, it.subValue) })
            // This only sets the default, and a chip tap overwrites it. If the primary key matches
            // no category, the chip list is empty and categoryKey stays null.
            categoryKey = subs.firstOrNull()?.subKey
        }

        mBinding.tvSearch.onClick { search() }
        mBinding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search()
            // Returning true consumes only the search action, so other keyboard actions keep their
            // default handling.
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
    }

    private fun search() {
        val keyword = mBinding.etSearch.text.toString().trim()
        // Blank or whitespace-only input sends no request and leaves the grid as it is.
        if (keyword.isEmpty()) return
        // The results replace the grid's data, and a null response clears it.
        mViewModel.getMoments(null, null, 20, categoryKey, keyword).observe(this) { response ->
            adapter.setData(response?.list.orEmpty())
        }
    }
}
