/*
 * Creates an account on the backend through plain HTTP calls, then stores the returned user
 * locally as the app does after login, so later screens and API calls act as that user. The SMS
 * code request must come before registration, because registration reads the code the backend
 * logged.
 */
package com.almevio.start

import com.almevio.common.model.User
import com.almevio.common.provider.UserServiceProvider
import com.almevio.stub.backend.BackendStandIn
import com.google.gson.Gson
import com.google.gson.JsonParser

import java.net.HttpURLConnection
import java.net.URL

/** Registers a user with the backend stand-in (SMS code from its log) and stores it as the app does after login. */
object SignedInUser {
    fun signIn(backend: BackendStandIn, nickname: String = "Tester"): User {
        // Math.random()*89999999 truncates to 0 through 89999998, and adding 10000000 gives an
        // eight-digit number, so the mobile is always 11 digits.
        val mobile = "138" + (10000000 + (Math.random() * 89999999).toInt())
        call(backend, "GET", "api/app/token/sms-code?mobile=$mobile")
        val res = call(backend, "POST", "api/app/token/register",
            """{"account":"$mobile","verification":"${backend.lastCode(mobile)}","password":"pw123456","nickname":"$nickname","type":1}""")
        val user = Gson().fromJson(JsonParser.parseString(res).asJsonObject["data"], User::class.java)
        UserServiceProvider.saveUserInfo(user)
        return user
    }

    private fun call(backend: BackendStandIn, method: String, path: String, body: String? = null): String {
        val c = URL(backend.baseUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        // Reads the whole body. For error statuses, HttpURLConnection throws here, which fails the
        // caller.
        return c.inputStream.bufferedReader().readText()
    }
}
