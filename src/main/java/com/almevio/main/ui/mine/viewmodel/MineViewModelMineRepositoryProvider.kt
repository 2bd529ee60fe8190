/*
 * A property delegate that builds one MineRepository on the first read and returns that same
 * instance on every later read.
 */
package com.almevio.main.ui.mine.viewmodel

import com.almevio.main.ui.mine.MineRepository

/*internal*/ class MineViewModelMineRepositoryProvider {
    /**
     * The default lazy mode is synchronized, so concurrent first reads still create only one
     * repository.
     */
    private val _mineRepository: MineRepository by lazy {
        MineRepository()
    }
    
    operator fun getValue(thisRef: Any?, property: Any?): MineRepository {
        return _mineRepository
    }
}
