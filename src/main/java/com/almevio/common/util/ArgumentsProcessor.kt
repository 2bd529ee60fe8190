/*
 * Turns a possibly truncated or malformed tool-call arguments string into a JSON object string.
 * processArguments first tries a JSONObject parse and returns the input unchanged when it
 * succeeds. Otherwise, if reconstruction is enabled, it sends "volc_search_all" through an ordered
 * chain of string-matching strategies and every other name straight to basicFixArguments. Each
 * strategy returns at its first match, so their order decides the output. Every exhausted chain or
 * caught exception ends in basicFixArguments, whose own last resort wraps the stripped input as a
 * lone query field.
 */
package com.almevio.common.util

import android.util.Log

import org.json.JSONObject

/**
 * Arguments数据处理器
 * 对外提供统一的arguments处理接口
 */
object ArgumentsProcessor {
    
    private const val TAG = "ArgumentsProcessor"
    
    /**
     * 主要对外接口：处理arguments数据
     * @param rawArguments 原始arguments数据
     * @param functionName 函数名，用于重构时的特殊处理
     * @param enableReconstruction 是否启用重构逻辑兜底，默认为true
     * @return 处理后的完整arguments JSON字符串
     */
    fun processArguments(
        rawArguments: String,
        functionName: String,
        enableReconstruction: Boolean = true
    ): String {
        // 检查arguments是否工整（能否直接解析为JSON）
        if (isArgumentsComplete(rawArguments)) {
            Log.d(TAG, "✅ arguments数据完整，直接使用: '$rawArguments'")
            return rawArguments
        }
        
        // arguments不完整时的兜底逻辑
        if (enableReconstruction) {
            Log.w(TAG, "⚠️ arguments数据不完整，使用重构逻辑兜底: '$rawArguments'")            
            return reconstructArgumentsJson(rawArguments, functionName)
        }
        
        // 不启用重构逻辑时直接返回原始数据
        Log.w(TAG, "❌ arguments数据不完整，且未启用重构，使用原始数据: '$rawArguments'")
        // With reconstruction off, the caller gets the same unparseable text back, so this result
        // may not be JSON.
        return rawArguments
    }
    
    /**
     * 检查arguments是否完整（可以直接解析为JSON）
     * @param arguments arguments字符串
     * @return 是否完整
     */
    private fun isArgumentsComplete(arguments: String): Boolean {
        // Completeness means only that JSONObject accepts the text; the parsed object is
        // discarded, and any exception, not only a parse error, counts as incomplete.
        return try {
            JSONObject(arguments)
            true
        } catch (e: Exception) {
            false
        }
    }
    
    /**
     * 重构arguments JSON（兜底策略）
     * @param rawArguments 原始arguments数据
     * @param functionName 函数名
     * @return 重构后的arguments JSON
     */
    private fun reconstructArgumentsJson(rawArguments: String, functionName: String): String {
        return try {
            Log.d(TAG, "🔧 开始重构arguments: '$rawArguments'")
            
            // Only the exact name "volc_search_all" gets the query/top_k strategies; any other
            // name, including an empty one, gets only the generic repair.
            when (functionName) {
                "volc_search_all" -> reconstructVolcSearchArguments(rawArguments)
                else -> basicFixArguments(rawArguments)
            }
        } catch (e: Exception) {
            // The generic repair runs on the original raw text, not on any partial result from the
            // failed strategy.
            Log.e(TAG, "重构arguments JSON异常", e)
            // 如果重构失败，尝试基本的修复
            basicFixArguments(rawArguments)
        }
    }
    
    /**
     * 重构volc_search_all函数的arguments
     * @param rawArguments 原始arguments数据
     * @return 重构后的arguments JSON
     */
    private fun reconstructVolcSearchArguments(rawArguments: String): String {
        return try {
            Log.d(TAG, "🔧 开始重构volc_search_all arguments: '$rawArguments'")
            
            // 策略0：先检查原始数据是否已经是有效JSON
            try {
                JSONObject(rawArguments)
                Log.d(TAG, "🔧 策略0：原始数据已经是有效JSON，直接返回")
                return rawArguments
            } catch (e: Exception) {
                Log.d(TAG, "🔧 策略0：原始数据不是有效JSON，开始重构")
            }
            
            // 策略1：处理相对工整的query字段格式
            if (rawArguments.contains("query") && rawArguments.contains("\":\"")) {
                // 查找query字段的值
                // 先找到"query"结束的位置，然后找到冒号后面的内容
                val queryEndIndex = rawArguments.indexOf("\":\"", 0)
                // indexOf finds the first `":"` in the text, whichever key it belongs to.
                if (queryEndIndex >= 0) {
                    // Example: for {"query":"cats","top_k":5 the value text starts three
                    // characters after the match as cats","top_k":5, top_k resolves to 5, and the
                    // result is {"query":"cats","top_k":5}.
                    val queryStartIndex = queryEndIndex + 3 // 跳过":" 和开头的引号
                    val remainingQuery = rawArguments.substring(queryStartIndex)
                    // top_k is cut at the first } or comma; when the `","top_k":` marker is absent
                    // the "" default makes toIntOrNull null, so no top_k is written.
                    val topKValue = remainingQuery.substringAfter("\",\"top_k\":", "").substringBefore("}").substringBefore(",").trim()
                    // 清理可能的尾部字符
                    val cleanQuery = remainingQuery.substringBefore("\",\"top_k\":").replace("\"", "").replace("}", "").replace(",", "").trim()
                    // Quotes, braces and commas are stripped from the query value, which ends
                    // before a following top_k field; a numeric top_k is kept as its own key.
                    val reconstructed = if (topKValue.toIntOrNull() != null) "{\"query\":\"$cleanQuery\",\"top_k\":$topKValue}" else "{\"query\":\"$cleanQuery\"}"
                    Log.d(TAG, "🔧 策略1-query字段重构成功: $reconstructed")
                    return reconstructed
                }
            }
            
            // 策略1.5：修复已经有"query":"开头但缺少结尾引号的情况（无论是否包含top_k）
            if (rawArguments.contains("\"query\":\"") && !rawArguments.endsWith("\"")) {
                // Adding 9 skips the nine characters of "query":", and the >8 test rejects
                // indexOf's -1, which would give 8.
                val queryStart = rawArguments.indexOf("\"query\":\"", 0) + 9 // 跳过"query":"
                if (queryStart > 8) {
                    val queryContent = rawArguments.substring(queryStart)
                    val fixed = "{\"query\":\"${queryContent}\"}"
                    Log.d(TAG, "🔧 策略1.5-query字段补全引号成功: $fixed")
                    return fixed
                }
            }
            
            // 策略2：提取query和top_k信息（处理空键名情况）
            val queryPattern = "\"\":\"([^\"]+)\"".toRegex()
            val topKPattern = "\"top_k\":(\\d+)".toRegex()
            
            val queryMatch = queryPattern.find(rawArguments)
            val topKMatch = topKPattern.find(rawArguments)
            
            if (queryMatch != null && topKMatch != null) {
                val query = queryMatch.groupValues[1]
                val topK = topKMatch.groupValues[1]
                val reconstructed = "{\"query\":\"$query\",\"top_k\":$topK}"
                Log.d(TAG, "🔧 策略2-模式匹配重构成功: $reconstructed")
                return reconstructed
            }
            
            // 策略3：基于位置提取
            if (rawArguments.contains("\"\":\"") && rawArguments.contains("top_k")) {
                // indexOf's -1 plus 4 gives 3, so the >3 test below means the empty key was found.
                val queryStart = rawArguments.indexOf("\"\":\"", 0) + 4
                // The query ends at the last `",` in the text. top_k is whatever follows `top_k":`
                // up to the next `}`, or to the end when there is none, and is kept only when it is
                // a number; the result is used only when the text parses.
                val queryEnd = rawArguments.lastIndexOf("\",") // 找到query结束位置
                // Requiring queryEnd after queryStart also keeps substring from receiving an end
                // before its start, which would throw.
                if (queryStart > 3 && queryEnd > queryStart) {
                    val query = rawArguments.substring(queryStart, queryEnd)
                    val topK = rawArguments.substringAfter("top_k\":").substringBefore("}").trim()
                    val reconstructed = if (topK.toIntOrNull() != null) "{\"query\":\"$query\",\"top_k\":$topK}" else "{\"query\":\"$query\"}"
                    if (isArgumentsComplete(reconstructed)) {
                        Log.d(TAG, "🔧 策略3-位置重构成功: $reconstructed")
                        return reconstructed
                    }
                }
            }
            
            // 策略4：处理缺少结尾花括号的不完整JSON
            if (rawArguments.contains("\"\":\"") && !rawArguments.contains("top_k")) {
                val queryStart = rawArguments.indexOf("\"\":\"", 0) + 4
                if (queryStart > 3) {
                    // Everything after the empty key is taken, then quotes, braces and commas are
                    // stripped, so "":"cats becomes {"query":"cats"}.
                    val query = rawArguments.substring(queryStart)
                    // 清理可能的尾部字符
                    val cleanQuery = query.replace("\"", "").replace("}", "").replace(",", "").trim()
                    val reconstructed = "{\"query\":\"$cleanQuery\"}"
                    Log.d(TAG, "🔧 策略4-不完整JSON重构成功: $reconstructed")
                    return reconstructed
                }
            }
            
            // 策略5：保守修复方案（当包含空引号但query字段良好时）
            if (rawArguments.contains("\"\":\"") && rawArguments.contains("top_k")) {
                // Only the key is renamed; the rest of the text must already be valid JSON, so for
                // example a missing closing brace makes this fail and fall through.
                val conservativeFix = rawArguments.replace("\"\":\"", "\"query\":\"")
                // 尝试解析修复后的JSON
                try {
                    JSONObject(conservativeFix)
                    Log.d(TAG, "🔧 策略5-保守修复成功: $conservativeFix")
                    return conservativeFix
                } catch (e: Exception) {
                    Log.d(TAG, "🔧 策略5-保守修复失败，继续下一策略")
                }
            }
            
            // 策略5.5：修复有空键名和错误键名的情况（"":"..."，...）
            if (rawArguments.contains("\"\":\"") && rawArguments.contains("\"_k\":")) {
                // Both renames are applied before a single parse check, so success needs the whole
                // text to be valid once both keys are corrected.
                val fixed = rawArguments
                    .replace("\"\":\"", "\"query\":\"")  // 修复空键名
                    .replace("\"_k\":", "\"top_k\":")    // 修复错误的top_k键名
                // 尝试解析修复后的JSON
                try {
                    JSONObject(fixed)
                    Log.d(TAG, "🔧 策略5.5-修复空键名和top_k成功: $fixed")
                    return fixed
                } catch (e: Exception) {
                    Log.d(TAG, "🔧 策略5.5-修复失败，继续下一策略")
                }
            }
            
            // 策略6：智能提取可能的query内容
            if (rawArguments.contains("\"\":\"") || rawArguments.contains("query")) {
                var extractedQuery = ""
                
                // 尝试从不同位置提取query
                if (rawArguments.contains("\"\":\"")) {
                    val startIndex = rawArguments.indexOf("\"\":\"", 0) + 4
                    if (startIndex > 3) {
                        val remaining = rawArguments.substring(startIndex)
                        // 清理提取内容，去除可能的尾部字符
                        extractedQuery = remaining
                            .replace("\"", "")
                            .replace("}", "")
                            .replace(",", "")
                            .trim()
                    }
                } else if (rawArguments.contains("\"query\":\"")) {
                    val startIndex = rawArguments.indexOf("\"query\":\"", 0) + 9
                    if (startIndex > 8) {
                        val remaining = rawArguments.substring(startIndex)
                        extractedQuery = remaining
                            .replace("\"", "")
                            .replace("}", "")
                            .replace(",", "")
                            .trim()
                    }
                }
                
                // If stripping leaves nothing, no query object is built here and the chain falls
                // through to the basic repair.
                if (extractedQuery.isNotEmpty()) {
                    val reconstructed = "{\"query\":\"$extractedQuery\"}"
                    Log.d(TAG, "🔧 策略6-智能query提取成功: $reconstructed")
                    return reconstructed
                }
            }
            
            // 最后的兜底方案：使用基础修复
            Log.w(TAG, "所有重构策略失败，使用基础修复")
            // The basic repair receives the raw text, not the renamed variants tried by strategies
            // 5 and 5.5.
            basicFixArguments(rawArguments)
        } catch (e: Exception) {
            Log.e(TAG, "重构volc_search_all arguments异常", e)
            basicFixArguments(rawArguments)
        }
    }
    
    /**
     * 基础修复arguments字符串
     * @param original 原始字符串
     * @return 修复后的字符串
     */
    private fun basicFixArguments(original: String): String {
        return try {
            // Steps run in order: empty-key rename, opening brace, closing brace, then key
            // renames. Example: query":"cats" gets {" prepended and } appended, giving
            // {"query":"cats"}, which parses.
            var fixed = original.trim()
            
            // 修复空键名问题
            if (fixed.contains("\"\":\"")) {
                fixed = fixed.replace("\"\":\"", "\"query\":\"")
                Log.d(TAG, "🔧 基础修复：修复空键名问题")
            }
            
            // 确保以{开头
            if (!fixed.startsWith("{") && fixed.contains("\":\"")) {
                // Both a brace and a quote are prepended, on the assumption that the text starts
                // just after a key's opening quote.
                fixed = "{\"$fixed"
                Log.d(TAG, "🔧 基础修复：添加开头花括号")
            }
            
            // 确保以}结尾
            if (!fixed.endsWith("}") && fixed.contains("\":")) {
                fixed = "$fixed}"
                Log.d(TAG, "🔧 基础修复：添加结尾花括号")
            }
            
            // 修复可能的top_k格式问题
            if (fixed.contains("\"top\":")) {
                fixed = fixed.replace("\"top\":", "\"top_k\":")
                Log.d(TAG, "🔧 基础修复：修复top_k字段")
            }
            
            // 修复错误的top_k键名（如_k）
            if (fixed.contains("\"_k\":")) {
                fixed = fixed.replace("\"_k\":", "\"top_k\":")
                Log.d(TAG, "🔧 基础修复：修复_k字段")
            }
            
            // 尝试解析修复后的JSON
            try {
                // The repaired text is returned only if it parses; otherwise the fallback below
                // rebuilds from the untouched original.
                JSONObject(fixed)
                fixed
            } catch (e: Exception) {
                Log.w(TAG, "基础修复后仍不是有效JSON: $fixed")
                // 最后尝试构造基本JSON
                val basicJson = "{\"query\":\"${original.replace("\\", "\\\\").replace("\"", "").replace("{", "").replace("}", "").trim()}\"}"
                Log.d(TAG, "🔧 基础修复：构造基本JSON: $basicJson")
                basicJson
            }
        } catch (e: Exception) {
            Log.e(TAG, "基础修复arguments JSON异常", e)
            // 如果基础修复也失败，构造最基本的JSON
            "{\"query\":\"$original\"}"
        }
    }
}
