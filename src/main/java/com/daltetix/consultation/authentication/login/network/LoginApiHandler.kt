package com.daltetix.consultation.authentication.login.network

import com.daltetix.consultation.network.RetrofitHandler
import unnamed.LoginApi

/**
 * Manages the initialization of the login API using Retrofit.
 */
class LoginApiHandler {

    companion object {
        /**
         * Built on first access and then shared by every caller.
         */
        val loginApi by lazy {
            RetrofitHandler.getRetrofit().create(LoginApi::class.java)
        }
    }

}
