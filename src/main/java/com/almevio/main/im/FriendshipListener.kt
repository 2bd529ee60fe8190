/*
 * Listens for friendship changes from the IM SDK and turns them into a partner-list refresh
 * signal. Friend additions and deletions, friend info changes, and friend application additions
 * and deletions each log the affected IDs. Each of them then posts "refresh" on the
 * "refresh_partner_list" channel, so subscribers reload the whole list rather than applying the
 * change. Application read marks and blacklist changes are only logged.
 */
package com.almevio.main.im

import android.util.Log
import com.almevio.main.widget.LiveDataBus
import com.tencent.imsdk.v2.V2TIMFriendApplication
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMFriendshipListener

/**
 * [FriendshipListener] 类
 *
 * 继承 V2TIMFriendshipListener，负责监听好友关系变化。
 */
internal class FriendshipListener : V2TIMFriendshipListener() {

    /**
     * 好友列表新增时回调。
     *
     * @param userList 新增的好友信息列表。
     */
    override fun onFriendListAdded(
        userList: MutableList<V2TIMFriendInfo>?
    ) {
        // Because of the safe call, a null list logs as "null" instead of throwing.
        Log.d(
            "TencentIMManager11111111111111111111111111111",
            "🔥 好友列表新增: ${userList?.map { it.userID }}"
        )
        // The payload is a fixed marker, so subscribers learn only that something changed, not
        // which users.
        LiveDataBus.with("refresh_partner_list").postValue("refresh")
    }

    /**
     * 好友列表删除时回调。
     *
     * @param userList 删除的好友UserID 列表。
     */
    override fun onFriendListDeleted(
        userList: MutableList<String>?
    ) {
        Log.d(
            "TencentIMManager11111111111111111111111111111",
            "🔥 好友列表删除: $userList"
        )
        LiveDataBus.with("refresh_partner_list").postValue("refresh")
    }

    /**
     * 好友申请列表新增时回调。
     *
     * @param applicationList 新增的好友申请信息列表。
     */
    override fun onFriendApplicationListAdded(
        applicationList:
        MutableList<V2TIMFriendApplication>?
    ) {
        Log.d(
            "TencentIMManager11111111111111111111111111111",
            "🔥 收到新的好友申请: ${applicationList?.map { it.userID }}"
        )
        // Incoming applications trigger the same refresh as friend changes, so the partner list
        // reloads even before anyone accepts.
        LiveDataBus.with("refresh_partner_list").postValue("refresh")
    }

    /**
     * 好友申请列表删除时回调。
     *
     * @param userIDList 删除的好友申请的用户ID 列表。
     */
    override fun onFriendApplicationListDeleted(
        userIDList: MutableList<String>?
    ) {
        Log.d(
            "TencentIMManager11111111111111111111111111111",
            "🔥 好友申请被删除: $userIDList"
        )
        LiveDataBus.with("refresh_partner_list").postValue("refresh")
    }

    /**
     * 好友申请列表标记已读时回调。
     */
    override fun onFriendApplicationListRead() {
        // No refresh is posted here, so marking applications read never reloads the partner list.
        Log.d("TencentIMManager11111111111111111111111111111", "🔥 好友申请已读")
    }

    /**
     * 好友信息变更时回调。
     *
     * @param infoList 变更的好友信息列表。
     */
    override fun onFriendInfoChanged(
        infoList: MutableList<V2TIMFriendInfo>?
    ) {
        Log.d("TencentIMManager11111111111111111111111111111", "🔥 好友信息变更: ${infoList?.map { it.userID }}")
        LiveDataBus.with("refresh_partner_list").postValue("refresh")
    }

    /**
     * 黑名单新增时回调。
     *
     * @param infoList 新增的黑名单信息列表。
     */
    override fun onBlackListAdd(
        infoList: MutableList<V2TIMFriendInfo>?
    ) {
        // Blacklist additions only log, and the partner list is not refreshed here.
        Log.d(
            "TencentIMManager11111111111111111111111111111",
            "🔥 黑名单新增: ${infoList?.map { it.userID }}"
        )
    }

    /**
     * 黑名单删除时回调。
     *
     * @param userList 删除的黑名单用户ID 列表。
     */
    override fun onBlackListDeleted(
        userList: MutableList<String>?
    ) {
        // Blacklist removals likewise only log, with no refresh signal.
        Log.d("TencentIMManager11111111111111111111111111111", "🔥 黑名单删除: $userList")
    }
}
