/*
 * A Function1 over Int whose invoke ignores its argument.
 */
package com.almevio.main.ui.partner.fragment

    private object PartnerFragmentNewInitView18 : Function1<Int, Unit> {
        override fun invoke(value: Int) {
            // 无操作
        }
    }
