/*
 * Exposes the device activation steps of the getting-started flow as LiveData: requesting an
 * activation code, activating with that code, or activating with a password. Each method only
 * forwards its arguments, in the same order, to a matching block function. That block runs inside
 * a liveData builder tied to viewModelScope, so the work starts when the result is observed and
 * stops when the view model is cleared.
 */
package com.evrizo.mobile.android.ui.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope

class GettingStartedViewModel : ViewModel() {

    fun  requestActivationCode( associateId:String,
                                domainName:String,
                            phoneNumber: String,
                            deviceId: String
    ) : LiveData<*> {
        return  liveData<Any?>(viewModelScope.coroutineContext){
            requestActivationCodeBlock(associateId,domainName,phoneNumber,deviceId)
        }

    }



    fun  activateDeviceWithActivationCode( associateId:String,
                                           activationCode:String,
                                           phoneNumber:String,
                                           imsi:String,
                                           deviceId:String,
    ) : LiveData<*> {
        return  liveData<Any?>(viewModelScope.coroutineContext){
            activateDeviceWithActivationCodeBlock(associateId,activationCode,phoneNumber,imsi,deviceId)
        }

    }
    /**
     * Unlike the activation-code path, this one also passes linebuddy, between imsi and deviceId.
     */
    fun  activateDeviceWithPassword( associateId:String,
                                           password:String,
                                           phoneNumber:String,
                                           imsi:String,
                                           linebuddy:String,
                                           deviceId:String,
    ) : LiveData<*> {
        return  liveData<Any?>(viewModelScope.coroutineContext){
            activateDeviceWithPasswordBlock(associateId,password,phoneNumber,imsi,linebuddy,deviceId)
        }

    }


}
