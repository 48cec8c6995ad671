/*
 * Exposes one ConsultationApi, created on first access from RetrofitHandler's shared Retrofit
 * instance.
 */
package com.daltetix.consultation.network

import unnamed.ConsultationApi

class DalteTixDoctorsApiHandler {

    companion object {
        val consultationApi: ConsultationApi by lazy {
            RetrofitHandler.getRetrofit().create(ConsultationApi::class.java)
        }
    }
}
