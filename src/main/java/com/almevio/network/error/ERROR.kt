/*
 * Maps numeric error codes (HTTP statuses, local network failures and five-digit server result
 * codes) to default Chinese user messages, with each enum constant pairing one code with one
 * message. The companion functions turn a code into text. getLocalizedMsg first looks for a string
 * resource named after the code and, when none exists, hands off to getMsgByCode, which scans the
 * constants in declaration order. Lookups go by code rather than by constant, so declaration order
 * decides which message wins whenever two constants share a code.
 */
package com.almevio.network.error

import android.content.Context

/**
 * 网络错误响应枚举类
 */
enum class ERROR(val code: Int, val errMsg: String) {
    /**
     * The small codes here (HTTP statuses, plus 1000 to 1007 and -1001) stay clear of the
     * five-digit result codes below, except WXLP, which sits in that five-digit range.
     */
    UNAUTHORIZED(401, "当前请求需要用户验证"),
    /**
     * WXLP shares code 10004 with RESULT_INVALID_TOKEN. Because it is declared first,
     * getMsgByCode(10004) returns "无效令牌", and the later token-expired text is only reachable
     * through the constant itself.
     */
    WXLP(10004, "无效令牌"),
    FORBIDDEN(403, "资源不可用"),
    NOT_FOUND(404, "无法找到指定位置的资源"),
    REQUEST_TIMEOUT(408, "请求超时"),
    INTERNAL_SERVER_ERROR(500, "服务器错误"),
    BAD_GATEWAY(502, "非法应答"),
    /**
     * SERVICE_UNAVAILABLE and GATEWAY_TIMEOUT carry identical text, so a caller that only sees the
     * message cannot tell 503 from 504.
     */
    SERVICE_UNAVAILABLE(503, "服务器未能应答"),
    GATEWAY_TIMEOUT(504, "服务器未能应答"),
    UNKNOWN(1000, ""),
    PARSE_ERROR(1001, "数据解析失败，请稍后重试"),
    NETWORD_ERROR(1002, "网络异常，请尝试刷新"),
    HTTP_ERROR(1003, "网络请求失败，请稍后重试"),
    SSL_ERROR(1004, "网络连接失败，请检查网络设置"),
    TIMEOUT_ERROR(1006, "连接超时"),
    /**
     * getLocalizedMsg builds "ERROR_-1001" for this code. That name contains a hyphen, which a
     * string resource name cannot hold, so the lookup finds nothing and falls back to getMsgByCode.
     */
    UNLOGIN(-1001, "未登录"),
    /**
     * UNKNOW_HOST reuses SSL_ERROR's text, so a host lookup failure and an SSL failure look the
     * same to the user.
     */
    UNKNOW_HOST(1007, "网络连接失败，请检查网络设置"),

    //----------------------------------【公用模块请求异常】-----------------------------------------
    RESULT_SUCCESS(10000, "操作成功"),
    RESULT_INVALID_PATH(10001, "路径无效，请检查后重试"),
    RESULT_INVALID_PARAM(10002, "参数错误，请检查输入内容"),
    RESULT_UNKNOWN_ERROR(10003, "系统错误，请重试或联系客服支持"),
    RESULT_INVALID_TOKEN(10004, "登录会话已过期，请重新登录"),
    RESULT_INVALID_AUTH(10005, "权限不足，无法执行此操作"),
    RESULT_FAILED_TRANSACTION(10006, "系统繁忙，请重试或联系客服支持"),
    RESULT_INVALID_LICENSE(10007, "系统数据错误，请联系客服支持"),
    RESULT_SYSTEM_BUSY(10008, "用户名或密码错误，请重新输入"),
    RESULT_INIT_DATA_ERROR(10009, "您无权执行此操作"),
    RESULT_INIT_MOBILE_ERROR(10010, "单次请求数量不得超过100"),
    RESULT_INVALID_PASSWORD(10011, "请输入8-16位包含字母和数字的密码"),
    RESULT_FUNCTION_NOT_SUPPORT(10012, "您输入的新密码与旧密码相同，请重新输入"),

    //--------------------------------【注册请求异常】------------------------------------------
    RESULT_INVALID_VERIFICATION(10101, "验证码无效，请重新输入"),
    RESULT_INVALID_MOBILE(10102, "仅支持中国大陆手机号码，请检查后重新输入"),
    RESULT_INVALID_EMAIL(10103, "邮箱格式错误，请检查后重新输入"),
    RESULT_INVALID_RECORD(10104, "该账号已存在，请修改后重试"),
    RESULT_DUPLICATED_RECORD(10105, "该手机号已存在，请登录或修改后重试"),
    RESULT_FAILED_VERIFICATION(10106, "该邮箱已存在，请登录或修改后重试"),
    RESULT_INVALID_LICENSE_RECHOOSE(10107, "获取验证码失败，请重新获取"),
    RESULT_INVALID_GROUP_LICENSE(10108, "您不是该群组成员"),
    RESULT_INVALID_GROUP_INVALID(10109, "用户不存在或状态异常，请联系客服支持"),
    RESULT_INVALID_GROUP_MEMBERS(10110, "您搜索的用户不存在"),
    RESULT_INVALID_GROUP_MEMBER(10111, "您选择的服务商异常，请重试或联系客服支持"),
    RESULT_EXISTS_GROUP_MEMBER(10112, "您已是该群成员。"),
    RESULT_EXISTS_GROUP_MANAGER_LEAVE(10113, "群主无法退出，请解散群组。"),
    RESULT_NOT_GROUP_MEMBER(10114, "您不是该群成员。"),
    RESULT_INVALID_USER(10115, "账户状态异常，请联系管理员。"),
    RESULT_INVALID_USER_TEAM_ACCOUNT(10116, "团队成员账户异常。"),
    RESULT_ERROR_CREATE_TEAM_ACCOUNT(10117, "创建团队账户时遇到异常，请联系管理员。"),
    RESULT_INVALID_SINGLE_OPERATE_ERROR(10118, "单次群组邀请的人数超过限制。"),
    RESULT_INVALID_GROUP_NO_ACCESS(10119, "您未激活群聊功能。"),
    RESULT_ERROR_CREATE_PROMOTION_ACCOUNT(10120, "创建推广账户时遇到异常，请联系管理员。"),
    RESULT_USER_BIND_LOCK_FAILED(10121, "该二维码正在被他人绑定，请稍后重试。"),

    /**
     * Codes jump from 10121 to 10125 here. A code in that gap, such as 10123, resolves to an empty
     * string through getMsgByCode.
     */
    RESULT_BASE_AI_TIMES_EXCEEDED(10125, "您的基础AI次数已用完，开通套餐即可继续使用AI功能"),
    RESULT_FRIEND_LIMIT_EXCEEDED(10126, "您的好友数量已用完，请扩容套餐"),
    RESULT_AI_TIMES_LIMIT_EXCEEDED(10127, "您的AI次数已用完，请扩容套餐"),

    //----------------------------------【好友请求异常】-----------------------------------------
    RESULT_INVALID_FRIEND_NONE(10201, "非好友关系，无法执行该操作"),
    RESULT_INVALID_FRIEND_EXIST(10202, "双方已是好友，请勿重复操作"),
    RESULT_INVALID_FRIEND_TEMP(10203, "不允许添加自己为好友"),
    RESULT_INVALID_CUSTOMER_NONE(10204, "您无需添加团队成员为好友"),
    RESULT_INVALID_CUSTOMER_INVALID(10205, "对方已添加您，请验证好友"),
    RESULT_INVALID_FRIEND_ADD_ONESELF(10206, "您已拒绝与对方成为好友，请勿重复操作"),

    //----------------------------------【群组请求异常】---------------------------------------
    RESULT_DOC_FILE_NOTFOUND(10301, "群组不存在，请重试或联系客服支持"),
    RESULT_DOC_FILE_NOTBELONG(10302, "群组成员状态异常，请稍后重试"),
    RESULT_GROUP_MEMBER_EXISTS(10303, "您已是该群组成员"),
    RESULT_GROUP_OWNER_CANNOT_LEAVE(10304, "群主无法退出，请解散群组"),
    RESULT_GROUP_INVITE_LIMIT(10305, "单次群组邀请人数超出限制"),

    //----------------------------------【版本管理请求异常】---------------------------------------
    RESULT_PRODUCT_NOTFOUND(10401, "版本已存在，请重新输入"),
    RESULT_PRODUCT_NOTBELONG(10402, "操作失败，当前版本不存在"),

    //----------------------------------【状态请求异常】---------------------------------------
    RESULT_PACKAGE_NOTFOUND(10501, "状态更新异常，请重试"),
    RESULT_PACKAGE_NAME_EXISTS(10502, "当前关注内容不存在，请重试"),

    //----------------------------------【套餐信息请求异常】---------------------------------------
    RESULT_PACKAGE_ORDER_NOTFOUND(11101, "套餐未找到或已被移除"),
    RESULT_PACKAGE_ORDER_NOTFOUND_UNPAID(11102, "套餐名称已存在，请修改后重试"),
    RESULT_PACKAGE_ORDER_EXCEPTION(11103, "套餐已在使用中，无法执行此操作"),

    //----------------------------------【套餐订单请求异常】---------------------------------------
    RESULT_PACKAGE_MEMBER_CAN_NOT_ORDER(11201, "订单未找到"),
    RESULT_PACKAGE_M_ADMIN_CAN_NOT_ORDER(11202, "订单未找到或未支付"),
    RESULT_PACKAGE_EXIST_ORDER(11203, "订单异常，请重试"),
    RESULT_PACKAGE_CANNOT_DOWNGRADE(11204, "您无法购买该套餐，请联系团队管理员"),
    RESULT_PACKAGE_ORDER_PRICE_EXCEPTION(11205, "订单金额异常，请重试"),
    RESULT_PACKAGE_ORDER_CANNOT_REFUND(11206, "订单支付异常，请重试或联系客服支持"),
    RESULT_PACKAGE_ORDER_REFUND_ERROR(11207, "订单退款异常，请联系客服支持"),

    RESULT_PACKAGE_NOT_PURCHASED(11208, "您未开通会员，请前往开通"),
    RESULT_PACKAGE_NORMAL_EXPIRED(11209, "您的套餐已过期，请及时续费"),
    RESULT_PACKAGE_TEAM_EXPIRED(11210, "您的套餐已过期，请联系企业主账号进行续费"),

    //----------------------------------【佣金管理请求异常】-------------------------
    RESULT_COMMISSION_SETTLEMENT_UNMATCH(10701, "提现金额已变更，请返回重试。"),

    //----------------------------------【admin版本管理请求异常】-----------------------------------------
    RESULT_VERSION_ALREADY_EXIST(10801, "版本已存在，请重新输入"),
    RESULT_VERSION_NOT_EXIST(10802, "操作失败，当前版本不存在"),
    RESULT_NO_NEW_VERSIONS(10803, "未找到新版本信息"),

    //----------------------------------【苹果支付请求异常】---------------------------------------
    RESULT_APPLE_JSON_READ_FAILED(21000, "App Store 无法读取提供的 JSON 数据"),
    RESULT_APPLE_RECEIPT_FORMAT_INVALID(21002, "收据数据格式无效"),
    RESULT_APPLE_RECEIPT_VERIFY_FAILED(21003, "收据无法验证"),
    RESULT_APPLE_SHARED_KEY_MISMATCH(21004, "提供的共享密钥与账户的共享密钥不匹配"),
    RESULT_APPLE_RECEIPT_SERVER_UNAVAILABLE(21005, "收据服务器当前不可用"),
    RESULT_APPLE_SUBSCRIPTION_EXPIRED(21006, "收据有效，但订阅已过期。收到此状态码时，receipt-data 中的收据信息仍然有效"),
    RESULT_APPLE_TEST_RECEIPT_IN_PROD(21007, "此收据在测试环境生成，但被发送到生产环境验证"),
    RESULT_APPLE_PROD_RECEIPT_IN_TEST(21008, "此收据在生产环境生成，但被发送到测试环境验证"),
    RESULT_APPLE_USER_ACCOUNT_CANCELED(21010, "用户账户已被注销"),
    RESULT_APPLE_PAY_FAILED(21011, "支付异常。"),

    //----------------------------------【发票请求异常】---------------------------------------
    RESULT_INVOICE_SERVICE_ERROR(21001, "发票服务异常，请联系客服支持"),
    /**
     * Because of the duplicate codes, lookups for 21002 and 21003 resolve to the Apple constants
     * above. This constant and the next are only reachable by name.
     */
    RESULT_INVOICE_FAILED(21002, "发票开具失败，请联系客服支持"),
    RESULT_INVOICE_EXIST(21003, "发票正在处理中，请勿重复操作"),

    //----------------------------------【微信支付请求异常】---------------------------------------
    RESULT_WECHAT_SERVICE_ERROR(21101, "通讯服务繁忙，请稍后重试"),
    RESULT_WECHAT_ORDER_FAILED(21102, "微信支付下单失败"),
    RESULT_WECHAT_ORDER_EXCEPTION(21103, "订单状态异常，请重试。"),
    RESULT_WECHAT_ORDER_NOT_FOUND(21104, "未找到订单。"),
    RESULT_WECHAT_ORDER_CLOSE_ERROR(21105, "关闭订单时发生异常。"),
    RESULT_WECHAT_ORDER_REFUND_ERROR(21106, "订单退款异常，请联系管理员。"),

    //----------------------------------【支付宝支付请求异常】---------------------------------------
    RESULT_ALIPAY_SERVICE_ERROR(21201, "支付宝支付服务异常，请联系管理员。"),
    RESULT_ALIPAY_ORDER_FAILED(21202, "支付宝支付下单失败"),
    RESULT_ALIPAY_ORDER_EXCEPTION(21203, "订单状态异常，请重试。"),
    RESULT_ALIPAY_ORDER_NOT_FOUND(21204, "未找到订单。"),
    RESULT_ALIPAY_ORDER_CLOSE_ERROR(21205, "关闭订单时发生异常。"),
    RESULT_ALIPAY_ORDER_REFUND_ERROR(21206, "订单退款异常，请联系管理员。"),

    //----------------------------------【OSS请求异常】---------------------------------------
    RESULT_OSS_FAILED(22001,"云存储服务错误，请稍后重试。"),
    RESULT_OSS_RAM_ROLE_FAILED(22002,"云存储授权失败，请联系客服。"),
    RESULT_OSS_UPLOAD_FAIL(22003,"文件上传失败，请检查网络连接。"),
    RESULT_OSS_DOWNLOAD_FAIL(22004,"文件下载失败，请检查网络连接。"),
    RESULT_OSS_INVALID_FILENAME(22005,"不支持的文件格式，请上传有效的文件。"),
    RESULT_OSS_FILE_TOO_LARGE(22006,"文件大小超出限制。"),
    RESULT_OSS_FILE_CONTEND_ERROR(22007,"文件内容损坏，请重新上传。"),

    //----------------------------------【大模型请求异常】---------------------------------------
    RESULT_VOLCANO_INIT_FAILED(23001, "AI 服务暂时不可用，请稍后重试。"),
    RESULT_NO_DATA(23005, "未查询到结果。"),

    //----------------------------------【ES索引MEMO】---------------------------------------
    RESULT_ES_MEMO_INDEX_CREATE_FAILED(24001, "备忘录索引初始化失败，请联系客服。"),
    RESULT_ES_MEMO_CREATE_FAILED(24002, "创建备忘录失败，请稍后重试。"),
    RESULT_ES_MEMO_OBJECT_NOT_FOUND(24003, "备忘录未找到或已被删除。"),
    RESULT_ES_MEMO_OBJECT_QUERY_ERROR(24004, "备忘录查询失败，请刷新页面。"),
    RESULT_ES_MEMO_INDEX_DELETE_ERROR(24005, "删除备忘录索引失败，请重试。"),
    RESULT_ES_MEMO_OBJECT_DELETE_ERROR(24006, "删除备忘录失败，请稍后重试。"),
    RESULT_ES_MEMO_OBJECT_PART_DELETE_ERROR(24007, "部分备忘录删除失败，请重试。"),
    RESULT_ES_MEMO_INDEX_OPTIMIZE_ERROR(24008, "索引优化失败，请联系客服。"),

    //----------------------------------【im接口请求异常】---------------------------------------
    RESULT_FAILED_TENCENT_IM(25001,"即时通讯服务错误，请稍后重试。"),
    RESULT_FAILED_WKIM(25002,"消息服务错误，请稍后重试。"),
    RESULT_WECHAT_LOGIN_FAILED(25101,"微信登录失败，请重试。"),
    /**
     * The semicolon after the last constant is required because the enum body continues with a
     * companion object.
     */
    RESULT_WECHAT_GET_PHONE_FAILED(25102,"获取微信手机号失败。");

    companion object {
        /**
         * 根据错误码获取错误信息
         */
        fun getMsgByCode(code: Int): String {
            // values() builds a fresh array on each call, and find walks it linearly, stopping at
            // the first constant whose code matches. An unlisted code such as 1005 yields an empty
            // string, never null or an exception.
            return values().find { it.code == code }?.errMsg ?: ""
        }

        /**
         * 将错误码转换为本地化错误提示信息
         * 
         * @param context 上下文
         * @param code 错误码
         * @return 本地化的错误提示信息
         */
        fun getLocalizedMsg(context: Context, code: Int): String {
            // The resource name is built from the raw code, for example 404 becomes "ERROR_404".
            // Only codes with a matching string resource get localized; other codes fall back to
            // the enum message.
            val resId = context.resources.getIdentifier("ERROR_$code", "string", context.packageName)
            // getIdentifier returns 0 when no such resource exists. In that case the message from
            // getMsgByCode is returned.
            return if (resId != 0) {
                // A found resource always wins over the enum text. For example, an "ERROR_10004"
                // resource would replace the WXLP message, and it applies to both constants
                // sharing that code, because the resource name only carries the number.
                context.getString(resId)
            } else {
                // The fallback can be an empty string for unlisted codes, so the result is never
                // null but may be blank.
                getMsgByCode(code)
            }
        }
    }
}
