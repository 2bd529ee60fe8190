/*
 * Deletes a followed care message on the server. Once the API confirms, it drops the message from
 * the local list and adapter, and shows the empty placeholder when the list runs out.
 */
package com.almevio.main.ui.room

import android.widget.Toast
import com.almevio.main.R
import com.almevio.network.manager.ApiManager

internal suspend fun RoomFragment.deleteCareMessage(docId: String, position: Int) {
        try {
            val response = ApiManager.api.deleteCareMessage(docId)
            // Both code 10000 and the success flag are needed; a null response falls through to
            // the failure toast.
            if (response?.code == 10000 && response.success) {
                // position must still index careMessageList, or removeAt throws and the catch
                // shows the failure toast.
                careMessageList.removeAt(position)
                careMessageAdapter.setData(careMessageList)
                Toast.makeText(requireContext(), getString(R.string.unfollow_success), Toast.LENGTH_SHORT).show()
                if (careMessageList.isEmpty()) {
                    showEmptyPlaceholder(true)
                    mBinding?.txtEmpty?.text = getString(R.string.chat_follow_empty)
                }
            } else {
                Toast.makeText(requireContext(), response?.msg ?: getString(R.string.unfollow_failed), Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Toast.makeText(requireContext(), getString(R.string.unfollow_failed), Toast.LENGTH_SHORT).show()
        }
    }
