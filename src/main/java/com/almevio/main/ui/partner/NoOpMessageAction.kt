/*
 * Message handler that does nothing with the message it receives.
 */
package com.almevio.main.ui.partner

import com.almevio.main.ui.partner.model.Message

val noOpMessageAction: (Message) -> Unit = {}
