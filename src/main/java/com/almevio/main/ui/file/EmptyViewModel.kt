/*
 * Declares a ViewModel subclass that holds no state or behavior.
 */
package com.almevio.main.ui.file

import androidx.lifecycle.ViewModel

class EmptyViewModel : ViewModel()
