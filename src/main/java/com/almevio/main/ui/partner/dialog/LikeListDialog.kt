/*
 * Shows a bottom-anchored dialog listing the users who liked an item, and routes a tap on a row's
 * chat button or avatar to a screen picked by a relation lookup. The nested Builder inflates its
 * binding, sizes and positions the window, and fills the list, all during construction. Each liked
 * user is turned into a User for the shared contact adapter. A tap starts a coroutine in the
 * activity's lifecycle scope, which fetches the relation off the main thread, closes the dialog,
 * and then starts the matching activity.
 */
package com.almevio.main.ui.partner.dialog

import android.content.Intent
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.almevio.common.model.LikeUser
import com.almevio.common.model.User
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.base.BaseDialog
import com.almevio.framework.base.BaseDialogFragment
import com.almevio.framework.ext.onClick
import com.almevio.main.R
import com.almevio.main.databinding.DialogListLikeBinding
import com.almevio.main.ui.partner.PartnerActivity
import com.almevio.main.ui.partner.PartnerBlackDetailActivity
import com.almevio.main.ui.partner.PartnerVerifyActivity
import com.almevio.main.ui.partner.PartnerXqActivity
import com.almevio.main.ui.partner.adapter.ContactAdapter
import com.almevio.main.ui.partner.viewmodel.PartnerViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 点赞列表弹窗
 */
class LikeListDialog {

    /**
     * The list of liked users is mapped and pushed into the adapter once during construction.
     */
    class Builder(
        activity: FragmentActivity,
        private val likeUsers: List<LikeUser>,
        private val onItemClick: (uid: String, nickname: String, headImg: String) -> Unit
    ) : BaseDialogFragment.Builder<Builder>(activity) {

        /**
         * Property initializers run in declaration order before the init block, so the binding
         * already exists when initView calls setContentView.
         */
        private val mBinding: DialogListLikeBinding = DialogListLikeBinding.inflate(LayoutInflater.from(activity))
        /**
         * Assigned in setupRecyclerView; reading it before init finishes would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var adapter: ContactAdapter
        /**
         * Created on the first lookup, scoped to the activity, so the dialog shares the activity's
         * PartnerViewModel instance.
         */
        private val partnerViewModel: PartnerViewModel by lazy {
            ViewModelProvider(activity).get(PartnerViewModel::class.java)
        }

        init {
            initView()
        }

        private fun initView() {
            setContentView(mBinding.root)
            setWidth(MATCH_PARENT)
            // API 30 and later read the current window bounds, while older versions use the
            // default display's metrics.
            val screenHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity.windowManager.currentWindowMetrics.bounds.height()
            } else {
                val displayMetrics = DisplayMetrics()
                activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
                displayMetrics.heightPixels
            }
            // The fraction is truncated by toInt, so a screen height of 2000 px gives a dialog
            // 1240 px tall.
            setHeight((screenHeight * 0.62).toInt())
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM)
            setGravity(Gravity.BOTTOM)
            mBinding.tvCancel.onClick {
                dismiss()
            }
            setupRecyclerView()
        }

        private fun setupRecyclerView() {
            // Read once; if there is no user info this is null, and every row whose uid is
            // non-null then shows the chat button.
            val currentUserUid = UserServiceProvider.getUserInfo()?.uid
            adapter = ContactAdapter(
                onItemClick = { _, _, _ -> },
                showToChat = true,
                onToChatClick = { uid, nickname, headImg ->
                    checkRelationAndNavigate(uid, nickname, headImg, true)
                },
                shouldShowToChatForItem = { user -> user.uid != currentUserUid },
                onAvatarClick = { uid, nickname, headImg ->
                    checkRelationAndNavigate(uid, nickname, headImg, false)
                }
            )
            // The explicit Builder label is needed because, inside apply, a bare adapter would
            // refer to the RecyclerView's own property.
            mBinding.rlvLike.apply {
                layoutManager = LinearLayoutManager(activity)
                adapter = this@Builder.adapter
            }
            // Only uid, nickname and headImg are carried over; every other User field keeps its
            // default.
            val users = likeUsers.map { like ->
                User(
                    uid = like.userUid,
                    nickname = like.nickname,
                    headImg = like.headImg,
                )
            }
            adapter.updateData(users, "")
        }

        private fun checkRelationAndNavigate(uid: String, nickname: String, headImg: String, isFromToChat: Boolean) {
            val ctx = activity
            // The activity's scope keeps the work alive after the dialog closes and cancels it
            // when the activity is destroyed.
            ctx.lifecycleScope.launch {
                try {
                    val result = withContext(Dispatchers.IO) {
                        partnerViewModel.checkFriendByAccountDirect(hashMapOf("friendUid" to uid))
                    }
                    // On a null result the dialog stays open and nothing is started.
                    if (result == null) {
                        Log.w("LikeListDialog", "checkFriendByAccount 返回 null")
                        return@launch
                    }
                    // A missing relationType becomes 0, which reaches the else branch, so the
                    // dialog closes without any navigation.
                    val relationType = result.relationType ?: 0
                    // Dismissed before any navigation, so the dialog never stays on top of the
                    // newly started screen.
                    dismiss()
                    // Values 1, 6, 7 and 8 open PartnerActivity, 2 opens the verify screen, 3
                    // opens PartnerXqActivity, 4 opens the black detail screen, and any other
                    // value opens nothing.
                    when (relationType) {
                        1 ->
                            PartnerActivity.start(ctx, uid)
                        2 ->
                            ctx.startActivity(
                                Intent(ctx, PartnerVerifyActivity::class.java).apply {
                                    putExtra("friendUid", uid)
                                    putExtra("applyType", 5)
                                    putExtra("source", ctx.getString(R.string.from_moments))
                                }
                            )
                        3 ->
                            ctx.startActivity(
                                Intent(ctx, PartnerXqActivity::class.java).apply {
                                    putExtra("friendUid", uid)
                                    putExtra("applyType", 5)
                                    putExtra("source", ctx.getString(R.string.from_moments))
                                }
                            )
                        4 ->
                            PartnerBlackDetailActivity.start(ctx, uid, "like_list")
                        6 ->
                            PartnerActivity.start(ctx, uid)
                        7 ->
                            PartnerActivity.start(ctx, uid)
                        8 ->
                            PartnerActivity.start(ctx, uid)
                        else -> {}
                    }
                } catch (e: Exception) {
                    // Any exception from the lookup or from starting an activity is only logged;
                    // if it is thrown before dismiss, the dialog stays open.
                    Log.e("LikeListDialog", "checkRelationAndNavigate error", e)
                }
            }
        }
    }
}
