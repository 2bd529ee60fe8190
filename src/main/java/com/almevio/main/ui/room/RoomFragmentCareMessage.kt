/*
 * Sends a care message's new status to the server through ApiManager, then updates the adapter row
 * and shows a toast only when the server confirms it. Server errors and thrown exceptions are
 * reported as toasts and leave the row unchanged.
 */
package com.almevio.main.ui.room

/**
     * Apply status change to server and update local UI
     */
    internal suspend fun RoomFragment.applyCareMessageStatus(item: com.almevio.network.api.CareMessageItem, newStatus: Int, position: Int) {
        try {
            // A null docId is sent as an empty string rather than stopping the request.
            val payload = hashMapOf<String, Any>(
                "docId" to (item.docId ?: ""),
                "status" to newStatus
            )
            val resp = com.almevio.network.manager.ApiManager.api.updateCareMessageStatus(payload)
            if (resp != null && resp.success) {
                // The row is changed only after the server succeeds, so the list never shows a
                // status the server refused.
                careMessageAdapter.updateItemStatus(position, newStatus)
                // Only status 2 gets the completed text; any other value, such as 1, shows the
                // pending text.
                val okMsg = when (newStatus) {
                    2 -> getString(com.almevio.main.R.string.marked_as_completed) // 已处理
                    else -> getString(com.almevio.main.R.string.marked_as_pending) // 待处理
                }
                android.widget.Toast.makeText(requireContext(), okMsg, android.widget.Toast.LENGTH_SHORT).show()
            } else {
                // The fallback text is used when the response is null or carries no msg.
                val err = resp?.msg ?: "更新失败"
                android.widget.Toast.makeText(requireContext(), err, android.widget.Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            android.widget.Toast.makeText(requireContext(), "更新失败: ${e.message}", android.widget.Toast.LENGTH_SHORT).show()
        }
    }
