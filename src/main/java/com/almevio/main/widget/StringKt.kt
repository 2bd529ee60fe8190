package com.almevio.main.widget

import com.google.gson.Gson
import com.google.gson.internal.`$Gson$Types`
import java.lang.reflect.Type

//String扩展
inline fun <reified T> String.toMyObject(): List<T> {
    // 构造 ArrayList<T> 的参数化类型
    val typeToken: Type = `$Gson$Types`.newParameterizedTypeWithOwner(
        null,  // 表示没有外部类
        ArrayList::class.java, // 原始类型
        T::class.java // 泛型参数
    )
    // Text that does not start with "[" is wrapped as a one-element array, so a single object
    // yields a list of one, even when one of its fields holds an array.
    return if (this.trimStart().startsWith("[")) Gson().fromJson<Any>(
        this,
        typeToken
    ) as List<T> else  Gson().fromJson<Any>(
        "[$this]",
        typeToken
    )  as List<T>
}
