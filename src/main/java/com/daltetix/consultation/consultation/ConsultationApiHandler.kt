/*
 * Returns one shared ConsultationApi, created from RetrofitHandler's Retrofit on first access.
 */
package com.daltetix.consultation.consultation

import com.daltetix.consultation.network.RetrofitHandler
import unnamed.ConsultationApi

class ConsultationApiHandler {
    companion object{
        /**
         * Default lazy is synchronized, so concurrent first calls still create one instance.
         */
        private val api by lazy {
            RetrofitHandler.getRetrofit().create(ConsultationApi::class.java)
        }
        fun getConsultationApi(): ConsultationApi {
            return api
        }
    }
}
