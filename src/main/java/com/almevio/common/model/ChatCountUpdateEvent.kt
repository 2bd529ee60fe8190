/*
 * Event carrying a used count and a total count, both plain Ints.
 */
package com.almevio.common.model

class ChatCountUpdateEvent(val usedCount: Int, val totalCount: Int)
