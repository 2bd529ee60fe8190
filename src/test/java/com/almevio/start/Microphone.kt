package com.almevio.start

import org.robolectric.shadows.ShadowAudioRecord

/** Feeds [pcm] to the microphone at its real pace (100 ms per read), then no more data; a read of samples takes them from it too. */
fun microphone(pcm: ByteArray): () -> Boolean {
    var offset = 0
    ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
        override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
            synchronized(this) {
                val n = minOf(sizeInBytes, pcm.size - offset, 3200)
                Thread.sleep(100)
                if (n <= 0) return 0
                System.arraycopy(pcm, offset, audioData, offsetInBytes, n)
                offset += n
                return n
            }
        }
        override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
            synchronized(this) {
                val n = minOf(sizeInShorts, (pcm.size - offset) / 2)
                offset += 2 * n
                return n
            }
        }
    })
    return { offset >= pcm.size }
}
