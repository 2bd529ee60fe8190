/*
 * Groups three compile-time string constants under one shared object namespace.
 */
package com.almevio.login

object LoginConst  {
    const val KEY_COUNTRY_CODE = "cached_country_code"
    const val KEY_AGREEMENT_CHECKED = "login_agreement_checked"
    const val LOGIN_ACTIVITY_PHONE_PWD = "/login/phonePwd"
}
