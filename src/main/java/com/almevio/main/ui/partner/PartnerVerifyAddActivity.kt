/*
 * Lets the user set a name before sending a partner request, or confirm a pending one, for the uid
 * passed in the launch intent. initView reads the intent extras into fields, limits the name field
 * to 96 UTF-8 bytes and wires the clear and submit buttons. The submit button calls
 * addFriendWithDetails. It takes one of two view-model calls, depending on sourceActivity. After
 * the call it posts refresh events on LiveDataBus and closes the screen.
 */
package com.almevio.main.ui.partner

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.databinding.ActivityPartnerVerifyAddBinding
import com.almevio.main.ui.partner.viewmodel.PartnerViewModel
import com.almevio.main.widget.LiveDataBus

class PartnerVerifyAddActivity : BaseMvvmActivity<ActivityPartnerVerifyAddBinding, PartnerViewModel>() {

    /**
     * Prefilled into the name field and sent as "description", but only when it is not empty.
     */
    private var description: String? = null
    private var friendUid: String? = null
    /**
     * Only the exact value "PartnerAddActivity" changes what submit does; every other value,
     * including null, sends a new request.
     */
    private var sourceActivity: String? = null
 
    /**
     * Always holds one of the five APPLY_TYPE values, because initView maps anything else to
     * APPLY_TYPE_SEARCH.
     */
    private var applyType: Int = APPLY_TYPE_SEARCH

    companion object {
        // applyType constants: 1 - added from group, 2 - scanned, 3 - searched, 5 - moment, 6 - find
        const val APPLY_TYPE_GROUP = 1
        const val APPLY_TYPE_SCAN = 2
        const val APPLY_TYPE_SEARCH = 3

        const val APPLY_TYPE_MOMENT = 5
        const val APPLY_TYPE_FIND = 6

        /**
         * Puts the uid under "uid" and the type as a string under "type"; initView reads both.
         */
        fun start(context: Context, uid: String, type: String? = null) {
            val intent = Intent(context, PartnerVerifyAddActivity::class.java).apply {
                putExtra("uid", uid)
                if (type != null) {
                    putExtra("type", type)
                }
            }
            context.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.setStatusBarTranslucent(this)
        
        // An extra named "friendUid" wins over "uid", so callers can use either key.
        friendUid = intent.getStringExtra("friendUid") ?: intent.getStringExtra("uid")
        description = intent.getStringExtra("description")
        sourceActivity = intent.getStringExtra("sourceActivity")
        // An int "applyType" extra takes priority. Otherwise the string "type" is parsed: "2"
        // gives 2, while "abc" or no extra gives APPLY_TYPE_SEARCH.
        val incomingApplyType = if (intent.hasExtra("applyType")) {
            intent.getIntExtra("applyType", APPLY_TYPE_SEARCH)
        } else {
            intent.getStringExtra("type")?.toIntOrNull() ?: APPLY_TYPE_SEARCH
        }
        // Values outside the listed constants are logged and replaced; for example 4 becomes 3.
        applyType = when (incomingApplyType) {
            APPLY_TYPE_GROUP, APPLY_TYPE_SCAN, APPLY_TYPE_SEARCH,  APPLY_TYPE_MOMENT, APPLY_TYPE_FIND -> incomingApplyType
            else -> {
                Log.w("PartnerVerifyAddActivity", "Received invalid applyType=$incomingApplyType, fallback to APPLY_TYPE_SEARCH")
                APPLY_TYPE_SEARCH
            }
        }
        if (!description.isNullOrEmpty()) {
            mBinding.name.setText(description)
            // Puts the cursor after the prefilled text.
            mBinding.name.setSelection(mBinding.name.text.length)
            mBinding.imgClear.visibility = View.VISIBLE
        }
        mBinding.name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // Kotlin's toByteArray defaults to UTF-8, so the limit counts encoded bytes,
                    // not characters.
                    val textBytes = s.toString().toByteArray()
                    if (textBytes.size > 96) {
                        val truncatedText = truncateToByteLength(s.toString(), 96)
                        // The watcher is detached while the text is replaced, because setText
                        // would otherwise call afterTextChanged again on its own change.
                        mBinding.name.removeTextChangedListener(this)
                        mBinding.name.setText(truncatedText)
                        mBinding.name.setSelection(truncatedText.length)
                        mBinding.name.addTextChangedListener(this)
                    }
                }
                // Also runs after the clear button empties the field, so the clear icon hides
                // itself.
                if (s.isNullOrEmpty()) {
                    mBinding.imgClear.visibility = View.GONE
                } else {
                    mBinding.imgClear.visibility = View.VISIBLE
                }
            }
        })
        mBinding.imgClear.onClick {
            mBinding.name.setText("")
        }
        mBinding.btnBatchAdd.onClick {
            addFriendWithDetails()
        }
    }
    
    /**
     * Returns the longest prefix whose UTF-8 size fits in maxByteLength. The prefix never ends
     * inside a code point. For example, 33 three-byte CJK characters with a limit of 96 keep the
     * first 32.
     */
    private fun truncateToByteLength(text: String, maxByteLength: Int): String {
        val bytes = text.toByteArray()
        if (bytes.size <= maxByteLength) {
            return text
        }

        var bytesCount = 0
        var charCount = 0
        
        while (charCount < text.length) {
            // A surrogate pair such as an emoji counts as one step of 2 chars, which encodes to 4
            // bytes, so a pair is never split.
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

    private fun addFriendWithDetails() {

        // Without a uid, nothing is sent and no loading dialog appears.
        if (friendUid.isNullOrEmpty()) return
        showLoading(com.almevio.common.R.string.default_loading)
        if (sourceActivity == "PartnerAddActivity") {
            // The observer ignores the emitted value; any emission dismisses loading, broadcasts
            // and finishes.
            mViewModel.verifyFriend(friendUid!!).observe(this) { 

                dismissLoading()
                // Listeners receive the confirmed uid on "partner_verify_success".
                LiveDataBus.with("partner_verify_success").postValue(friendUid!!)
                LiveDataBus.with("refresh_partner_add_list").postValue("refresh")
                LiveDataBus.with("refresh_partner_list").postValue("refresh")
                finish()
            }
            return
        }
        // An alias made only of blanks trims to empty and is left out of the request.
        val aliasName = mBinding.name.text.toString().trim()
        val params = hashMapOf<String, Any?>()
        params["friendUid"] = friendUid
        params["applyType"] = applyType
        if (aliasName.isNotEmpty()) {
            params["aliasName"] = aliasName
        }
        if (!description.isNullOrEmpty()) {
            params["description"] = description
        }
        mViewModel.addFriendWithDetails(params).observe(this) {
            dismissLoading()
            LiveDataBus.with("refresh_partner_add_list").postValue("refresh")
            LiveDataBus.with("refresh_partner_list").postValue("refresh")

            val intent = Intent(this, SearchAddPartnerActivity::class.java).apply {
                // CLEAR_TOP with SINGLE_TOP goes back to an existing SearchAddPartnerActivity in
                // the task and closes the activities above it, instead of stacking a new copy.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            startActivity(intent)
            finish()
        }
    }
}
