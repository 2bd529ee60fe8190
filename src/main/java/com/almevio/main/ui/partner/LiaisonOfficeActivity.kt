/*
 * Shows the signed-in user's contacts in a searchable list and opens a one-to-one chat when a
 * contact is tapped. initView wires the list, the adapter and the search box, then loadData
 * fetches the contacts once into allContacts. Every later search filters that cached list locally;
 * nothing is fetched again. performSearch hands the filtered list to the adapter and switches
 * between the list and the empty view through updateEmptyState.
 */
package com.almevio.main.ui.partner

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.almevio.common.model.User
import com.almevio.framework.base.BaseDataBindActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityLiaisonOfficeBinding
import com.almevio.main.ui.partner.adapter.ContactAdapter
import com.almevio.network.error.ERROR
import com.almevio.network.manager.ApiManager
import kotlinx.coroutines.launch

class LiaisonOfficeActivity : BaseDataBindActivity<ActivityLiaisonOfficeBinding>() {

    /**
     * Built in initView before the search listener is attached, so searches that run after
     * initView reach a live adapter.
     */
    private var adapter: ContactAdapter? = null
    /**
     * Holds the full, unfiltered result of the last successful fetch. It stays empty until then,
     * so a search typed earlier shows the empty view.
     */
    private var allContacts: List<User> = emptyList()

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.setStatusBarTranslucent(this)

        mBinding.titleBar.onClick { finish() }

        mBinding.addRlv.layoutManager = LinearLayoutManager(this)
        // The contact's uid becomes the conversation id; avatarUrl is received but not passed to
        // the chat screen.
        adapter = ContactAdapter({ uid, name, avatarUrl ->
            val intent = Intent(this, ChatActivity::class.java)
            intent.putExtra("conversation_id", uid)
            intent.putExtra("is_group", false)
            intent.putExtra("mz", name)
            intent.putExtra("from_liaison", true)
            startActivity(intent)
        })
        mBinding.addRlv.adapter = adapter

        mBinding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The text is trimmed, so a query of only spaces acts like an empty one and shows
                // every contact.
                performSearch(s?.toString()?.trim() ?: "")
            }
        })

        // Runs last so the adapter already exists when the first performSearch("") runs.
        loadData()
    }

    private fun loadData() {
        lifecycleScope.launch {
            try {
                val response = ApiManager.api.getContacts()
                // A failure code or null data leaves allContacts unchanged and shows the empty
                // view; a thrown exception does the same in the catch block.
                if (response != null && response.code == ERROR.RESULT_SUCCESS.code && response.data != null) {
                    allContacts = response.data ?: emptyList()
                    performSearch("")
                } else {
                    updateEmptyState(true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                updateEmptyState(true)
            }
        }
    }

    private fun performSearch(searchText: String) {
        // Matching is a case-insensitive substring test over four fields. For example, the query
        // "Sales" becomes "sales" and matches a departName of "Regional Sales". A null field
        // becomes "", which never contains a non-empty query.
        val filtered = if (searchText.isEmpty()) {
            allContacts
        } else {
            allContacts.filter { user ->
                val name = user.nickname?.lowercase() ?: ""
                val company = user.companyName?.lowercase() ?: ""
                val department = user.departName?.lowercase() ?: ""
                val position = user.position?.lowercase() ?: ""
                val query = searchText.lowercase()

                name.contains(query) || company.contains(query) ||
                        department.contains(query) || position.contains(query)
            }
        }

        // The query is passed along with the list; an empty result also switches to the empty
        // view.
        adapter?.updateData(filtered, searchText)
        updateEmptyState(filtered.isEmpty())
    }

    private fun updateEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            mBinding.addRlv.visibility = View.GONE
            mBinding.listEmpty.visibility = View.VISIBLE
            // Any error while setting the empty image or text is ignored, so the visibility change
            // above still takes effect.
            try {
                mBinding.imgCompanyEmpty.setImageResource(R.drawable.no_qy_list)
                mBinding.txtCompanyEmpty.text = getString(R.string.contact_default_desc)
            } catch (e: Exception) {}
        } else {
            mBinding.addRlv.visibility = View.VISIBLE
            mBinding.listEmpty.visibility = View.GONE
        }
    }
}
