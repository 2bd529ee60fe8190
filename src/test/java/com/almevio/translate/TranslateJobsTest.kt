/*
 * Drives the app's translation screens under Robolectric against the XfyunStandIn and
 * BaiduTranslateStandIn servers, asserting what a user would see, hear, copy or save. Each test
 * builds its activities with Robolectric, taps views through the tap helper, then pumps the main
 * looper with the private waitFor until results posted from background threads arrive. Audio is
 * measured by summing the bytes that ShadowAudioTrack listeners report. Speech goes in through
 * microphone, whose returned check reports when every byte has been taken. The tests expect each
 * translation back as its source text with a language tag such as "[en] " in front.
 */
package com.almevio.translate

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.almevio.commercechat.SumApplication
import com.almevio.main.R
import com.almevio.main.ui.translate.TextTranslateActivity
import com.almevio.main.ui.translate.TranslateActivity
import android.view.inputmethod.EditorInfo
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
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.annotation.GraphicsMode
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.provider.MediaStore
import android.widget.ImageView
import com.almevio.main.ui.translate.CameraTranslateActivity
import com.almevio.main.ui.translate.TranslateFragment
import com.almevio.main.ui.voice.VoiceRecognitionActivity
import com.almevio.main.ui.SecondScreenActivity
import com.almevio.main.ui.mine.ProfileSettingsActivity
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import androidx.appcompat.app.AppCompatActivity
import com.almevio.main.utils.BaiduDocTranslationHelper
import com.almevio.stub.baidu.BaiduTranslateStandIn
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.assertTrue
import com.almevio.start.microphone
import com.almevio.start.onScreen
import com.almevio.start.rows
import com.almevio.start.tap
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TranslateJobsTest {
    /**
     * Set in setUp for every test. Tests that take the speech service down assign a newly started
     * instance here, so tearDown shuts down whichever instance is current.
     */
    private lateinit var xfyun: XfyunStandIn
    private lateinit var baidu: BaiduTranslateStandIn

    @Before
    fun setUp() {
        // Both servers start and apply their settings before any activity is built, so each screen
        // built afterwards reaches them. The kept instances also expose what they received, such
        // as xfyun.translated.
        xfyun = XfyunStandIn().start().setSettings()
        baidu = BaiduTranslateStandIn().start().setSettings()
    }

    @After
    fun tearDown() {
        xfyun.shutdown()
        baidu.shutdown()
    }

    /** Runs the main looper until [done] holds (background threads post their results to it). */
    private fun waitFor(timeoutMs: Long = 10000, done: () -> Boolean) {
        // Unlike the top-level waitFor in com.almevio.start, this one does not throw on timeout;
        // it just returns. Callers therefore assert afterwards. A condition that should never hold
        // turns it into a plain wait of timeoutMs.
        val end = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < end) {
            // idle() runs only what is due now without moving the looper clock; the 20 ms real
            // sleep gives background threads time to post.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // A last pass runs whatever was posted during the final sleep. It also runs when done()
        // already held on the first check and the loop body never ran.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    @Config(qualifiers = "zh-rCN") // a Chinese phone starts from Chinese to English
    fun textFromChineseIsShownTranslatedToEnglishAndSwapTurnsTheDirection() {
        val translate = Robolectric.buildActivity(TranslateActivity::class.java).setup().get()
        val input = translate.findViewById<android.widget.EditText>(R.id.et_input_text)
        // Text is typed first so the clear button appears. Tapping it must empty the field before
        // the Chinese input goes in.
        input.setText("x")
        shadowOf(Looper.getMainLooper()).idle() // the clear button is laid out
        translate.findViewById<android.view.View>(R.id.iv_clear).tap()
        assertEquals("", input.text.toString())
        input.setText("你好，世界")
        // The send action does not translate on this screen. It starts TextTranslateActivity, and
        // that intent is then built into the result screen.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        val intent = shadowOf(translate).nextStartedActivity
        assertEquals(TextTranslateActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(TextTranslateActivity::class.java, intent).setup().get()
        val result = activity.findViewById<TextView>(R.id.tv_translate_result)
        // The result screen translates by itself once set up; no further tap is needed.
        waitFor { result.text.toString() == "[en] 你好，世界" }
        assertEquals("[en] 你好，世界", result.text.toString())
        // with no voice engine on the phone, the result is spoken by online synthesis: 60 ms of audio a character
        var played = 0
        ShadowAudioTrack.addAudioDataListener { _, data, _ -> played += data.size }
        activity.findViewById<android.view.View>(R.id.iv_yy_fy).tap()
        waitFor { played > 0 }
        // "[en] 你好，世界" is 10 characters, so 10 × 60 ms × 16 samples per ms × 2 bytes gives 19200
        // bytes of 16 kHz 16-bit audio.
        assertEquals("[en] 你好，世界".length * 16 * 60 * 2, played)
        activity.findViewById<android.view.View>(R.id.iv_copy_result).tap()
        val clip = activity.getSystemService(android.content.ClipboardManager::class.java).primaryClip!!
        assertEquals("[en] 你好，世界", clip.getItemAt(0).text.toString())

        // After the swap, the same input sent again must carry the indices reversed: from index 1,
        // to index 0.
        translate.findViewById<android.view.View>(R.id.changeLanguage).tap()
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        val swapped = shadowOf(translate).nextStartedActivity
        assertEquals(listOf(1, 0), listOf(swapped.getIntExtra("from_language_index", -1), swapped.getIntExtra("to_language_index", -1)))
        translate.findViewById<android.view.View>(R.id.iv_back).tap()
        assertTrue(translate.isFinishing)
    }

    @Test
    fun playTappedTwiceWhileTheSpeechIsMadeSpeaksItOnce() {
        // The text arrives as the input_text extra, so translation starts without any typing step.
        val intent = Intent(RuntimeEnvironment.getApplication(), TextTranslateActivity::class.java).putExtra("input_text", "你好")
        val activity = Robolectric.buildActivity(TextTranslateActivity::class.java, intent).setup().get()
        waitFor { activity.findViewById<TextView>(R.id.tv_translate_result).text.toString() == "[en] 你好" }
        var played = 0
        ShadowAudioTrack.addAudioDataListener { _, data, _ -> played += data.size }
        repeat(2) { activity.findViewById<android.view.View>(R.id.iv_yy_fy).tap() } // the first is stopped by the second
        // "[en] 你好" is 7 characters: 7 × 1920 = 13440 bytes, the size of a single playback.
        val once = "[en] 你好".length * 16 * 60 * 2
        // This wait is meant to run out. If a second playback followed the first, played would
        // pass once within the 3 s.
        waitFor(3000) { played > once }
        assertEquals(once, played)
    }

    /** Records [seconds] of 16 kHz 16-bit mono speech on the recognition screen: record, feed it all, stop. */
    private fun recordTalk(activity: VoiceRecognitionActivity, seconds: Int) {
        // 16000 samples a second × 2 bytes × seconds. The tests expect recognition to describe
        // each stretch it hears as "Heard audio a to b s.", whatever the byte pattern.
        val fed = microphone(ByteArray(16000 * 2 * seconds) { (it % 5).toByte() })
        val record = activity.findViewById<android.view.View>(R.id.btn_start_record)
        record.tap()
        waitFor { fed() }
        // The second tap stops recording only after the microphone reports all bytes taken, so the
        // whole talk is in the recording.
        record.tap()
    }

    @Test
    fun voiceBubbleShowsRecognizedSentencesAndTheirTranslationsInOrder() {
        // Granted before the activity is set up, since the screens record from the microphone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        // 16000 × 2 × 5 / 2 = 80000 bytes, i.e. 2.5 s at 32000 bytes a second.
        val allFed = microphone(ByteArray(16000 * 2 * 5 / 2) { (it % 7).toByte() }) // 2.5 s of 16 kHz 16-bit mono
        val controller = Robolectric.buildActivity(VoiceTranslateActivity::class.java).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view_results)
        // Reads the first row's text, or an empty string while the row or its view is not yet laid
        // out, so waits compare without null checks.
        fun bubble(id: Int) = list.getChildAt(0)?.findViewById<TextView>(id)?.text?.toString() ?: ""
        fun layout() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)) // a frame lays the list out
        // A second VoiceTranslateActivity, flagged is_second_screen, is set up alongside, so the
        // test can check that translations are mirrored on it.
        val second = Robolectric.buildActivity(VoiceTranslateActivity::class.java,
            Intent(activity, VoiceTranslateActivity::class.java).putExtra("is_second_screen", true)).setup()
        var played = 0
        ShadowAudioTrack.addAudioDataListener { _, data, _ -> played += data.size }

        activity.findViewById<android.view.View>(R.id.from_lwg).tap()
        waitFor { allFed() }
        // While recording is still on, the first two full seconds are already recognized and
        // translated; the bubble must show them before the stop tap.
        val spoken = "[en] Heard audio 0.0 to 1.0 s. [en] Heard audio 1.0 to 2.0 s."
        waitFor { layout(); bubble(R.id.tv_left_translated) == spoken }
        activity.findViewById<android.view.View>(R.id.from_lwg).tap()
        // After the stop, the remaining half second becomes a third sentence. The original text
        // joins the sentences without spaces, and the translation joins them with spaces.
        val heard = "Heard audio 0.0 to 1.0 s.Heard audio 1.0 to 2.0 s.Heard audio 2.0 to 2.5 s."
        val translated = "[en] Heard audio 0.0 to 1.0 s. [en] Heard audio 1.0 to 2.0 s. [en] Heard audio 2.0 to 2.5 s."
        waitFor { layout(); bubble(R.id.tv_left_translated) == translated }
        // The check below splits heard after each "s.". In Kotlin that leaves a trailing empty
        // piece, which the filter drops, so exactly three sentences are compared with what xfyun
        // received.
        assertEquals(heard, bubble(R.id.tv_left_original))
        assertEquals(translated, bubble(R.id.tv_left_translated))
        // each sentence went to translation alone, in the order it was heard
        assertEquals(heard.split("(?<=s\\.)".toRegex()).filter { it.isNotEmpty() }, xfyun.translated)
        // auto-play speaks the whole translation, the last sentence too, and the second screen shows it
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); played > 0 }
        // The translation is 30 + 1 + 30 + 1 + 30 = 92 characters, so 92 × 1920 = 176640 bytes of
        // speech.
        assertEquals(translated.length * 16 * 60 * 2, played)
        val other = second.get().findViewById<RecyclerView>(R.id.recycler_view_results)
        // rows waits until the second screen's list has laid out children. That wait throws after
        // 15 s, unlike this class's own waitFor.
        assertEquals(translated, rows(other).first().findViewById<TextView>(R.id.tv_left_translated).text.toString())
        layout()
        // onScreen scrolls the copy icon fully into view first, because tap asserts that the view
        // is shown and has a size.
        rows(list).first().findViewById<android.view.View>(R.id.iv_left_copy).onScreen().tap()
        assertEquals(translated, activity.getSystemService(android.content.ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
        // two more talks in a row: each comes as a row of its own
        for (n in 1..2) {
            // One second is 32000 bytes, which the tests expect to come back as a single "0.0 to
            // 1.0" sentence.
            val fed = microphone(ByteArray(16000 * 2) { (it % 7).toByte() }) // 1 s
            activity.findViewById<android.view.View>(R.id.from_lwg).tap()
            waitFor { layout(); fed() }
            activity.findViewById<android.view.View>(R.id.from_lwg).tap()
            // Rows 1 and 2 follow the first talk's row at position 0. The view holder is null
            // until the row is bound, so the wait keeps laying out.
            fun row() = list.findViewHolderForAdapterPosition(n)?.itemView?.findViewById<TextView>(R.id.tv_left_translated)?.text?.toString()
            waitFor { layout(); row() == "[en] Heard audio 0.0 to 1.0 s." }
            assertEquals("[en] Heard audio 0.0 to 1.0 s.", row())
        }
        // Three talks, three rows: later talks never extend an earlier row.
        assertEquals(3, list.adapter!!.itemCount)
        second.pause().stop().destroy()
        controller.pause().stop().destroy()
    }

    /** Taps the left microphone, speaks [seconds] of audio, taps it again; the last row's original text once it reads [heard]. */
    private fun talk(activity: VoiceTranslateActivity, seconds: Double, heard: String): String? {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view_results)
        // Reads the original text of the adapter's last position, which is null until that row's
        // view holder is bound.
        fun row() = list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)?.itemView?.findViewById<TextView>(R.id.tv_left_original)?.text?.toString()
        fun layout() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        // seconds can be fractional: 0.5 s gives 16000 bytes after truncation to Int.
        val fed = microphone(ByteArray((16000 * 2 * seconds).toInt()) { (it % 7).toByte() })
        activity.findViewById<android.view.View>(R.id.from_lwg).tap()
        waitFor { layout(); fed() }
        // Checked explicitly, because this class's waitFor returns silently when time runs out.
        assertTrue("the microphone did not take the whole talk", fed())
        activity.findViewById<android.view.View>(R.id.from_lwg).tap()
        waitFor { layout(); row() == heard }
        // Returned even if the wait ran out, so the caller's assertEquals reports the mismatch.
        return row()
    }

    @Test
    fun interpreterOpenedAgainWithinThreeSecondsHearsTheWholeTalk() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        val closed = Robolectric.buildActivity(VoiceTranslateActivity::class.java).setup()
        // A short talk on a first interpreter, which is then closed through its whole lifecycle
        // before the next one opens.
        talk(closed.get(), 0.5, "Heard audio 0.0 to 0.5 s.")
        closed.pause().stop().destroy()
        val heard = "Heard audio 0.0 to 1.0 s.Heard audio 1.0 to 2.0 s.Heard audio 2.0 to 2.5 s."
        // The interpreter built right after the close must still turn all 2.5 s into three
        // sentences.
        assertEquals(heard, talk(Robolectric.buildActivity(VoiceTranslateActivity::class.java).setup().get(), 2.5, heard))
    }

    @Test
    fun aTalkAfterAFailedConnectionGivesItsRow() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        val activity = Robolectric.buildActivity(VoiceTranslateActivity::class.java).setup().get()
        // With the server down, the microphone tap's connection is refused.
        xfyun.shutdown() // the speech service is out: the tap's connection is refused
        activity.findViewById<android.view.View>(R.id.from_lwg).tap()
        // Waits for the connection-failure toast that the screen shows.
        waitFor { ShadowToast.getTextOfLatestToast() == "连接失败，请重试" }
        xfyun = XfyunStandIn().start().setSettings() // and back
        // The same activity, not rebuilt, must give the next talk its own row once the server is
        // back.
        assertEquals("Heard audio 0.0 to 1.0 s.", talk(activity, 1.0, "Heard audio 0.0 to 1.0 s."))
    }

    @Test
    @Config(application = SumApplication::class)
    fun holdingTheTabsVoiceButtonOpensSpeechRecognitionShowingWhatWasHeard() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A bare AppCompatActivity hosts TranslateFragment. commitNow attaches it synchronously,
        // so its buttons exist before the long click.
        val tab = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        tab.supportFragmentManager.beginTransaction().add(android.R.id.content, TranslateFragment()).commitNow()
        // A long click, not a tap: holding the button is what starts VoiceRecognitionActivity.
        tab.findViewById<android.view.View>(R.id.btn_voice_input).performLongClick()
        val intent = shadowOf(tab).nextStartedActivity
        assertEquals(VoiceRecognitionActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(VoiceRecognitionActivity::class.java, intent).setup().get()
        recordTalk(activity, 2)
        val heard = activity.findViewById<TextView>(R.id.tv_recognition_result)
        val translation = activity.findViewById<TextView>(R.id.tv_translation_result)
        // The translation is waited on because it arrives after recognition; the heard text is
        // then already set.
        waitFor { translation.text.toString() == "[en] Heard audio 0.0 to 2.0 s." }
        assertEquals("Heard audio 0.0 to 2.0 s.", heard.text.toString())
        // Play hands MediaPlayer the recording as a WAV: a RIFF header before the recorded samples
        val pcm = File(activity.getExternalFilesDir(null), "audio").listFiles()!!.single { it.extension == "pcm" }
        val wav = File(pcm.parent, pcm.nameWithoutExtension + ".wav")
        // Registers a 2000 ms clip with no preparation delay for the wav path, so
        // ShadowMediaPlayer knows that data source when Play uses it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.path), ShadowMediaPlayer.MediaInfo(2000, 0))
        var player: ShadowMediaPlayer? = null
        // Captures the shadow of the player that Play creates, so its state can be checked.
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        activity.findViewById<android.view.View>(R.id.btn_play).tap()
        assertEquals(ShadowMediaPlayer.State.STARTED, player!!.state)
        val played = wav.readBytes()
        // RIFF at offset 0, WAVE at 8 and data at 36 mark the canonical 44-byte WAV header.
        assertEquals(listOf("RIFF", "WAVE", "data"), listOf(String(played, 0, 4), String(played, 8, 4), String(played, 36, 4)))
        // Two seconds at 32000 bytes a second give 64000 bytes of raw samples.
        assertEquals((16000 * 2 * 2).toLong(), pcm.length())
        // After the 44-byte header, the wav holds the pcm bytes unchanged.
        assertEquals(pcm.readBytes().toList(), played.drop(44))
    }

    @Test
    @Config(application = SumApplication::class)
    fun speechRecognitionAfterAFailedConnectionHearsTheNextTalkPastTheFailedOnesMinute() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(VoiceRecognitionActivity::class.java).setup().get()
        val heard = activity.findViewById<TextView>(R.id.tv_recognition_result)
        xfyun.shutdown() // the speech service is out: the recognition's connection is refused
        recordTalk(activity, 1)
        // Only the prefix of the failure message is checked, since the rest of the text may vary.
        waitFor { heard.text.startsWith("识别失败") }
        xfyun = XfyunStandIn().start().setSettings() // and back
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(59)) // the failed one's minute ends in the next talk
        // With 59 s already passed on the looper clock, this 2 s talk runs across the minute that
        // began at the failure.
        recordTalk(activity, 2)
        // Each pass advances the looper 100 ms, so delayed work in the recognition screen gets to
        // run as well.
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); heard.text.toString() == "Heard audio 0.0 to 2.0 s." }
        assertEquals("Heard audio 0.0 to 2.0 s.", heard.text.toString())
    }

    @Test
    @Config(application = SumApplication::class)
    fun speechOnTheRightMicrophoneIsARightBubbleTranslatedIntoTheLeftLanguageAfterTheSwap() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val tab = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        tab.supportFragmentManager.beginTransaction().add(android.R.id.content, TranslateFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idle() // laid out
        // A plain tap, unlike the long press, opens VoiceTranslateActivity.
        tab.findViewById<android.view.View>(R.id.btn_voice_input).tap()
        val activity = Robolectric.buildActivity(VoiceTranslateActivity::class.java, shadowOf(tab).nextStartedActivity).setup().get()
        val from = activity.findViewById<TextView>(R.id.txt_from_lwg)
        val to = activity.findViewById<TextView>(R.id.txt_to_lwg)
        // Captured before the swap, so the assertion after it can expect the same pair reversed.
        val languages = listOf(from.text.toString(), to.text.toString())
        activity.findViewById<android.view.View>(R.id.changeLanguage).tap() // English on the left, Chinese on the right
        assertEquals(languages.reversed(), listOf(from.text.toString(), to.text.toString()))
        activity.findViewById<android.view.View>(R.id.iv_zdfy).tap() // auto-play off
        var played = 0
        ShadowAudioTrack.addAudioDataListener { _, data, _ -> played += data.size }
        val allFed = microphone(ByteArray(16000 * 2 * 3 / 2) { (it % 3).toByte() }) // 1.5 s, spoken on the Chinese side
        // to_lwg is the right-hand microphone; the talk is tapped on and, once fed, off.
        activity.findViewById<android.view.View>(R.id.to_lwg).tap()
        waitFor { allFed() }
        activity.findViewById<android.view.View>(R.id.to_lwg).tap()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view_results)
        fun bubble(id: Int): android.view.View? {
            // Each lookup advances one 50 ms frame, so every call inside a wait sees a freshly
            // laid-out list.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)) // a frame lays the list out
            return list.getChildAt(0)?.findViewById<android.view.View>(id)
        }
        val translated = "[en] Heard audio 0.0 to 1.0 s. [en] Heard audio 1.0 to 1.5 s."
        waitFor { (bubble(R.id.tv_right_translated) as? TextView)?.text?.toString() == translated }
        assertEquals(translated, (bubble(R.id.tv_right_translated) as TextView).text.toString())
        assertTrue(bubble(R.id.tv_right_translated)!!.isShown)
        // Right-side speech fills only the right bubble of its row, and the left layout is hidden.
        assertEquals(android.view.View.GONE, bubble(R.id.layout_left)!!.visibility)
        // past the auto-play's last retry (3 s) nothing was spoken; the play button speaks it
        repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(25) }
        // 40 passes of 100 ms make 4 s of looper time, past the 3 s retry. The 25 ms real sleeps
        // let background work keep up.
        assertEquals(0, played)
        bubble(R.id.iv_right_copy)!!.tap()
        assertEquals(translated, activity.getSystemService(android.content.ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
        bubble(R.id.iv_right_play)!!.tap()
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); played > 0 }
        // The text is 30 + 1 + 30 = 61 characters: 61 × 1920 = 117120 bytes.
        assertEquals(translated.length * 16 * 60 * 2, played)
        // a language chosen from the right side's sheet becomes the right side of the pair
        activity.findViewById<android.view.View>(R.id.spinner_to_language).tap(finger = true)
        val sheet = ShadowDialog.getLatestDialog().findViewById<android.widget.ListView>(R.id.list_languages)
        // Searches only the children the list has laid out; the result is null until the sheet's
        // rows exist.
        fun row(name: String) = (0 until sheet.childCount).map { sheet.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.tv_lang_name).text == name }
        // The name is taken from resources, so it matches the label the sheet shows whatever the
        // locale.
        val japanese = activity.getString(R.string.translate_language_japanese)
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); row(japanese) != null }
        row(japanese)!!.tap(finger = true)
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); !sheet.isShown } // the sheet closes
        // The left side keeps languages[1], the left language since the swap, and the right side
        // shows the Japanese label.
        assertEquals(listOf(languages[1], "日本語"), listOf(from.text.toString(), to.text.toString()))
    }

    @Test
    @Config(application = SumApplication::class)
    fun dualScreenFromSettingsOpensTheInterpreterOnThePresentationDisplayAsSecondScreen() {
        // a presentation display plugged in (an external screen)
        val display = ShadowDisplayManager.addDisplay("")
        // DisplayManagerGlobal's shadow is told through changeDisplay that the new display is
        // external and has the presentation flag.
        val global = android.hardware.display.DisplayManagerGlobal.getInstance()
        val info = global.getDisplayInfo(display).apply { type = android.view.Display.TYPE_EXTERNAL; flags = android.view.Display.FLAG_PRESENTATION }
        ReflectionHelpers.callInstanceMethod<Any>(Shadow.extract(global), "changeDisplay",
            ClassParameter.from(Int::class.javaPrimitiveType, display), ClassParameter.from(android.view.DisplayInfo::class.java, info))
        val settings = Robolectric.buildActivity(ProfileSettingsActivity::class.java).setup().get()
        // The settings entry starts its screen for a result, so nextStartedActivityForResult
        // carries both the intent and the launch options.
        settings.findViewById<android.view.View>(R.id.qdfp).tap()
        val started = shadowOf(settings).nextStartedActivityForResult
        assertEquals(SecondScreenActivity::class.java.name, started.intent.component!!.className)
        // The launch options target the presentation display by its id.
        assertEquals(display, started.options!!.getInt("android.activity.launchDisplayId"))
        // Built from the started intent, SecondScreenActivity must forward to the interpreter
        // flagged as second screen and finish itself.
        val forward = Robolectric.buildActivity(SecondScreenActivity::class.java, started.intent).setup().get()
        val voice = shadowOf(forward).nextStartedActivity
        assertEquals(VoiceTranslateActivity::class.java.name, voice.component!!.className)
        assertTrue(voice.getBooleanExtra(VoiceTranslateActivity.EXTRA_IS_SECOND_SCREEN, false))
        assertTrue(forward.isFinishing)
    }

    /** The camera screen, its camera app having answered with a red 320x240 photo. */
    private fun cameraTranslateWithAPhoto(): CameraTranslateActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        // A solid red 320x240 photo, written as JPEG at quality 90.
        val photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { Canvas(this).drawColor(Color.RED) }
        val jpeg = ByteArrayOutputStream().also { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        val activity = Robolectric.buildActivity(CameraTranslateActivity::class.java).setup().get()
        // Setting the screen up launches the camera capture at once.
        val capture = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        val uri = capture.intent.getParcelableExtra<android.net.Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Registered before the result arrives, so the screen can read the photo from the output
        // uri when it handles RESULT_OK.
        shadowOf(activity.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(jpeg) }
        // No data intent comes back, since the photo is delivered through the output uri.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null)
        return activity
    }

    /** The picture on the camera screen's preview. */
    private fun shownPicture(activity: CameraTranslateActivity) = (activity.findViewById<ImageView>(R.id.iv_preview).drawable as? BitmapDrawable)?.bitmap

    /** The translated picture is the photo with the stand-in's band of text at its foot. */
    private fun isTranslated(picture: Bitmap?) = picture?.let { Color.green(it.getPixel(2, it.height - 3)) > 200 } == true

    @Test
    fun cameraPhotoIsShownAsTheTranslatedPictureAndSaved() {
        val activity = cameraTranslateWithAPhoto()
        waitFor { isTranslated(shownPicture(activity)) }
        val shownPicture = shownPicture(activity)!!
        // The translated picture keeps the photo's width.
        assertEquals(320, shownPicture.width)
        // Near the top centre the photo stays red. Thresholds are used because JPEG shifts exact
        // colour values.
        assertTrue(Color.red(shownPicture.getPixel(160, 10)) > 200 && Color.green(shownPicture.getPixel(160, 10)) < 60)
        // Row 237 is height − 3 for a 240-pixel photo, inside the band at the foot.
        assertTrue(Color.green(shownPicture.getPixel(2, 237)) > 200)

        activity.findViewById<android.view.View>(R.id.btn_save).tap()
        // Saving ends the camera screen.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun cameraTranslationsLeftUnsavedPutNoPictureInTheGalleryAndSavePutsOne() {
        val activity = cameraTranslateWithAPhoto()
        waitFor { isTranslated(shownPicture(activity)) }
        val first = shownPicture(activity)
        activity.findViewById<android.view.View>(R.id.changeLanguage).tap() // translated once more, into the other language
        // Compared by identity: a new bitmap object must replace the first translation.
        waitFor { shownPicture(activity).let { it !== first && isTranslated(it) } }
        // Counts the inserts whose display name starts with TRANSLATED_, ignoring any other row
        // the screen adds.
        fun pictures() = shadowOf(activity.contentResolver).insertStatements
            .count { it.contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME)?.startsWith("TRANSLATED_") == true }
        // Two translations without a save insert nothing.
        assertEquals(0, pictures())
        activity.findViewById<android.view.View>(R.id.btn_save).tap()
        // A single save inserts exactly one picture, not one per translation.
        assertEquals(1, pictures())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun textPassedFromEnglishToChineseIsTranslatedThatWayAgainAfterTheScreenShows() {
        val intent = Intent(RuntimeEnvironment.getApplication(), TextTranslateActivity::class.java)
            .putExtra("input_text", "hello").putExtra("from_language_index", 1).putExtra("to_language_index", 0)
        val activity = Robolectric.buildActivity(TextTranslateActivity::class.java, intent).setup().get()
        val result = activity.findViewById<TextView>(R.id.tv_translate_result)
        // Only the ending is matched, because the tag in front is not the [en] one.
        waitFor { result.text.toString().endsWith("] hello") }
        val chinese = result.text.toString()
        assertTrue(chinese, !chinese.startsWith("[en]"))
        val spinners = listOf(R.id.spinner_from_language, R.id.spinner_to_language).map { activity.findViewById<android.widget.Spinner>(it) }
        // The spinners must show the indices passed in, not the defaults.
        assertEquals(listOf(1, 0), spinners.map { it.selectedItemPosition })
        waitFor { !activity.isTranslating } // a request in flight drops a new one
        val input = activity.findViewById<android.widget.EditText>(R.id.et_input_text)
        input.setText("good")
        // Appending a newline counts as Enter, which starts a translation without the send action.
        input.append("\n") // Enter translates
        waitFor { result.text.toString().endsWith("] good") }
        // The second translation keeps the same tag in front, so the direction held after the
        // screen showed.
        assertEquals(chinese.removeSuffix("hello") + "good", result.text.toString())
    }

    @Test
    fun withAutoPlayOffTheTranslationStillShowsOnTheSecondScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        val controller = Robolectric.buildActivity(VoiceTranslateActivity::class.java).setup()
        val activity = controller.get()
        val second = Robolectric.buildActivity(VoiceTranslateActivity::class.java,
            Intent(activity, VoiceTranslateActivity::class.java).putExtra("is_second_screen", true)).setup()
        activity.findViewById<android.view.View>(R.id.iv_zdfy).tap() // auto-play off
        // Auto-play is off before the talk, so nothing speaks it, yet the row must still appear.
        talk(activity, 1.0, "Heard audio 0.0 to 1.0 s.")
        val other = second.get().findViewById<RecyclerView>(R.id.recycler_view_results)
        fun shownThere() = other.getChildAt(0)?.findViewById<TextView>(R.id.tv_left_translated)?.text?.toString()
        // The second screen's row is read directly from the first child, null until that row is
        // laid out.
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); shownThere() != null }
        assertEquals("[en] Heard audio 0.0 to 1.0 s.", shownThere())
        second.pause().stop().destroy()
        controller.pause().stop().destroy()
    }

    @Test
    @Config(application = SumApplication::class) // the helper saves into the app's download folder
    fun documentComesBackAsATranslatedFile() {
        // Holds the outcome and the path on success, or the error text on failure.
        var result: Pair<Boolean, String?>? = null
        // Two Chinese lines with the source language left on auto and the target set to English.
        BaiduDocTranslationHelper.translateDocument("第一行\n第二行".toByteArray(), "notes.txt", "auto", "en", false,
            RuntimeEnvironment.getApplication()) { ok, path, error -> result = ok to (path ?: error) }
        // Document translation gets 20 s, twice the default wait.
        waitFor(20000) { result != null }
        // The message is the path or the error, so a failing run shows the error text.
        assertTrue(result!!.second, result!!.first)
        // Each line of the file is translated on its own.
        assertEquals(listOf("[en] 第一行", "[en] 第二行"), File(result!!.second!!).readLines())
    }

    @Test
    @Config(application = SumApplication::class)
    fun docxComesBackAsADocxWithItsTextRunsTranslated() {
        // The second run holds a tab and keeps its trailing space through xml:space="preserve".
        val runs = "<w:p><w:r><w:t>交货期</w:t></w:r><w:r><w:tab/><w:t xml:space=\"preserve\">五月 </w:t></w:r></w:p>"
        // A minimal docx: just the content types entry and word/document.xml, zipped in memory.
        val docx = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { zip ->
                zip.putNextEntry(ZipEntry("[Content_Types].xml")); zip.write("<Types/>".toByteArray())
                zip.putNextEntry(ZipEntry("word/document.xml")); zip.write("<w:document><w:body>$runs</w:body></w:document>".toByteArray())
            }
        }.toByteArray()
        var result: Pair<Boolean, String?>? = null
        BaiduDocTranslationHelper.translateDocument(docx, "contract.docx", "auto", "en", false,
            RuntimeEnvironment.getApplication()) { ok, path, error -> result = ok to (path ?: error) }
        waitFor(20000) { result != null }
        assertTrue(result!!.second, result!!.first)
        // A docx comes back as a docx.
        assertTrue(result!!.second!!.endsWith(".docx"))
        ZipFile(result!!.second!!).use { zip ->
            assertEquals("<Types/>", zip.getInputStream(zip.getEntry("[Content_Types].xml")).reader().readText())
            // Only the text inside each w:t gets the tag. The tab, the xml:space attribute and the
            // trailing space in the second run stay as they were.
            assertEquals("<w:document><w:body><w:p><w:r><w:t>[en] 交货期</w:t></w:r><w:r><w:tab/><w:t xml:space=\"preserve\">[en] 五月 </w:t></w:r></w:p></w:body></w:document>",
                zip.getInputStream(zip.getEntry("word/document.xml")).reader().readText())
        }
    }
}
