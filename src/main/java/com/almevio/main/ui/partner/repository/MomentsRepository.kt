/*
 * Builds request parameters for the moments feed and for like, publish and delete actions, then
 * calls the shared ApiManager API directly. Read methods return the response's data field, or null
 * when the response is null. Action methods return true only when the response's success flag is
 * true. The class holds no state, so its calls may be made in any order.
 */
package com.almevio.main.ui.partner.repository

import com.almevio.common.model.CategoryItem
import com.almevio.common.model.LikeUser
import com.almevio.common.model.MomentsResponse
import com.almevio.common.model.OsInfo
import com.almevio.common.model.User
import com.almevio.network.manager.ApiManager

class MomentsRepository {

    suspend fun getMoments(
        lastCreateTime: String?,
        lastPostId: Long?,
        pageSize: Int,
        categoryId: String? = null,
        keyword: String? = null
    ): MomentsResponse? {
        val params = HashMap<String, Any>().apply {
            lastCreateTime?.let { put("lastCreateTime", it) }
            // A null or non-positive post id is left out, so a first-page request sends only
            // pageSize plus any filters; for example, lastPostId 0 adds nothing.
            if (lastPostId != null && lastPostId > 0) put("lastPostId", lastPostId)
            put("pageSize", pageSize)
            // Empty strings count as absent, so a blank category or keyword is omitted rather than
            // sent.
            if (!categoryId.isNullOrEmpty()) put("category", categoryId)
            if (!keyword.isNullOrEmpty()) put("keyword", keyword)
        }
        return ApiManager.api.getMoments(params)?.data
    }
    suspend fun getMomentsSingle(
        lastCreateTime: String?,
        lastPostId: Long?,
        pageSize: Int,
        userUid: String,
        keyword: String? = null
    ): MomentsResponse? {
        val params = HashMap<String, Any>().apply {
            lastCreateTime?.let { put("lastCreateTime", it) }
            if (lastPostId != null && lastPostId > 0) put("lastPostId", lastPostId)
            put("pageSize", pageSize)
            put("userUid", userUid)
            // Category is always sent here as the integer 0, while getMoments sends a string id
            // only when one is given.
            put("category", 0)
            if (!keyword.isNullOrEmpty()) put("keyword", keyword)
        }
        return ApiManager.api.getMomentsSingle(params)?.data
    }

    suspend fun likeMoment(postId: Long, operateType: Int): Boolean {
        val params = hashMapOf<String, Any>(
            "postId" to postId,
            "operateType" to operateType
        )
        // A null response and a false success flag both give false.
        return ApiManager.api.likeMoment(params)?.success == true
    }

    suspend fun publishMoment(
        title: String?,
        content: String,
        category: String?,
        privacyType: Int,
        mediaList: List<Map<String, Any?>>
    ): Boolean {
        val params = hashMapOf<String, Any>(
            "content" to content,
            "privacyType" to privacyType,
            "mediaList" to mediaList,
        )
        // Title and category are added only when non-empty, but mediaList is always sent, even
        // when empty.
        if (!title.isNullOrEmpty()) params["title"] = title
        if (!category.isNullOrEmpty()) params["category"] = category
        return ApiManager.api.publishMoment(params)?.success == true
    }

    suspend fun deleteMoment(postId: Long): Boolean {
        return ApiManager.api.deleteMoment(postId)?.success == true
    }

    suspend fun getMomentLikers(postId: Long): List<LikeUser>? {
        return ApiManager.api.getMomentLikers(postId)?.data
    }

    suspend fun getOssToken(): OsInfo? {
        return ApiManager.api.getOssToken(1)?.data
    }
    suspend fun getCategories(): List<CategoryItem>? {
        return ApiManager.api.getMomentCategories()?.data
    }

    /**
     * Calls the same endpoint as getCategories, so it returns the same data.
     */
    suspend fun getMomentConfig(): List<CategoryItem>? {
        return ApiManager.api.getMomentCategories()?.data
    }

    suspend fun getUserRelation(friendUid: String): User? {
        return ApiManager.api.getUserRelation(friendUid)?.data
    }
}
