package com.almevio.common.model

/**
 * Every field has a default, so CompanyContact() yields zero numbers and timestamps and empty
 * strings. An empty string cannot be told from an unset one. Generated equals, hashCode and
 * toString cover every field, token included.
 */
data class CompanyContact(
    // ID
    val id: Int = 0,

    // 用户唯一标识符
    val uid: String = "",

    // 用户昵称
    val nickname: String = "",

    // 地区ID
    val areaId: String = "",

    // 地区名称
    val areaName: String = "",

    // 公司名称
    val companyName: String = "",

    // 职务
    val position: String = "",

    // 角色
    val role: Int = 0,

    // 性别
    val gender: Int = 0,

    // 好友数量
    val friendCount: Int = 0,

    // 用户账号
    val account: String = "",

    // 父级标识
    val parentUid: String = "",

    // 绑定标识
    val bindId: String = "",

    // OpenID
    val openid: String = "",

    // 邮箱地址
    val email: String = "",

    // 手机号码
    val mobile: String = "",

    // 管理员手机号码
    val adminMobile: String = "",

    // 头像地址
    val headImg: String = "",

    // 用户状态
    val status: Int = 0,

    // 关键字初始字母
    val keywordInitial: String = "",

    // 完整关键字
    val keywordFull: String = "",

    // 版本号
    val version: Int = 0,

    // 创建时间（时间戳）
    val createTime: Long = 0,

    // 更新时间（时间戳）
    val updateTime: Long = 0,

    // 登录时间 (时间戳)
    val loginTime: Long = 0,

    // 登录令牌
    val token: String = "",

    val aiTimes: Int = 0
)
