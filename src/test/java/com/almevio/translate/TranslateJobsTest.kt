package com.almevio.translate

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.almevio.main.R
import com.almevio.main.ui.translate.TextTranslateActivity
import com.almevio.main.ui.translate.VoiceTranslateActivity
import androidx.recyclerview.widget.RecyclerView
import com.almevio.stub.xfyun.XfyunStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioRecord

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TranslateJobsTest {
    private lateinit var xfyun: XfyunStandIn

    @Before
    fun setUp() {
        xfyun = XfyunStandIn().start().setSettings()
    }

    @After
    fun tearDown() {
        xfyun.shutdown()
    }

    /** Runs the main looper until [done] holds (background threads post their results to it). */
    private fun waitFor(timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun textFromChineseIsShownTranslatedToEnglish() {
        val intent = Intent(RuntimeEnvironment.getApplication(), TextTranslateActivity::class.java)
            .putExtra("input_text", "你好，世界")
            .putExtra("from_language_index", 0)
            .putExtra("to_language_index", 1)
        val activity = Robolectric.buildActivity(TextTranslateActivity::class.java, intent).setup().get()
        val result = activity.findViewById<TextView>(R.id.tv_translate_result)
        waitFor { result.text.toString() == "[en] 你好，世界" }
        assertEquals("[en] 你好，世界", result.text.toString())
    }

    /** Feeds [pcm] to the microphone at its real pace (100 ms per read), then no more data. */
    private fun microphone(pcm: ByteArray): () -> Boolean {
        var offset = 0
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                synchronized(this) {
                    val n = minOf(sizeInBytes, pcm.size - offset, 3200)
                    Thread.sleep(100)
                    if (n <= 0) return 0
                    System.arraycopy(pcm, offset, audioData, offsetInBytes, n)
                    offset += n
                    return n
                }
            }
        })
        return { offset >= pcm.size }
    }

    @Test
    fun voiceBubbleShowsRecognizedSentencesAndTheirTranslationsInOrder() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        val allFed = microphone(ByteArray(16000 * 2 * 5 / 2) { (it % 7).toByte() }) // 2.5 s of 16 kHz 16-bit mono
        val controller = Robolectric.buildActivity(VoiceTranslateActivity::class.java).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view_results)
        fun bubble(id: Int) = list.getChildAt(0)?.findViewById<TextView>(id)?.text?.toString() ?: ""
        fun layout() = list.apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }

        activity.findViewById<android.view.View>(R.id.from_lwg).performClick()
        waitFor { allFed() }
        waitFor { layout(); bubble(R.id.tv_left_original).contains("1.0 to 2.0 s.") }
        activity.findViewById<android.view.View>(R.id.from_lwg).performClick()
        val heard = "Heard audio 0.0 to 1.0 s.Heard audio 1.0 to 2.0 s.Heard audio 2.0 to 2.5 s."
        val translated = "[en] Heard audio 0.0 to 1.0 s. [en] Heard audio 1.0 to 2.0 s. [en] Heard audio 2.0 to 2.5 s."
        waitFor { layout(); bubble(R.id.tv_left_translated) == translated }
        assertEquals(heard, bubble(R.id.tv_left_original))
        assertEquals(translated, bubble(R.id.tv_left_translated))
        controller.pause().stop().destroy()
    }
}
