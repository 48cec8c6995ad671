/*
 * Shares one ProfileApi client built from the shared Retrofit instance.
 */
package com.daltetix.consultation.account

import com.daltetix.consultation.network.RetrofitHandler
import unnamed.ProfileApi

class ProfileApiHandler {

    companion object{

        /**
         * Kotlin's lazy defaults to synchronized mode, so the client is created once, on first
         * access.
         */
        private val profileApiApiDelegate:Lazy<ProfileApi> = lazy{RetrofitHandler.getRetrofit().create(ProfileApi::class.java)}
        val profileApiApi:ProfileApi
        get() = profileApiApiDelegate.value

    }
}
