/*
 * Shows a PDF downloaded from a URL passed in the launching Intent. start puts the URL under the
 * "pdfUrl" extra, and onCreate reads it back. If it is present, loadPdf reads the whole body on
 * the IO dispatcher, then hands the bytes to the PDF view on the main thread. The view calls
 * loadComplete when loading finishes, which hides the loading indicator. Any exception during the
 * download or the hand-off is only logged to Crashlytics.
 */
package com.daltetix.consultation.displayContent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.net.HttpURLConnection
import java.net.URL

import javax.net.ssl.HttpsURLConnection

import androidx.lifecycle.lifecycleScope
import com.crashlytics.android.Crashlytics
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.DisplayPdfBinding

class DisplayPdfActivity : AppCompatActivity(), OnLoadCompleteListener {
    private lateinit var binding: DisplayPdfBinding
    private var pdfUrl: String? = null

    companion object {
        /**
         * The "pdfUrl" key must match the one readPdfUrl reads.
         */
        fun start(context: Context, url: String) {
            val intent = Intent(context, DisplayPdfActivity::class.java)
            intent.putExtra("pdfUrl", url)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DisplayPdfBinding.inflate(layoutInflater)
        setContentView(binding.root)
        readPdfUrl()
        // With no URL extra, nothing is loaded and the loading view stays visible.
        pdfUrl?.let {
            loadPdf(it)
        }
    }

    private fun readPdfUrl() {
        val bundle = intent.extras
        pdfUrl = bundle?.getString("pdfUrl")
    }

    private fun loadPdf(url: String) {
        // Network work runs on IO, and lifecycleScope cancels it when the activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            // A malformed string makes this throw, and the exception is caught below and logged.
            val link = URL(url)
            try {
                // Only HTTP(S) is accepted: any other scheme makes this cast yield null, and nothing
                // is loaded.
                val urlConnection = link.openConnection() as? HttpURLConnection
                urlConnection?.let {
                    try {
                        val responseCode = it.responseCode
                        // The body is read here so the connection can be closed before loading.
                        val pdfBytes = when (responseCode) {
                            HttpURLConnection.HTTP_OK -> BufferedInputStream(it.inputStream).use { s -> s.readBytes() }
                            else -> {
                                it.errorStream?.close()
                                null
                            }
                        }
                        // A non-OK response still loads the view, with no stream
                        withContext(Dispatchers.Main) {
                            binding.pdfView.fromStream(
                                pdfBytes?.let { b -> ByteArrayInputStream(b) }
                            ).onLoad(this@DisplayPdfActivity).load()
                        }
                    } finally {
                        // Runs whether reading succeeds or throws, so the connection is always
                        // released.
                        it.disconnect()
                    }
                }
            } catch (ex: Exception) {
                Crashlytics.logException(ex)
            }
        }
    }

    /**
     * Invoked by the PDF view, registered through onLoad, once loading finishes; it hides the
     * loading indicator.
     */
    override fun loadComplete(page: Int) {
        binding.loadingView.visibility = View.GONE
    }
}
