/*
 * Lets the user pick one image from the device's MediaStore and returns its file path to the
 * caller. initView first checks the storage permission: if it is already granted the grid loads at
 * once, and otherwise PermissionHelper loads it later from its granted callback. loadAlbumImages
 * turns the paths from getAllImages into PhotoItem objects. The same mutable list is read by the
 * adapter, the single-select click callback and the send button, so a selection made in the grid
 * is exactly what send sees. Send checks the file again, then finishes with RESULT_OK, or reloads
 * the list if the file is gone or empty.
 */
package com.almevio.main.ui.partner

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.almevio.framework.base.BaseMvvmActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.toast.TipsToast
import com.almevio.framework.utils.StatusBarSettingHelper
import com.almevio.main.R
import com.almevio.main.databinding.ActivityPhotoSelectBinding
import com.almevio.main.ui.partner.viewmodel.PartnerViewModel
import com.almevio.main.utils.PermissionHelper

import java.io.File

class PhotoSelectActivity : BaseMvvmActivity<ActivityPhotoSelectBinding, PartnerViewModel>() {

    /**
     * 检查并请求存储权限
     * @return true表示权限已授予，false表示需要请求权限
     */
    private fun checkAndRequestStoragePermission(): Boolean {
        // 根据目标SDK版本选择合适的权限
        val storagePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && applicationInfo.targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            android.Manifest.permission.READ_MEDIA_IMAGES
        } else {
            android.Manifest.permission.READ_EXTERNAL_STORAGE
        }

        // 检查权限是否已授予
        val hasPermission = ContextCompat.checkSelfPermission(this, storagePermission) == PackageManager.PERMISSION_GRANTED
        if (hasPermission) {
            return true
        } else {
            // 使用PermissionHelper请求权限
            PermissionHelper.with(this)
                .permission(storagePermission)
                .setCustomTitle(getString(R.string.permission_storage_title))
                .setCustomMessage(getString(R.string.permission_storage_message))
                .onGranted {
                    loadAlbumImages()
                }
                .onDenied { deniedPermissions ->
                    TipsToast.showTips("需要存储权限才能选择图片")
                }
                .request()
            return false
        }
    }

    /**
     * selected is mutable so a toggle changes the item in place and the adapter redraws it from
     * the same object.
     */
    data class PhotoItem(val path: String, var selected: Boolean = false)

    /**
     * Stays null until images load, and each loadAlbumImages call replaces it with a new adapter
     * over a new list.
     */
    var adapter: PhotoSelectAdapter? = null

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarSettingHelper.setStatusBarTranslucent(this)
        mBinding.apply {
            ivBack.onClick {
                finish()
            }
        }

        // 检查权限并请求
        if (checkAndRequestStoragePermission()) {
            loadAlbumImages()
        }
    }

    /**
     * 处理权限请求结果
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun loadAlbumImages() {
        val photoList = getAllImages().map { PhotoItem(it) }.toMutableList()
        // The callback keeps at most one item selected. It clears any other selected item and then
        // toggles the clicked one, so tapping the selected photo again leaves none selected.
        // Example: item 2 is selected and item 5 is tapped; 2 is cleared, 5 becomes selected and
        // send is enabled. Tapping 5 again clears it and disables send.
        adapter = PhotoSelectAdapter(photoList) { pos ->
            // 单选逻辑：设置当前选中，取消其他
            photoList.forEachIndexed { idx, item ->
                if (item.selected && idx != pos) {
                    item.selected = false
                    adapter?.notifyItemChanged(idx)
                }
            }
            photoList[pos].selected = !photoList[pos].selected
            adapter?.notifyItemChanged(pos)
            // 有选中项时才启用发送按钮
            updateSendButtonState(photoList.any { it.selected })
        }
        mBinding.rvPhoto.layoutManager = GridLayoutManager(this, 3)
        mBinding.rvPhoto.adapter = adapter
        // A freshly built list has no selection, so send starts disabled.
        updateSendButtonState(false)

        // Setting a listener replaces the one from any earlier load, so it always reads the
        // current photoList.
        mBinding.btnSend.setOnClickListener {
            val selected = photoList.filter { it.selected }
            if (selected.isNullOrEmpty()) {
                TipsToast.showTips("请选择一张图片")
                return@setOnClickListener
            }
            // 单选时只返回第一个
            val path = selected[0].path
            Log.d(TAG, "选择的图片路径: $path")

            // 检查文件是否存在
            try {
                val file = File(path)
                // The file can be removed after the MediaStore query ran. The selection is cleared
                // and the list is queried again, so stale entries drop out.
                if (!file.exists()) {
                    TipsToast.showTips("图片文件不存在")
                    Log.e(TAG, "图片文件不存在: $path")
                    selected[0].selected = false
                    adapter?.notifyItemChanged(photoList.indexOf(selected[0]))
                    updateSendButtonState(false)
                    // 重新加载图片列表
                    loadAlbumImages()
                    return@setOnClickListener
                }
                if (file.length() <= 0) {
                    TipsToast.showTips("图片文件无效或为空")
                    Log.e(TAG, "图片文件无效或为空: $path, 大小: ${file.length()}")
                    selected[0].selected = false
                    adapter?.notifyItemChanged(photoList.indexOf(selected[0]))
                    updateSendButtonState(false)
                    // 重新加载图片列表
                    loadAlbumImages()
                    return@setOnClickListener
                }

                // 文件有效，返回路径
                val intent = Intent()
                intent.putExtra("path", path)
                setResult(RESULT_OK, intent)
                Log.d(TAG, "返回图片路径: $path, 文件大小: ${file.length()}")
                finish()
            } catch (e: Exception) {
                TipsToast.showTips("处理图片文件时出错")
                Log.e(TAG, "处理图片文件时出错: $path", e)
                // 重新加载图片列表
                loadAlbumImages()
            }
        }
    }

    /**
     * A disabled button is also drawn at half opacity so the state is visible.
     */
    private fun updateSendButtonState(enabled: Boolean) {
        mBinding.btnSend.isEnabled = enabled
        mBinding.btnSend.alpha = if (enabled) 1.0f else 0.5f
    }

    /**
     * Reads the DATA path column, newest first by DATE_ADDED. A path is kept only if the file
     * exists, is readable, has a positive MediaStore SIZE and a positive on-disk length, and its
     * name does not start with ".". A null cursor yields an empty list.
     */
    private fun getAllImages(): List<String> {
        val imageList = mutableListOf<String>()
        // 强制打印日志：图片加载开始
        Log.d(TAG, "开始获取所有图片")

        val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE // 添加文件大小字段
        )

        // 查询所有图片，按添加时间降序排列
        val sortOrder = "${MediaStore.Images.Media.DATE_ADDED} DESC"

        contentResolver.query(collection, projection, null, null, sortOrder)?.use { cursor ->
            while (cursor.moveToNext()) {
                // Column indexes are looked up again for every row. They depend only on the
                // projection, not on the row.
                val dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                val sizeColumn = cursor.getColumnIndex(MediaStore.Images.Media.SIZE)
                val imagePath = cursor.getString(dataColumn)
                val imageSize = cursor.getLong(sizeColumn)

                // 验证图片文件是否存在，并排除以"."开头的隐藏文件
                val file = File(imagePath)
                if (file.exists() && file.canRead() && imageSize > 0 && !file.name.startsWith(".")) {
                    // 再次检查文件大小，确保文件有效
                    try {
                        val fileSize = file.length()
                        if (fileSize > 0) {
                            imageList.add(imagePath)
                            // 记录添加的图片路径和大小
                            Log.d(TAG, "添加图片: $imagePath, 大小: $fileSize 字节")
                        } else {
                            Log.d(TAG, "忽略无效图片: $imagePath, 文件大小为0")
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "访问图片文件出错: $imagePath", e)
                    }
                } else {
                    // 记录被忽略的图片
                    Log.d(TAG, "忽略图片: $imagePath, exists=${file.exists()}, canRead=${file.canRead()}, size=$imageSize")
                }
            }
        }

        // 强制打印日志：图片加载完成
        Log.d(TAG, "获取到 ${imageList.size} 张图片")
        return imageList
    }

    /**
     * Never changes selection itself. It reports the tapped position to onItemClick and draws the
     * check mark from item.selected, using the list it shares with the activity.
     */
    class PhotoSelectAdapter(
        private val items: List<PhotoItem>,
        private val onItemClick: (Int) -> Unit
    ) : RecyclerView.Adapter<PhotoSelectAdapter.PhotoViewHolder>() {
        inner class PhotoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val ivPhoto: ImageView = view.findViewById(R.id.ivPhoto)
            val ivCheck: ImageView = view.findViewById(R.id.ivCheck)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_photo_select, parent, false)
            return PhotoViewHolder(view)
        }

        override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
            val item = items[position]
            try {
                // The photo is loaded straight from its file path with Glide, and default_img is
                // shown if loading fails.
                Glide.with(holder.ivPhoto)
                    .load(item.path)
                    .centerCrop()
                    .error(R.drawable.default_img)
                    .into(holder.ivPhoto)
            } catch (e: Exception) {
                Log.e(TAG, "加载图片失败: ${item.path}", e)
            }
            // The checked and unchecked icons come from the login module's resources.
            holder.ivCheck.setImageResource(
                if (item.selected) com.almevio.login.R.mipmap.ic_agreement_select else com.almevio.login.R.mipmap.icon_weigouxuan
            )
            // The position is captured at bind time. This holds because the list is never
            // reordered or resized, only rebuilt along with a new adapter.
            holder.itemView.setOnClickListener {
                onItemClick(position)
            }
        }

        override fun getItemCount(): Int = items.size
    }

    /**
     * 活动销毁时通知PermissionHelper
     */
    override fun onDestroy() {
        super.onDestroy()
        // PermissionHelper is told about the destroy after the base class has run its own
        // onDestroy.
        PermissionHelper.with(this).onDestroy()
    }

    companion object {
        private const val TAG = "PhotoSelectActivity"
    }
}
