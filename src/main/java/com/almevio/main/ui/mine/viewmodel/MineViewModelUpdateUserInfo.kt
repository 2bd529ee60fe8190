/*
 * Updates the user's intro and company intro through the repository, then reports true or false in
 * updateUserResult.
 */
package com.almevio.main.ui.mine.viewmodel

/*internal*/ class MineViewModelUpdateUserInfo(private val intro: String?, private val companyIntro: String?, private val viewModel: MineViewModel) {
    /*internal*/ suspend operator fun invoke() {
        // 构建更新参数
        val params = HashMap<String, Any>()
        // Null fields are left out, so only given values are sent. An empty string is still sent.
        intro?.let { params["intro"] = it }
        companyIntro?.let { params["companyIntro"] = it }
        
        // 如果参数为空，直接返回失败
        if (params.isEmpty()) {
            // When both fields are null, false is reported with no repository call.
            viewModel.updateUserResult.value = false
            return
        }
        
        // 调用仓库方法
        viewModel.mineRepository.updateUser(params)
        // True is set only after updateUser returns. If it throws, the old value stays.
        viewModel.updateUserResult.value = true
    }
}
