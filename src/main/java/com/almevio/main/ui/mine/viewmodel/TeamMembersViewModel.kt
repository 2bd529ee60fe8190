/*
 * Loads a team member list, resets a member's password and fetches a package list, and publishes
 * each result through LiveData for a screen to observe. Each operation runs inside launchUI, which
 * takes an error callback first and the work block second. Member loading and password reset both
 * write the shared loading and error LiveData, so the two calls share one spinner state. They set
 * loading to true at the start and back to false on each exit path. Errors handled inside the
 * member-loading block still post an empty TeamMembersResponse, so observers always have a list to
 * render.
 */
package com.almevio.main.ui.mine.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.almevio.common.model.PackageItem
import com.almevio.common.model.TeamMembersResponse
import com.almevio.common.provider.UserServiceProvider
import com.almevio.framework.log.LogUtil
import com.almevio.main.ui.mine.MineRepository
import com.almevio.network.manager.ApiManager
import com.almevio.network.viewmodel.BaseViewModel

/**
 * 团队成员列表的ViewModel
 * 负责处理团队成员列表相关的业务逻辑
 */
class TeamMembersViewModel : BaseViewModel() {
    
    /**
     * Created on first access, which in this class happens only in fetchPackageList.
     */
    private val repository: MineRepository by lazy { MineRepository() }
    
    // 团队成员数据
    private val _teamMembersLiveData = MutableLiveData<TeamMembersResponse>()
    val teamMembersLiveData: LiveData<TeamMembersResponse> = _teamMembersLiveData
    
    // 套餐列表数据
    val packageList = MutableLiveData<List<PackageItem>?>()
    
    // 加载状态
    private val _loadingState = MutableLiveData<Boolean>()
    val loadingState: LiveData<Boolean> = _loadingState
    
    // 错误状态
    private val _errorState = MutableLiveData<String>()
    val errorState: LiveData<String> = _errorState
    
    // 成功状态
    private val _successState = MutableLiveData<String>()
    val successState: LiveData<String> = _successState
    
    // 重置密码结果
    private val _resetPasswordLiveData = MutableLiveData<TeamMembersResponse>()
    val resetPasswordLiveData: LiveData<TeamMembersResponse> = _resetPasswordLiveData
    
    /**
     * 加载团队成员列表
     */
    fun loadTeamMembers() {
        // This first lambda handles errors that launchUI reports itself. The block's own try/catch
        // catches exceptions raised inside it first.
        launchUI({ errorCode, errorMsg ->
            LogUtil.e("加载团队成员列表失败: $errorMsg")
            _errorState.value = "加载失败: $errorMsg"
            _loadingState.value = false
        }, {
            _loadingState.value = true
            
            // 获取当前用户的UID
            val userInfo = UserServiceProvider.getUserInfo()
            // A missing user and a missing uid both become "", which the check below treats as not
            // logged in. The uid is only checked here and is not sent with the request.
            val uid = userInfo?.uid ?: ""
            
            if (uid.isEmpty()) {
                _errorState.value = "用户未登录"
                // The early return comes before the try, so its finally does not run and loading
                // must be cleared here.
                _loadingState.value = false
                return@launchUI
            }
            
            try {
                // 调用API获取团队成员列表
                val response = ApiManager.api.getTeamMembers()
                
                // Codes 0 and 10000 both count as a normal response. A null response fails both
                // comparisons and falls to the else branch with code -1.
                if (response?.code == 0 || response?.code == 10000) {
                    // A matching code alone is not enough. If success is false, the response is
                    // treated as a business error and the server's msg is shown.
                    if (response.success) {
                        val maskedResponse = response.data
                        if (maskedResponse != null) {
                            _teamMembersLiveData.value = maskedResponse
                        } else {
                            // 数据为空时，创建一个空的TeamMembersResponse
                            _teamMembersLiveData.value = TeamMembersResponse(
                                teamMembers = emptyList()
                            )
                        }
                    } else {
                        // 处理API返回的业务错误
                        val errorCode = response.code
                        val errorMsg = response.msg ?: "未知错误"
                        
                        LogUtil.e("获取团队成员列表失败: 错误码=$errorCode, 错误信息=$errorMsg")
                        _errorState.value = errorMsg
                        _teamMembersLiveData.value = TeamMembersResponse(
                            teamMembers = emptyList()
                        )
                    }
                } else {
                    // 处理非标准响应
                    val errorCode = response?.code ?: -1
                    val errorMsg = response?.msg ?: "未知错误"
                    
                    LogUtil.e("获取团队成员列表失败: 错误码=$errorCode, 错误信息=$errorMsg")
                    _errorState.value = errorMsg
                    _teamMembersLiveData.value = TeamMembersResponse(
                        teamMembers = emptyList()
                    )
                }
            } catch (e: Exception) {
                LogUtil.e("获取团队成员列表异常: ${e.message}")
                _errorState.value = "获取数据异常: ${e.message}"
                _teamMembersLiveData.value = TeamMembersResponse(
                    teamMembers = emptyList()
                )
            } finally {
                _loadingState.value = false
            }
        })
    }
    
    /**
     * 重置团队成员密码
     * @param memberUid 团队成员UID
     */
    fun resetTeamMemberPassword(memberUid: String) {
        launchUI({ errorCode, errorMsg ->
            LogUtil.e("重置密码失败: 错误码=$errorCode, 错误信息=$errorMsg")
            // Code 10003 gets a fixed retry message instead of the raw server text. The same rule
            // is repeated for error responses handled inside the block.
            if (errorCode == 10003) {
                _errorState.value = "系统错误，请稍后再试 (10003)"
            } else {
                _errorState.value = "重置密码失败: $errorMsg"
            }
            _loadingState.value = false
        }, {
            _loadingState.value = true
            
            try {
                // 调用API重置团队成员密码
                val response = ApiManager.api.resetTeamMemberPassword(memberUid)
                
                // All three conditions must hold: a non-null response, code 0 or 10000, and
                // success true. For example, code 10000 with success false goes to the error
                // branch.
                if (response != null && (response.code == 0 || response.code == 10000) && response.success) {
                    // 记录重置成功日志
                    LogUtil.i("密码重置成功: ${response.msg}")
                    
                    // On success, exactly one of resetPasswordLiveData or successState is posted,
                    // so observers need to watch both.
                    if (response.data != null) {
                        // 如果返回了新的团队成员信息，更新重置密码的LiveData
                        _resetPasswordLiveData.value = response.data
                    } else {
                        // 如果没有返回新的团队成员信息，发送成功消息
                        _successState.value = response.msg ?: "密码重置成功"
                    }
                } else {
                    // 处理API返回的错误
                    val errorCode = response?.code ?: -1
                    val errorMsg = response?.msg ?: "未知错误"
                    
                    LogUtil.e("API返回错误: 错误码=$errorCode, 错误信息=$errorMsg")
                    
                    // 特殊处理不同错误码
                    if (errorCode == 10003) {
                        _errorState.value = "系统错误，请稍后再试 (10003)"
                    } else {
                        _errorState.value = "重置失败: $errorMsg"
                    }
                }
            } catch (e: Exception) {
                LogUtil.e("重置密码异常: ${e.message}")
                _errorState.value = "重置密码异常: ${e.message}"
            } finally {
                // Runs after success, an error response or a caught exception, so this block
                // always leaves loading false.
                _loadingState.value = false
            }
        })
    }
    
    /**
     * 获取套餐列表
     * @param targetType 目标类型
     */
    fun fetchPackageList(targetType: Int) {
        launchUI({ errorCode, errorMsg ->
            packageList.value = null
        }, {
            // The repository result is posted directly, with no empty-list substitute made here.
            packageList.value = repository.getPackageList(targetType)
        })
    }
}
