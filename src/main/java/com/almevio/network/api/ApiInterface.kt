/*
 * Declares the app's HTTP API as a Retrofit service interface, so each suspend method here is one
 * network call. Retrofit builds the implementation at runtime from the annotations, and each call
 * suspends until its response arrives. Paths have no leading slash, so Retrofit appends them to
 * the base URL of whatever Retrofit instance creates this interface. Every method returns the
 * payload wrapped in BaseResponse, so callers unwrap the same envelope everywhere. Arguments are
 * passed in one of four ways: untyped HashMap bodies, typed request objects, query strings, or
 * multipart parts.
 */
package com.almevio.network.api

import com.almevio.common.model.AgentOrderResponse
import com.almevio.common.model.AgentPayRequest
import com.almevio.common.model.AgentPayResponse
import com.almevio.common.model.AlipayOrderInfo
import com.almevio.common.model.BlacklistResponse
import com.almevio.common.model.BusinessRegionCategory
import com.almevio.common.model.CategoryItem
import com.almevio.common.model.ContactRelationDetail
import com.almevio.common.model.ContactTagsRequest
import com.almevio.common.model.ContactUpdateRequest
import com.almevio.common.model.CountryCode
import com.almevio.common.model.CountryOption
import com.almevio.common.model.Customer
import com.almevio.common.model.EmailCodeRequest
import com.almevio.common.model.ExtendOrderRequest
import com.almevio.common.model.ExtendOrderResponse
import com.almevio.common.model.FilePageBean
import com.almevio.common.model.FriendCheckDetail
import com.almevio.common.model.FriendCheckResponse
import com.almevio.common.model.FriendListResponse
import com.almevio.common.model.FriendSearchRequest
import com.almevio.common.model.FriendSearchResponse
import com.almevio.common.model.GlobalConfig
import com.almevio.common.model.GroupBean
import com.almevio.common.model.GroupInfo
import com.almevio.common.model.GroupItem
import com.almevio.common.model.GroupRelationBean
import com.almevio.common.model.GroupStatusResponse
import com.almevio.common.model.IdentityCategory
import com.almevio.common.model.IndustryOption
import com.almevio.common.model.InvoiceItem
import com.almevio.common.model.LikeInfo
import com.almevio.common.model.LikeUser
import com.almevio.common.model.MemberStatusResponse
import com.almevio.common.model.MomentsResponse
import com.almevio.common.model.OrderInfo
import com.almevio.common.model.OsInfo
import com.almevio.common.model.PackageItem
import com.almevio.common.model.PackageOrderRequest
import com.almevio.common.model.PackageResp
import com.almevio.common.model.PartnerBean
import com.almevio.common.model.PartnerBeanNew
import com.almevio.common.model.PartnerTemp
import com.almevio.common.model.PromotionDetails
import com.almevio.common.model.Provider
import com.almevio.common.model.RandomFriendInfo
import com.almevio.common.model.ShopItem
import com.almevio.common.model.ShopProduct
import com.almevio.common.model.StoragePreviewRequest
import com.almevio.common.model.StoragePreviewResponse
import com.almevio.common.model.TeamMembersResponse
import com.almevio.common.model.UpdateChatTimesRequest
import com.almevio.common.model.UploadInfo
import com.almevio.common.model.User
import com.almevio.common.model.UserCheckInfo
import com.almevio.common.model.UserTranslationRequest
import com.almevio.common.model.VersionInfo
import com.almevio.common.model.VersionReviewInfo
import com.almevio.common.model.WechatOrderInfo
import com.almevio.network.response.BaseResponse

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Holds no state of its own and imposes no call order. For suspend methods that return a body
 * type, Retrofit throws HttpException on a non-2xx status, so a returned BaseResponse always comes
 * from a successful HTTP exchange. HashMap bodies are serialized by the converter registered on
 * the Retrofit instance, so their keys must match what the server expects; the compiler cannot
 * check them.
 */
interface ApiInterface {
    /**
     * Registration sends its fields as a free-form map and returns the created User in the
     * envelope, the same payload type that both login calls return.
     */
    @POST("api/app/token/register")
    suspend fun register(@Body map: HashMap<String, Any>): BaseResponse<User>
    /**
     * Password reset sits under the token path with register and login, and its result is only a
     * String rather than a User.
     */
    @POST("api/app/token/password/reset")
    suspend fun resetLogin(@Body map: HashMap<String, Any>): BaseResponse<String>
    /**
     * Password login uses the same map-body shape as register; the fields the map must hold are
     * set by the caller, not by this signature.
     */
    @POST("api/app/token/login")
    suspend fun pwdLogin(@Body map: HashMap<String, Any>): BaseResponse<User>
    /**
     * Code login is routed under api/app/user/token rather than api/app/token like the other login
     * and register calls, and still returns a User.
     */
    @POST("api/app/user/token/code")
    suspend fun codeLogin(@Body map: HashMap<String, Any>): BaseResponse<User>
    /**
     * Updates profile fields from the map with PUT and returns the updated User, so callers can
     * replace their cached copy with the result.
     */
    @PUT("api/app/user")
    suspend fun updateUser(@Body map: HashMap<String, Any>): BaseResponse<User>
    /**
     * Verifies a single friend request and returns a User. The batch endpoints further down take a
     * map and return a String or a PartnerTemp instead.
     */
    @PUT("api/app/friend/verify")
    suspend fun verifyFriend(@Body map: HashMap<String, Any>): BaseResponse<User>

    /**
     * 绑定用户
     * @param map 请求体
     * @return 操作结果
     */
    @POST("api/app/user/bind")
    suspend fun bindUser(@Body map: HashMap<String, String>): BaseResponse<String>

    /**
     * 检测用户信息（语言、身份、行业等）
     */
    @GET("api/app/user/inspect")
    suspend fun inspectUserInfo(): BaseResponse<UserCheckInfo>

    /**
     * 更新用于聊天翻译显示的语言
     * @param map 包含 language 字段的请求体
     * @return 操作结果
     */
    @PUT("api/app/user/language")
    suspend fun updateLanguage(@Body map: HashMap<String, Any>): BaseResponse<String>
    @PUT("api/app/user/language")
    suspend fun updateLanguageQuery(@Query("language")  language: String): BaseResponse<String>

    /**
     * Fetches one user by id through the uid query parameter, for example GET api/app/user?uid=42.
     */
    @GET("api/app/user")
    suspend fun getUser(@Query("uid") uid: String): BaseResponse<User>


    /**
     * Takes no parameters and returns the whole contact list at once; nothing in the signature
     * pages the result.
     */
    @GET("api/app/user/contacts")
    suspend fun getContacts(): BaseResponse<List<User>>


    /**
     * Logout is a DELETE with no parameters. The server identifies the session from whatever
     * headers the client adds, since none are declared here.
     */
    @DELETE("api/app/user/logout")
    suspend fun logout(): BaseResponse<String>


    /**
     * Lookup by keyword returns a single User, not a list. The search endpoints above return
     * FriendSearchResponse for the same kind of input.
     */
    @GET("api/app/user/find")
    suspend fun findUser(@Query("keyword") keyword: String): BaseResponse<User>




    /*******************************************************    FOR FRIEND SEARCH    *****************************************************************************/

    /**
     * 获取随机好友（用于搜索框占位符）
     * @return 随机好友列表
     */
    @GET("api/app/friend/random")
    suspend fun getRandomFriends(): BaseResponse<List<RandomFriendInfo>>

    /**
     * 搜索联系人
     * @param request 包含 keyword 字段的请求体
     * @return 搜索结果
     */
    @POST("api/app/contact/search")
    suspend fun searchContact(@Body request: FriendSearchRequest): BaseResponse<FriendSearchResponse>

    /**
     * 搜索好友
     * @param request 包含 keyword 字段的请求体
     * @return 搜索结果
     */
    @POST("api/app/friend/search")
    suspend fun searchFriend(@Body request: FriendSearchRequest): BaseResponse<FriendSearchResponse>

    /**
     * 检查用户传入的手机号或者 qid，是否已经是当前用户的好友。
     * @param params
     * @return 检查结果，包含好友详细信息
     */
    @POST("api/app/friend/check")
    suspend fun checkFriend(
        @Body params: HashMap<String, Any>
    ): BaseResponse<FriendCheckDetail>

    /**
     * Overloads the POST checkFriend above on the same path. Here the GET sends only a uid query
     * and decodes into FriendCheckResponse rather than FriendCheckDetail. Kotlin picks the
     * overload by argument type: a String chooses this one and a HashMap chooses the POST.
     */
    @GET("api/app/friend/check")
    suspend fun checkFriend(
        @Query("uid") uid: String
    ): BaseResponse<FriendCheckResponse>

    /**
     * 添加好友
     * @param map
     * @return
     */
    @POST("api/app/friend")
    suspend fun addFriend(@Body map: HashMap<String, Any>): BaseResponse<String>




    /*********************************************************************************************************************************************/



    @PUT("api/app/user/change-password")
    suspend fun changePassword(@Body map: HashMap<String, Any>): BaseResponse<Any>

    /**
     * Posts to the verify sub-path of change-password, while changePassword itself uses PUT. Both
     * declare BaseResponse<Any>, so the payload shape is left to the caller.
     */
    @POST("api/app/user/change-password/verify")
    suspend fun changePasswordVerify(@Body map: HashMap<String, Any>): BaseResponse<Any>

    /**
     * Changes the account through a map body and returns only a String result, not an updated
     * User.
     */
    @PUT("api/app/user/change-account")
    suspend fun changeAccount(@Body map: HashMap<String, Any>): BaseResponse<String>

    /**
     * Account logoff is a separate DELETE on api/app/user/logoff, distinct from the session logout
     * on api/app/user/logout.
     */
    @DELETE("api/app/user/logoff")
    suspend fun logoffAccount(): BaseResponse<String>

    /**
     * Sets an initial password with PUT, on a different path from change-password, and returns a
     * String result.
     */
    @PUT("api/app/user/init-password")
    suspend fun initPassword(@Body map: HashMap<String, Any>): BaseResponse<String>



    /**
     * Sends supportType as an integer query, for example supportType=2 gives GET
     * api/app/user/contact?supportType=2, and decodes a single User.
     */
    @GET("api/app/user/contact")
    suspend fun getUserContact(@Query("supportType") supportType: Int): BaseResponse<User>



    /**
     * The Kotlin parameter is named uid, but the annotation sends it as friendUid. Renaming the
     * parameter does not change the wire name.
     */
    @GET("api/app/friend/relation")
    suspend fun getUserRelation(@Query("friendUid") uid: String): BaseResponse<User>


    /**
     * One of two getGroup overloads. This GET reads a group by gid, while the POST overload below
     * takes a map. Both decode GroupInfo.
     */
    @GET("api/app/group")
    suspend fun getGroup(@Query("gid") gid: String): BaseResponse<GroupInfo>


    /**
     * Despite the list-like path, members come back as a single GroupItem object, so the member
     * collection is whatever that type contains.
     */
    @GET("api/app/group/members")
    suspend fun getGroupMembers(@Query("gid") gid: String): BaseResponse<GroupItem>


    /**
     * Status is queried by the same gid key as the other single-group reads and decodes into its
     * own GroupStatusResponse type.
     */
    @GET("api/app/group/status")
    suspend fun getGroupStatus(@Query("gid") gid: String): BaseResponse<GroupStatusResponse>


    /**
     * Uses the plural groups path prefix, unlike the singular group endpoints around it, and takes
     * no parameters.
     */
    @GET("api/app/groups/find")
    suspend fun getGroupFind(): BaseResponse<GroupBean>


    /**
     * Queries group relation by friendUid and returns a GroupRelationBean; it also uses the plural
     * groups prefix.
     */
    @GET("api/app/groups/relation")
    suspend fun getGroupRelation(@Query("friendUid") friendUid: String): BaseResponse<GroupRelationBean>


    /**
     * Shares the getGroup name with the GET above, but this POSTs a map to the same path. A caller
     * passing a HashMap reaches this overload even though the name reads like a fetch.
     */
    @POST("api/app/group")
    suspend fun getGroup(@Body map: HashMap<String, Any>): BaseResponse<GroupInfo>

    /**
     * PUT on the same api/app/group path as the POST above, also taking a map and returning the
     * resulting GroupInfo.
     */
    @PUT("api/app/group")
    suspend fun putGroup(@Body map: HashMap<String, Any>): BaseResponse<GroupInfo>


    @DELETE("api/app/group")
    suspend fun getGroupDel(@Query("gid") gid: String): BaseResponse<Any>

    /**
     * Kick, invite and leave below all POST an untyped map and return BaseResponse<Any>, so
     * callers get only success or failure from the envelope.
     */
    @POST("api/app/group/kick")
    suspend fun getGroupKick(@Body map: HashMap<String, Any>): BaseResponse<Any>


    /**
     * Same shape as kick; the member ids to add travel inside the map under keys set by the
     * caller.
     */
    @POST("api/app/group/invite")
    suspend fun getGroupInvite(@Body map: HashMap<String, Any>): BaseResponse<Any>


    /**
     * Leaving a group is a POST with a map body rather than a DELETE, so the group id travels in
     * the body.
     */
    @POST("api/app/group/leave")
    suspend fun getGroupLeave(@Body map: HashMap<String, Any>): BaseResponse<Any>


    /**
     * 扫码加入群聊
     * @param map 包含qrCode参数的请求体
     * @return 群聊信息或加入状态
     */
    @POST("api/app/group/scan")
    suspend fun scanGroup(@Body map: HashMap<String, Any>): BaseResponse<GroupInfo>



    /**
     * Requests storage credentials for an integer type, for example GET
     * api/app/storage/token?type=1, and decodes an OsInfo.
     */
    @GET("api/app/storage/token")
    suspend fun getOssToken(@Query("type") type: Int): BaseResponse<OsInfo>



    /**
     * Sends all three values as query parameters in declaration order. For example, mobile
     * "5550100", type 1 and area code "86" give GET
     * api/app/token/sms-code?mobile=5550100&type=1&areaCode=86.
     */
    @GET("api/app/token/sms-code")
    suspend fun getPhoneCode(
        @Query("mobile") mobile: String,
        @Query("type") type: Int,
        @Query("areaCode") areaCode: String): BaseResponse<Any>


    /**
     * The config endpoints from here down take no parameters, and each one returns a list of its
     * own option type.
     */
    @GET("api/app/config/country-code")
    suspend fun getCountryCode(
    ): BaseResponse<List<CountryCode>>



    /**
     * Countries come from a different path and type (CountryOption) than the country-code list
     * above (CountryCode).
     */
    @GET("api/app/config/country")
    suspend fun getCountryList(
    ): BaseResponse<List<CountryOption>>




    /**
     * Returns the industry options as a list of IndustryOption; the call takes no parameters.
     */
    @GET("api/app/config/industry")
    suspend fun getIndustryList(
    ): BaseResponse<List<IndustryOption>>


    /**
     * Returns identity categories as a list of IdentityCategory, a category type rather than a
     * flat option.
     */
    @GET("api/app/config/identity")
    suspend fun getIdentityList(
    ): BaseResponse<List<IdentityCategory>>

    /**
     * Returns the provider list as a list of Provider objects.
     */
    @GET("api/app/config/provider")
    suspend fun getProviderList(
    ): BaseResponse<List<Provider>>


    /**
     * The path segment is buss-region while the Kotlin method says BusinessRegion. The path string
     * is what reaches the server.
     */
    @GET("api/app/config/buss-region")
    suspend fun getBusinessRegionList(
    ): BaseResponse<List<BusinessRegionCategory>>


    /**
     * Returns moment categories as a list of CategoryItem from the config path.
     */
    @GET("api/app/config/moment")
    suspend fun getMomentCategories(): BaseResponse<List<CategoryItem>>


    /**
     * Fetches every config section in one GlobalConfig object under config/all, instead of one
     * call per list.
     */
    @GET("api/app/config/all")
    suspend fun getGlobalConfig(): BaseResponse<GlobalConfig>


    /**
     * The email code is requested with a typed POST body, while the SMS code above uses GET with
     * query parameters.
     */
    @POST("api/app/token/email-code")
    suspend fun getEmlCode(@Body request: EmailCodeRequest): BaseResponse<Any>




    /*****************************************************************************  FOR PRODUCT  ****************************************************/
    /**
     * 获取店铺列表
     * @param map 查询参数
     * @return BaseResponse<List<ShopItem>> 店铺列表
     */
    @POST("api/app/shop")
    suspend fun getShop(@Body map: HashMap<String, Any>): BaseResponse<List<ShopItem>>

    /**
     * 获取店铺上传参数
     * @param map 包含上传参数的请求体
     * @return 上传信息
     */
    @POST("api/app/shop/upload")
    suspend fun getShopUpload(@Body map: HashMap<String, Any>): BaseResponse<UploadInfo>

    /**
     * 删除店铺
     * @param id 店铺ID
     * @return 删除结果
     */
    @DELETE("api/app/shop/delete")
    suspend fun getDel(@Query("id") id: String): BaseResponse<Any>

    /**
     * 上传店铺缩略图
     * @param id 店铺ID
     * @param thumbnail 缩略图文件
     * @return BaseResponse<Any>
     */
    @Multipart
    @POST("api/app/shop/thumbnail")
    suspend fun getThumbnail(
        @Part("id") id: RequestBody,
        @Part thumbnail: MultipartBody.Part
    ): BaseResponse<Any>

    /******************************************************************************** needed product ****************************************************************************************/


    /**
     * 获取店铺产品列表
     * @return List<ShopProduct>
     */
    @POST("api/app/shop-prod")
    suspend fun getShopProducts(@Body map: HashMap<String, Any>): BaseResponse<List<ShopProduct>>

    /**
     * 上传产品
     * @param params 产品上传请求体
     */
    @POST("api/app/shop-prod/upload")
    suspend fun uploadProduct(
        @Body params: ProductUploadRequest
    ): BaseResponse<Map<String, String>>

    /**
     * 删除产品
     * @param productId 产品ID
     * @return 删除结果
     */
    @DELETE("api/app/shop-prod/delete")
    suspend fun deleteShopProduct(@Query("productId") productId: String): BaseResponse<String>


    /**
     * 文件上传
     */
    @POST("api/app/file/upload")
    suspend fun getFileUpload(@Body map: HashMap<String, Any>): BaseResponse<UploadInfo>



    /**
     * 删除文件
     */
    @DELETE("api/app/file/delete")
    suspend fun deleteFile(@Query("id") id: String): BaseResponse<String>


    /**
     * 文件列表查询
     */
    @POST("api/app/file")
    suspend fun getFile(
        @Body map: HashMap<String, Any>
    ): BaseResponse<FilePageBean>


    @Multipart
    @POST("api/app/file/thumbnail")
    suspend fun getFileThumbnail(
        @Part("id") id: RequestBody,
        @Part thumbnail: MultipartBody.Part
    ): BaseResponse<Any>



    /**
     * Sends translation settings as a typed UserTranslationRequest with PUT and returns only a
     * String result.
     */
    @PUT("api/app/user/translate")
    suspend fun updateUserTranslation(
        @Body request: UserTranslationRequest
    ): BaseResponse<String>

    /**
     * 上传用户头像
     */
    @Multipart
    @POST("api/app/user/portrait")
    suspend fun updateUserPortrait(
        @Part("id") id: RequestBody,
        @Part portrait: MultipartBody.Part
    ): BaseResponse<User>



    /*****************************************    FOR FRIEND    **********************************************************/
    /*** 获取好友列表
     */
    @GET("api/app/friend")
    suspend fun getFriendList(): BaseResponse<FriendListResponse>

    /**
     * 获取临时好友数目
     */
    @GET("api/app/friend/temp/count")
    suspend fun getFriendTempCount(): BaseResponse<TempCountResponse>

    /**
     * 获取临时好友
     */
    @POST("api/app/friend/temp")
    suspend fun friendTemp(@Body map: HashMap<String, Any>): BaseResponse<PartnerTemp>


    /**
     *同意加好友，
     */
    @POST("api/app/friend/batch-verify")
    suspend fun friendVerify(@Body map: HashMap<String, Any>): BaseResponse<PartnerTemp>

    /**
     * 批量同意加好友
     */
    @PUT("api/app/friend/batch-verify")
    suspend fun batchVerifyFriend(@Body map: HashMap<String, Any>): BaseResponse<String>

    /**
     * Uses the same GET path as getFriendList. Adding the uid query switches the response from the
     * whole FriendListResponse to a single PartnerBean.
     */
    @GET("api/app/friend")
    suspend fun getFriend(@Query("uid") uid: String): BaseResponse<PartnerBean>

    /**
     * 获取好友所在的群（列表）
     */
    @GET("api/app/friend/list-group")
    suspend fun getFriendNew(@Query("uid") uid: String): BaseResponse<PartnerBeanNew>

    /**
     * 更新好友信息
     */
    @PUT("api/app/friend/update")
    suspend fun friendUpdate(@Body map: HashMap<String, Any>): BaseResponse<PartnerBean>


    /**
     * Unblocking and blocking below are both PUT calls with a map body returning
     * BaseResponse<Any>; only the path segment differs.
     */
    @PUT("api/app/friend/unblack")
    suspend fun friendUnBlack(@Body map: HashMap<String, Any>): BaseResponse<Any>


    /**
     * Blocks through PUT on friend/black. That same path with GET, in getBlacklist, reads the
     * blacklist.
     */
    @PUT("api/app/friend/black")
    suspend fun friendBlack(@Body map: HashMap<String, Any>): BaseResponse<Any>


    /**
     * 获取黑名单列表
     * 接口地址：GET /api/app/friend/black
     */
    @GET("api/app/friend/black")
    suspend fun getBlacklist(): BaseResponse<BlacklistResponse>

    /**
     * 团队通知
     * 接口地址：POST /api/app/team/notify
     */
    @POST("api/app/team/notify")
    suspend fun teamNotify(@Body map: HashMap<String, Any>): BaseResponse<String>

    /*******************************************************************************************************************************************/

    /**
     * 获取订单
     * 接口地址：GET /api/app/order
     */
    @GET("api/app/order")
    suspend fun getOrder(@Query("orderNumber") orderNumber: String): BaseResponse<OrderInfo>

    /**
     * 创建订单
     * 接口地址：POST /api/app/order
     */
    @Deprecated("已废弃，请使用 packageOrder 接口")
    @POST("api/app/order")
    suspend fun createOrder(@Body map: HashMap<String, Any>): BaseResponse<OrderInfo>

    /**
     * 调整订单
     * 接口地址：POST /api/app/order/resize
     */
    @Deprecated("已废弃，请使用 extendOrder 接口")
    @POST("api/app/order/resize")
    suspend fun resizeOrder(@Body map: HashMap<String, Any>): BaseResponse<OrderInfo>


    /**
     * 获取套餐列表
     * 接口地址：GET /api/app/package/list
     * @param targetType 目标类型
     */
    @GET("api/app/package/list")
    suspend fun getPackageList(@Query("targetType") targetType: Int): BaseResponse<List<PackageItem>>

    /**
     * 获取支付中的代理订单
     * 接口地址：GET /api/app/order/agent/paying
     */
    @GET("api/app/order/agent/paying")
    suspend fun getPayingAgentOrder(): BaseResponse<AgentOrderResponse>

    /**
     * 取消代理订单
     * 接口地址：DELETE /api/app/order/agent/cancel
     */
    @DELETE("api/app/order/agent/cancel")
    suspend fun cancelAgentOrder(): BaseResponse<String>

    /**
     * 获取推广详情
     * 接口地址：GET /api/app/promotion/details
     */
    @GET("api/app/promotion/details")
    suspend fun getPromotionDetails(): BaseResponse<PromotionDetails>

    /**
     * 申请推广佣金接口
     * 接口地址：POST /api/app/promotion/apply
     */
    @POST("api/app/promotion/apply")
    suspend fun applyPromotionWithdraw(
        @Body map: HashMap<String, Any>
    ): BaseResponse<String>

    /**
     * 生成微信支付订单
     * 接口地址：POST /api/app/wechat/order/pay
     */
    @POST("api/app/wechat/order/pay")
    suspend fun getWechatOrderInfo(
        @Body map: HashMap<String, Any>
    ): BaseResponse<WechatOrderInfo>

    /**
     * 生成支付宝支付订单
     * 接口地址：POST /api/app/alipay/order/pay
     */
    @POST("api/app/alipay/order/pay")
    suspend fun getAlipayOrderInfo(
        @Body map: HashMap<String, Any>
    ): BaseResponse<AlipayOrderInfo>

    /**
     * 创建代理订单
     * 接口地址：POST /api/app/order/agent/order
     */
    @POST("api/app/order/agent/order")
    suspend fun createAgentOrder(
        @Body map: HashMap<String, Any>
    ): BaseResponse<AgentOrderResponse>

    /**
     * 支付代理订单
     * 接口地址：POST /api/app/order/agent/pay
     */
    @POST("api/app/order/agent/pay")
    suspend fun payAgentOrder(@Body request: AgentPayRequest): BaseResponse<AgentPayResponse>

    /**
     * 查询绑定的客户列表
     * 接口地址：GET /api/app/customer/binding
     */
    @GET("api/app/customer/binding")
    suspend fun getBindCustomerList(
        @Query("friendUid") friendUid: String
    ): BaseResponse<List<Customer>>


    /**
     * 添加代理申请
     * 接口地址：POST /api/app/order/agent/add
     */
    @POST("api/app/order/agent/add")
    suspend fun addAgentRequest(@Body map: HashMap<String, Any>): BaseResponse<String>

    /**
     * 重置成员登录密码
     * 接口地址：POST /api/app/team/reset
     */
    @POST("api/app/team/reset")
    suspend fun resetTeamMemberPassword(
        @Query("memberUid") memberUid: String
    ): BaseResponse<TeamMembersResponse>

    /**
     * 获取团队成员列表
     * 接口地址：GET /api/app/team/list
     */
    @GET("api/app/team/list")
    suspend fun getTeamMembers(): BaseResponse<TeamMembersResponse>

    /**
     * 获取会员状态
     * 接口地址：GET /api/app/user/member
     */
    @GET("api/app/user/member")
    suspend fun getMemberStatus(): BaseResponse<MemberStatusResponse>

    /**
     * 更新聊天次数
     * 接口地址：POST /api/app/user/chat-times
     */
    @POST("api/app/user/chat-times")
    suspend fun updateChatTimes(@Body request: UpdateChatTimesRequest): BaseResponse<MemberStatusResponse>


    /**
     * 给好友点赞
     * 接口地址：POST /api/app/like
     */
    @POST("api/app/like")
    suspend fun like(@Query("targetUid") targetUid: String): BaseResponse<Any>


    /**
     * 取消点赞
     * 接口地址：DELETE /api/app/like
     */
    @DELETE("api/app/like")
    suspend fun unlikeUser(@Query("targetUid") targetUid: String): BaseResponse<Any>



    /**
     * 获取点赞信息
     */
    @GET("api/app/like/info")
    suspend fun getLikeInfo(@Query("targetUid") targetUid: String): BaseResponse<LikeInfo>


    /**
     * 获取点赞数量
     */
    @GET("api/app/like/count")
    suspend fun getLikeCount(@Query("targetUid") targetUid: String): BaseResponse<LikeInfo>



    /**
     * 获取朋友圈列表
     */
    @POST("api/app/moments/find/all")
    suspend fun getMoments( @Body params: HashMap<String, Any>): BaseResponse<MomentsResponse>

    /**
     * 获取单独的朋友圈
     */
    @POST("api/app/moments/find/single")
    suspend fun getMomentsSingle( @Body params: HashMap<String, Any>): BaseResponse<MomentsResponse>




    /**
     * 发布朋友圈
     * @param params 朋友圈内容的请求体
     */
    @POST("api/app/moments/publish")
    suspend fun publishMoment(@Body params: HashMap<String, Any>): BaseResponse<String>



    /*****************************************    FOR INVOICE    **********************************************************/

    /**
     * 提交发票申请
     * 接口地址：POST /api/app/invoice
     * @param map 包含开票申请信息的请求体
     * @return 提交结果
     */
    @POST("api/app/invoice")
    suspend fun applyInvoice(
        @Body map: HashMap<String, Any>
    ): BaseResponse<String>

    /**
     * 获取发票列表
     * 接口地址：GET /api/app/invoice/list?status=1
     * @param status 发票状态
     * @return 发票列表
     */
    @GET("api/app/invoice/list")
    suspend fun getInvoiceList(
        @Query("status") status: Int
    ): BaseResponse<List<InvoiceItem>>

    /*****************************************    FOR VERSION CHECK    **********************************************************/

    /**
     * 检查应用更新
     * 接口地址：GET /api/app/version/latest?versionCode=当前版本号
     * @param versionCode 当前应用版本号
     * @return 版本更新信息
     */
    @GET("api/app/version/latest")
    suspend fun checkAppUpdate(
        @Query("versionCode") versionCode: Int
    ): BaseResponse<VersionInfo>

    /**
     * 检查版本是否在审核中
     * 接口地址：GET /api/app/version/review?versionCode=当前版本号
     * @param versionCode 当前应用版本号
     * @return 版本审核信息
     */
    @GET("api/app/version/review")
    suspend fun checkVersionReview(
        @Query("versionCode") versionCode: Int
    ): BaseResponse<VersionReviewInfo>





    // ================ 关怀消息相关接口 ================

    /**
     * 搜索关怀消息
     */
    @POST("api/app/messages/care/search")
    suspend fun searchCareMessages(@Body request: HashMap<String, Any>): BaseResponse<CareMessagePageResponse>

    /**
     * 添加关怀消息
     */
    @POST("api/app/messages/care/insert")
    suspend fun addCareMessage(@Body request: HashMap<String, Any>): BaseResponse<String>

    /**
     * 更新关怀消息状态
     */
    @PUT("api/app/messages/care/update")
    suspend fun updateCareMessageStatus(@Body request: HashMap<String, Any>): BaseResponse<String>

    /**
     * 删除关怀消息
     */
    @DELETE("api/app/messages/care/delete")
    suspend fun deleteCareMessage(@Query("docId") docId: String): BaseResponse<String>

    /**
     * 验证邮箱
     */
    @POST("api/app/user/email/verify")
    suspend fun verifyEmail(@Body request: HashMap<String, String>): BaseResponse<String>

    // ================ 包订单相关接口 ================

    /**
     * 创建包订单
     * 接口地址：POST /api/app/order/package
     */
    @POST("api/app/order/package")
    suspend fun packageOrder(@Body request: PackageOrderRequest): BaseResponse<ExtendOrderResponse>

    // ================ 客户关系相关接口 ================

    /**
     * 编辑客户的关系
     * 接口地址：PUT /api/app/contact/update
     */
    @PUT("api/app/contact/update")
    suspend fun updateContactRelation(@Body request: ContactUpdateRequest): BaseResponse<String>

    /**
     * 获取联系人关系
     * 接口地址：GET /api/app/contact/relation
     */
    @GET("api/app/contact/relation")
    suspend fun getContactRelation(@Query("friendUid") friendUid: String): BaseResponse<ContactRelationDetail>

    /**
     * 编辑客户的标签或类型
     * 接口地址：PUT /api/app/contact/tags
     */
    @PUT("api/app/contact/tags")
    suspend fun updateContactTags(@Body request: ContactTagsRequest): BaseResponse<String>

    /**
     * 延长订单
     * 接口地址：POST /api/app/order/extend
     */
    @POST("api/app/order/extend")
    suspend fun extendOrder(@Body request: ExtendOrderRequest): BaseResponse<ExtendOrderResponse>

    // ================ 存储文件相关接口 ================

    /**
     * 获取存储预览
     * 接口地址：POST /api/app/storage/preview
     */
    @POST("api/app/storage/preview")
    suspend fun getStoragePreview(@Body request: StoragePreviewRequest): BaseResponse<StoragePreviewResponse>

    // ================ 朋友圈相关接口 ================

    /**
     * 删除朋友圈
     * 接口地址：DELETE /api/app/moments/delete
     */
    @DELETE("api/app/moments/delete")
    suspend fun deleteMoment(@Query("postId") postId: Long): BaseResponse<String>

    /**
     * 查看所有点赞的人
     * 接口地址：GET /api/app/moments/likers
     */
    @GET("api/app/moments/likers")
    suspend fun getMomentLikers(@Query("postId") postId: Long): BaseResponse<List<LikeUser>>

    /**
     * 给朋友点赞朋友圈（朋友圈点赞接口）
     * 接口地址：POST /api/app/moments/like
     */
    @POST("api/app/moments/like")
    suspend fun likeMoment(@Body params: HashMap<String, Any>): BaseResponse<String>

    // ================ 会员/其他相关接口 ================

    /**
     * 获取套餐信息
     * 接口地址：GET /api/app/package
     */
    @GET("api/app/package")
    suspend fun getPackageInfo(): BaseResponse<PackageResp>
}
