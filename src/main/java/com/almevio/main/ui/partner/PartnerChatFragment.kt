/*
 * Shows the group relations returned for a user passed in through newInstance as a parcelable
 * argument. onCreate reads that user and creates a fragment-scoped PartnerViewModel. onViewCreated
 * sets up the list adapter, and loading is deferred to onResume, which fetches once per view 250
 * ms later. hasLoadedData is shared between onResume, loadGroupRelations and onDestroyView to keep
 * that to one attempt. Tapping a group opens ChatActivity for it.
 */
package com.almevio.main.ui.partner

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.almevio.common.model.User
import com.almevio.main.databinding.FragmentPartnerChatBinding
import com.almevio.main.ui.partner.adapter.GroupRelationAdapter
import com.almevio.main.ui.partner.viewmodel.PartnerViewModel

class PartnerChatFragment : Fragment() {

    private var _binding: FragmentPartnerChatBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView. Accessing it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private lateinit var groupAdapter: GroupRelationAdapter
    private lateinit var viewModel: PartnerViewModel
    private var userInfo: User? = null
    private var hasLoadedData = false // 防重复加载标志

    companion object {
        fun newInstance(userInfo: User?): PartnerChatFragment {
            return PartnerChatFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("userInfo", userInfo)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userInfo = arguments?.getParcelable("userInfo")
        // Scoped to this fragment, so its state is not shared with the host activity.
        viewModel = ViewModelProvider(this)[PartnerViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPartnerChatBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupChatInfo()
        setupQuickActions()
        setupGroupRelations()
        // 数据在onResume中加载
    }

    override fun onResume() {
        super.onResume()
        // 确保数据已加载，延迟250ms后执行
        if (!hasLoadedData) {
            // If the view is null, nothing is scheduled. Inside the runnable, both checks are
            // repeated because the fragment may be detached, or an earlier posted runnable may
            // already have loaded, within the 250 ms.
            view?.postDelayed({
                if (isAdded && !hasLoadedData) {
                    loadGroupRelations()
                }
            }, 250)
        }
    }

    private fun setupChatInfo() {
    }

    private fun setupQuickActions() {
    }

    private fun setupGroupRelations() {
        // 初始化群聊关系适配器
        groupAdapter = GroupRelationAdapter { groupInfo ->
            // 群聊点击处理，打开聊天页面
            val intent = Intent(requireContext(), ChatActivity::class.java).apply {
                putExtra("conversation_id", groupInfo.gid)
                putExtra("is_group", true)
                putExtra("mz", groupInfo.name)
                putExtra("head_img", groupInfo.headUrl)
            }
            startActivity(intent)
        }

        binding.rvGroupRelations.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = groupAdapter
        }

        // 数据加载将在onResume中进行
    }

    private fun loadGroupRelations() {
        val targetUid = userInfo?.uid

        if (targetUid != null) {
            // Bound to viewLifecycleOwner, so updates stop when the view is destroyed. A null
            // result or an empty group list hides the list.
            viewModel.getPartnerGroupRelation(targetUid).observe(viewLifecycleOwner) { groupRelationData ->
                if (groupRelationData != null && groupRelationData.groupList.isNotEmpty()) {
                    binding.rvGroupRelations.visibility = View.VISIBLE
                    groupAdapter.setData(groupRelationData.groupList)
                } else {
                    binding.rvGroupRelations.visibility = View.GONE
                }
            }
        } else {
            binding.rvGroupRelations.visibility = View.GONE
        }

        // Set even when uid is null or before any data arrives, so the load is attempted once per
        // view. The flag is reset in onDestroyView, so a recreated view reloads.
        hasLoadedData = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view references. Any later access to binding throws until onCreateView runs
        // again.
        _binding = null
        hasLoadedData = false
    }
}
