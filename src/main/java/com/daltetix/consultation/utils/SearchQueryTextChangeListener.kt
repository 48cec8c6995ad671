package com.daltetix.consultation.utils

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A TextWatcher that hands on the query once typing has paused for DEBOUNCE_MS, on the lifecycle's
 * scope (nothing is delivered after the lifecycle is destroyed).
 */
class SearchQueryTextChangeListener(
    private val lifecycle: Lifecycle,
    private val onQuery: (String?) -> Unit
) : TextWatcher {
    private var pending: Job? = null

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val query = s?.toString()
        pending?.cancel()
        pending = lifecycle.coroutineScope.launch {
            delay(DEBOUNCE_MS)
            onQuery(query)
        }
    }

    companion object {
        const val DEBOUNCE_MS = 400L
    }
}
