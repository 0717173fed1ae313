/*
 * Holds a list of Notify items as LiveData, and setData posts it, so any thread may call it.
 */
package com.eltavo.mutils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class NotifyViewModel : ViewModel() {
    val linkList: MutableLiveData<List<Notify>> = MutableLiveData<List<Notify>>()
    fun setData(list: List<Notify>) {
        linkList.postValue(list)
    }
}
