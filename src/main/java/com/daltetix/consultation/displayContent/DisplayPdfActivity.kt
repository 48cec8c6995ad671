package com.daltetix.consultation.displayContent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import java.io.BufferedInputStream
import java.net.HttpURLConnection
import java.net.URL

import javax.net.ssl.HttpsURLConnection

import unnamed.DisplayPdfBinding
import unnamed.db
import unnamed.f21
import unnamed.gy
import unnamed.kq0
import unnamed.n60

class DisplayPdfActivity : AppCompatActivity(), f21 {
    private lateinit var binding: DisplayPdfBinding
    private var pdfUrl: String? = null

    companion object {
        fun start(context: Context, url: String) {
            val intent = Intent(context, DisplayPdfActivity::class.java)
            // This key must match the one readPdfUrl reads back.
            intent.putExtra("pdfUrl", url)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DisplayPdfBinding.inflate(layoutInflater)
        setContentView(binding.root)
        readPdfUrl()
        // Without a URL extra, no load is attempted.
        pdfUrl?.let {
            loadPdf(it)
        }
    }

    private fun readPdfUrl() {
        val bundle = intent.extras
        pdfUrl = bundle?.getString("pdfUrl")
    }

    private fun loadPdf(url: String) {
        db.b(kq0.a(this), gy.b()) {
            val link = URL(url)
            try {
                // Only HTTPS is accepted: a plain HTTP URL makes this cast yield null, and nothing
                // is loaded.
                val urlConnection = link.openConnection() as? HttpsURLConnection
                urlConnection?.let {
                    // Reading responseCode opens the connection and sends the request.
                    val responseCode = it.responseCode
                    // A non-OK response still loads the view, with no stream
                    binding.pdfView.B(
                        when (responseCode) {
                            HttpURLConnection.HTTP_OK -> BufferedInputStream(it.inputStream)
                            else -> null
                        }
                    ).g(this@DisplayPdfActivity).f()
                }
            } catch (ex: Exception) {
                n60.a().c(ex)
            }
        }
    }

    /**
     * Hides the loading view on this callback; the page number is not used.
     */
    override fun I0(page: Int) {
        binding.loadingView.visibility = View.GONE
    }
}
