/*
 * Serializes any object to a JSON string, using a new default Gson instance.
 */
package com.almevio.main.widget

import com.google.gson.Gson

//Any扩展
fun Any.toMyJson(): String {
    val gson = Gson()
    return gson.toJson(this)
}
