/*
 * Holds app-wide settings and limits as a data class whose every property has a default, so an
 * empty instance can be built. It moves across Android Parcels by hand: writeToParcel emits the
 * fields in declaration order as strings, ints and inline nested configs, and
 * CREATOR.createFromParcel reads them back in that same order into the constructor. Adding,
 * removing or reordering a property needs the same change in both methods, or later values are
 * read from the wrong slots.
 */
package com.almevio.common.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

/**
 * app 全局配置类
 */
data class GlobalConfig(
    val registerUrl: String="",   //注册地址
    val ossType: Int = 0,    //oss 类型
    val tencentAppId: String ="",
    val amapAndroidKey: String ="",  //手机地图 app key
    val amapIosKey: String ="",  //手机地图 app key
    val aliMaxFileSize: Int = 0,//阿里云最大文件限制
    val maxPictureSize: Int= 0,//最大图片上限尺寸
    val maxVideoDuration: Int=0,//最大视频上限时长
    val maxShowWindowLimit: Int=0,//最大橱窗数量
    val maxProdLimit: Int=0,//最大主卖值
    val maxSingleImageLimit: Int=0,//最大单品展示图片数量
    val groupEnable: Int=0,
    val xfConfig: XfConfig = XfConfig(),
    val baiduConfig: BaiduConfig = BaiduConfig(),
    val pushConfig: PushConfig = PushConfig(),
    val volcanoConfig: VolcanoConfig = VolcanoConfig(),
    val payAgentMax: Int = 0,//代充最大数量
    val chatTimesLimit : Int = 0, //聊天点击发消息限制
    val profileBusinessLimit: Int = 0, //个人主页商务合作限制
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<GlobalConfig> {
        override fun createFromParcel(parcel: Parcel): GlobalConfig {
            // Constructor arguments are positional, so each read must match both the constructor
            // order and the write order; the !! on each string read throws if a null comes back,
            // which writeToParcel does not write since these fields are non-null.
            return GlobalConfig(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcelableCreator<XfConfig>().createFromParcel(parcel),
                parcelableCreator<BaiduConfig>().createFromParcel(parcel),
                PushConfig.createFromParcel(parcel),
                parcelableCreator<VolcanoConfig>().createFromParcel(parcel),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<GlobalConfig?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(registerUrl)
        parcel.writeInt(ossType)
        parcel.writeString(tencentAppId)
        parcel.writeString(amapAndroidKey)
        parcel.writeString(amapIosKey)
        parcel.writeInt(aliMaxFileSize)
        parcel.writeInt(maxPictureSize)
        parcel.writeInt(maxVideoDuration)
        parcel.writeInt(maxShowWindowLimit)
        parcel.writeInt(maxProdLimit)
        parcel.writeInt(maxSingleImageLimit)
        parcel.writeInt(groupEnable)
        // Nested configs are written inline with no null marker or type name, so the reader must
        // use the matching creator at the same position.
        xfConfig.writeToParcel(parcel, flags)
        baiduConfig.writeToParcel(parcel, flags)
        // PushConfig is read back through its own companion createFromParcel, unlike the
        // parcelableCreator lookups used for the other three nested configs.
        pushConfig.writeToParcel(parcel, flags)
        volcanoConfig.writeToParcel(parcel, flags)
        // These trailing ints come after the nested blocks, so reading them correctly depends on
        // every nested config reading exactly what it wrote.
        parcel.writeInt(payAgentMax)
        parcel.writeInt(chatTimesLimit)
        parcel.writeInt(profileBusinessLimit)
    }
}
