/*
 * Sealed outcome of sending a message: Success holds the message ID and Error holds a text
 * description. The factories return the base type, and isSuccess is a type check.
 */
package com.almevio.main.im

/**
 * Result class for message sending operations
 */
sealed class MessageSendingResult {
    data class Success(val messageId: String) : MessageSendingResult()
    data class Error(val errorMessage: String) : MessageSendingResult()

    companion object {
        fun success(messageId: String): MessageSendingResult = Success(messageId)
        fun error(errorMessage: String): MessageSendingResult = Error(errorMessage)
    }

    fun isSuccess(): Boolean = this is Success
}
