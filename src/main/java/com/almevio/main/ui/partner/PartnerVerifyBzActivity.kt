/*
 * Edits the remark (alias) of an existing partner, whose uid comes from the intent. initView caps
 * the field at 96 UTF-8 bytes, then asks getUserInfo for the current alias and prefills the field
 * with it. The keyboard's Done action hides the keyboard and goes through the same button handler.
 * The handler rejects blank input, then calls updateFriendRemark. On success it broadcasts the new
 * alias and closes; on failure it only shows a toast.
 */
package com.almevio.main.ui.partner

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.databinding.ActivityPartnerVerifyBzBinding
import com.almevio.main.ui.partner.viewmodel.PartnerViewModel
import com.almevio.main.widget.LiveDataBus

class PartnerVerifyBzActivity : BaseMvvmActivity<ActivityPartnerVerifyBzBinding, PartnerViewModel>()  {

    private var friendUid: String? = null
    private var currentAliasName: String? = null

    companion object {
        fun start(context: Context, uid: String) {
            val intent = Intent(context, PartnerVerifyBzActivity::class.java).apply {
                putExtra("uid", uid)
            }
            context.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.setStatusBarTranslucent(this)
        // Reads only "uid", which matches what start() puts in.
        friendUid = intent.getStringExtra("uid")
        // Applies the same 96-byte limit as the add screen, but this watcher does not manage a
        // clear icon.
        mBinding.name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    val textBytes = s.toString().toByteArray()
                    if (textBytes.size > 96) {
                        val truncatedText = truncateToByteLength(s.toString(), 96)
                        // The watcher is detached before the text is replaced, so it does not
                        // react to its own change.
                        mBinding.name.removeTextChangedListener(this)
                        mBinding.name.setText(truncatedText)
                        mBinding.name.setSelection(truncatedText.length)
                        mBinding.name.addTextChangedListener(this)
                    }
                }
            }
        })
        
        mBinding.btnBatchAdd.onClick {
            val newAliasName = mBinding.name.text.toString().trim()
            // A remark of only spaces trims to empty and shows a prompt instead of a request.
            if (newAliasName.isEmpty()) {
                TipsToast.showTips(getString(com.almevio.main.R.string.input_remark_prompt))
                return@onClick
            }
            
            // With a null uid the click does nothing after validation passes.
            friendUid?.let { uid ->
                updateFriendRemark(uid, newAliasName)
            }
        }
        
        // Prefilling is skipped when there is no uid, and the field stays empty.
        friendUid?.let { uid ->
            getUserInfo(uid)
        }
        try {
            // Returning true for Done consumes the action; false lets other IME actions use their
            // default handling.
            mBinding.name.setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    try {
                        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(v.windowToken, 0)
                    } catch (_: Exception) {

                    }

                    // Submitting through performClick runs the same blank check and request as a
                    // tap on the button.
                    mBinding.btnBatchAdd.performClick()
                    true
                } else {
                    false
                }
            }
        } catch (_: Exception) {

        }
    }
    
    /**
     * Same byte-limit algorithm as the add screen: the longest prefix whose UTF-8 size fits,
     * stepping by whole code points.
     */
    private fun truncateToByteLength(text: String, maxByteLength: Int): String {
        val bytes = text.toByteArray()
        if (bytes.size <= maxByteLength) {
            return text
        }

        var bytesCount = 0
        var charCount = 0
        
        while (charCount < text.length) {
            val step = Character.charCount(text.codePointAt(charCount))
            val charBytes = text.substring(charCount, charCount + step).toByteArray().size
            if (bytesCount + charBytes > maxByteLength) {
                break
            }
            bytesCount += charBytes
            charCount += step
        }
        
        return text.substring(0, charCount)
    }
    
    /**
     * 获取好友用户信息
     */
    private fun getUserInfo(uid: String) {
        // A null result, or an empty alias, leaves the field as it is.
        mViewModel.getUser(uid).observe(this) { userInfo ->
            if (userInfo != null) {
                currentAliasName = userInfo.aliasName
                if (!currentAliasName.isNullOrEmpty()) {
                    mBinding.name.setText(currentAliasName)
                    mBinding.name.setSelection(mBinding.name.text.length)
                }
            }
        }
    }

    private fun updateFriendRemark(uid: String, aliasName: String) {
        showLoading(com.almevio.common.R.string.default_loading)
        mViewModel.updateFriendRemark(uid, aliasName).observe(this) { success ->
            dismissLoading()
            // A null result counts as failure, the same as false.
            if (success == true) {
                TipsToast.showTips(getString(com.almevio.main.R.string.set_success))
                // Listeners on "update_friend_remark" receive a map with keys "friendUid" and
                // "aliasName", and the alias is already trimmed.
                LiveDataBus.with("update_friend_remark").postValue(mapOf("friendUid" to uid, "aliasName" to aliasName))
                finish()
            } else {
                TipsToast.showTips(getString(com.almevio.main.R.string.set_failed))
            }
        }
    }
}
