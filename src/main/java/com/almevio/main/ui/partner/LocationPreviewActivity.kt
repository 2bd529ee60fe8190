/*
 * Shows a destination passed in through start() and offers navigation to it in an external map
 * app. Tapping the right-hand area of the title bar opens a chooser with three apps. Each choice
 * builds that app's custom-scheme URI from the latitude, longitude and address, then fires
 * ACTION_VIEW. If no app handles the URI, a toast is shown.
 */
package com.almevio.main.ui.partner

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.almevio.framework.ext.onClick
import com.almevio.framework.toast.TipsToast
import com.almevio.main.databinding.ActivityLocationPreviewBinding

class LocationPreviewActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLocationPreviewBinding
    /**
     * The extra keys are private, so start is the only way to supply the destination from outside.
     */
    companion object {
        private const val EXTRA_LATITUDE = "extra_latitude"
        private const val EXTRA_LONGITUDE = "extra_longitude"
        private const val EXTRA_ADDRESS = "extra_address"

        fun start(context: Context, latitude: Double, longitude: Double, address: String) {
            val intent = Intent(context, LocationPreviewActivity::class.java).apply {
                putExtra(EXTRA_LATITUDE, latitude)
                putExtra(EXTRA_LONGITUDE, longitude)
                putExtra(EXTRA_ADDRESS, address)
            }
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLocationPreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 读取 Intent 数据
        val latitude = intent.getDoubleExtra(EXTRA_LATITUDE, 0.0)
        val longitude = intent.getDoubleExtra(EXTRA_LONGITUDE, 0.0)
        val address = intent.getStringExtra(EXTRA_ADDRESS).orEmpty()

        // 设置标题栏
        binding.titleBar.setMiddleText("位置预览")
        binding.titleBar.setLeftText("返回")
        binding.titleBar.leftTextView.onClick {
            finish()
        }
        // 右上角"导航"：选择地图应用
        binding.titleBar.rightTextView.text = getString(com.almevio.main.R.string.location_navigate)
        // The click listener is on the whole right layout, not just its text view.
        binding.titleBar.getllRightLayerView().onClick {
            openNavigation(latitude, longitude, address)
        }
    }

    private fun openNavigation(latitude: Double, longitude: Double, address: String) {
        // The label order must match the indexes 0, 1 and 2 in the when block below; any other
        // index does nothing.
        val apps = arrayOf("高德地图", "百度地图", "腾讯地图")
        AlertDialog.Builder(this)
            .setTitle("选择导航应用")
            .setItems(apps) { _, which ->
                when (which) {
                    0 -> openAmapNavigation(latitude, longitude, address)
                    1 -> openBaiduNavigation(latitude, longitude, address)
                    2 -> openTencentNavigation(latitude, longitude, address)
                }
            }
            .show()
    }

    private fun openAmapNavigation(latitude: Double, longitude: Double, address: String) {
        // Latitude and longitude are inserted into the query string as given; the address is URI-encoded.
        val gaodeUri = "amapuri://route/plan/?dlat=$latitude&dlon=$longitude&dname=${Uri.encode(address)}&dev=0&t=0"
        try {
            // If no installed app handles the scheme, startActivity throws
            // ActivityNotFoundException, which is caught so a toast is shown instead.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(gaodeUri)))
        } catch (e: Exception) {
            TipsToast.showTips("请安装高德地图")
        }
    }

    private fun openBaiduNavigation(latitude: Double, longitude: Double, address: String) {
        // The address is not used here. The destination is sent as "lat,lon", so 31.2 and 121.5
        // give destination=31.2,121.5 with driving mode.
        val baiduUri = "baidumap://map/direction?destination=$latitude,$longitude&mode=driving"
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(baiduUri)))
        } catch (e: Exception) {
            TipsToast.showTips("请安装百度地图")
        }
    }

    private fun openTencentNavigation(latitude: Double, longitude: Double, address: String) {
        // The encoded address goes into the to parameter and the raw coordinates into tocoord, in
        // latitude-then-longitude order.
        val tencentUri = "qqmap://map/routeplan?type=drive&to=${Uri.encode(address)}&tocoord=$latitude,$longitude"
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(tencentUri)))
        } catch (e: Exception) {
            TipsToast.showTips("请安装腾讯地图")
        }
    }
}
