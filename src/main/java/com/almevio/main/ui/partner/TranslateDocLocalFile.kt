/*
 * Delegates to obtainLocalFile for the message and returns its File, or null.
 */
package com.almevio.main.ui.partner

import com.almevio.main.ui.partner.model.Message
import java.io.File

internal suspend fun ChatActivity.translateDocLocalFile(msg: Message): File? =
    obtainLocalFile(msg)
