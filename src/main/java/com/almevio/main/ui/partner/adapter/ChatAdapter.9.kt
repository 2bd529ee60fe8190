package com.almevio.main.ui.partner.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey
import com.almevio.main.BuildConfig
import com.almevio.main.R
import com.almevio.main.ui.partner.model.Message
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * 聊天消息适配器
 */
class ChatAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {

        private const val TAG = "ChatAdapter"
    }

    /** 当前用户的ID*/
    var currentUserId = ""

    private var onAvatarClickListener: ((String) -> Unit)? = null
    private var onMessageFocus: ((Message) -> Unit)? = null
    private var onMessageRevoke: ((Message) -> Unit)? = null
    private var onMessageShare: ((Message) -> Unit)? = null
    private val userCache = mutableMapOf<String, UserDetail>()
    private var userAvatarMap = mapOf<String, String?>()
    // 自己发文件
    private class FileSelfViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivFileIcon: ImageView = itemView.findViewById(R.id.ivFileIcon)
        val tvFileName: TextView = itemView.findViewById(R.id.tvFileName)
    }
    // 他人发文件
    private class FileOtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivFileIcon: ImageView = itemView.findViewById(R.id.ivFileIcon)
        val tvFileName: TextView = itemView.findViewById(R.id.tvFileName)
    }

    // 位置消息静态地图加载监听
    private inner class LocationSelfMapListener(val url: String) : RequestListener<Bitmap> {
        override fun onResourceReady(
            resource: Bitmap,
            model: Any?,
            target: Target<Bitmap?>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // Only the part before "&key=" is logged, so the key parameter never reaches the log.
            Log.d("ChatAdapter", "地图加载成功: ${url.substringBefore("&key=")}")
            // Returning false lets Glide still apply the bitmap or the error drawable to the
            // target.
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap?>,
            isFirstResource: Boolean
        ): Boolean {
            Log.e("ChatAdapter", "地图加载失败: ${e?.message}, URL: ${url.substringBefore("&key=")}")
            return false
        }
    }
    private inner class LocationOtherMapListener : RequestListener<Bitmap> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap?>, isFirstResource: Boolean): Boolean {
            Log.e("ChatAdapter", "地图加载失败: ${e?.message}")
            return false
        }
        override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap?>?, dataSource: com.bumptech.glide.load.DataSource?, isFirstResource: Boolean): Boolean {
            Log.d("ChatAdapter", "地图加载成功")
            return false
        }
    }
    private var currentMediaPlayer: MediaPlayer? = null
    private val locationAddressCache: MutableMap<String, String> = mutableMapOf() // 地理位置地址缓存
    /**
     * Must be assigned before the list is first read, or access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var messages: MutableList<Message>
    /**
     * Each value returned here must have a branch in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val msg = messages[position]
        val isSelf = msg.senderId == currentUserId

        return when {
            // Recalled and time entries are checked first, so a recalled location or file message
            // shows as a system row, not a bubble.
            msg.messageType == Message.TYPE_RECALLED ->
                Message.TYPE_RECALLED

            msg.messageType == Message.TYPE_TIME -> Message.TYPE_TIME
            msg.messageType == Message.TYPE_QR_CODE -> Message.TYPE_QR_CODE

            msg.messageType == Message.TYPE_LOCATION ->
                if (isSelf) Message.TYPE_LOCATION_SELF
                else Message.TYPE_LOCATION_OTHER

            msg.messageType == Message.TYPE_FILE -> {
                if (isSelf) TYPE_FILE_SELF else TYPE_FILE_OTHER
            }
            else -> {
                if (isSelf) TYPE_SELF else TYPE_OTHER
            }
        }
    }
    private fun downloadAndOpenFile(message: Message, context: Context) {
        // Toast.show() returns Unit, so this returns from the function after showing the message.
        val url = message.mediaPath ?: return Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show()

        val fileName = message.content
        // The file name comes from message content; names that escape the downloads directory stop
        // here with the failure toast.
        val destination = fileInDirectory(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)
            ?: return Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show()

        // An existing file of the same name is opened as is, with no new download, so two messages
        // with equal content names share one local file.
        if (destination.exists()) {
            openFileWithPreview(destination, context)
            return
        }

        Toast.makeText(context, "下载中...", Toast.LENGTH_SHORT).show()

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val connection = URL(url).openConnection()
                destination.outputStream().use { output ->
                    connection.getInputStream().use { input ->
                        input.copyTo(output)
                    }
                }
                withContext(Dispatchers.Main) {
                    openFileWithPreview(destination, context)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Returns the file only if its canonical path lies strictly inside baseDir, so a name like
     * "../x" or one that resolves to baseDir itself gives null. Callers treat null as failure. An
     * IOException from canonicalisation also gives null.
     */
    private fun fileInDirectory(baseDir: File?, name: String): File? {
        return try {
            val file = File(baseDir, name)
            // A null baseDir falls back to the canonical form of File(""), the process working
            // directory, so the prefix check still has a base to compare against.
            val basePath = (baseDir ?: File("")).canonicalFile.path
            val filePath = file.canonicalFile.path
            // The separator is appended so that a sibling such as "/data/files2/a" does not pass
            // as being under "/data/files".
            if (filePath.startsWith(basePath + File.separator)) file else null
        } catch (e: IOException) {
            null
        }
    }

    private fun openFileWithPreview(file: File, context: Context) {
        // 本地 mediaPath 是 file://，直接用空字符串即可
        val viewOnceUrl = ""

        val intent = com.almevio.main.ui.chat.ViewOnceMediaActivity.createIntent(
            context = context,
            fileBodyUrl = viewOnceUrl,
            duration = 0,
            width = 0,
            height = 0,
            isVideo = false,
            localFilePath = file.absolutePath,
            fileName = file.name
        )

        // Set after the intent is built, so this value is the one the activity sees for view-once
        // mode.
        intent.putExtra(com.almevio.main.ui.chat.ViewOnceMediaActivity.Companion.EXTRA_VIEW_ONCE_MODE, false)

        context.startActivity(intent)
    }
    private fun shareFileMessage(message: Message, context: Context) {
        val url = message.mediaPath
        if (url.isNullOrBlank()) {
            Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show()
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The cache copy is written on every share, replacing any earlier file of that
                // name. A rejected name throws, which ends in the failure toast.
                val cacheFile = fileInDirectory(context.cacheDir, message.content)
                    ?: throw IOException(message.content)
                val connection = URL(url).openConnection()
                connection.connect()
                connection.getInputStream().use { input ->
                    cacheFile.outputStream().use { output ->
                        input.copyTo(output)
                    }
                }
                // The authority must match the provider declared for this app, and cacheDir must
                // be among its configured paths, or getUriForFile throws and the share fails.
                val uri = FileProvider.getUriForFile(
                    context,
                    "${BuildConfig.APPLICATION_ID}.provider",
                    cacheFile
                )
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "*/*"
                    putExtra(Intent.EXTRA_STREAM, uri)
                    // Without this flag the receiving app cannot read the content URI.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                withContext(Dispatchers.Main) {
                    context.startActivity(Intent.createChooser(shareIntent, "分享文件"))
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
    private fun getFileSizeString(mediaPath: String?): String {
        if (mediaPath.isNullOrBlank()) return ""

        return try {
            val url = URL(mediaPath)
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "HEAD"
            connection.connect()

            // contentLength is -1 when the server sends no length, which the next check turns into
            // an empty string.
            val size = connection.contentLength
            connection.disconnect()

            if (size <= 0) {
                return ""
            }

            when {
                // Integer division for KB, one decimal for larger sizes. For example, 1536 gives
                // "1KB" and 5242880 gives "5.0M".
                size < 1024 -> "${size}B"
                size < 1024 * 1024 -> "${size / 1024}KB"
                size < 1024 * 1024 * 1024 -> "${"%.1f".format(size / 1024f / 1024f)}M"
                else -> "${"%.1f".format(size / 1024f / 1024f / 1024f)}GB"
            }
        } catch (e: IOException) {
            ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Same thresholds as getFileSizeString, but it takes a Long, so sizes above the Int range
     * still reach the GB branch. For example, 3221225472 gives "3.0GB".
     */
    private fun formatFileSizeFromBytes(bytes: Long): String {
        return when {
            bytes < 1024 -> "${bytes}B"
            bytes < 1024 * 1024 -> "${bytes / 1024}KB"
            bytes < 1024 * 1024 * 1024 -> "${"%.1f".format(bytes / 1024f / 1024f)}M"
            else -> "${"%.1f".format(bytes / 1024f / 1024f / 1024f)}GB"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_QR_CODE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.my_qrcode, parent, false)
                QrCodeViewHolder(view)
            }

            TYPE_SELF -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.chat_bubble_self, parent, false)
                SelfViewHolder(view)
            }

            TYPE_LOCATION_SELF -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.chat_bubble_location_self, parent, false)
                LocationSelfViewHolder(view)
            }

            TYPE_LOCATION_OTHER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.chat_bubble_location, parent, false)
                LocationOtherViewHolder(view)
            }

            TYPE_FILE_SELF -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.chat_bubble_self_file, parent, false)
                FileSelfViewHolder(view)
            }

            TYPE_FILE_OTHER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.chat_bubble_other_file, parent, false)
                FileOtherViewHolder(view)
            }

            TYPE_RECALLED -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.chat_system, parent, false)
                SystemViewHolder(view)
            }

            TYPE_TIME -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.chat_time, parent, false)
                TimeViewHolder(view)
            }

            TYPE_OTHER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.chat_bubble_other, parent, false)
                OtherViewHolder(view)
            }
            else -> {
                // Unmatched view types get a bare View instead of a failed inflate.
                OtherViewHolder(View(parent.context))
            }
        }
    }

    fun getOnAvatarClickListener(): ((String) -> Unit)? {
        return onAvatarClickListener
    }

    fun getOnMessageFocus(): ((Message) -> Unit)? {
        return onMessageFocus
    }

    fun getOnMessageRevoke(): ((Message) -> Unit)? {
        return onMessageRevoke
    }

    fun getOnMessageShare(): ((Message) -> Unit)? {
        return onMessageShare
    }

    private var onMessageForward: ((Message) -> Unit)? = null

    fun getOnMessageForward(): ((Message) -> Unit)? {
        return onMessageForward
    }

    /**
     * Shows the userId at once, then swaps in the username when it arrives. A blank username falls
     * back to the userId.
     */
    private fun getUserNickname(userId: String, nameView: TextView) {
        val cached = userCache[userId]
        if (cached != null) {
            val name = cached.user.username
            nameView.text = name.ifBlank { userId }
            return
        }
        // The tag marks which user this recycled view currently shows. The callback checks it and
        // drops replies meant for an earlier binding.
        nameView.setTag(userId)
        nameView.text = userId
        UserRepository.getInstance().getSenderInfo(userId) { detail ->
            if (nameView.tag != userId) return@getSenderInfo
            if (detail != null) {
                // Only non-null details are cached, so a failed lookup is retried on the next
                // bind.
                userCache[userId] = detail
                val name = detail.user.username
                nameView.text = name.ifBlank { userId }
            }
        }
    }

    /**
     * A null view is ignored. For example, with base 14f and a scale of 1.2, the text becomes
     * 16.8sp.
     */
    fun applyFontSize(textView: TextView?, baseSize: Float) {
        textView?.let {
            val ctx = it.context
            val scale = SettingsCnst.getFontSizeSpScale(ctx)
            it.textSize = baseSize * scale
        }
    }

    private fun getUserAvatar(userId: String, imageView: ImageView) {
        val avatarUrl = userAvatarMap[userId]

        Log.d(TAG, "显示发送者头像，userId: $userId, URL: '$avatarUrl'")

        // The signature puts the userId into Glide's cache key, so views for different users keep
        // separate cache entries.
        val options = RequestOptions()
            .circleCrop()
            .placeholder(R.drawable.default_avatar)
            .error(R.drawable.default_avatar)
            .signature(ObjectKey("avatar_${userId}"))

        val requestManager = Glide.with(imageView.context)

        if (avatarUrl.isNullOrEmpty()) {
            // 使用本地默认头像
            requestManager
                .load(R.drawable.default_avatar)
                .apply(options)
                .into(imageView)
        } else {
            // 加载网络头像
            val fullUrl = if (avatarUrl.startsWith("http://") || avatarUrl.startsWith("https://")) {
                avatarUrl
            } else {
                // Relative paths are joined to BASE_URL without a doubled slash. For example,
                // "/a/b.png" becomes BASE_URL + "a/b.png".
                ApiConfig.BASE_URL + avatarUrl.removePrefix("/")
            }

            requestManager
                .load(fullUrl)
                .apply(options)
                .into(imageView)
        }
    }


    /**
     * A null address leaves the text as it is, which is empty when this path came from a failed
     * lookup.
     */
    private inner class LocationOtherAddressCallback(private val holder: LocationOtherViewHolder) : (String?) -> Unit {

        override fun invoke(address: String?) {
            if (address != null) {
                holder.tvLocationAddress?.text = address
            }
        }
    }

    private inner class LocationSelfAddressCallback(private val holder: LocationSelfViewHolder) : (String?) -> Unit {
        override fun invoke(address: String?) {
            if (address != null) {
                holder.tvLocationAddress?.text = address
            }
        }
    }
    /**
     * 他人发送的位置消息
     */
    inner class LocationOtherViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * The click listener is set once in init, so it reads the message stored by the latest
         * bind rather than capturing one.
         */
        private var boundMessage: Message? = null
        private val ivMap: ImageView = itemView.findViewById(R.id.ivMap)
        private val cardLocation: View = itemView.findViewById(R.id.cardLocation)
        private val tvLocationDesc: TextView =
            itemView.findViewById(R.id.tvLocationDesc)
        val tvLocationAddress: TextView? =
            itemView.findViewById(R.id.tvLocationAddress)
        private val ivAvatar: ImageView? =
            itemView.findViewById(R.id.ivAvatar)
        init {
            ivAvatar?.setOnClickListener {
                boundMessage?.let { message ->
                    Log.d(TAG, "位置消息头像点击：userId=${message.senderId}, messageId=${message.id}")
                    onAvatarClickListener?.invoke(message.senderId)
                }
            }
        }

        fun bind(message: Message) {
            boundMessage = message
            val content = message.content

            applyFontSize(tvLocationDesc, 14f)
            applyFontSize(tvLocationAddress, 12f)

            // Content of the form "desc&&address" carries its own address, and no lookup is made.
            // Any text after a second "&&" is ignored.
            if (content.contains("&&")) {
                val parts = content.split("&&")
                if (parts.size >= 2) {
                    tvLocationDesc.text = parts[0].trim()
                    tvLocationAddress?.text = parts[1].trim()  // 用&&里面的文字
                } else {
                    tvLocationDesc.text = content
                }
            } else {
                tvLocationDesc.text = content
                // mediaPath is "latitude,longitude". Extra comma-separated parts are ignored.
                // Unparseable values skip the address lookup.
                val locationParts = message.mediaPath?.split(",")
                if (locationParts != null && locationParts.size >= 2) {
                    val latitude = locationParts[0].toDoubleOrNull()
                    val longitude = locationParts[1].toDoubleOrNull()
                    val cacheKey = message.mediaPath ?: ""
                    if (latitude != null && longitude != null) {
                        val cachedAddress = locationAddressCache[cacheKey]
                        if (cachedAddress != null) {
                            tvLocationAddress?.text = cachedAddress
                        } else {
                            // Cleared before the async lookup so a recycled view does not show the
                            // previous message's address while waiting.
                            tvLocationAddress?.text = ""
                            fetchAddress(itemView.context, latitude, longitude,
                                cacheKey, LocationOtherAddressCallback(this))
                        }
                    }
                }
            }

            if (ivAvatar != null) {
                getUserAvatar(message.senderId, ivAvatar)
            }
            val nameView = itemView.findViewById<TextView>(R.id.nikeName)
            getUserNickname(message.senderId, nameView)
            val locationParts = message.mediaPath?.split(",")

            if (locationParts != null && locationParts.size >= 2) {
                val latitude = locationParts[0].toDoubleOrNull()
                val longitude = locationParts[1].toDoubleOrNull()

                if (latitude != null && longitude != null) {
                    // The order is swapped here: mediaPath holds latitude first, while this URL
                    // puts longitude first.
                    val mapUrl = "https://restapi.amap.com/v3/staticmap?" +
                            "location=$longitude,$latitude&" +
                            "zoom=16&size=400*200&markers=mid,,A:$longitude,$latitude&" +
                            "key=YOUR_AMAP_KEY"

                    Log.d(TAG, "高德静态图URL: ${mapUrl.substringBefore("&key=")}")

                    Glide.with(itemView.context)
                        .asBitmap()
                        .load(mapUrl)
                        .placeholder(R.drawable.location_placeholder)
                        .error(R.drawable.location_placeholder)
                        .listener(LocationOtherMapListener())
                        .into(ivMap)
                } else {
                    ivMap.setImageResource(R.drawable.location_placeholder)
                    Log.e(TAG, "经纬度解析失败: $locationParts")
                }
            } else {
                ivMap.setImageResource(R.drawable.location_placeholder)
                Log.e(TAG, "mediaPath格式错误: ${message.mediaPath}")
            }


            // 添加点击事件
            ivMap.setOnClickListener {
                openLocationInMap(message.mediaPath, message.content, itemView.context)
            }

            // 长按菜单
            cardLocation.setOnLongClickListener {
                // The long press is attached to the whole card for others' messages. The self
                // holder attaches it to the map image instead.
                val menu = MessageOptionsPopup(
                    itemView.context,
                    message,
                    onMessageFocus,
                    null,
                    null,
                    onMessageRevoke,
                    onMessageShare,
                    onMessageForward
                )
                menu.show(cardLocation)
                true
            }

            Log.d(TAG, "=== 位置消息绑定完成(他人) ===")
        }
    }

    /**
     * 自己发送的位置消息
     */
    inner class LocationSelfViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        private val ivMap: ImageView = itemView.findViewById(R.id.ivMap)
        private val tvLocationDesc: TextView =
            itemView.findViewById(R.id.tvLocationDesc)
        val tvLocationAddress: TextView? =
            itemView.findViewById(R.id.tvLocationAddress)
        private val ivAvatar: ImageView? =
            itemView.findViewById(R.id.ivAvatar)
        fun bind(message: Message) {
            val content = message.content
            applyFontSize(tvLocationDesc, 14f)
            applyFontSize(tvLocationAddress, 12f)
            if (content.contains("&&")) {
                val parts = content.split("&&")
                Log.e(TAG, "bind: 1" + content)
                if (parts.size >= 2) {
                    Log.e(TAG, "bind: 2" + parts[0].trim())
                    tvLocationDesc.text = parts[0].trim()
                    tvLocationAddress?.text = parts[1].trim()  // 用&&里面的文字
                    Log.e(TAG, "bind: 3" + parts[1].trim())
                } else {
                    tvLocationDesc.text = content
                }
            } else {
                tvLocationDesc.text = content
                val locationParts = message.mediaPath?.split(",")
                if (locationParts != null && locationParts.size >= 2) {
                    val latitude = locationParts[0].toDoubleOrNull()
                    val longitude = locationParts[1].toDoubleOrNull()
                    val cacheKey = message.mediaPath ?: ""
                    if (latitude != null && longitude != null) {
                        val cachedAddress = locationAddressCache[cacheKey]
                        if (cachedAddress != null) {
                            tvLocationAddress?.text = cachedAddress
                        } else {
                            tvLocationAddress?.text = ""
                            fetchAddress(
                                itemView.context, latitude, longitude,
                                cacheKey, LocationSelfAddressCallback(this)
                            )
                        }
                    }
                }
            }
            if (ivAvatar != null) {
                getUserAvatar(message.senderId, ivAvatar)
            }
            val locationParts = message.mediaPath?.split(",")
            if (locationParts != null && locationParts.size >= 2) {
                val latitude = locationParts[0].toDoubleOrNull()
                val longitude = locationParts[1].toDoubleOrNull()
                if (latitude != null && longitude != null) {
                    val mapUrl = "https://restapi.amap.com/v3/staticmap?" +
                            "location=$longitude,$latitude&" +
                            "zoom=16&size=400*200&markers=mid,,A:$longitude,$latitude&" +
                            "key=YOUR_AMAP_KEY"
                    Glide.with(itemView.context)
                        .asBitmap()
                        .load(mapUrl)
                        .placeholder(R.drawable.location_placeholder)
                        .error(R.drawable.location_placeholder)
                        .listener(LocationSelfMapListener(mapUrl))
                        .into(ivMap)
                } else {
                    ivMap.setImageResource(R.drawable.location_placeholder)
                    Log.e(TAG, "经纬度解析失败: $locationParts")
                }
            } else {
                ivMap.setImageResource(R.drawable.location_placeholder)
                Log.e(TAG, "mediaPath格式错误: ${message.mediaPath}")
            }
            ivMap.setOnClickListener {
                openLocationInMap(message.mediaPath, message.content, itemView.context)
            }
            // Only the map image carries the long-press menu in the self layout.
            ivMap.setOnLongClickListener {
                val menu = MessageOptionsPopup(
                    itemView.context,
                    message,
                    onMessageFocus,
                    null,
                    null,
                    onMessageRevoke,
                    onMessageShare,
                    onMessageForward
                )
                menu.show(ivMap)
                true
            }
            Log.d(TAG, "=== 位置消息绑定完成(自己) ===")
        }
    }

    /**
     * 二维码消息ViewHolder
     * 显示图片 + 群名 + 提示文字
     */
    class QrCodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val qrImageView: ImageView = itemView.findViewById(R.id.iv_qrcode)
        val tvGroupName: TextView = itemView.findViewById(R.id.tv_group_name)
        val tvDesc: TextView = itemView.findViewById(R.id.tv_desc)
        val setBz: TextView = itemView.findViewById(R.id.setBz)

        init {
            Log.d(TAG, "QrCodeViewHolder created")
        }
    }


    private fun openLocationInMap(mediaPath: String?, locationDesc: String, context: Context) {
        if (mediaPath.isNullOrEmpty()) return

        val locationParts = mediaPath.split(",")

        if (locationParts.size >= 2) {
            val latitude = locationParts[0].toDoubleOrNull()
            val longitude = locationParts[1].toDoubleOrNull()

            if (latitude != null && longitude != null) {
                val uri = "geo:$longitude,$latitude?q=$longitude,$latitude".toUri()

                val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                    setPackage("com.autonavi.minimap") // 高德地图
                }

                // Tries the AMap package first, then Baidu, and shows a toast when neither
                // resolves.
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                } else {
                    // 备用百度地图
                    val baiduIntent = Intent(Intent.ACTION_VIEW, uri).apply {
                        setPackage("com.baidu.BaiduMap")
                    }
                    if (baiduIntent.resolveActivity(context.packageManager) != null) {
                        context.startActivity(baiduIntent)
                    } else {
                        Toast.makeText(context, "未安装地图应用", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * 异步获取地址信息
     */
    private fun fetchAddress(
        context: Context,
        latitude: Double,
        longitude: Double,
        cacheKey: String,
        callback: (String?) -> Unit
    ) {
        // The lookup runs on IO. The cache write and callback run on Main, so locationAddressCache
        // is only written from the main thread here.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val address = getAddressFromCoordinates(context, latitude, longitude)

                withContext(Dispatchers.Main) {
                    // Null results are not cached, so a later bind of the same coordinates tries
                    // again.
                    if (address != null) {
                        locationAddressCache[cacheKey] = address
                        callback(address)
                    } else {
                        callback(null)
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    callback(null)
                }
            }
        }
    }
}
