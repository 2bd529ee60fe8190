/*
 * Drives ChatActivity under Robolectric through each media path of a one-to-one chat: picked
 * images, videos and documents, the current location, recorded voice, received media bubbles and
 * the translation of a received document. setUp starts the backend, speech, translation and
 * storage servers and publishes their addresses as system properties before annWithFriendBob signs
 * Ann in with Bob as her friend. tearDown clears those settings and stops the servers. Outgoing
 * media are checked where the partner receives them, through V2TIMManager.StandIn.received, and
 * incoming ones are injected with V2TIMManager.StandIn.send and then found on screen through row.
 * The chat works on background threads, so every check polls with waitFor instead of asserting at
 * once.
 */
package com.almevio.chat

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import com.almevio.chat.ChatSetUp.openChat
import com.almevio.start.waitFor
import com.almevio.commercechat.SumApplication
import com.almevio.common.model.User
import com.almevio.main.R
import com.almevio.main.ui.partner.ChatActivity
import com.almevio.main.ui.partner.ImagePreviewActivity
import com.almevio.common.view.TitleBar
import com.almevio.main.ui.partner.LocalDocumentSelectActivity
import com.almevio.main.ui.partner.LocationPreviewActivity
import com.almevio.main.ui.partner.OfficePreviewActivity
import com.almevio.main.ui.partner.PhotoOrVideoSelectActivity
import com.almevio.main.ui.partner.UnifiedVideoPlayerActivity
import com.almevio.main.ui.partner.model.Message
import com.almevio.main.ui.partner.viewmodel.ChatViewModel
import com.almevio.main.ui.partner.viewmodel.sendVideoMessageExcludedFromUnreadCountTask
import com.almevio.main.im.TencentIMManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import com.almevio.main.ui.widget.LineWaveVoiceView
import com.almevio.start.tap
import com.almevio.stub.amap.AmapStandIn
import com.almevio.stub.backend.BackendStandIn
import com.almevio.stub.baidu.BaiduTranslateStandIn
import com.almevio.stub.storage.StorageStandIn
import com.almevio.stub.xfyun.XfyunStandIn
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.net.URL

/** The chat's media jobs, from the chat opened as the partner page opens it; the IM stand-in plays the partner. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatMediaJobsTest {
    /**
     * Created and started anew in setUp for each test and stopped in tearDown; its base URL
     * becomes the api.base.url property.
     */
    private lateinit var backend: BackendStandIn
    private lateinit var xfyun: XfyunStandIn
    private lateinit var storage: StorageStandIn
    private lateinit var baidu: BaiduTranslateStandIn
    /**
     * The signed-in user returned by annWithFriendBob; its uid is the receiver of every message
     * the partner injects below.
     */
    private lateinit var me: User
    /**
     * The partner's IM id; it equals the default conversation id in ChatSetUp.chatIntent, so
     * openChat() with no arguments opens this partner's chat.
     */
    private val partner = "partner-b"
    /**
     * A getter rather than a stored value, so each use reads the application of the test that is
     * running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The backend must be running and its URL set before annWithFriendBob signs in through it
        // at the end of setUp.
        backend = BackendStandIn().start()
        System.setProperty("api.base.url", backend.baseUrl())
        xfyun = XfyunStandIn().start().setSettings()
        baidu = BaiduTranslateStandIn().start().setSettings()
        storage = StorageStandIn().start().setSettings()
        // Media sent over IM get URLs under /im on the storage server, and the tests fetch them
        // back over those URLs to compare bytes.
        System.setProperty("imsdk.cos.url", storage.endpoint() + "/im") // the IM cloud's media store
        // partnerLanguage is null: for this class no language field is set on Bob.
        me = ChatSetUp.annWithFriendBob(backend, partner, null)
    }

    @After
    fun tearDown() {
        // Clears what this class set, so a later test in the same process reads neither IM media
        // from a stopped server nor audio from this class's microphone source.
        System.clearProperty("imsdk.cos.url")
        ShadowAudioRecord.clearSource()
        backend.stop()
        xfyun.shutdown()
        baidu.shutdown()
        storage.stop()
    }

    /** Opens the "+" panel and taps its [entry] once the panel is laid out. */
    private fun plus(chat: ChatActivity, entry: View) {
        // A width above zero means the panel has been measured and laid out; a tap before that
        // would land on a view of zero size.
        chat.mBinding.imgAdd.tap()
        waitFor("the + panel") { entry.width > 0 }
        entry.tap()
    }

    /**
     * Writes a valid 20x10 solid blue JPEG at quality 90 into the cache directory and returns the
     * File, so code that decodes it gets a real picture.
     */
    private fun jpeg(name: String) = File(app.cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    /** The picker the "+" panel started answers with [result], as its own send button would. */
    private fun pickerAnswers(chat: ChatActivity, picker: Class<*>, result: Intent) {
        // Takes the picker off the activity's queue of result-started activities; checking its
        // class first fails the test if the panel entry opened the wrong screen, then RESULT_OK
        // with result reaches the chat's result handler.
        val started = shadowOf(chat).nextStartedActivityForResult
        assertEquals(picker.name, started.intent.component!!.className)
        shadowOf(chat).receiveResult(started.intent, Activity.RESULT_OK, result)
    }

    /** The row of the first message of [type], on the chat's screen. */
    private fun row(chat: ChatActivity, type: Int): View = ChatSetUp.row(chat) { it.type == type }

    /** The microphone gives silence at the real rate of 16 kHz 16-bit mono. */
    private fun openChatWithMicrophone(): ChatActivity {
        // Recording is allowed only after this grant, and the source must be set before the chat
        // opens so its recorder reads from it.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                // Each read sleeps sizeInBytes/32 ms and reports every byte as read, leaving the
                // buffer as it was passed in. At 16 kHz, 16-bit mono a second is 32,000 bytes, so
                // a 3,200-byte read takes 100 ms, the pace of a real microphone.
                Thread.sleep(sizeInBytes / 32L)
                return sizeInBytes
            }
        })
        return openChat()
    }

    /**
     * Turns a callback-style URL getter into a plain value: onSuccess stores the URL, onError
     * fails the test with the SDK's description, and waitFor blocks until a value has arrived.
     */
    private fun urlOf(get: (V2TIMValueCallback<String>) -> Unit): String {
        var url: String? = null
        get(object : V2TIMValueCallback<String> {
            override fun onSuccess(t: String?) { url = t }
            override fun onError(code: Int, desc: String?) = throw AssertionError(desc)
        })
        waitFor("url") { url != null }
        return url!!
    }

    @Test
    fun imageAndVideoFromThePickerReachThePartnerAsStoredMedia() {
        val chat = openChat()
        val image = jpeg("sample.jpg")
        // 4,096 bytes in a repeating pattern, so the byte comparison after the round trip would
        // notice a truncated or altered upload.
        val video = File(app.cacheDir, "sample.mp4").apply { writeBytes(ByteArray(4096) { (it * 3).toByte() }) }
        // Robolectric's MediaMetadataRetriever returns only frames registered like this; it gives
        // the clip a 16x9 frame at 1 s (1,000,000 µs), so frame lookups on its path return a
        // bitmap.
        ShadowMediaMetadataRetriever.addFrame(video.path, 1_000_000, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888))
        plus(chat, chat.mBinding.tvSendImage)
        pickerAnswers(chat, PhotoOrVideoSelectActivity::class.java, Intent().putExtra("path", image.path).putExtra("secretType", 1))
        // Waiting for the first message before sending the video fixes the order, so the
        // destructuring below gets the image first and the video second.
        waitFor("image at the partner") { V2TIMManager.StandIn.received(partner).size == 1 }
        plus(chat, chat.mBinding.tvSendVideo)
        pickerAnswers(chat, PhotoOrVideoSelectActivity::class.java, Intent().putExtra("path", video.path).putExtra("secretType", 1))
        waitFor("video at the partner") { V2TIMManager.StandIn.received(partner).size == 2 }
        val (img, vid) = V2TIMManager.StandIn.received(partner)
        // Each medium is fetched back from the URL in its message and compared with the local
        // file, so the bytes must have passed through the storage server unchanged.
        assertArrayEquals(image.readBytes(), URL(img.imageElem.imageList[0].url).readBytes())
        assertArrayEquals(video.readBytes(), URL(urlOf { vid.videoElem.getVideoUrl(it) }).readBytes())
        // A row counts only with STATUS_SENT and an imMsgId: the send finished and the IM id was
        // written back onto the local message.
        waitFor("both shown as sent") { chat.adapter.messages.count { it.status == Message.STATUS_SENT && it.imMsgId != null } == 2 }
    }

    @Test
    fun videoThatFailsForAnOrdinaryReasonIsNotMarkedAsRiskyContent() {
        // The view model is built without a screen, so its send task can be called on its own.
        val model = ChatViewModel(app)
        val video = File(app.cacheDir, "unsent.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        // A local row in STATUS_SENDING; mediaPath is a JPEG, while the video itself is passed to
        // the task as video.path.
        val message = Message("local-video", Message.TYPE_VIDEO, "", me.uid.toString(), partner, timestamp = System.currentTimeMillis(),
            status = Message.STATUS_SENDING, mediaPath = jpeg("unsent.jpg").path, mediaDuration = 2, isSelf = true)
        model.addMessage(message)
        TencentIMManager.getInstance().logout() // the IM connection is gone: the send fails with no content-risk code
        var sent: Boolean? = null
        // The task runs on Dispatchers.IO and sent stays null until it returns, which is how
        // waitFor below sees its end.
        MainScope().launch(Dispatchers.IO) { sent = model.sendVideoMessageExcludedFromUnreadCountTask(message, video.path, partner) }
        waitFor("send ended") { sent != null }
        assertEquals(false, sent)
        // single() requires the failed send to update the one existing row rather than add a
        // second.
        val shown = model.messages.value!!.single()
        assertEquals(Message.STATUS_FAILED, shown.status)
        assertFalse(shown.hasRiskContent)
    }

    @Test
    fun documentFromThePickerReachesThePartnerAsAFile() {
        val chat = openChat()
        val doc = File(app.cacheDir, "price list.pdf").apply { writeText("%PDF-1.4 prices") }
        plus(chat, chat.mBinding.tvSendFile)
        // The document picker answers with two lists matched by index, the selected paths and
        // their display names.
        pickerAnswers(chat, LocalDocumentSelectActivity::class.java, Intent()
            .putStringArrayListExtra("selected_files", arrayListOf(doc.path)).putStringArrayListExtra("original_file_names", arrayListOf(doc.name)))
        waitFor("file at the partner") { V2TIMManager.StandIn.received(partner).isNotEmpty() }
        val file = V2TIMManager.StandIn.received(partner).single().fileElem
        // The display name, space included, reaches the partner unchanged.
        assertEquals("price list.pdf", file.fileName)
        assertArrayEquals(doc.readBytes(), URL(urlOf { file.getUrl(it) }).readBytes())
    }

    @Test
    fun currentLocationIsSentToThePartner() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val chat = openChat()
        // The chat reads its fix from Robolectric's LocationManager, where the GPS provider is
        // switched on and given a last known location at 23.1, 113.3 with the current time.
        val lm = shadowOf(chat.getSystemService(LocationManager::class.java))
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 23.1; longitude = 113.3; time = System.currentTimeMillis()
        })
        plus(chat, chat.mBinding.tvSendLocation)
        waitFor("location at the partner") { V2TIMManager.StandIn.received(partner).isNotEmpty() }
        val loc = V2TIMManager.StandIn.received(partner).single().locationElem
        // A tolerance of 1e-9 accepts only the exact coordinates set above.
        assertEquals(23.1, loc.latitude, 1e-9)
        assertEquals(113.3, loc.longitude, 1e-9)
        // The description is latitude, then longitude, each with five decimals: 23.1 becomes
        // 23.10000.
        assertEquals("23.10000, 113.30000", loc.desc)
    }

    @Test
    fun receivedLocationShowsItsMapAndItsPreviewNavigatesWithAmap() {
        // AmapStandIn is started for this test only; the finally block shuts it down even when an
        // assertion fails.
        val amap = AmapStandIn().start().setSettings()
        try {
            val chat = openChat()
            // createLocationMessage takes the description, then longitude, then latitude, so 113.3
            // is the longitude here, as the dlon check below confirms.
            V2TIMManager.StandIn.send(partner, me.uid, null, V2TIMManager.getMessageManager().createLocationMessage("Fair hall 3", 113.3, 23.1))
            waitFor("location shown") { chat.adapter.messages.any { it.type == Message.TYPE_LOCATION } }
            val map = row(chat, Message.TYPE_LOCATION).findViewById<android.widget.ImageView>(R.id.ivMap)
            // The map request is recorded as longitude,latitude; the wait also needs the ImageView
            // to hold a BitmapDrawable, so the fetched map was decoded and shown.
            waitFor("static map") { amap.drawn().contains("113.3,23.1") && map.drawable is android.graphics.drawable.BitmapDrawable }
            map.tap()
            // The preview is built from the intent the map tap started.
            val preview = Robolectric.buildActivity(LocationPreviewActivity::class.java, shadowOf(chat).nextStartedActivity).setup().get()
            preview.findViewById<TitleBar>(R.id.titleBar).getllRightLayerView().tap()
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0) // Amap
            val nav = shadowOf(preview).nextStartedActivity.data!!
            assertEquals("amapuri", nav.scheme)
            // The navigation URI carries the destination as the query parameters dlat, dlon and
            // dname.
            assertEquals(listOf("23.1", "113.3", "Fair hall 3"), listOf("dlat", "dlon", "dname").map { nav.getQueryParameter(it) })
        } finally {
            amap.shutdown()
        }
    }

    @Test
    fun recordedVoiceGoesToThePartnerWithItsDurationAndTranscript() {
        val chat = openChatWithMicrophone()
        // The first tap on imgYy starts recording; the second tap below stops it and sends the
        // voice.
        chat.mBinding.imgYy.tap()
        // Real time must pass, because the audio source paces its reads: 2.3 s here gives about
        // 73,600 bytes at 32,000 bytes a second.
        Thread.sleep(2300)
        // Runs what was posted to the main looper during the sleep before the transcript is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        waitFor("live transcript") { chat.recognizedText.isNotEmpty() }
        chat.mBinding.imgYy.tap()
        waitFor("voice at the partner") { V2TIMManager.StandIn.received(partner).isNotEmpty() }
        val voice = V2TIMManager.StandIn.received(partner).single()
        assertTrue("${voice.soundElem.duration} s", voice.soundElem.duration in 2..5) // recorded for 2.3 s and more until stopped
        // More than 64,000 bytes is more than 2 s of 16 kHz 16-bit mono audio.
        assertTrue(voice.soundElem.dataSize > 2 * 32000)
        // The transcript travels in cloudCustomData; the assertion message shows the whole string
        // if it fails.
        assertTrue(voice.cloudCustomData, voice.cloudCustomData.contains("Heard"))
    }

    @Test
    fun voiceStillGoesWithoutTranscriptWhenSpeechRecognitionIsUnreachable() {
        // Speech recognition is stopped before the chat opens, so no transcript can arrive during
        // recording.
        xfyun.shutdown()
        val chat = openChatWithMicrophone()
        chat.mBinding.imgYy.tap()
        Thread.sleep(1200)
        chat.mBinding.imgYy.tap()
        waitFor("voice at the partner") { V2TIMManager.StandIn.received(partner).isNotEmpty() }
        // cloudCustomData is still JSON with an origional field, which holds an empty string
        // rather than being left out.
        assertEquals("", org.json.JSONObject(V2TIMManager.StandIn.received(partner).single().cloudCustomData).getString("origional"))
    }

    @Test
    fun receivedVoicePlaysAndItsBubbleShowsPlaying() {
        // Every file Robolectric's MediaPlayer prepares reports a 3,000 ms duration and no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        val chat = openChat()
        // 96,000 bytes of zeros: at 32,000 bytes a second this matches the 3 s passed to
        // createSoundMessage.
        val wav = File(app.cacheDir, "bob.wav").apply { writeBytes(ByteArray(96000)) }
        val im = V2TIMManager.getMessageManager()
        V2TIMManager.StandIn.send(partner, me.uid, null, im.createSoundMessage(wav.path, 3))
        waitFor("voice shown") { chat.adapter.messages.any { it.type == Message.TYPE_VOICE } }
        val bubble = row(chat, Message.TYPE_VOICE)
        // The bubble shows the duration in whole seconds followed by a double quote.
        assertEquals("3\"", bubble.findViewById<android.widget.TextView>(R.id.tvDuration).text.toString())
        bubble.findViewById<View>(R.id.voiceLayout).tap()
        // The row is fetched again on each check instead of reusing bubble, so a view that was
        // bound anew is still seen.
        waitFor("playing") { row(chat, Message.TYPE_VOICE).findViewById<LineWaveVoiceView>(R.id.voiceWaveView).isStart }
    }

    @Test
    fun tappedBubblesOpenTheImagePreviewTheVideoPlayerAndTheOfficePreview() {
        val chat = openChat()
        val im = V2TIMManager.getMessageManager()
        val image = jpeg("shot.jpg")
        val clip = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        val docx = File(app.cacheDir, "contract.docx").apply { writeText("contract") }
        V2TIMManager.StandIn.send(partner, me.uid, null, im.createImageMessage(image.path))
        // createVideoMessage takes the path, the type, a duration of 1 and a snapshot path; the
        // JPEG serves as the snapshot.
        V2TIMManager.StandIn.send(partner, me.uid, null, im.createVideoMessage(clip.path, "mp4", 1, image.path))
        V2TIMManager.StandIn.send(partner, me.uid, null, im.createFileMessage(docx.path, "contract.docx"))
        clip.delete(); docx.delete() // they were the partner's; here only the IM cloud has them
        // At least three rows: the image, the video and the file.
        waitFor("three rows") { chat.adapter.messages.size >= 3 }

        row(chat, Message.TYPE_IMAGE).findViewById<View>(R.id.imageContainer).tap()
        waitFor("image preview") { shadowOf(chat).peekNextStartedActivity()?.component?.className == ImagePreviewActivity::class.java.name }
        // Each started intent is taken off the queue, so the next peek sees the following launch.
        shadowOf(chat).nextStartedActivity
        row(chat, Message.TYPE_VIDEO).findViewById<View>(R.id.videoContainer).tap()
        waitFor("video player") { shadowOf(chat).peekNextStartedActivity()?.component?.className == UnifiedVideoPlayerActivity::class.java.name }
        shadowOf(chat).nextStartedActivity
        row(chat, Message.TYPE_FILE).findViewById<View>(R.id.wj_item).tap()
        waitFor("office preview") { shadowOf(chat).peekNextStartedActivity()?.component?.className == OfficePreviewActivity::class.java.name }
        // The office preview gets a local path in extra_path; with the sender's copy deleted,
        // reading "contract" there shows it was fetched back from the IM store.
        val opened = File(shadowOf(chat).nextStartedActivity.getStringExtra("extra_path")!!)
        assertEquals("contract", opened.readText())
    }

    @Test
    @Config(application = SumApplication::class) // the helper saves the translation into the app's download folder
    fun translatingAReceivedDocumentOpensItsTranslation() {
        val chat = openChat()
        val notes = File(app.cacheDir, "notes.txt").apply { writeText("delivery in May\nprice per ton") }
        V2TIMManager.StandIn.send(partner, me.uid, null, V2TIMManager.getMessageManager().createFileMessage(notes.path, "notes.txt"))
        notes.delete() // it was the partner's; here only the IM cloud has it
        waitFor("file shown") { chat.adapter.messages.any { it.type == Message.TYPE_FILE } }
        // A long press on the file row opens the message's options popup.
        row(chat, Message.TYPE_FILE).findViewById<View>(R.id.wj_item).performLongClick()
        shadowOf(Looper.getMainLooper()).idle() // the popup is laid out on the next frame
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.llTranslate).tap()
        waitFor("translation opened") { shadowOf(chat).peekNextStartedActivity()?.component?.className == OfficePreviewActivity::class.java.name }
        val translated = File(shadowOf(chat).nextStartedActivity.getStringExtra("extra_path")!!)
        // Each non-blank line of the translation is its source line prefixed with [en]; blank
        // lines are dropped first, so spacing in the saved file does not matter.
        assertEquals(listOf("[en] delivery in May", "[en] price per ton"), translated.readLines().filter { it.isNotBlank() })
    }
}
