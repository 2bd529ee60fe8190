/*
 * Renders VIP package cards in a RecyclerView and tracks one selected card plus a month count for
 * each card. It reports selection changes and purchase totals to listeners. setData fills the
 * list, selects the first row and sets every count to 1. bind then draws each card's price,
 * per-day cost, gift row and selected styling from that shared state. The plus and minus buttons
 * and card taps update monthCountMap and selectedPosition through select, which rebinds the old
 * and new rows, and then push the new total to the price listener.
 */
package com.almevio.main.ui.mine

import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.model.PackageItem
import com.almevio.main.R
import com.almevio.main.databinding.ItemVipBinding
import java.text.DecimalFormat

/**
 * VIP套餐适配器
 */
class VipPackageAdapter :
    RecyclerView.Adapter<VipPackageAdapter.ViewHolder>() {

    /**
     * Invoked by select with the package, and only when a different card becomes selected.
     */
    private var onItemClickListener: ((PackageItem) -> Unit)? = null
    /**
     * Receives the chosen unit price times the month count for the card whose count changed or
     * that was tapped.
     */
    private var onPriceUpdateListener: ((Double) -> Unit)? = null
    private var purchasedPackageId: String? = null // 已购买的套餐ID
    private var recyclerViewWidth: Int = 0 // RecyclerView的实际宽度
    /**
     * Index into packages of the highlighted card. It stays 0 even when the list is empty, which
     * is why getSelectedTotalPrice checks it against the size.
     */
    private var selectedPosition = 0
    /**
     * Filled by setData with the references from the caller's list, so later adds or removes on
     * that list do not reach the adapter.
     */
    private var packages = mutableListOf<PackageItem>()
    // 记录每个套餐的购买月数，key为position，value为月数
    private val monthCountMap = mutableMapOf<Int, Int>()

    /**
     * 设置数据
     */
    fun setData(packages: List<PackageItem>) {
        this.packages.clear()
        this.packages.addAll(packages)
        this.selectedPosition = 0
        // 初始化月数映射，默认为1个月
        monthCountMap.clear()
        // Counts are keyed by position, so a new list must reset them; otherwise a row would
        // inherit the count of whatever package last sat at that index.
        packages.forEachIndexed { index, _ ->
            monthCountMap[index] = 1
        }
        notifyDataSetChanged()
    }

    /**
     * 设置点击监听器
     */
    fun setOnItemClickListener(listener: (PackageItem) -> Unit) {
        this.onItemClickListener = listener
    }

    /**
     * 设置总金额更新监听器
     */
    fun setOnPriceUpdateListener(listener: (Double) -> Unit) {
        this.onPriceUpdateListener = listener
    }

    /**
     * 设置选中位置
     */
    fun setSelectedPosition(position: Int) {
        val oldPosition = selectedPosition
        this.selectedPosition = position
        // Both rows are rebound: the old one loses its selected styling and the new one gains it.
        // An unchanged position is simply notified twice.
        notifyItemChanged(oldPosition)
        notifyItemChanged(selectedPosition)
    }

    /**
     * 设置RecyclerView的实际宽度
     */
    fun setRecyclerViewWidth(width: Int) {
        this.recyclerViewWidth = width
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemVipBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(packages[position])
    }

    override fun getItemCount(): Int = packages.size

    /**
     * 获取当前选中的月数
     */
    fun getSelectedMonthCount(): Int {
        return monthCountMap[selectedPosition] ?: 1
    }

    /** Sets the selected card's month count, as the page's Duration row moves it. */
    fun setSelectedMonthCount(count: Int) {
        // Writes only the selected card's count and rebinds that row so geshu and the minus button
        // reflect it. The price listener is not invoked here; getSelectedTotalPrice returns the
        // new total.
        monthCountMap[selectedPosition] = count
        notifyItemChanged(selectedPosition)
    }

    /**
     * 获取当前选中套餐的总金额
     */
    fun getSelectedTotalPrice(): Double {
        // Guards the empty list, where selectedPosition is still 0 but there is no row to price.
        if (selectedPosition >= packages.size) return 0.0
        val packageItem = packages[selectedPosition]
        val monthCount = monthCountMap[selectedPosition] ?: 1
        // The discount applies only when it is positive and below the regular price. For example,
        // price 30, discount 25 and 3 months give 75.0, while a discount of 0 or 35 falls back to
        // 30 × 3 = 90.0.
        val unitPrice = if ((packageItem.discountPrice ?: 0.0) > 0 && (packageItem.discountPrice ?: 0.0) < (packageItem.price ?: 0.0)) {
            packageItem.discountPrice ?: 0.0
        } else {
            packageItem.price?:0.0
        }
        return unitPrice * monthCount
    }

    /**
     * 获取指定位置的套餐数据
     * @param position 位置
     * @return 套餐数据，如果位置无效则返回null
     */
    fun getPackageAt(position: Int): PackageItem? {
        return if (position in packages.indices) {
            packages[position]
        } else {
            null
        }
    }

    /**
     * ViewHolder
     */
    inner class ViewHolder(private val binding: ItemVipBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(packageItem: PackageItem) {
            // A missing duration counts as 0 for the title and also skips the per-day division
            // below.
            val duration = packageItem.duration ?: 0
            // 设置套餐名称
            binding.tvPackageName.text =  binding.root.context.getString(R.string.vip_month_count,
                duration.toString())

            // 设置价格和原价
            if ((packageItem.discountPrice ?: 0.0) > 0 && (packageItem.discountPrice ?: 0.0) < (packageItem.price ?: 0.0)) {
                // Same discount rule as getSelectedTotalPrice: the discounted amount goes in
                // tvPrice, and the regular price goes in tvDiscountPrice with a strike-through
                // flag.
                binding.tvCurrency.text = "￥"
                binding.tvPrice.text = "${packageItem.discountPrice ?: 0.0}"
                binding.tvDiscountPrice.text = "￥${packageItem.price ?: 0.0}"
                binding.tvDiscountPrice.visibility = View.GONE
                // 原价添加删除线
                binding.tvDiscountPrice.paintFlags = binding.tvDiscountPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                binding.tvCurrency.text = "￥"
                binding.tvPrice.text = "${packageItem.price?:0.0}"
                binding.tvDiscountPrice.visibility = View.GONE
            }

            // 计算每天价格

            val basePrice = if ((packageItem.discountPrice ?: 0.0) > 0 && (packageItem.discountPrice ?: 0.0) < (packageItem.price ?: 0.0)) {
                packageItem.discountPrice ?: 0.0
            } else {
                packageItem.price ?: 0.0
            }
            // Divides the chosen price by 30 days and by the paid plus gift months, only when
            // duration is positive. For example, 60.0 over 1 + 1 months gives 60 / 30 / 2 = 1.0,
            // shown as "1" because #.## drops trailing zeros and keeps at most two decimals.
            val dayPrice =if ((packageItem.duration ?: 0) > 0)basePrice / 30 / ((packageItem.extraDuration ?: 0) + duration)
            else  0.0
            binding.tvFeatures.text =  binding.root.context.getString(R.string.vip_package_per_day_format,DecimalFormat("#.##").format(dayPrice))

            // The gift row is shown for a positive extraDuration and hidden for zero or less.
            packageItem.extraDuration?.let { extraDuration ->
                if (extraDuration > 0){
                    binding.rlvZs.visibility = View.VISIBLE
                    binding.tvExtraDuration.text = binding.root.context.getString(R.string.vip_month_gift,extraDuration.toString())
                }else{
                    binding.rlvZs.visibility = View.GONE
                }
            }

            // 设置选中状态
            if (adapterPosition == selectedPosition) {
                // 选中状态
                binding.root.setBackgroundResource(R.drawable.vip_item_bg)
                // Selected styling applies when this holder's current adapter position equals
                // selectedPosition, which is why setSelectedPosition rebinds both the old and the
                // new row.
                binding.tvFeatures.setBackgroundResource(R.drawable.shape_ffc_8)
                binding.selectImg.setBackgroundResource(R.drawable.icon_vip_xz)
                binding.tvFeatures.setTextColor(Color.parseColor("#0A0D08"))
            } else {
                // 未选中状态：普通背景
                binding.root.setBackgroundResource(R.drawable.vip_item_no_bg)
                binding.tvFeatures.setBackgroundResource(R.drawable.shape_47_8)
                binding.selectImg.setBackgroundResource(R.drawable.icon_vip_wx)
                binding.tvFeatures.setTextColor(Color.parseColor("#FFC779"))
            }

            // 获取当前月数，默认为1
            val monthCount = monthCountMap[adapterPosition] ?: 1
            // Each position keeps its own count, so moving the selection between cards does not
            // reset their counts.
            binding.geshu.text = monthCount.toString()

            // 减按钮点击事件
            binding.jian.setOnClickListener {
                // The count is read through adapterPosition at click time, so it follows the row
                // if it has moved. Decrementing only above 1 keeps every count at 1 or more.
                val currentCount = monthCountMap[adapterPosition] ?: 1
                if (currentCount > 1) {
                    val newCount = currentCount - 1
                    monthCountMap[adapterPosition] = newCount
                    // The text and button are updated in place rather than by rebinding this row.
                    binding.geshu.text = newCount.toString()
                    // 更新减按钮状态
                    updateJianButtonState(newCount)
                    // Adjusting the count on an unselected card also selects it, so the total
                    // reported next belongs to the selected card.
                    select(packageItem)
                    // 更新总金额
                    updateTotalPrice(adapterPosition, packageItem)
                }
            }

            // 加按钮点击事件
            binding.jia.setOnClickListener {
                val currentCount = monthCountMap[adapterPosition] ?: 1
                val newCount = currentCount + 1
                // There is no upper bound.
                monthCountMap[adapterPosition] = newCount
                binding.geshu.text = newCount.toString()
                // 更新减按钮状态（加后肯定>1，所以减按钮可用）
                updateJianButtonState(newCount)
                select(packageItem)
                // 更新总金额
                updateTotalPrice(adapterPosition, packageItem)
            }

            // 更新减按钮状态
            updateJianButtonState(monthCount)

            // 点击事件
            binding.root.setOnClickListener {
                // Tapping the card that is already selected does nothing, so neither listener
                // fires again.
                if (adapterPosition != selectedPosition) {
                    select(packageItem)
                    // 选择套餐后更新总金额
                    updateTotalPrice(adapterPosition, packageItem)
                }
            }
        }

        /**
         * 选中本套餐（点击卡片或加减按钮）
         */
        private fun select(packageItem: PackageItem) {
            // Calls setSelectedPosition before the item listener, so the listener runs with
            // selectedPosition and getSelectedMonthCount already pointing at this card.
            if (adapterPosition != selectedPosition) {
                setSelectedPosition(adapterPosition)
                onItemClickListener?.invoke(packageItem)
            }
        }

        /**
         * 更新减按钮状态
         */
        private fun updateJianButtonState(monthCount: Int) {
            binding.jian.isEnabled = monthCount > 1
            // Half alpha marks the disabled state at a count of 1.
            binding.jian.alpha = if (monthCount > 1) 1.0f else 0.5f
        }

        /**
         * 更新总金额
         */
        private fun updateTotalPrice(position: Int, packageItem: PackageItem) {
            // Applies the same unit-price rule as getSelectedTotalPrice to the given position, so
            // for a selected card both give the same amount. For example, discount 25 below price
            // 30 with 2 months sends 50.0.
            val monthCount = monthCountMap[position] ?: 1
            val unitPrice = if ((packageItem.discountPrice ?: 0.0) > 0 && (packageItem.discountPrice ?: 0.0) < (packageItem.price ?: 0.0)) {
                packageItem.discountPrice ?: 0.0
            } else {
                packageItem.price ?: 0.0
            }
            val totalPrice = unitPrice * monthCount
            onPriceUpdateListener?.invoke(totalPrice)
        }
    }
}
