/*
 * Opens a full-width dialog anchored to the bottom of the screen that lists country codes, and a
 * tap reports the entry through onCountrySelected and then closes the dialog. Each call to show
 * builds a new Dialog and adapter and stores the dialog in the lateinit field, so that field is
 * set only once show has run.
 */
package com.almevio.login.login.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.almevio.common.model.CountryCode
import com.almevio.login.databinding.DialogCountryCodeBinding
import com.almevio.login.login.adapter.CountryCodeAdapter

class CountryCodeDialog(
    private val context: Context,
    private val countryCodes: List<CountryCode>,
    private val onCountrySelected: (CountryCode) -> Unit
) {
    private lateinit var dialog: Dialog

    fun show() {
        dialog = Dialog(context, android.R.style.Theme_Material_Light_NoActionBar).apply {
            // Inside apply, a plain context would be the Dialog's own, so the outer class's
            // context is named explicitly.
            val binding = DialogCountryCodeBinding.inflate(LayoutInflater.from(this@CountryCodeDialog.context))
            setContentView(binding.root)

            val adapter = CountryCodeAdapter(countryCodes) { countryCode ->
                onCountrySelected(countryCode)
                // The callback runs before dismiss, so the caller receives the choice while the
                // dialog is still showing.
                dismiss()
            }

            binding.recyclerView.apply {
                layoutManager = LinearLayoutManager(this@CountryCodeDialog.context)
                this.adapter = adapter
            }

            window?.apply {
                // 白色状态栏，深色状态栏图标
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = android.graphics.Color.WHITE
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

                // Width fills the screen and height follows the content, and the BOTTOM gravity
                // set next pins the sheet to the bottom edge.
                setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                setGravity(Gravity.BOTTOM)
                setBackgroundDrawable(ColorDrawable(android.graphics.Color.WHITE))
            }
        }
        dialog.show()
    }
}
