/*
 * Pairs an optional id with raw thumbnail bytes, overriding equals and hashCode so that arrays
 * compare by content rather than by reference.
 */
package com.almevio.common.model

data class ThumbnailRequest(
        val id: Int?,
        val thumbnail: ByteArray
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ThumbnailRequest

        if (id != other.id) return false
        if (!thumbnail.contentEquals(other.thumbnail)) return false

        return true
    }

    override fun hashCode(): Int {
        // A null id hashes like id 0, but equals still tells them apart.
        var result = id ?: 0
        result = 31 * result + thumbnail.contentHashCode()
        return result
    }
}
