/*
 * Loads a page of file data through FileRepository, using a parameter map, and exposes it through
 * the resetFile LiveData.
 */
package com.almevio.main.ui.partner.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.almevio.common.model.FilePageBean
import com.almevio.main.ui.partner.repository.FileRepository
import com.almevio.network.viewmodel.BaseViewModel
import java.util.HashMap

class FileModel :BaseViewModel() {
    val resetFile = MutableLiveData<FilePageBean>()
    val fileRepository by lazy {
        FileRepository()
    }
    fun getFile(map: HashMap<String, Any?>): LiveData<FilePageBean> {
        // The first lambda, given a code and message, sets resetFile to null. The second lambda
        // fetches with the map and stores the result.
        launchUI({ code, msg ->
            resetFile.value=null
        }, {
            val  request=fileRepository.getFile(map as HashMap<String, Any>)
            resetFile.value = request
        })
        // Returns the same resetFile on every call, so observers also see later getFile results.
        return resetFile
    }
}
