/*
 * Forwards to VoiceTranslateActivity with is_second_screen set to true, then closes itself.
 */
package com.almevio.main.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.almevio.main.ui.translate.VoiceTranslateActivity

/**
 * 副屏Activity
 */
class SecondScreenActivity : AppCompatActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 关键：副屏Activity应该直接启动VoiceTranslateActivity
        val intent = Intent(this, VoiceTranslateActivity::class.java)
        intent.putExtra("is_second_screen", true)
        startActivity(intent)
        // Finishing right after the launch keeps this trampoline screen off the back stack.
        finish()
    }
}
