/*
 * Lists purchasable packages and tracks one selected row by position, which returns to the first
 * item after every setData. Tapping a row moves the selection, rebinds the old and new rows so
 * only one shows the selected styling, and passes the tapped item to the click listener. Tapping
 * the row that is already selected does nothing. Each row shows the duration, the price with an
 * optional struck-through original, a per-day figure and an optional extra-duration badge.
 */
package com.almevio.main.ui.mine.adapter

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.model.PackageItem
import com.almevio.main.R
import com.almevio.main.databinding.ItemVipZzhBinding
import java.text.DecimalFormat

class TeamZzhPackageAdapter : RecyclerView.Adapter<TeamZzhPackageAdapter.ViewHolder>() {

    private val data = mutableListOf<PackageItem>()

    /**
     * Stays 0 even when there is no data; getSelectedItem uses getOrNull, so that case returns
     * null.
     */
    private var selectedPosition: Int = 0

    private var onItemClick: ((PackageItem) -> Unit)? = null

    fun setData(list: List<PackageItem>) {
        data.clear()
        data.addAll(list)
        // Resetting here means a shorter new list cannot leave the selection past its end; the
        // click listener is not invoked for this default selection.
        selectedPosition = 0
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (PackageItem) -> Unit) {
        this.onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemVipZzhBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        val isSelected = position == selectedPosition
        holder.bind(item, isSelected)
        // Set on every bind, so the lambda uses this bind's position.
        holder.itemView.setOnClickListener {
            if (selectedPosition != position) {
                val old = selectedPosition
                selectedPosition = position
                // Both rows are refreshed: the old one loses the selected backgrounds and the new
                // one gains them.
                notifyItemChanged(old)
                notifyItemChanged(selectedPosition)
                onItemClick?.invoke(data[position])
            }
        }
    }

    override fun getItemCount(): Int = data.size

    fun getSelectedItem(): PackageItem? = data.getOrNull(selectedPosition)

    inner class ViewHolder(private val binding: ItemVipZzhBinding) :
        RecyclerView.ViewHolder(binding.root) {

        // The "0.##" pattern drops trailing zeros, so 30.0 shows as "30" and 9.90 as "9.9".
        private val priceFmt = DecimalFormat("0.##")

        fun bind(item: PackageItem, selected: Boolean) {
            val duration = item.duration ?: 0
            val monthStr = duration.toString()
            binding.tvPackageName.text = itemView.context.getString(
                R.string.vip_month_count,
                monthStr
            )
            val basePrice = item.price ?: 0.0
            val discountPrice = item.discountPrice ?: 0.0
            // The discount is shown only when it is positive and below the base price: price 30
            // with discount 25 shows 25 next to a struck-through ￥30, while a discount of 0 or 35
            // shows 30 alone.
            if (discountPrice > 0 && discountPrice < basePrice) {
                binding.tvPrice.text = priceFmt.format(discountPrice)
                binding.tvDiscountPrice.visibility = View.VISIBLE
                binding.tvDiscountPrice.text = "￥" + priceFmt.format(basePrice)
                // The strike flag is ORed in; the else branch hides this view rather than clearing
                // the flag.
                binding.tvDiscountPrice.paintFlags =
                    binding.tvDiscountPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                binding.tvPrice.text = priceFmt.format(basePrice)
                binding.tvDiscountPrice.visibility = View.GONE
            }
            val extra = item.extraDuration ?: 0
            val totalDays = duration + extra
            // 有低于原价的折扣价时按折扣价计算每日价格，否则按原价
            val perDay = if (duration > 0) {
                (if (discountPrice > 0 && discountPrice < basePrice) discountPrice else basePrice) / 30 / totalDays
            } else {
                0.0
            }
            binding.tvFeatures.text = itemView.context.getString(
                R.string.vip_package_per_day_format,
                priceFmt.format(perDay)
            )
            // When extra is 0 or less, the text is empty and the badge container is hidden.
            val extraText =
                if (extra > 0) itemView.context.getString(R.string.vip_extra_duration_format, extra) else ""
            binding.tvExtraDuration.text = extraText
            binding.rlvZs.visibility = if (extra > 0) View.VISIBLE else View.GONE
            // Both branches set all four drawables, so a recycled row never keeps the other
            // state's look.
            if (selected) {
                binding.itemContent.setBackgroundResource(R.drawable.shape_vip_zzh_bg)
                binding.tvFeatures.setBackgroundResource(R.drawable.zzh_item_bottom_bg)
                binding.zsLl.setBackgroundResource(R.drawable.shape_right_xz_20)
                binding.leftImg.setImageResource(R.drawable.icon_zzh_left_xz)
            } else {
                binding.itemContent.setBackgroundResource(R.drawable.shape_fff_r12)
                binding.tvFeatures.setBackgroundResource(R.drawable.zzh_item_wxz_bg)
                binding.zsLl.setBackgroundResource(R.drawable.shape_right_20)
                binding.leftImg.setImageResource(R.drawable.icon_zzh_left_wx)
            }
        }
    }
}
