/*
 * Collects a remark name and an apply message, sends a friend request and closes once the view
 * model answers. initView reads the target uid and apply type from the launching Intent. It
 * pre-fills both fields from optional nickname extras and attaches byte-limited watchers.
 * sendFriendRequest reads the two fields back when send is tapped. Both watchers use
 * truncateToByteLength, which cuts on code-point boundaries so the UTF-8 size stays within the
 * cap.
 */
package com.almevio.main.ui.partner

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityPartnerYzBinding
import com.almevio.main.ui.partner.viewmodel.PartnerViewModel

/**
 * 备注和添加描述页面
 *
 * 说明：
 * - 用于用户添加好友时输入备注和添加描述
 */
class PartnerYzActivity : BaseMvvmActivity<ActivityPartnerYzBinding, PartnerViewModel>() {

    /**
     * Null when neither a friendUid nor a uid extra is present; it is then still put into the
     * request map as a null value.
     */
    private var friendUid: String? = null
    private var applyType = 3 // 默认为3

    companion object {
        /**
         * Stores the uid under the fallback key uid and type as a String; initView parses it to
         * Int, so a non-numeric type ends up as the default 3.
         */
        fun start(context: Context, uid: String, type: String? = null) {
            val intent = Intent(context, PartnerYzActivity::class.java)
            intent.putExtra("uid", uid)
            if (type != null) {
                intent.putExtra("type", type)
            }
            context.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 设置状态栏透明（沉浸式）
        StatusBarSettingHelper.setStatusBarTranslucent(this)
        
        // 初始化数据
        friendUid = intent.getStringExtra("friendUid") ?: intent.getStringExtra("uid")
        // A string type extra wins over an int applyType extra; if the string is missing or not a
        // number, the int extra is used, defaulting to 3.
        applyType = intent.getStringExtra("type")?.toIntOrNull() ?: intent.getIntExtra("applyType", 3)
        intent.getStringExtra("source")
        
        val requesterNickname = intent.getStringExtra("requesterNickname") ?: ""
        if (requesterNickname.isNotEmpty()) {
            // 设置添加描述默认为"我是xxx"
            val defaultText = getString(R.string.i_am_prefix) + requesterNickname
            mBinding.etApplyInfo.setText(defaultText)
            mBinding.etApplyInfo.setSelection(mBinding.etApplyInfo.text.length)
        }
        
        val friendNickname = intent.getStringExtra("friendNickname") ?: ""
        if (friendNickname.isNotEmpty()) {
            // 设置好友昵称为默认备注
            mBinding.etAliasName.setText(friendNickname)
            mBinding.etAliasName.setSelection(mBinding.etAliasName.text.length)
            // The clear button is shown by hand because this setText runs before the alias watcher
            // is attached.
            mBinding.imgClear.visibility = View.VISIBLE
        }
        
        // 监听添加描述输入，最多输入256字符（字节数）
        mBinding.etApplyInfo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    val text = it.toString()
                    // Counts UTF-8 bytes, not characters: an ASCII letter is 1 byte, a common
                    // Chinese character 3, an emoji 4. Below 240 bytes the tip is hidden, from 240
                    // to 256 it is shown, and above 256 the text is cut and the tip shown.
                    val byteCount = text.toByteArray(Charsets.UTF_8).size
                    
                    // 如果超过256字节，截断到256字节
                    if (byteCount > 256) {
                        val truncatedText = truncateToByteLength(text, 256)
                        // Detaching the watcher keeps setText from re-entering afterTextChanged
                        // while the truncated text is written; it is re-attached right after.
                        mBinding.etApplyInfo.removeTextChangedListener(this)
                        mBinding.etApplyInfo.setText(truncatedText)
                        mBinding.etApplyInfo.setSelection(truncatedText.length)
                        mBinding.etApplyInfo.addTextChangedListener(this)
                        
                        // 显示提示
                        mBinding.tvTips.visibility = View.VISIBLE
                    } else if (byteCount >= 240) {
                        // 如果接近限制，显示提示
                        mBinding.tvTips.visibility = View.VISIBLE
                    } else {
                        mBinding.tvTips.visibility = View.GONE
                    }
                }
            }
        })
        
        // 监听备注输入，最多输入96字符（字节数，约32个汉字）
        mBinding.etAliasName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    val text = it.toString()
                    // Same byte rule with a 96-byte cap: 32 three-byte Chinese characters fit
                    // exactly, and a 33rd is cut off.
                    val byteCount = text.toByteArray(Charsets.UTF_8).size
                    
                    // 如果超过96字节，截断到96字节
                    if (byteCount > 96) {
                        val truncatedText = truncateToByteLength(text, 96)
                        mBinding.etAliasName.removeTextChangedListener(this)
                        mBinding.etAliasName.setText(truncatedText)
                        mBinding.etAliasName.setSelection(truncatedText.length)
                        mBinding.etAliasName.addTextChangedListener(this)
                    }
                }
                // Runs on every edit, including after truncation, so the clear button tracks
                // whether the alias field holds any text.
                if (s.isNullOrEmpty()) {
                    mBinding.imgClear.visibility = View.GONE
                } else {
                    mBinding.imgClear.visibility = View.VISIBLE
                }
            }
        })
        
        // 清空备注按钮点击事件
        mBinding.imgClear.onClick {
            mBinding.etAliasName.setText("")
        }
        
        // 发送按钮点击事件
        mBinding.btnSend.onClick {
            sendFriendRequest()
        }
    }
    
    /**
     * 将字符串截断到指定的字节数
     * 确保不会截断UTF-8多字节字符的中间部分
     */
    private fun truncateToByteLength(text: String, maxBytes: Int): String {
        val bytes = text.toByteArray(Charsets.UTF_8)
        if (bytes.size <= maxBytes) {
            return text
        }
        
        // 按码点计数字节，避免拆开代理对（如表情符号）
        var byteCount = 0
        var charIndex = 0
        var i = 0
        // Walks one code point at a time and stops before the first one that would push the total
        // past maxBytes. With maxBytes 5 and "ab😀": a and b give 2 bytes, the emoji would add 4
        // for 6, so the loop breaks and "ab" is returned.
        while (i < text.length) {
            val charLength = Character.charCount(text.codePointAt(i))
            val charBytes = text.substring(i, i + charLength).toByteArray(Charsets.UTF_8)
            if (byteCount + charBytes.size > maxBytes) {
                break
            }
            byteCount += charBytes.size
            i += charLength
            charIndex = i
        }
        
        return text.substring(0, charIndex)
    }
    
    /**
     * 发送好友请求
     */
    private fun sendFriendRequest() {
        // Both fields are trimmed, and a blank field is left out of the params rather than sent as
        // an empty string.
        val applyInfo = mBinding.etApplyInfo.text.toString().trim()
        val aliasName = mBinding.etAliasName.text.toString().trim()
        
        val params = HashMap<String, Any?>()
        params["friendUid"] = friendUid
        params["applyType"] = applyType
        if (applyInfo.isNotEmpty()) {
            params["applyInfo"] = applyInfo
        }
        if (aliasName.isNotEmpty()) {
            params["aliasName"] = aliasName
        }
        
        // 显示加载提示
        showLoading(com.almevio.common.R.string.default_loading)
        // The page closes on the value the LiveData emits, whatever it holds, after the loading
        // dialog is dismissed.
        mViewModel.addFriendWithDetails(params).observe(this) {
            dismissLoading()
            finish()
        }
    }
}
