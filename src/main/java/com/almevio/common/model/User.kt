package com.almevio.common.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

// 用户基础信息
@Parcelize
data class User(
    val id: String?,
    val uid: String?,
    val nickname: String?,
    val areaId: String?,
    val areaName: String?,
    val companyName: String?,
    val position: String?,
    val role: Int?,
    val teamRole: Int?,
    var gender: Int?,
    val account: String?,
    val parentUid: String?,
    val providerUid: String?,
    val openid: String?,
    val email: String?,
    val mobile: String?,
    val adminMobile: String?,
    var headImg: String?,
    val status: Int?,
    val keywordInitial: String?,
    val keywordFull: String?,
    val version: Int?,
    val createTime: String?,
    val updateTime: String?,
    val loginTime: String?,
    val token: String?,
    val tencentImApiUrl: String?,
    val tencentImSdkAppId: Int?,
    var userSig: String?,
    var extra: String?,
    var companyIntro: String?,      //公司简介
    var intro: String?,             //个人简介
    var aiCompanyIntro: String?,    //AI公司简介
    var tag: String?,
    var groupType: Int?,
    var aliasName: String?,
    var description: String?,
    var departName: String?,        //用户所在部门
    var applyType: Int?,
    var applyInfo: String?,
    var isCheck: Boolean? = false, // 选中状态

    val language: String?,
    //附加数值字段
    val extraInt: Int?,
    //附加字符串字段
    val extraVarchar: String?,
    //附加文本字段
    val extraText: String?,

    //创建人的UID
    val creatorUid : String?,

    //用户好友数量
    val friendCount : Int?,

    val needModifyPwd: Int?,

    //交流业务标签
    val bussIdentityKeys: List<IdentityKey>? = null,
    val industryKeys: List<IndustryKey>? = null,
    val careBussIdentityKeys: List<IdentityKey>? = null,
    val careIndustryKeys: List<IndustryKey>? = null,
    //交流区域
    val careBussAreaKeys: List<RegionKey>? = null,

    //交流业务str
    val bussIdentityValues: List<String>? = null,
    val industryValues: List<String>? = null,
    val careBussIdentityValues: List<String>? = null,
    val careIndustryValues: List<String>? = null,
    //交流区域
    val careBussAreaValues: List<String>? = null,

    val needTranslate: Boolean? = null
) : Parcelable
