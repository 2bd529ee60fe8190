package com.almevio.common.model

// 分页数据
data class FilePageBean(
    val pageNo: Int,
    val pageSize: Int,
    val totalSize: Int,
    val list: List<FileItem>
)
