/*
 * Handles a tap on a push notification by finding an "ext" string in the launch intent's extras
 * and passing it to TIMPushQuickManager.handleNotificationClickManually with the application
 * context. The search runs in a fixed order: the key_message object's getExtra() map, then its
 * declared "extra" field map, then a regex over its toString, then the "ext" extra itself, then
 * the first extra whose key contains "ext" in any case. Each step runs only while ext is still
 * null, so the first hit wins. Missing extras, an empty result or an exception all lead to the
 * same call with null. The activity finishes at the end of onCreate without setting any content
 * view.
 */
package com.almevio.main.im

import android.app.Activity
import android.os.Bundle
import android.util.Log

/**
 * TIM Push 自定义通知点击处理 Activity
 */
class CustomTIMPushOpenActivity : Activity() {
    companion object {
        private const val TAG = "CustomTIMPushOpen"
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "CustomTIMPushOpenActivity onCreate")
        
        try {
            val extras = intent.extras
            if (extras != null) {
                Log.d(TAG, "Intent extras: $extras")
                
                // 解析推送传入的 key_message
                var ext: String? = null
                val keyMessage = extras.get("key_message")
                
                if (keyMessage != null) {
                    Log.d(TAG, "Found key_message: $keyMessage")
                    
                    // 尝试多种方式获取 ext 字段
                    try {
                        // 方式1：通过反射调用 getExtra() 方法获取 extra Map，然后从中获取 ext
                        val clazz = keyMessage.javaClass
                        try {
                            // getMethod finds only public methods, inherited ones included; a
                            // missing method throws, the catch logs it, and the next approach
                            // runs.
                            val getExtraMethod = clazz.getMethod("getExtra")
                            // The safe cast gives null for a non-map return value, which leaves
                            // ext null so the field lookup is tried.
                            val extraMap = getExtraMethod.invoke(keyMessage) as? Map<*, *>
                            if (extraMap != null) {
                                Log.d(TAG, "getExtra() returned map with keys: ${extraMap.keys}")
                                // A non-String "ext" entry also becomes null here.
                                ext = extraMap["ext"] as? String
                                Log.d(TAG, "Extracted ext from key_message.getExtra(): $ext")
                            }
                        } catch (e: Exception) {
                            Log.d(TAG, "Method 1 (getExtra) failed: ${e.message}")
                        }
                        
                        // 方式2：如果方式1失败，尝试直接访问 extra 字段（可能是 Map 或其他类型）
                        if (ext == null) {
                            try {
                                // getDeclaredField sees only fields declared on the runtime class
                                // itself, not its superclasses; isAccessible lets a private field
                                // be read.
                                val extraField = clazz.getDeclaredField("extra")
                                extraField.isAccessible = true
                                val extraValue = extraField.get(keyMessage)
                                if (extraValue is Map<*, *>) {
                                    Log.d(TAG, "extra field map with keys: ${extraValue.keys}")
                                    ext = extraValue["ext"] as? String
                                    Log.d(TAG, "Extracted ext from key_message.extra field: $ext")
                                }
                            } catch (e: Exception) {
                                Log.d(TAG, "Method 2 (extra field) failed: ${e.message}")
                            }
                        }
                        
                        // 方式3：如果方式1和2都失败，尝试通过 toString() 解析
                        if (ext == null) {
                            try {
                                val toStringValue = keyMessage.toString()
                                // Captures a brace block after "ext=" up to the first closing
                                // brace, e.g. toString "Msg(ext={\"a\":1}, id=5)" gives
                                // "{\"a\":1}"; empty braces do not match.
                                val extMatch = Regex("ext=(\\{[^}]+\\})").find(toStringValue)
                                if (extMatch != null) {
                                    ext = extMatch.groupValues[1]
                                    Log.d(TAG, "Extracted ext from toString regex: $ext")
                                }
                            } catch (e: Exception) {
                                Log.d(TAG, "Method 3 (regex) failed: ${e.message}")
                            }
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "Failed to extract ext from key_message: ${e.message}")
                    }
                }
                
                // 如果从 key_message 中没找到，尝试直接从 intent extras 中查找
                if (ext == null) {
                    // getString gives null both when the key is absent and when its value is not a
                    // String.
                    ext = extras.getString("ext")
                    if (ext != null) {
                        Log.d(TAG, "Found ext directly: $ext")
                    }
                }
                
                // 如果还是没找到，遍历所有 extras 查找包含 ext 的键
                if (ext == null) {
                    // The first matching key in keySet order wins, and any key containing "ext"
                    // counts, such as "extra" or "next"; every key checked before the match is
                    // logged with its value.
                    for (key in extras.keySet()) {
                        val value = extras.get(key)
                        Log.d(TAG, "Extra key: $key, value: $value")
                        if (key.contains("ext", ignoreCase = true) && value is String) {
                            ext = value
                            Log.d(TAG, "Found ext from key $key: $ext")
                            break
                        }
                    }
                }
                
                // An empty string is treated like a missing value and goes down the null path.
                if (ext != null && ext.isNotEmpty()) {
                    Log.d(TAG, "Processing notification click with ext: $ext")
                    // 手动处理通知点击
                    TIMPushQuickManager.getInstance().handleNotificationClickManually(applicationContext, ext)
                } else {
                    Log.w(TAG, "No ext data found, opening MainActivity")
                    // 如果没有 ext 数据，打开主界面
                    TIMPushQuickManager.getInstance().handleNotificationClickManually(applicationContext, null)
                }
            } else {
                Log.w(TAG, "No extras in intent")
                // 如果没有 extras，打开主界面
                TIMPushQuickManager.getInstance().handleNotificationClickManually(applicationContext, null)
            }
        } catch (e: Exception) {
            // This catches exceptions from the extraction and from the handler call above alike,
            // so a throwing handler is called a second time, with null.
            Log.e(TAG, "Error processing notification click: ${e.message}", e)
            // 出错时也打开主界面
            TIMPushQuickManager.getInstance().handleNotificationClickManually(applicationContext, null)
        }
        // 关闭当前 Activity
        finish()
    }
}
