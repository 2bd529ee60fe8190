package com.almevio.main.ui.translate

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.hjq.permissions.XXPermissions
import com.almevio.framework.base.BaseActivity
import com.almevio.main.R
import com.almevio.main.databinding.ActivityVoiceTranslateBinding
import com.almevio.main.utils.SparkChainLLMAsrClient

// This file shows part of the class VoiceTranslateActivity. This part handles starting
// recording in each direction, including the permission check, the WebSocket connection
// state and the deferred auto-play after a recording stops.
// Members used here but declared in other parts of the class:
//   private fun startRecordingForTranslation(isFromSide: Boolean)
//   private fun stopRecordingForTranslation(keepConnection: Boolean)
//   private fun stopWaveAnimation()
//   private fun sendTranslationToOtherScreen(originalText: String, translatedText: String, isFromSide: Boolean)
//   private fun autoPlayWithAnimation(position: Int, text: String, isFromSide: Boolean)
//   private fun connectWebSocket(isFromSide: Boolean)
//   class TranslationResult
class VoiceTranslateActivity : BaseActivity() {
    
    private lateinit var binding: ActivityVoiceTranslateBinding
    
    private var isRecording = false
    private var isRecordingFrom = false // 是否正在识别用户A（左侧）的语音
    private var isRecordingTo = false   // 是否正在识别用户B（右侧）的语音
    private var isWebSocketConnected = false // WebSocket是否已连接
    private var isWebSocketConnecting = false // WebSocket是否正在连接中

    private var llmAsrClient: SparkChainLLMAsrClient? = null

    /**
     * Delayed auto-play checks are posted here, so they run on the UI thread, the same thread that
     * reads translationResults and updates the views.
     */
    private val handler = Handler(Looper.getMainLooper())
    
    // 用于保存流式识别结果，支持更新和自动播放
    private val translationResults = mutableListOf<TranslationResult>()
    private var currentRecognitionIndex = 0 // 当前正在识别的项目索引
    
    // 自动播放开关
    private var isAutoPlayEnabled = false
    
    private fun startRecordingFrom() {
        // 检查权限
        val hasPermission = ContextCompat.checkSelfPermission(
            this, Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED

        try {
            val targetSdkVersion = applicationInfo?.targetSdkVersion
        } catch (e: Exception) {
            Log.w(TAG, "获取 targetSdkVersion 失败，默认为 false", e)
        }
        
        if (hasPermission) {
            Log.d(TAG, "权限已授予，检查WebSocket连接状态")
            // The opposite side's button is disabled so both sides cannot record at once;
            // stopRecordingFrom re-enables it.
            binding.toLwg.isEnabled = false
            binding.toLwg.alpha = 0.5f
            
            // 检查WebSocket是否已连接（双重检查：状态标志 + 客户端连接状态）
            val reallyConnected = isWebSocketConnected && llmAsrClient?.isConnected() == true
            if (reallyConnected) {
                Log.d(TAG, "WebSocket已连接且有效，直接开始录音")
                // WebSocket已连接，直接开始录音
                startRecordingForTranslation(true)
            } else if (isWebSocketConnecting) {
                Log.d(TAG, "WebSocket正在连接中，标记等待录音")
                // WebSocket正在连接中，标记当前需要录音，等待连接成功回调中自动开启
                isRecordingFrom = true
                binding.tips.visibility = View.VISIBLE
                binding.tips.text = "正在连接..."
                binding.voicePro.visibility = View.GONE
            } else {
                // The flag says connected but the client does not, so it is cleared before
                // reconnecting; otherwise the next press would still trust it.
                if (isWebSocketConnected && !reallyConnected) {
                    Log.d(TAG, "WebSocket连接已失效，重新建立连接")
                    isWebSocketConnected = false
                } else {
                    Log.d(TAG, "WebSocket未连接，开始建立连接并标记等待录音")
                }
                // WebSocket未连接，开始连接
                isRecordingFrom = true
                binding.tips.visibility = View.VISIBLE
                binding.tips.text = "正在连接..."
                binding.voicePro.visibility = View.GONE
                // 连接后会自动开始录音
                connectWebSocket(true)
            }
        } else {
            // 权限未授予
            Log.w(TAG, "权限未授予，需要申请权限")
        }
    }
    
    private fun stopRecordingFrom() {
        isRecordingFrom = false
        isRecording = false
        binding.imgFrom.setImageResource(R.drawable.icon_voice_yuyin)
        binding.toLwg.isEnabled = true
        binding.toLwg.alpha = 1.0f
        binding.voicePro.visibility = View.GONE
        binding.tips.visibility = View.GONE
        stopWaveAnimation()
        
        // 保存当前识别索引，用于自动播放
        val currentIndex = currentRecognitionIndex
        
        // 停止录音，但保持连接
        stopRecordingForTranslation(keepConnection = true)
        
        // 如果开启了自动播放，检查是否有流式识别结果需要自动播放
        if (isAutoPlayEnabled) {
            // With no result at the captured index, nothing is played.
            if (currentIndex >= 0 && currentIndex < translationResults.size) {
                val result = translationResults[currentIndex]
                    // 检查是否已有翻译结果且不在进行中
                if (result.translatedText.isNotEmpty() && !result.isRecognizing) {
                    Log.d(TAG, "停止fromLwg录音，自动播放: ${result.translatedText}")
                    // 发送翻译结果到对方屏幕并播放
                    sendTranslationToOtherScreen(result.originalText, result.translatedText, true)
                    // 自动播放该翻译结果（真正的自动播放，只显示进度动画，不显示播放按钮）
                    autoPlayWithAnimation(currentIndex, result.translatedText, true)
                } else {
                    // 翻译还在进行中，延迟检查
                    Log.d(TAG, "停止fromLwg录音，翻译还在进行中或结果为空，延迟检查...")
                    // Up to two checks, 1500 ms apart, so the wait ends 3000 ms after stopping; if
                    // the result is still unfinished then, it is silently not played.
                    handler.postDelayed({
                        // The list may have changed during the delay, so the bounds are checked
                        // again; the lower bound was already checked above.
                        if (currentIndex < translationResults.size) {
                            val updatedResult = translationResults[currentIndex]
                            if (updatedResult.translatedText.isNotEmpty() && !updatedResult.isRecognizing) {
                                Log.d(TAG, "延迟播放fromLwg翻译结果: ${updatedResult.translatedText}")
                                sendTranslationToOtherScreen(updatedResult.originalText, updatedResult.translatedText, true)
                                autoPlayWithAnimation(currentIndex, updatedResult.translatedText, true)
                                        } else {
                                Log.d(TAG, "延迟检查后仍无有效翻译结果，再次延迟检查...")
                                // 再延迟一次，最多等待3秒
                                handler.postDelayed({
                                    if (currentIndex < translationResults.size) {
                                        val finalResult = translationResults[currentIndex]
                                        if (finalResult.translatedText.isNotEmpty() && !finalResult.isRecognizing) {
                                            Log.d(TAG, "第二次延迟播放fromLwg翻译结果: ${finalResult.translatedText}")
                                            sendTranslationToOtherScreen(finalResult.originalText, finalResult.translatedText, true)
                                            autoPlayWithAnimation(currentIndex, finalResult.translatedText, true)
                                        } else {
                                            Log.d(TAG, "第二次延迟检查后仍无有效翻译结果，放弃播放")
                                        }
                                    }
                                }, 1500)
                            }
                        }
                    }, 1500) // 延迟1.5秒检查结果
                }
            } else {
                Log.d(TAG, "停止fromLwg录音，没有当前识别结果")
            }
        }
    }
    
    private fun startRecordingTo() {
        // 检查权限，如果未授予则申请
        val context: Context = this

        // 检查录音权限
        val hasRecordAudioPermission = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED

        // 检查存储权限（根据targetSdkVersion和Android版本）
        // Android 12及以下需要存储权限，用于保存翻译音频文件
        // Android 13+ 如果targetSdkVersion >= 33，不需要存储权限
        var needStoragePermission = false
        // Starts as true so that, when storage is not needed, it never blocks the permission
        // check.
        var hasStoragePermission = true
        
        try {
            // A null applicationInfo gives 0, which counts as a target below 33 and so requires
            // storage permission.
            val targetSdkVersion = applicationInfo?.targetSdkVersion ?: 0
            // Storage is needed if either the device or the target is below API 33, e.g. an API 34
            // device with target 31 still needs it.
            needStoragePermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || targetSdkVersion < 33
        } catch (e: Exception) {
            Log.w(TAG, "获取 targetSdkVersion 失败，默认为 false", e)
            // If the target cannot be read, storage permission is requested rather than skipped.
            needStoragePermission = true
        }

        if (needStoragePermission) {
            // Android 12及以下：检查WRITE_EXTERNAL_STORAGE权限
            hasStoragePermission = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }

        val hasAllPermissions = hasRecordAudioPermission && (!needStoragePermission || hasStoragePermission)

        if (hasAllPermissions) {
            Log.d(TAG, "权限已授予，检查WebSocket连接状态")
            binding.fromLwg.isEnabled = false
            binding.fromLwg.alpha = 0.5f
            
            // 检查WebSocket是否已连接（双重检查：状态标志 + 客户端连接状态）
            val reallyConnected = isWebSocketConnected && llmAsrClient?.isConnected() == true
            if (reallyConnected) {
                Log.d(TAG, "WebSocket已连接且有效，直接开始录音")
                // WebSocket已连接，直接开始录音
                startRecordingForTranslation(false)
            } else if (isWebSocketConnecting) {
                Log.d(TAG, "WebSocket正在连接中，标记等待录音")
                // WebSocket正在连接中，标记当前需要录音，等待连接成功回调中自动开启
                isRecordingTo = true
                binding.tips.visibility = View.VISIBLE
                binding.tips.text = "正在连接..."
                binding.voicePro.visibility = View.GONE
            } else {
                if (isWebSocketConnected && !reallyConnected) {
                    Log.d(TAG, "WebSocket连接已失效，重新建立连接")
                    isWebSocketConnected = false
                } else {
                    Log.d(TAG, "WebSocket未连接，开始建立连接并标记等待录音")
                }
                // WebSocket未连接，开始连接
                isRecordingTo = true
                binding.tips.visibility = View.VISIBLE
                binding.tips.text = "正在连接..."
                binding.voicePro.visibility = View.GONE
                // 连接后会自动开始录音
                connectWebSocket(false)
            }
        } else {
            // 权限未授予，申请权限
            Log.w(TAG, "权限未授予，需要申请权限")
            
            // 构建需要申请的权限列表
            val permissionsToRequest = mutableListOf<String>()
            // Audio is always requested; storage is added only under the same rule used for the
            // check above.
            permissionsToRequest.add(Manifest.permission.RECORD_AUDIO)
            if (needStoragePermission) {
                permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            
            // On grant, this repeats the connecting branch's UI state and connects directly; on
            // denial only a toast is shown, and fromLwg stays enabled because it was never
            // disabled.
            XXPermissions.with(context)
                .permission(permissionsToRequest)
                .request { grantedList, allGranted ->
                    if (allGranted) {
                        Log.d(TAG, "权限申请成功，开始建立连接")
                        // 权限申请成功，重新尝试开始录音
                        binding.fromLwg.isEnabled = false
                        binding.fromLwg.alpha = 0.5f
                        // Set before connecting so the right side starts recording once the
                        // connection succeeds.
                        isRecordingTo = true
                        binding.tips.visibility = View.VISIBLE
                        binding.tips.text = "正在连接..."
                        binding.voicePro.visibility = View.GONE
                        connectWebSocket(false)
                    } else {
                        Toast.makeText(
                            this,
                            "需要录音权限才能使用语音翻译",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
        }
    }
}
