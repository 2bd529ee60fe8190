/*
 * Logs the call, then returns the view model's LiveData for the user update.
 */
package com.almevio.main.ui.mine

import android.util.Log
import androidx.lifecycle.LiveData
import com.almevio.common.model.User

/**
 * 调用服务器修改用户头像接口
 */
 fun UpdateHeadActivity.uploadUserUpdate(params: HashMap<String, Any?>): LiveData<User?> {
            Log.d("UpdateHead", "调用updateUser接口")
    return mViewModel.updateUser(params)
}
