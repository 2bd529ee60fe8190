/*
 * Holds the fields of one version update, all strings except the integer id.
 */
package com.almevio.common.model

data class UpdateInfo(val versionname:String,
                      val versioncode:String,
                      val content:String,
                      val createtime:String,
                      val downloadurl:String,
                      val id:Int

)
