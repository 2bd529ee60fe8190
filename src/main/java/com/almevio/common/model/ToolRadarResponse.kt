package com.almevio.common.model

// 顶层响应实体
data class ToolRadarResponse (
     val code:Int=0,
     val msg:String?=null,
     val data: ToolExhibitionShopData?=null,
     val success:Boolean=false
)
