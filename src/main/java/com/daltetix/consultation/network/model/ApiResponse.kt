package com.daltetix.consultation.network.model

import androidx.annotation.Keep

/**
 * The envelope of every Retrofit answer: the payload under "data" and, for paged lists, the page
 * counts under "meta".
 */
@Keep
data class ApiResponse<T>(
    val data: T? = null,
    val meta: Meta? = null
)

/** Page counts of a paged list: total_pages is the number of the last page. */
@Keep
data class Meta(
    val page: Int = 1,
    val perPage: Int = 0,
    val totalPages: Int = 1
)
