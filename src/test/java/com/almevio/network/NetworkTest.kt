/*
 * Tests the networking layer: tokens and uids on API calls, the BaseResponse envelope and its
 * callbacks, mapping exceptions to codes and toasts, session expiry, global config caching, and
 * VolcanoApiManager chat requests. setUp starts a BackendStandIn server, publishes its URL through
 * api.base.url and clears HttpManager's token and uid. Chat tests start a loopback HttpServer
 * through chatServer and point the cached GlobalConfig's volcanoConfig at it. tearDown stops that
 * server if one was started.
 */
package com.almevio.network

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.almevio.common.manager.GlobalConfigManager
import com.almevio.common.model.GlobalConfig
import com.almevio.common.model.VolcanoConfig
import com.almevio.common.utils.Base64UtilConfig
import com.almevio.common.model.User
import com.almevio.framework.helper.SumAppHelper
import com.almevio.framework.manager.ActivityManager
import com.almevio.login.login.LoginActivity
import com.almevio.main.ui.home.viewmodel.HomeViewModel
import com.almevio.network.callback.IApiErrorCallback
import com.almevio.network.error.ApiException
import com.almevio.network.error.ERROR
import com.almevio.network.error.ExceptionHandler
import com.almevio.network.manager.ApiManager
import com.almevio.network.manager.HttpManager
import com.almevio.network.manager.VolcanoApiManager
import com.almevio.network.model.VolcanoMessage
import com.almevio.network.repository.BaseRepository
import com.almevio.network.response.BaseResponse
import com.almevio.network.viewmodel.BaseViewModel
import com.almevio.stub.backend.BackendStandIn
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import com.tencent.mmkv.MMKV
import java.net.ConnectException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketTimeoutException
import java.time.Duration
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException
import retrofit2.Response
import com.almevio.start.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkTest {
    private lateinit var server: BackendStandIn
    /**
     * Set only by chatServer and null otherwise, which is why tearDown stops it through a safe
     * call.
     */
    private var chat: HttpServer? = null

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        SumAppHelper.init(app)
        MMKV.initialize(app)
        server = BackendStandIn().start()
        System.setProperty("api.base.url", server.baseUrl())
        // Both are cleared before each test so no session from an earlier test reaches these
        // requests.
        HttpManager.setToken(null)
        HttpManager.setUid(null)
    }

    @After
    fun tearDown() {
        HttpManager.token = null
        HttpManager.uid = null
        System.clearProperty("api.base.url")
        server.stop()
        chat?.stop(0)
    }

    /** A chat model server on this machine that answers every request with [reply]; returns the bodies it was sent. */
    private fun chatServer(reply: ByteArray): List<String> {
        val sent = mutableListOf<String>()
        // Port 0 lets the system pick a free loopback port, which is read back through
        // address.port for the URL.
        chat = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { ex ->
                sent += ex.requestBody.readBytes().toString(Charsets.UTF_8)
                ex.sendResponseHeaders(200, reply.size.toLong())
                ex.responseBody.use { it.write(reply) }
            }
            start()
        }
        // The key and endpoint are stored encoded with encodeWithFormat. The base URL stays plain
        // and points at /api/v3 on the chosen port.
        val volcano = VolcanoConfig(apiKey = Base64UtilConfig.encodeWithFormat("key"),
            modelEndpoint = Base64UtilConfig.encodeWithFormat("model"), baseV3Url = "http://localhost:${chat!!.address.port}/api/v3")
        // Replaces the cached global config with one that sets only the chat settings.
        GlobalConfigManager.saveGlobalConfig(GlobalConfig(volcanoConfig = volcano))
        return sent
    }


    /**
     * Registers a fresh account by phone code and returns the unwrapped User.
     */
    private fun register(mobile: String): User = runBlocking {
        ApiManager.api.getPhoneCode(mobile, 1, "86")
        val map = hashMapOf<String, Any>("account" to mobile, "verification" to server.lastCode(mobile), "password" to "secret1", "type" to 1)
        BaseRepository().requestResponse { ApiManager.api.register(map) }!!
    }

    /**
     * HomeViewModel's fetch fills the GlobalConfigManager cache, which then holds the server's
     * chat limit of 20 and profile business limit of 3.
     */
    @Test
    fun globalConfigFetchedAtStartIsCached() {
        HomeViewModel().getGlobalConfig()
        waitFor { GlobalConfigManager.getGlobalConfig() != null }
        assertEquals(20, GlobalConfigManager.globalConfig?.chatTimesLimit)
        assertEquals(3, GlobalConfigManager.globalConfig?.profileBusinessLimit)
    }

    /**
     * With no token, getMemberStatus answers RESULT_INVALID_TOKEN. With the registered user's
     * token and uid set, it answers 10000 and getUser returns that uid. Clearing only the token
     * brings back the invalid-token code.
     */
    @Test
    fun tokenAndUidTravelInHeaders() = runBlocking {
        assertEquals(ERROR.RESULT_INVALID_TOKEN.code, ApiManager.api.getMemberStatus().code)
        val user = register("13800000001")
        HttpManager.setToken(user.token)
        HttpManager.setUid(user.uid)
        assertEquals(10000, ApiManager.api.getMemberStatus().code)
        assertEquals(user.uid, ApiManager.getApi().getUser(user.uid!!).data?.uid)
        HttpManager.token = null
        assertEquals(ERROR.RESULT_INVALID_TOKEN.code, ApiManager.api.getMemberStatus().code)
    }

    /**
     * With no session the server answers 10004. After 600 ms of main-looper time, the activity
     * pushed onto ActivityManager has started LoginActivity with sessionExpired set to true.
     */
    @Test
    fun expiredSessionSendsTheUserToLogin() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The pop in finally leaves the ActivityManager stack as it was, even if an assertion
        // fails.
        ActivityManager.push(activity)
        try {
            assertEquals(10004, runBlocking { ApiManager.api.getMemberStatus() }.code)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            val next = shadowOf(activity).nextStartedActivity
            assertEquals(LoginActivity::class.java.name, next?.component?.className)
            assertTrue(next.getBooleanExtra("sessionExpired", false))
        } finally {
            ActivityManager.pop(activity)
        }
    }

    @Test
    fun envelopeUnwrapsOnlySuccess() = runBlocking {
        val repo = BaseRepository()
        assertEquals("ok", repo.requestResponse { BaseResponse("ok", 10000, "", false) })
        assertNull(repo.requestResponse<String> { null })
        val e = try {
            repo.requestResponse { BaseResponse<String>(null, 10201, "not a friend", false) }
            null
        } catch (e: ApiException) {
            e
        }
        assertEquals(10201, e?.errCode)
        assertEquals("not a friend", e?.errMsg)
    }

    @Test
    fun resultCallbacksFollowTheCode() {
        val seen = mutableListOf<String>()
        val callback = object : IApiErrorCallback {
            override fun onError(code: Int?, error: String?) {
                seen += "error $code"
            }

            override fun onLoginFail(code: Int?, error: String?) {
                seen += "login $code"
            }
        }
        val vm = BaseViewModel()
        vm.launchUIWithResult({ BaseResponse("data", 10000, "", true) }, callback) { seen += "ok $it" }
        vm.launchUIWithResult({ BaseResponse<String>(null, 10201, "not a friend", false) }, callback) { seen += "ok $it" }
        vm.launchUIWithResult({ BaseResponse<String>(null, 10004, "expired", false) }, callback) { seen += "ok $it" }
        waitFor { seen.size == 3 }
        assertEquals(setOf("ok data", "error 10201", "login 10004"), seen.toSet())
    }

    @Test
    fun exceptionsMapToCodesAndToasts() {
        fun code(e: Throwable) = ExceptionHandler.handleException(e, false).errCode
        assertEquals(ERROR.NOT_FOUND.code, code(HttpException(Response.error<Any>(404, "".toResponseBody()))))
        assertEquals(ERROR.NETWORD_ERROR.code, code(ConnectException()))
        assertEquals(ERROR.TIMEOUT_ERROR.code, code(SocketTimeoutException()))
        assertEquals(ERROR.PARSE_ERROR.code, code(JsonParseException("bad")))
        // quota codes are left to the caller; the daily limit gets its fixed native toast
        ExceptionHandler.handleException(ApiException(10126, "limit", null, true))
        // A count of zero also shows that none of the earlier calls with false showed a toast.
        assertEquals(0, ShadowToast.shownToastCount())
        ExceptionHandler.handleException(ApiException(10611, "limit", null, true))
        assertTrue(ShadowToast.getTextOfLatestToast().contains("上限"))
    }

    @Test
    fun errorWithoutItsOwnStringShowsTheCodeText() {
        val e = ExceptionHandler.handleException(SocketTimeoutException(), false)
        assertEquals(ERROR.TIMEOUT_ERROR.errMsg, e.getLocalizedMessage(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun streamedChineseReplyArrivesWhole() {
        val text = "data: " + "你好".repeat(600) + "\n\n"
        chatServer(text.toByteArray())
        val got = StringBuilder()
        var done = false
        runBlocking {
            // The error callback throws, so any reported error fails the test; done must be set
            // once runBlocking returns.
            VolcanoApiManager.sendSimpleStreamRequest(listOf(VolcanoMessage("user", "hi")), { got.append(it) }, { done = true }, { throw AssertionError(it) })
        }
        assertTrue(done)
        assertEquals(text, got.toString())
    }

    @Test
    fun systemPromptIsSentWithTheUserText() {
        val sent = chatServer("""{"choices":[{"message":{"role":"assistant","content":"ok"}}]}""".toByteArray())
        assertEquals("ok", runBlocking { VolcanoApiManager.sendSimpleChatRequest("hello", "answer briefly") })
        val messages = JsonParser.parseString(sent.single()).asJsonObject["messages"].asJsonArray.map { it.asJsonObject }
        assertEquals(listOf("system" to "answer briefly", "user" to "hello"), messages.map { it["role"].asString to it["content"].asString })
    }
}
