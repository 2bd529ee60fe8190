/*
 * Renames a group: it fills the name field and avatar from intent extras, caps the name by UTF-8
 * bytes in a text watcher and by characters in an input filter, and submits the trimmed name
 * through PartnerViewModel.putGroup. When the response arrives, it posts chat and room-list
 * refresh events if a gid is present, returns the new name as the activity result and finishes. A
 * non-empty message on the group_member_error bus also closes the screen after a toast.
 */
package com.almevio.main.ui.partner

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import com.bumptech.glide.Glide
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityUpdateNameBinding
import com.almevio.main.ui.partner.viewmodel.PartnerViewModel
import com.almevio.main.ui.room.GroupEventBus
import com.almevio.main.widget.LiveDataBus

class UpdateGroupNameActivity : BaseMvvmActivity<ActivityUpdateNameBinding, PartnerViewModel>()
{
    /**
     * Set from the "gid" extra and empty when that is absent; an empty gid suppresses the refresh
     * events after saving.
     */
    var gid = ""
    override fun initView(savedInstanceState: Bundle?)
    {
        StatusBarSettingHelper.statusBarLightMode(this)

        gid = intent.getStringExtra("gid") ?: ""
        val groupName = intent.getStringExtra("groupName") ?: ""
        val groupHead = intent.getStringExtra("groupHead") ?: ""

        //设置初始数据
        mBinding.name.setText(groupName)
        Glide.with(mBinding.tx).load(groupHead).placeholder(R.drawable.group_tx).into(mBinding.tx)

        // 添加TextWatcher监听输入变化，限制最大100字节
        mBinding.name.addTextChangedListener(object : TextWatcher
        {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)
            {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
            {
            }

            override fun afterTextChanged(s: Editable?)
            {
                s?.let { editable ->
                    val text = editable.toString()
                    // The limit counts bytes, not characters: a CJK character takes 3 UTF-8 bytes,
                    // so 34 of them give 102 bytes and trigger truncation.
                    val byteLength = text.toByteArray(Charsets.UTF_8).size

                    // 如果超过100字节，自动截断
                    if (byteLength > 100)
                    {
                        val truncatedText = truncateToByteLength(editable.toString(), 100)
                        // Detaching the watcher before setText stops this callback from running
                        // again on its own change; it is attached again afterward.
                        mBinding.name.removeTextChangedListener(this)
                        mBinding.name.setText(truncatedText)
                        // Moves the cursor to the end of the shortened text, because setText would
                        // otherwise reset it.
                        mBinding.name.setSelection(truncatedText.length)
                        mBinding.name.addTextChangedListener(this)
                    }
                }
            }
        })

        // 确保EditText的InputFilter也正确设置
        try
        {
            val editText = mBinding.name
            val currentFilters = editText.filters ?: arrayOf()
            // This counts UTF-16 chars: 50 ASCII characters stay at 50 bytes, but 50 CJK
            // characters reach 150 bytes, so the byte watcher still matters.
            val lengthFilter = InputFilter.LengthFilter(50) // 50字符限制
            // Appending keeps any filters already set on the view.
            editText.filters = currentFilters + arrayOf(lengthFilter)
        }
        catch (e: Exception)
        {
            // 如果设置过滤器失败，忽略
        }

        val liveData = LiveDataBus.with<String>("group_member_error")
        // Empty messages are ignored; a non-empty one is shown and then ends the activity.
        liveData.observe(this) { message ->
            if (message.isNotEmpty())
            {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                finish()
            }
        }

        mBinding.qc.onClick {
            mBinding.name.setText("")
        }

        mBinding.name.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE)
            {
                // The Done key saves as the Save button does; returning true consumes the action.
                mBinding.btnCommit.performClick()
                true
            }
            else
            {
                false
            }
        }

        mBinding.btnCommit.onClick {
            val params = HashMap<String, Any>()
            params["gid"] = gid
            params["name"] = mBinding.name.text.toString().trim()

            mViewModel.putGroup(params).observe(this) {
                // If the response is null, the "updateName" extra is null too.
                val name = it?.name

                if (gid.isNotEmpty())
                {
                    GroupEventBus.chatRefreshLiveData.postValue(gid)
                    GroupEventBus.roomListRefreshLiveData.postValue(Unit)
                }

                val intent = Intent()
                intent.putExtra("updateName", name)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * 将字符串截断到指定字节长度
     * @param text 输入文本
     * @param maxBytes 最大字节数
     * @return 截断后的文本
     */
    private fun truncateToByteLength(text: String, maxBytes: Int): String
    {
        val bytes = text.toByteArray(Charsets.UTF_8)
        if (bytes.size <= maxBytes)
        {
            return text
        }

        // 逐字符累加，直到达到字节限制
        val sb = StringBuilder()
        var currentBytes = 0

        var i = 0
        while (i < text.length)
        {
            // Steps by code point so surrogate pairs such as emoji stay whole; charCount is 2 for
            // them.
            val end = i + Character.charCount(text.codePointAt(i))
            // Example: with maxBytes 100 and 33 CJK characters taken (99 bytes), the next 3-byte
            // character would reach 102, so the loop stops at 99 bytes.
            val charBytes = text.substring(i, end).toByteArray(Charsets.UTF_8).size
            if (currentBytes + charBytes <= maxBytes)
            {
                sb.append(text, i, end)
                currentBytes += charBytes
                i = end
            }
            else
            {
                // Stopping at the first character that does not fit keeps the result a prefix of
                // the input.
                break
            }
        }

        return sb.toString()
    }
}
