/*
 * Builds one combined avatar image for a chat group from up to four members' pictures and returns
 * the path of a JPEG file, or null so the caller can show a default picture. generateGroupAvatar
 * drives the flow: it checks the in-memory path cache, fetches the member list through the IM SDK,
 * and hashes the first four members in role order into the file name. It then downloads each
 * picture or builds one from the member's name, tiles them on a 300×300 canvas and writes the file
 * through a temp file. Every caller of this object shares the three LruCaches and the
 * processingGroups set; clearCache empties the caches, and getCachedAvatarPath reads memory and
 * then disk without generating anything.
 */
package com.almevio.main.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.util.Log
import android.util.LruCache
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.security.MessageDigest
import java.util.Collections
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 群组头像生成工具类
 * 根据群成员头像生成组合头像
 */
object GroupAvatarGenerator {
    private const val TAG = "GroupAvatarGenerator"
    
    // 群头像缓存，最多缓存20个群
    private val groupAvatarCache = LruCache<String, String>(20)
    
    // 群成员头像缓存，最多缓存50个成员的头像
    private val memberAvatarCache = LruCache<String, WeakReference<Bitmap>>(50)
    
    // 群成员列表缓存，最多缓存20个群的成员列表
    private val groupMembersCache = LruCache<String, List<com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo>>(20)
    
    // 正在处理中的群ID集合，防止对同一个群重复生成头像
    private val processingGroups = Collections.synchronizedSet(mutableSetOf<String>())
    
    /**
     * 根据昵称生成头像
     */
    private fun generateAvatarByName(name: String?) = try {
        // Blank or null names become "?"; any exception from AvatarGenerator becomes a null
        // result, which callers treat as no picture for that member.
        com.almevio.main.utils.AvatarGenerator.generateSquareAvatar(if (name.isNullOrBlank()) "?" else name, 200)
    } catch (e: Exception) {
        Log.e(TAG, "根据昵称生成头像失败: ${e.message}")
        null
    }
    
    /**
     * 生成群组头像
     * @param context 上下文
     * @param groupId 群ID
     * @param forceRefresh 是否强制刷新
     * @return 生成的头像文件路径，失败返回null表示使用默认头像
     */
    suspend fun generateGroupAvatar(
        context: Context,
        groupId: String,
        forceRefresh: Boolean = false
    ): String? = withContext(Dispatchers.IO) {
        // An exception anywhere in this body ends in the outer catch with a null result, so
        // callers only need a null check.
        try {
            Log.d(TAG, "开始生成群头像: groupId=$groupId, forceRefresh=$forceRefresh")
            
            // 1. 检查缓存（如果不是强制刷新）
            if (!forceRefresh) {
                val cachedPath = groupAvatarCache.get(groupId)
                // A remembered path is used only while its file is still on disk, since the file
                // may have been deleted after the path was cached.
                if (!cachedPath.isNullOrEmpty() && File(cachedPath).exists()) {
                    Log.d(TAG, "使用缓存的群头像: $cachedPath")
                    return@withContext cachedPath
                }
            }
            
            // 2. 获取群成员列表
            val members = getGroupMembers(groupId, forceRefresh)
            // An empty list is treated like a failed fetch; getGroupMembers never caches empty
            // lists, so the next call asks the SDK again.
            if (members.isNullOrEmpty()) {
                Log.e(TAG, "获取群成员失败，使用默认群头像")
                return@withContext null // 返回null，使用默认头像
            }
            
            // 3. 计算群成员Hash，用于判断头像是否需要更新
            val membersHash = calculateMembersHash(members)
            // The file name embeds the members hash, so a change among the first four members in
            // role order, or in their face URLs, produces a new name and forces regeneration;
            // older files for the group stay on disk.
            val cacheFile = File(getCacheDir(context), "group_avatar_${groupId}_${membersHash}.jpg")
            
            // 如果文件已存在且群成员没变化，直接使用缓存
            if (cacheFile.exists() && !forceRefresh) {
                val path = cacheFile.absolutePath
                // Reusing a file found here also refills the memory cache, so the next call for
                // this group returns at step 1.
                groupAvatarCache.put(groupId, path)
                Log.d(TAG, "群成员未变动，使用已有头像: $path")
                return@withContext path
            }
            
            // 检查是否已有线程正在处理此群
            var alreadyProcessing = false
            // intern() returns one shared String instance for equal keys, so all threads handling
            // the same groupId lock the same monitor and the check-then-add below is atomic per
            // group.
            val lockKey = "lock_$groupId".intern()
            
            // 使用synchronized块来防止竞态条件
            synchronized(lockKey) {
                if (processingGroups.contains(groupId)) {
                    alreadyProcessing = true
                } else {
                    processingGroups.add(groupId)
                }
            }
            
            // A second caller waits 500 ms once; if the first caller has written the file by then
            // it returns that path, otherwise it falls through and generates the avatar itself,
            // and the finally block below clears the mark.
            if (alreadyProcessing) {
                // 等待其他线程完成处理
                delay(500)
                if (cacheFile.exists()) {
                    val path = cacheFile.absolutePath
                    groupAvatarCache.put(groupId, path)
                    Log.d(TAG, "另一个线程已生成头像，直接使用: $path")
                    synchronized(lockKey) {
                        processingGroups.remove(groupId)
                    }
                    return@withContext path
                }
            }
            
            // The finally below runs on every exit from this block, including the early null
            // returns, so a failed attempt never leaves the group marked as processing.
            try {
                // 4. 按照群成员角色排序（群主和管理员优先）
                val sortedMembers = sortMembersByRole(members)
                
                // 5. 最多使用前4个成员头像
                val selectedMembers = sortedMembers.take(4)
                
                // 6. 下载成员头像
                val avatars = try {
                    // The members passed here are the same four that calculateMembersHash used, so
                    // the file name matches what is drawn; an exception from the download step is
                    // downgraded to an empty list.
                    downloadMemberAvatars(context, selectedMembers)
                } catch (e: Exception) {
                    Log.e(TAG, "下载成员头像异常: ${e.message}", e)
                    emptyList()
                }
                
                // avatars is empty only when downloadMemberAvatars threw or could not even build
                // its placeholder.
                if (avatars.isNotEmpty()) {
                    // 7. 组合头像
                    val groupAvatar = try {
                        combineAvatars(context, avatars)
                    } catch (e: Exception) {
                        Log.e(TAG, "组合头像异常: ${e.message}", e)
                        null
                    }
                    
                    if (groupAvatar == null) {
                        Log.e(TAG, "组合头像失败，使用默认群头像")
                        return@withContext null // 返回null，使用默认头像
                    }
                    
                    // 8. 保存头像
                    val saved = saveAvatarToFile(groupAvatar, cacheFile)
                    
                    // The combined bitmap is recycled on both outcomes because only the JPEG is
                    // kept; the member bitmaps it was drawn from are not recycled here, since
                    // memberAvatarCache may hand them out again.
                    if (saved) {
                        val path = cacheFile.absolutePath
                        // 9. 更新缓存
                        groupAvatarCache.put(groupId, path)
                        
                        // 10. 回收bitmap
                        groupAvatar.recycle()
                        
                        Log.d(TAG, "成功生成群头像: $path")
                        return@withContext path
                    } else {
                        Log.e(TAG, "保存头像失败，使用默认群头像")
                        groupAvatar.recycle()
                        return@withContext null // 返回null，使用默认头像
                    }
                }
                
                Log.e(TAG, "没有获取到成员头像，使用默认群头像")
                return@withContext null // 返回null，使用默认头像
            } finally {
                // 移除处理标记
                synchronized(lockKey) {
                    processingGroups.remove(groupId)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "生成群头像异常: ${e.message}")
            null // 发生异常时，返回null，使用默认头像
        }
    }
    
    private suspend fun getGroupMembers(
        groupId: String,
        forceRefresh: Boolean
    ): List<V2TIMGroupMemberFullInfo>? {
        if (!forceRefresh) {
            // A cached list is reused only when it is non-empty and the caller is not forcing a
            // refresh; a forced refresh still overwrites the cache on success.
            groupMembersCache.get(groupId)?.takeIf { it.isNotEmpty() }?.let { 
                Log.d(TAG, "使用缓存的群成员: ${it.size}人")
                return it 
            }
        }
        // suspendCoroutine bridges the callback API, and each callback resumes the coroutine once,
        // with the list or with null; only this one call, with 0 as the paging sequence, is made.
        return suspendCoroutine { continuation ->
            V2TIMManager.getGroupManager().getGroupMemberList(groupId, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL, 0, object : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
                    override fun onSuccess(info: V2TIMGroupMemberInfoResult?) {
                        // A null result object becomes an empty list, which generateGroupAvatar
                        // then treats as a failure.
                        val memberList = info?.memberInfoList ?: emptyList()
                        Log.d(TAG, "获取群成员成功: ${memberList.size}人")
                        if (memberList.isNotEmpty()) groupMembersCache.put(groupId, memberList)
                        continuation.resume(memberList)
                    }
                    override fun onError(code: Int, desc: String?) {
                        Log.e(TAG, "获取群成员失败: code=$code, desc=$desc")
                        continuation.resume(null)
                    }
                })
        }
    }
    
    /**
     * 按照角色排序群成员
     * 群主和管理员优先显示
     */
    private fun sortMembersByRole(
        members: List<V2TIMGroupMemberFullInfo>
    ): List<V2TIMGroupMemberFullInfo> {
        // sortedWith is stable, so members with the same role keep the SDK's order; the owner
        // ranks 0, admins 1 and everyone else 2, and the first four after this sort are both
        // hashed and drawn.
        return members.sortedWith(compareBy {
            when (it.role) {
                V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER -> 0
                V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN -> 1
                else -> 2
            }
        })
    }
    
    /**
     * 下载成员头像，如果没有，则根据昵称生成头像
     */
    private suspend fun downloadMemberAvatars(
        context: Context,
        members: List<V2TIMGroupMemberFullInfo>
    ): List<Bitmap> = withContext(Dispatchers.IO) {
        val avatars = mutableListOf<Bitmap>()
        
        // The caller has already cut members to four, and the loop also stops once four bitmaps
        // have been collected.
        for (member in members) {
            try {
                val memberId = member.userID
                
                // 1. 先检查缓存
                val cachedBitmap = memberAvatarCache.get(memberId)?.get()
                // The cache holds weak references, so get() can return null after garbage
                // collection, and a recycled bitmap is rejected too; either case falls through to
                // a fresh download.
                if (cachedBitmap != null && !cachedBitmap.isRecycled) {
                    Log.d(TAG, "使用缓存的成员头像: $memberId")
                    avatars.add(cachedBitmap)
                    continue
                }
                
                // 2. 尝试下载头像
                val faceUrl = member.faceUrl
                var avatarBitmap: Bitmap? = null
                
                if (!faceUrl.isNullOrEmpty()) {
                    // Glide errors and timeouts come back as null rather than as exceptions, which
                    // sends the member to the name-based fallback below.
                    avatarBitmap = downloadAvatarWithGlide(context, faceUrl)
                } else {
                    Log.d(TAG, "成员没有头像URL: $memberId，根据昵称生成头像")
                }
                
                // 3. 如果下载失败或没有URL，根据昵称生成头像
                if (avatarBitmap == null || avatarBitmap.isRecycled) {
                    if (!faceUrl.isNullOrEmpty()) {
                        Log.d(TAG, "下载头像失败，根据昵称生成头像: $memberId")
                    }
                    
                    // 优先使用NickName，没有则使用NameCard，再没有则使用memberId
                    val displayName = member.nickName?.takeIf { it.isNotBlank() }
                        ?: member.nameCard?.takeIf { it.isNotBlank() }
                        ?: memberId
                    
                    // 生成头像
                    avatarBitmap = generateAvatarByName(displayName)
                    
                    // Only the copy is cached and drawn; if copying throws, this member
                    // contributes no picture and the loop moves on.
                    if (avatarBitmap != null && !avatarBitmap.isRecycled) {
                        try {
                            // 复制生成的bitmap后再缓存
                            val safeConfig =
                                avatarBitmap.config ?: Bitmap.Config.ARGB_8888 // Config可能为null，提供默认值
                            val copyBitmap = avatarBitmap.copy(
                                safeConfig,
                                true
                            )
                            memberAvatarCache.put(memberId, WeakReference(copyBitmap))
                            avatars.add(copyBitmap)
                            Log.d(TAG, "根据昵称生成头像成功: $memberId, 昵称=$displayName")
                        } catch (e: Exception) {
                            Log.e(TAG, "复制生成的头像失败: ${e.message}", e)
                        }
                    }
                    // 没有头像URL时直接处理下一个成员
                    if (faceUrl.isNullOrEmpty()) continue
                } else {
                    // 4. 存入缓存
                    memberAvatarCache.put(memberId, WeakReference(avatarBitmap))
                    avatars.add(avatarBitmap)
                    Log.d(TAG, "下载成员头像成功: $memberId")
                }
            } catch (e: Exception) {
                // A failure for one member is logged and the loop goes on to the next, so one bad
                // profile does not cost the others their tiles.
                Log.e(TAG, "处理成员头像失败: ${e.message}")
            }
            
            // 最多取4个头像
            if (avatars.size >= 4) break
        }
        
        // 如果没有成功获取任何头像
        if (avatars.isEmpty()) {
            // The placeholder is generated from the fixed name "群", so a group whose members all
            // failed still gets a one-tile avatar instead of null.
            try {
                Log.d(TAG, "没有获取到任何成员头像，生成一个默认头像")
                val defaultAvatar = generateAvatarByName("群")
                if (defaultAvatar != null && !defaultAvatar.isRecycled) {
                    avatars.add(defaultAvatar)
                    Log.d(TAG, "添加了默认头像作为唯一头像")
                }
            } catch (e: Exception) {
                Log.e(TAG, "添加默认头像失败: ${e.message}", e)
            }
        }
        
        return@withContext avatars
    }
    
    /**
     * 下载头像的方法
     */
    private suspend fun downloadAvatarWithGlide(context: Context, url: String): Bitmap? = withContext(Dispatchers.IO) {
        try {
            if (url.isBlank()) {
                Log.e(TAG, "头像URL为空")
                return@withContext null
            }
            val applicationContext = context.applicationContext
            // override(200, 200) bounds the decoded size, and disallowHardwareConfig keeps the
            // result a software bitmap so it can be copied and drawn onto the software Canvas in
            // drawSquareAvatar; timeout(5000) is Glide's request limit in milliseconds, while get
            // below waits up to 10 seconds for the whole load.
            val futureTarget = Glide.with(applicationContext).asBitmap().load(url).override(200, 200).diskCacheStrategy(DiskCacheStrategy.ALL).disallowHardwareConfig().timeout(5000).submit()
            try {
                // A private copy is kept, because clearing the target hands Glide's bitmap back to its pool.
                val bitmap = futureTarget.get(10, TimeUnit.SECONDS)?.copy(Bitmap.Config.ARGB_8888, false)
                Glide.with(applicationContext).clear(futureTarget)
                // Null or zero-sized results count as failure, so the caller falls back to a
                // name-generated avatar.
                if (bitmap != null && !bitmap.isRecycled && bitmap.width > 0 && bitmap.height > 0) bitmap else {
                    Log.e(TAG, "下载的头像无效: url=$url"); null }
            } catch (e: TimeoutException) {
                Log.e(TAG, "下载头像超时: url=$url", e)
                Glide.with(applicationContext).clear(futureTarget)
                null
            }
        } catch (e: Exception) {
            // Other failures from get, such as a failed load, land here and also return null.
            Log.e(TAG, "使用Glide下载头像失败: ${e.message}", e)
            null
        }
    }
    
    /**
     * 保存头像到文件
     */
    private fun saveAvatarToFile(bitmap: Bitmap, file: File): Boolean {
        var tmpFile: File? = null
        return try {
            val parentDir = file.parentFile
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs()
            }
            
            // 只支持JPG格式
            tmpFile = File.createTempFile(file.name, ".tmp", file.parentFile)
            val written = FileOutputStream(tmpFile).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
            }
            // A false result from compress or from renameTo discards the temp file and reports
            // failure.
            if (!written || !tmpFile.renameTo(file)) {
                tmpFile.delete()
                Log.e(TAG, "保存头像失败: ${file.absolutePath}")
                return false
            }
            
            Log.d(TAG, "头像保存成功: ${file.absolutePath}")
            true
        } catch (e: Exception) {
            Log.e(TAG, "保存头像失败: ${e.message}")
            tmpFile?.delete()
            false
        }
    }
    
    /**
     * 获取缓存目录
     */
    private fun getCacheDir(context: Context): File {
        // If the external group_avatars folder neither exists nor can be created, the internal
        // cache directory with the same folder name is used; the catch falls back to that same
        // directory.
        val baseDir = try {
            val externalCacheDir = context.externalCacheDir
            // 尝试使用外部目录
            val cacheDir = File(externalCacheDir, "group_avatars")
            // 如果无法创建目录，降级使用内部目录
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                val internalDir = File(context.cacheDir, "group_avatars")
                if (!internalDir.exists()) {
                    internalDir.mkdirs()
                }
                Log.d(TAG, "外部缓存目录不可用，使用内部缓存目录: ${internalDir.absolutePath}")
                internalDir
            } else {
                Log.d(TAG, "使用外部缓存目录: ${cacheDir.absolutePath}")
                cacheDir
            }
        } catch (e: Exception) {
            // 发生异常时降级使用内部目录
            Log.e(TAG, "获取外部缓存目录异常: ${e.message}")
            val internalDir = File(context.cacheDir, "group_avatars")
            if (!internalDir.exists()) {
                internalDir.mkdirs()
            }
            internalDir
        }
        
        // 创建.nomedia文件，防止媒体扫描器扫描此目录
        try {
            // The .nomedia check runs on every call, so a deleted marker is recreated the next
            // time any method here asks for the directory.
            val noMediaFile = File(baseDir, ".nomedia")
            if (!noMediaFile.exists()) {
                noMediaFile.createNewFile()
            }
        } catch (e: Exception) {
            Log.e(TAG, "创建.nomedia文件失败: ${e.message}")
        }
        
        return baseDir
    }
    
    /**
     * 计算群成员Hash值，用于识别头像是否需要更新
     */
    private fun calculateMembersHash(members: List<V2TIMGroupMemberFullInfo>): String {
        // 取群成员ID和头像URL组合作为Hash源，限制处理的成员数
        val hashSource = sortMembersByRole(members)
            .take(4) // 与实际绘制的成员一致
            .joinToString("|") { "${it.userID}:${it.faceUrl}" }
        
        // Example: member A as owner with URL u1 and member B with no URL give the source
        // "A:u1|B:null", since a null faceUrl is interpolated as the text null; if B's URL changes
        // later, the hash and the file name change.
        return try {
            // 使用MD5生成Hash
            val digest = MessageDigest.getInstance("MD5")
            // Only the members that are drawn, in drawing order, feed the digest. The hex string
            // is 32 characters, two per MD5 byte.
            val hashBytes = digest.digest(hashSource.toByteArray())
            hashBytes.joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            Log.e(TAG, "计算Hash失败: ${e.message}")
            // The timestamp fallback gives a name that earlier runs are very unlikely to have
            // used, so the file check in generateGroupAvatar finds nothing and the avatar is
            // rebuilt.
            System.currentTimeMillis().toString() // 失败时使用时间戳
        }
    }
    
    /**
     * 清除指定群或所有群的头像缓存
     */
    fun clearCache(groupId: String? = null) {
        // Clearing one group drops only its path and member list; files on disk and
        // memberAvatarCache entries stay, so getCachedAvatarPath can still return the old file
        // from disk.
        if (groupId != null) {
            // 清除指定群的缓存
            groupAvatarCache.remove(groupId)
            groupMembersCache.remove(groupId)
        } else {
            // 清除所有缓存
            groupAvatarCache.evictAll()
            groupMembersCache.evictAll()
            memberAvatarCache.evictAll()
        }
        Log.d(TAG, "清除缓存${if (groupId != null) "groupId=$groupId" else "所有"}")
    }

    /**
     * Returns an already generated avatar without network access or drawing: the memory path
     * first, else the most recently modified group_avatar_<groupId>_*.jpg in the cache directory,
     * which is then remembered. The disk pick ignores the members hash, so it may be a file made
     * for an older member set. It returns null when nothing matches or listing throws.
     */
    fun getCachedAvatarPath(context: Context, groupId: String): String? {
        return try {
            val memoryPath = groupAvatarCache.get(groupId)
            if (!memoryPath.isNullOrEmpty() && File(memoryPath).exists()) return memoryPath
            val cacheDir = getCacheDir(context)
            val prefix = "group_avatar_${groupId}_"
            val candidates = cacheDir.listFiles { file ->
                file.name.startsWith(prefix) && file.name.endsWith(".jpg")
            }?.sortedByDescending { it.lastModified() }
            val best = candidates?.firstOrNull()?.absolutePath
            if (!best.isNullOrEmpty()) {
                groupAvatarCache.put(groupId, best)
                best
            } else null
        } catch (e: Exception) {
            Log.w(TAG, "getCachedAvatarPath 异常: ${e.message}")
            null
        }
    }

    /**
     * 组合多个头像成群组头像图片
     * 1张图只显示1张图
     * 2张图，左右各一张
     * 3张图，上面1张，下面2张
     * 4张及以上，均匀分割为4份
     * 确保图片四角是直角
     */
    @Suppress("DEPRECATION")
    private fun combineAvatars(context: Context, avatars: List<Bitmap>): Bitmap? {
        // The layouts below are fixed for a 300 px canvas with 2 px gaps; only the first four
        // non-recycled bitmaps are used.
        if (avatars.isEmpty()) return null
        
        // 确保头像有效
        val validAvatars = avatars.filter { !it.isRecycled }.take(4)
        if (validAvatars.isEmpty()) {
            Log.e(TAG, "没有有效的头像位图")
            return null
        }
        
        // 确定画布大小 - 300x300像素的最终头像
        val size = 300
        var resultBitmap: Bitmap? = null
        
        try {
            // 创建结果画布
            resultBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(resultBitmap)
            
            // 使用白色背景作为基底
            val basePaint = Paint().apply {
                color = Color.WHITE
                isAntiAlias = true
            }
            canvas.drawRect(0f, 0f, size.toFloat(), size.toFloat(), basePaint)
            
            // 头像间隙
            val padding = 2f
            
            // Worked sizes: two tiles are (300 - 6) / 2 = 147 px at x = 2 and x = 151, both at y =
            // 76.5; three tiles put a 146 px tile at (77, 2) and two 147 px tiles at y = 151; four
            // tiles use 147 px at offsets 2 and 151 on each axis.
            when (validAvatars.size) {
                1 -> {
                    // 1张图只显示1张图，四周留3像素边距
                    val singlePadding = 3f
                    // A single tile spans 300 - 6 = 294 px, starting 3 px in from the top-left
                    // corner.
                    val singleSize = size - 2 * singlePadding
                    drawSquareAvatar(canvas, validAvatars[0], singlePadding, singlePadding, singleSize)
                }
                2 -> {
                    // 2张图分别显示在左右各一半，垂直居中
                    val avatarWidth = (size - padding * 3) / 2f
                    drawSquareAvatar(canvas, validAvatars[0], padding, (size - avatarWidth) / 2f, avatarWidth)
                    drawSquareAvatar(canvas, validAvatars[1], padding * 2 + avatarWidth, (size - avatarWidth) / 2f, avatarWidth)
                }
                3 -> {
                    // 3张图 - 上面1张，下面2张
                    val topSize = size / 2 - padding * 2
                    val bottomSize = (size - padding * 3) / 2f
                    
                    // 上面1张图，水平居中
                    drawSquareAvatar(canvas, validAvatars[0], (size - topSize) / 2f, padding, topSize)
                    
                    // 下面2张图
                    val bottomY = size / 2f + padding/2
                    drawSquareAvatar(canvas, validAvatars[1], padding, bottomY, bottomSize)
                    drawSquareAvatar(canvas, validAvatars[2], size / 2f + padding/2, bottomY, bottomSize)
                }
                else -> {
                    // 4张或更多图，两行两列布局
                    val avatarSize = (size - padding * 3) / 2f
                    
                    // i / 2 gives the row and i % 2 the column, so indices 0 to 3 fill left to
                    // right, top to bottom, in role order.
                    for (i in 0 until minOf(4, validAvatars.size)) {
                        val row = i / 2
                        val col = i % 2
                        val left = padding + col * (avatarSize + padding)
                        val top = padding + row * (avatarSize + padding)
                        drawSquareAvatar(canvas, validAvatars[i], left, top, avatarSize)
                    }
                }
            }
            
            // The caller owns the returned bitmap and must recycle it; on an exception the partial
            // bitmap is recycled here and null is returned.
            return resultBitmap
        } catch (e: Exception) {
            Log.e(TAG, "合并头像失败: ${e.message}", e)
            // 发生异常时返回null
            resultBitmap?.recycle()
            return null
        }
    }
    
    /**
     * 绘制正方形头像
     * 确保图片四角是直角
     */
    private fun drawSquareAvatar(canvas: Canvas, bitmap: Bitmap?, x: Float, y: Float, size: Float) {
        if (bitmap == null || bitmap.isRecycled) {
            Log.e(TAG, "绘制头像失败: bitmap为空或已回收")
            return
        }
        
        var scaledBitmap: Bitmap? = null
        // Each tile is composed on its own bitmap of size.toInt() pixels and then copied onto the
        // result canvas at (x, y), so nothing drawn here can spill into a neighbouring tile.
        try {
            // 创建缩放到目标尺寸的位图
            scaledBitmap = Bitmap.createBitmap(size.toInt(), size.toInt(), Bitmap.Config.ARGB_8888)
            val scaledCanvas = Canvas(scaledBitmap)
            
            // 填充白色背景
            val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            backgroundPaint.color = Color.WHITE
            scaledCanvas.drawRect(0f, 0f, size, size, backgroundPaint)
            
            // 确保原始尺寸有效
            val bitmapWidth = bitmap.width.toFloat()
            val bitmapHeight = bitmap.height.toFloat()
            if (bitmapWidth <= 0 || bitmapHeight <= 0) {
                Log.e(TAG, "无效的位图尺寸: $bitmapWidth x $bitmapHeight")
                // This early return still runs the finally block, so the temporary tile is
                // recycled and the slot keeps the white background of the result canvas.
                return
            }
            
            // 计算填充模式的缩放比例（确保填满整个方形区域）
            val scaleX = size / bitmapWidth
            // Taking the larger scale gives a centre crop: a 200×100 source in a 147 px tile gets
            // scale 1.47, becomes 294×147, and is shifted by offsetX = -73.5, so equal strips are
            // cut from the left and right.
            val scaleY = size / bitmapHeight
            
            // 选择较大的缩放比例，确保图片完全填充方形区域
            val scale = maxOf(scaleX, scaleY)
            
            // 计算缩放后的尺寸和位置，使图片居中
            val scaledWidth = bitmapWidth * scale
            val scaledHeight = bitmapHeight * scale
            val offsetX = (size - scaledWidth) / 2
            val offsetY = (size - scaledHeight) / 2
            
            // 创建裁剪区域（确保四角是直角）
            val clipPath = Path()
            clipPath.addRect(0f, 0f, size, size, Path.Direction.CW)
            scaledCanvas.clipPath(clipPath)
            
            // 使用矩阵绘制
            val matrix = Matrix()
            matrix.setScale(scale, scale)
            // setScale followed by postTranslate scales first and then applies the offset in tile
            // pixels.
            matrix.postTranslate(offsetX, offsetY)
            
            // 绘制图像
            val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            scaledCanvas.drawBitmap(bitmap, matrix, paint)
            
            // 添加浅灰色边框
            val borderPaint = Paint().apply {
                color = Color.parseColor("#F0F0F0") // 非常浅的灰色
                style = Paint.Style.STROKE
                strokeWidth = 1f
                isAntiAlias = true
            }
            scaledCanvas.drawRect(0f, 0f, size, size, borderPaint)
            
            // 将处理后的位图绘制到结果画布上
            canvas.drawBitmap(scaledBitmap, x, y, null)
        } catch (e: Exception) {
            Log.e(TAG, "绘制头像失败: ${e.message}", e)
        } finally {
            // 确保资源被回收
            try {
                // Recycling the tile here is fine because drawBitmap has already drawn its pixels
                // into the result bitmap.
                scaledBitmap?.let { if (!it.isRecycled) it.recycle() }
            } catch (e: Exception) {
                Log.e(TAG, "回收位图失败: ${e.message}")
            }
        }
    }

}
