/*
 * Checks the friend relation for friendUid through the view model's repository and stores the
 * response in parentUserInfo. It must run inside a coroutine.
 */
package com.almevio.main.ui.mine.viewmodel

import android.util.Log

/*internal*/ class MineViewModelCheckFriendRelation(private val friendUid: String, private val viewModel: MineViewModel) {
    /*internal*/ suspend operator fun invoke() {
        val params = hashMapOf<String, Any>("friendUid" to friendUid)
        val response = viewModel.mineRepository.checkFriend(params)
        // If checkFriend throws, this line is skipped and parentUserInfo keeps its old value.
        viewModel.parentUserInfo.value = response
        Log.d("MineViewModel", "检查好友关系成功: ${response?.user?.nickname}")
    }
}
