/*
 * Declares an empty ViewModel subclass that holds no state and defines no methods.
 */
package com.almevio.main.ui.translate.viewmodel

import androidx.lifecycle.ViewModel

class TranslateViewModel : ViewModel() {

}
