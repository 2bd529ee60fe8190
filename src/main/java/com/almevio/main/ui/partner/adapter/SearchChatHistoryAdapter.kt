/*
 * Lists chat messages that matched a search, one row per result. Each row shows the conversation
 * name, the message with every match tinted, a time label, and a match count when several messages
 * matched. updateData swaps the whole list and redraws; bind fills a row from a ChatSearchResult
 * and hides the divider on the last row. formatTime picks a label by age, checking in turn for
 * under a minute, under an hour, the same calendar day, the previous day and the same year, and
 * otherwise gives the full date. Calendar dates are compared in the device's default time zone.
 */
package com.almevio.main.ui.partner.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.almevio.framework.ext.onClick
import com.almevio.main.databinding.ItemSearchChatHistoryBinding
import com.almevio.main.ext.loadGroupAvatar
import com.almevio.main.ext.loadUserAvatar
import com.almevio.main.ui.partner.SearchChatHistoryActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class SearchChatHistoryAdapter(
    private val onItemClick: (SearchChatHistoryActivity.ChatSearchResult) -> Unit
) : RecyclerView.Adapter<SearchChatHistoryAdapter.ViewHolder>() {
    /**
     * Result rows owned by the adapter; in this code only updateData replaces them.
     */
    private val dataList = mutableListOf<SearchChatHistoryActivity.ChatSearchResult>()

    /**
     * A full redraw is needed here, not just for new rows, because each row's divider depends on
     * the list size, so the row that becomes last must rebind.
     */
    fun updateData(newData: List<SearchChatHistoryActivity.ChatSearchResult>) {
        dataList.clear()
        dataList.addAll(newData)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemSearchChatHistoryBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(dataList[position], position)
    }

    override fun getItemCount() = dataList.size

    inner class ViewHolder(private val binding: ItemSearchChatHistoryBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: SearchChatHistoryActivity.ChatSearchResult, position: Int) {
            binding.tvName.text = item.conversationName

            // Every occurrence of matchedText inside matchedMessage is tinted, not only the first.
            binding.tvMessage.text = getHighlightedText(item.matchedMessage, item.matchedText)

            binding.tvTime.text = formatTime(item.messageTimestamp)

            // The count appears only when more than one message matched, and the else branch hides
            // it again on recycled holders.
            if (item.totalMatchCount > 1) {
                binding.tvMatchCount.visibility = View.VISIBLE
                binding.tvMatchCount.text = "${item.totalMatchCount}条相关"
            } else {
                binding.tvMatchCount.visibility = View.GONE
            }

            val avatarUrl = item.conversationAvatar
            val name = item.conversationName ?: ""
            // isGroup picks the group or the user avatar loader; both get the name, with null
            // turned into blank text.
            if (item.isGroup) {
                binding.ivAvatar.loadGroupAvatar(avatarUrl, name)
            } else {
                binding.ivAvatar.loadUserAvatar(avatarUrl, name)
            }

            binding.root.onClick {
                onItemClick(item)
            }

            // Hide the divider on the last item
            try {
                // With 5 results only position 4 hides its divider; the else branch shows it again
                // on a holder recycled from the last row.
                if(position==(dataList.size-1)){
                    binding.historyZw.visibility= View.GONE
                }else{
                    binding.historyZw.visibility= View.VISIBLE
                }
            }catch (e:Exception){}
        }

        private fun getHighlightedText(text: String, keyword: String): SpannableString {
            val spannableString = SpannableString(text)

            // Without this guard, an empty keyword would match at startIndex every time and the
            // loop would never advance.
            if (keyword.isEmpty()) {
                return spannableString
            }

            try {
                var startIndex = 0
                // The loop ends when no further match is found or the start reaches the end; with
                // "ab" in "abab", matches are found at 0 and 2, and then startIndex 4 stops it.
                while (startIndex < text.length) {
                    val index = text.indexOf(keyword, startIndex, ignoreCase = true)
                    if (index == -1) break

                    val color = Color.parseColor("#3D7EFF")
                    spannableString.setSpan(
                        ForegroundColorSpan(color),
                        index,
                        index + keyword.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    // Jumping past the whole match means overlapping matches are never tinted
                    // twice.
                    startIndex = index + keyword.length
                }
            } catch (e: Exception) {
            }

            return spannableString
        }

        private fun formatTime(timestamp: Long): String {
            // A timestamp of zero gets no label.
            if (timestamp == 0L) return ""

            val now = System.currentTimeMillis()
            val diff = now - timestamp

            // Branches are checked in order, so a message 30 minutes old just after midnight shows
            // minutes, not the previous-day label; a timestamp ahead of the clock gives a negative
            // diff and takes the first branch.
            return when {
                diff < 60 * 1000 -> "刚刚"
                // Whole minutes by integer division: a diff of 150,000 ms gives 150000 / 60000 =
                // 2.
                diff < 60 * 60 * 1000 -> "${diff / (60 * 1000)}分钟前"
                isSameDay(timestamp, now) -> {
                    val sdf = SimpleDateFormat("HH:mm", Locale.CHINA)
                    sdf.format(Date(timestamp))
                }
                isYesterday(timestamp, now) -> {
                    val sdf = SimpleDateFormat("HH:mm", Locale.CHINA)
                    "昨天 ${sdf.format(Date(timestamp))}"
                }
                // Older messages from the current year show month, day and time; those from
                // earlier years show only the date.
                isSameYear(timestamp, now) -> {
                    val sdf = SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
                    sdf.format(Date(timestamp))
                }
                else -> {
                    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                    sdf.format(Date(timestamp))
                }
            }
        }

        /**
         * YEAR is compared too, so the same day-of-year in different years does not count as the
         * same day.
         */
        private fun isSameDay(time1: Long, time2: Long): Boolean {
            val cal1 = Calendar.getInstance().apply { timeInMillis = time1 }
            val cal2 = Calendar.getInstance().apply { timeInMillis = time2 }
            return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                    cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)
        }

        private fun isYesterday(time: Long, currentTime: Long): Boolean {
            val cal1 = Calendar.getInstance().apply { timeInMillis = currentTime }
            // Calendar.add rolls across month and year boundaries, so on January 1 the previous
            // day is December 31 of the year before.
            cal1.add(Calendar.DAY_OF_YEAR, -1)
            return isSameDay(time, cal1.timeInMillis)
        }

        private fun isSameYear(time1: Long, time2: Long): Boolean {
            val cal1 = Calendar.getInstance().apply { timeInMillis = time1 }
            val cal2 = Calendar.getInstance().apply { timeInMillis = time2 }
            return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
        }
    }
}
