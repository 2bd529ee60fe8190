/*
 * Kinds of MessageEvent: a new message, a revocation or a modification.
 */
package com.almevio.main.im

enum class MessageEventType {
    NEW_MESSAGE,
    MESSAGE_REVOKED,
    MESSAGE_MODIFIED
}
