/*
 * Carries an optional ApiResponseError inside a Throwable, so an error body can travel along
 * exception paths. getApiResponseError may return null.
 */
package com.daltetix.consultation.network;

import androidx.annotation.Nullable;

import com.daltetix.consultation.network.model.ApiResponseError;

/**
 * Because it extends Throwable and not Exception, a catch of Exception does not catch it.
 */
public final class ApiResponseException extends Throwable {


    private final ApiResponseError apiResponseError;

    public ApiResponseException(@Nullable ApiResponseError apiResponseError) {
        this.apiResponseError = apiResponseError;
    }

    public ApiResponseException() {
        this(null);
    }

    @Nullable
    public final ApiResponseError getApiResponseError() {
        return this.apiResponseError;
    }


}
