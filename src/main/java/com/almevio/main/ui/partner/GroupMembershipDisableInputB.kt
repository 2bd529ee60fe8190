package com.almevio.main.ui.partner

internal class GroupMembershipDisableInputB(private val activity: ChatActivity) {

    fun update() {
        activity.disableChatInput()

        // adapter is lateinit and may not be set up yet
        val chatAdapter = try { activity.adapter } catch (e: UninitializedPropertyAccessException) { null }
        if (chatAdapter != null) {
            chatAdapter.setGroupDisbandedOrKicked(true)
        }
    }
}
