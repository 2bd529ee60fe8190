/*
 * Shows a fixed list of CountryCode entries in a RecyclerView, one row per entry with its country
 * name and code, and passes the tapped entry to the onItemClick callback. The list is never
 * changed here, so the row count and the entries read by position always agree.
 */
package com.almevio.login.login.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.almevio.common.model.CountryCode
import com.almevio.login.databinding.ItemCountryCodeBinding

class CountryCodeAdapter(
    private val countryCodes: List<CountryCode>,
    private val onItemClick: (CountryCode) -> Unit
) : RecyclerView.Adapter<CountryCodeAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemCountryCodeBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemCountryCodeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val countryCode = countryCodes[position]
        holder.binding.apply {
            tvCountry.text = countryCode.country
            // The code comes with its "+", e.g. "+86".
            tvCode.text = countryCode.code

            // Rows are recycled, so the listener is set again on every bind to capture the entry
            // now shown in this row.
            root.setOnClickListener {
                onItemClick(countryCode)
            }
        }
    }

    override fun getItemCount() = countryCodes.size
}
