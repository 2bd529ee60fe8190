package com.almevio.main.ui.partner

internal class GroupMembershipEnableInput(private val activity: ChatActivity) {

    fun update() {
        activity.enableChatInput()

        // adapter is lateinit and may not be set up yet
        val chatAdapter = try { activity.adapter } catch (e: UninitializedPropertyAccessException) { null }
        if (chatAdapter != null) {
            chatAdapter.setGroupDisbandedOrKicked(false)
        }
    }
}
