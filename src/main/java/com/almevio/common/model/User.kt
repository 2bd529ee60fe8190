package com.almevio.common.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

// 用户基础信息
@Parcelize
data class User(
    val id: String? = null,
    val uid: String? = null,
    val nickname: String? = null,
    val areaId: String? = null,
    val areaName: String? = null,
    val companyName: String? = null,
    val position: String? = null,
    val role: Int? = null,
    val teamRole: Int? = null,
    var gender: Int? = null,
    val account: String? = null,
    val parentUid: String? = null,
    val providerUid: String? = null,
    val openid: String? = null,
    val email: String? = null,
    val mobile: String? = null,
    val adminMobile: String? = null,
    var headImg: String? = null,
    val status: Int? = null,
    val keywordInitial: String? = null,
    val keywordFull: String? = null,
    val version: Int? = null,
    val createTime: String? = null,
    val updateTime: String? = null,
    val loginTime: String? = null,
    val token: String? = null,
    val tencentImApiUrl: String? = null,
    val tencentImSdkAppId: Int? = null,
    var userSig: String? = null,
    var extra: String? = null,
    var companyIntro: String? = null,      //公司简介
    var intro: String? = null,             //个人简介
    var aiCompanyIntro: String? = null,    //AI公司简介
    var tag: String? = null,
    var groupType: Int? = null,
    var aliasName: String? = null,
    var description: String? = null,
    var departName: String? = null,        //用户所在部门
    var applyType: Int? = null,
    var applyInfo: String? = null,
    var isCheck: Boolean? = false, // 选中状态

    val language: String? = null,
    //附加数值字段
    val extraInt: Int? = null,
    //附加字符串字段
    val extraVarchar: String? = null,
    //附加文本字段
    val extraText: String? = null,

    //创建人的UID
    val creatorUid : String? = null,

    //用户好友数量
    val friendCount : Int? = null,

    val needModifyPwd: Int? = null,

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
