/*
 * Models one row of the contact picker list as an immutable value: either a section header with a
 * title, count and expanded flag, or a contact row with id, name, avatar, group flag and remark,
 * told apart by itemType.
 */
package com.almevio.main.ui.share

data class ContactItem(
    val userId: String = "",
    val name: String = "",
    val avatar: String = "",
    val isGroup: Boolean = false,
    val remark: String = "",
    val itemType: Int = TYPE_CONTENT,
    val isExpanded: Boolean = true,
    val count: Int = 0
) {
    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_CONTENT = 1
        
        /**
         * Header rows leave userId, avatar and remark empty, so readers must check itemType first.
         */
        fun createHeader(name: String, count: Int, isExpanded: Boolean = true) = ContactItem(
            name = name,
            itemType = TYPE_HEADER,
            isExpanded = isExpanded,
            count = count
        )
        
        fun createContent(
            userId: String,
            name: String,
            avatar: String,
            isGroup: Boolean,
            remark: String = ""
        ) = ContactItem(
            userId = userId,
            name = name,
            avatar = avatar,
            isGroup = isGroup,
            remark = remark,
            itemType = TYPE_CONTENT
        )
    }
}
