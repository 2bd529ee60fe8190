package com.almevio.common.model

/**
 * 发布朋友圈事件
 */
class MomentPublishEvent
