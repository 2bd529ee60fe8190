/*
 * Converts a headerless PCM file into a WAV file by writing a 44-byte RIFF/WAVE header and then
 * copying the PCM bytes unchanged after it. The PCM file carries no format details, so the
 * header's channel count, bit depth and format tag come from the caller's AudioFormat constants.
 * The header's size fields come from the input file's length, read before any copying. The private
 * helpers write the header fields as ASCII tags and little-endian integers, in the exact order the
 * header layout needs. A missing or empty input, or any IOException, makes the converter return
 * false.
 */
package com.almevio.main.utils.audio

import android.media.AudioFormat
import android.util.Log
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * PCM转WAV音频格式转换工具类
 * 
 * 提供将PCM音频原始文件转换为WAV格式的功能，WAV是PCM数据添加了文件头信息的容器格式。
 * 支持单声道和立体声，以及8位、16位或32位采样格式。
 */
object PcmToWavConverter {
    private const val TAG = "PcmToWavConverter"


    /**
     * 将PCM文件转换为WAV格式
     * 
     * 此方法读取PCM原始数据，添加WAV文件头，然后生成WAV格式文件。
     * 需注意PCM文件本身不包含音频参数信息，所以需要手动指定采样率、声道数等。
     * 
     * @param pcmFilePath PCM格式音频文件路径
     * @param wavFilePath 输出WAV格式音频文件路径
     * @param sampleRate 采样率
     * @param channelConfig 声道配置
     * @param audioFormat 音频格式
     * @return 转换是否成功
     */
    fun convert(
        pcmFilePath: String,
        wavFilePath: String,
        sampleRate: Int,
        channelConfig: Int,
        audioFormat: Int
    ): Boolean {
        val pcmFile = File(pcmFilePath)
        // Checked before the output file is touched, so a bad input leaves any existing WAV file
        // at that path in place.
        if (!pcmFile.exists()) {
            Log.e(TAG, "PCM文件不存在")
            return false
        }
        
        // This byte count is later written into both size fields of the header.
        val totalSize = pcmFile.length()
        if (totalSize <= 0) {
            Log.e(TAG, "PCM文件大小为0")
            return false
        }
        
        // 获取声道数：AudioFormat.CHANNEL_IN_STEREO为双声道，CHANNEL_IN_MONO为单声道
        val channels = if (channelConfig == AudioFormat.CHANNEL_IN_STEREO) 2 else 1
        
        // 获取位深度：计算每个采样点的位数
        val bitDepth = when (audioFormat) {
            AudioFormat.ENCODING_PCM_16BIT -> 16     // 16位PCM
            AudioFormat.ENCODING_PCM_8BIT -> 8       // 8位PCM
            // Float samples are 32 bits wide and are marked with format tag 3 further down.
            AudioFormat.ENCODING_PCM_FLOAT -> 32     // 浮点PCM
            else -> 16                               // 默认16位
        }
        
        // Declared outside the try block so that the finally block can close whichever stream was
        // opened, even if the other failed to open.
        var inputStream: BufferedInputStream? = null
        var outputStream: BufferedOutputStream? = null
        
        try {
            val wavFile = File(wavFilePath)
            // Any existing file at the output path is replaced, not appended to.
            if (wavFile.exists()) {
                wavFile.delete()
            }
            wavFile.createNewFile()
            
            inputStream = BufferedInputStream(FileInputStream(pcmFile))
            outputStream = BufferedOutputStream(FileOutputStream(wavFile))
            
            // The 44 bytes are the 12-byte RIFF descriptor, the 24-byte fmt chunk and the 8-byte
            // data chunk header.
            val FILE_HEADER_LENGTH = 44
            // The RIFF size leaves out the "RIFF" tag and this size field itself; for 32000 PCM
            // bytes it is 44 + 32000 - 8 = 32036.
            val fileSize = FILE_HEADER_LENGTH + totalSize.toInt() - 8
            val fmtChunkSize = 16
            // WAV format tag 3 means IEEE float samples, and tag 1 means integer PCM.
            val pcmFormat = if (audioFormat == AudioFormat.ENCODING_PCM_FLOAT) 3 else 1
            // For example, 16000 Hz mono 16-bit gives 16000 * 1 * 16 / 8 = 32000 bytes per second,
            // and a block align of 2 bytes per frame.
            val byteRate = sampleRate * channels * bitDepth / 8
            val blockAlign = channels * bitDepth / 8
            
            // The fields must be written in exactly this order, because a WAV reader finds each
            // one by its fixed offset.
            writeString(outputStream, "RIFF")
            writeInt(outputStream, fileSize)
            writeString(outputStream, "WAVE")
            writeString(outputStream, "fmt ")
            writeInt(outputStream, fmtChunkSize)
            writeShort(outputStream, pcmFormat.toShort())
            writeShort(outputStream, channels.toShort())
            writeInt(outputStream, sampleRate)
            writeInt(outputStream, byteRate)
            writeShort(outputStream, blockAlign.toShort())
            writeShort(outputStream, bitDepth.toShort())
            
            writeString(outputStream, "data")
            writeInt(outputStream, totalSize.toInt())
            
            val buffer = ByteArray(1024)
            var bytesRead: Int
            
            // Bytes are copied verbatim in 1024-byte chunks until read returns -1; no sample
            // conversion or endianness change takes place.
            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                outputStream.write(buffer, 0, bytesRead)
            }
            outputStream.flush()
            
            return true
        } catch (e: IOException) {
            // Only IOException is caught; other exceptions pass through to the caller after the
            // finally block runs.
            Log.e(TAG, "转换WAV异常: ${e.message}")
            e.printStackTrace()
            return false
        } finally {
            try {
                inputStream?.close()
                outputStream?.close()
            } catch (e: IOException) {
                Log.e(TAG, "关闭流异常: ${e.message}")
            }
        }
    }
    
    /**
     * 写入字符串到输出流
     * 
     * 辅助方法，将字符串逐个字节写入输出流
     * 
     * @param outputStream 输出流
     * @param str 要写入的字符串
     */
    private fun writeString(outputStream: BufferedOutputStream, str: String) {
        // Each character's code is written as one byte, because write(Int) keeps only the low 8
        // bits, so only ASCII tags such as "RIFF" come out as intended.
        for (i in str.indices) {
            outputStream.write(str[i].code)
        }
    }
    
    /**
     * 写入32位整数到输出流
     * 
     * 辅助方法，将整数按小端序写入输出流
     * 
     * @param outputStream 输出流
     * @param value 要写入的整数值
     */
    private fun writeInt(outputStream: BufferedOutputStream, value: Int) {
        // The low byte is written first; for example, 32036 (0x7D24) is written as 24 7D 00 00.
        outputStream.write(value and 0xFF)
        outputStream.write(value shr 8 and 0xFF)
        outputStream.write(value shr 16 and 0xFF)
        outputStream.write(value shr 24 and 0xFF)
    }
    
    /**
     * 写入16位短整数到输出流
     * 
     * 辅助方法，将短整数按小端序写入输出流
     * 
     * @param outputStream 输出流
     * @param value 要写入的短整数值
     */
    private fun writeShort(outputStream: BufferedOutputStream, value: Short) {
        // The low byte is written first, so a channel count of 2 becomes the bytes 02 00.
        outputStream.write(value.toInt() and 0xFF)
        outputStream.write(value.toInt() shr 8 and 0xFF)
    }
}
