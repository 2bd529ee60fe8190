/*
 * Shows one list of invoices, chosen by a status argument (1 pending, 2 invoiced), loaded through
 * InvoiceViewModel into a RecyclerView with pull-to-refresh. newInstance stores the status in the
 * arguments, onCreate reads it back, and initView wires the adapter, refresh listener, empty
 * message and observer before making the first request. Each emission of invoiceList stops the
 * refresh animation and switches between the empty view and the list. Tapping a row opens the
 * detail screen for invoiced items and the invoicing form otherwise.
 */
package com.almevio.main.ui.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.almevio.common.model.InvoiceItem
import com.almevio.framework.base.BaseFragment
import com.almevio.main.R
import com.almevio.main.databinding.FragmentInvoiceListBinding
import com.almevio.main.ui.mine.adapter.InvoiceAdapter
import com.almevio.main.ui.mine.viewmodel.InvoiceViewModel

class InvoiceListFragment : BaseFragment(), OnRefreshListener, InvoiceAdapter.OnItemClickListener {
    override fun getLayoutResId(): Int {
        return R.layout.fragment_invoice_list
    }

    private var _binding: FragmentInvoiceListBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    private val invoiceViewModel by viewModels<InvoiceViewModel>()

    private var invoiceAdapter: InvoiceAdapter? = null

    /**
     * Set once in onCreate and then used for the request, the adapter's invoiced flag and the
     * empty-state text.
     */
    private var status: Int = 1 // 1: 可开票, 2: 已开票

    companion object {
        private const val ARG_STATUS = "status"
        const val REQUEST_INVOICE_FORM = 1001
        const val EXTRA_INVOICE_ITEM = "invoice_item"

        /**
         * Keeping the status in arguments means a fragment the system recreates still gets the
         * same status.
         */
        fun newInstance(status: Int): InvoiceListFragment {
            val fragment = InvoiceListFragment()
            val args = Bundle()
            args.putInt(ARG_STATUS, status)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Falls back to 1 both when there are no arguments and when the key is absent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 获取传递的状态参数
        status = arguments?.getInt(ARG_STATUS, 1) ?: 1
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = FragmentInvoiceListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // 1:配置RecyclerView
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        invoiceAdapter = InvoiceAdapter().apply {
            setOnItemClickListener(this@InvoiceListFragment)
        }
        // 设置是否为已开票列表
        invoiceAdapter?.setInvoicedList(status == 2)
        // The invoiced flag is set before the adapter is attached, so the first bind already uses
        // it.
        binding.recyclerView.adapter = invoiceAdapter
        // 2:配置刷新Loading组件
        binding.refreshLayout.setOnRefreshListener(this)

        val errorMsg = if(status == 1) getString(R.string.invoice_no_pending_data) else getString(R.string.invoice_no_completed_data)
        // Set only once here, because status does not change after onCreate.
        binding.root.findViewById<View>(R.id.empty_view).findViewById<TextView>(R.id.tv_empty_message).text = errorMsg

        // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed,
        // before _binding is cleared.
        invoiceViewModel.invoiceList.observe(viewLifecycleOwner) { wrap ->
            binding.refreshLayout.finishRefresh()
            // A null or empty result only hides the list; the adapter keeps any earlier rows
            // without being cleared.
            if(wrap .isNullOrEmpty()) {
                showEmptyView()
            } else {
                hideEmptyView()
                invoiceAdapter?.setData(wrap)
            }
        }
        // 加载数据
        showLoading()
        // The observer is registered first, so this first result is delivered to it.
        loadData()
    }


    /**
     * 加载数据
     */
    private fun loadData() {
        // Shared by the first load and pull-to-refresh; each call sends a new request for the same
        // status.
        invoiceViewModel.getInvoiceList(status)
    }

    /**
     * 显示空状态
     */
    private fun showEmptyView() {
        // Both branches dismiss the loading indicator opened in initView, whichever way the result
        // turns out.
        dismissLoading()
        binding.root.findViewById<View>(R.id.empty_view).visibility = View.VISIBLE
        binding.recyclerView.visibility = View.GONE
    }

    /**
     * 隐藏空状态
     */
    private fun hideEmptyView() {
        dismissLoading()
        binding.root.findViewById<View>(R.id.empty_view).visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE
    }

    /**
     * 下拉刷新
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * 发票项点击事件处理
     */
    override fun onItemClick(item: InvoiceItem, isInvoiced: Boolean) {
        // The flag comes from the adapter, which was told in initView whether this is the invoiced
        // list.
        if (isInvoiced) {
            // 已开票 - 跳转到发票详情页面
            navigateToInvoiceDetail(item)
        } else {
            // 未开票 - 跳转到开票表单页面
            navigateToInvoiceForm(item)
        }
    }

    /**
     * 跳转到发票详情
     */
    private fun navigateToInvoiceDetail(item: InvoiceItem) {
        InvoiceDetailActivity.start(requireContext(), item)
    }

    /**
     * 跳转到开票表单
     */
    private fun navigateToInvoiceForm(item: InvoiceItem) {
        InvoiceFormActivity.start(requireContext(), item)
    }
}
