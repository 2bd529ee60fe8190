/*
 * No-argument function object that calls the fragment's loadInitialData each time it is invoked.
 */
package com.almevio.main.ui.partner.fragment

    private class PartnerFragmentNewInitViewLambda(
        val fragment: PartnerFragmentNew
    ) : () -> Unit{
        override fun invoke() {
            fragment.loadInitialData()
        }
    }
