package unnamed

import android.annotation.TargetApi
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.icu.util.ULocale
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextUtils
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object UriFileResolver {
  private const val PRIMARY_DEVICE: String = "primary"
  private const val DOCUMENTS_DIRECTORY: String = "documents"

  fun getFilePathFromUri(context: Context, uri: Uri): String? {
    // Document Uris are checked first because their authority decides the path; any unmatched
    // document provider falls through to copying the content.
    if (AppUtils.isKitKatOrLater() && DocumentsContract.isDocumentUri(context, uri)) {
      return when {
        isLocalStorageUri(uri) -> DocumentsContract.getDocumentId(uri)
        isExternalStorageDocument(uri) -> getExternalStoragePath(uri)
        isDownloadsDocument(uri) -> getDownloadsPath(context, uri)
        isMediaDocument(uri) -> getMediaPath(context, uri)
        else -> copyContentToFile(context, uri)
      }
    } else if (isContentUri(uri)) {
      // For this provider the last path segment is returned as the path, without querying.
      if (isGooglePhotosUri(uri)) {
        return uri.lastPathSegment
      }
      val dataColumn = queryDataColumn(context, uri, null, null)
      // An empty or missing data column falls back to copying the content into a new file.
      return if (TextUtils.isEmpty(dataColumn)) copyContentToFile(context, uri) else dataColumn
    } else if (isFileUri(uri)) {
      return uri.path
    }
    // Any other scheme is copied, so a non-null result may be a newly written file.
    return copyContentToFile(context, uri)
  }

  fun getFileName(context: Context, uri: Uri): String? {
    // A Uri with a known type gives the display name of the first row; otherwise the name is the
    // last element of the resolved path, e.g. "/sdcard/a.pdf" gives "a.pdf".
    if (context.contentResolver.getType(uri) != null) {
      val returnCursor =
        context.contentResolver.query(uri, null, null, null, null)
      if (returnCursor != null) {
        try {
          val nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
          if (nameIndex >= 0 && returnCursor.moveToFirst()) {
            return returnCursor.getString(nameIndex)
          }
        } finally {
          returnCursor.close()
        }
      }
    } else {
      val path = getFilePathFromUri(context, uri)
      if (path != null) {
        val cFile = File(path)
        return cFile.name
      } else {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          // Below API 24 this branch returns null.
          return uri.lastPathSegment
        }
      }
    }
    return null
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  private fun getMediaPath(context: Context, uri: Uri): String? {
    val documentId = DocumentsContract.getDocumentId(uri)
    // Document ids look like "image:123"; this queries Images for _ID 123, and any type other than
    // "image" gives null.
    val split = documentId.split(":".toRegex())
        .dropLastWhile(String::isEmpty)
        .toTypedArray()
    val type = split[0]
    if ("image" == type) {
      val mediaPath = split[1]
      return queryDataColumn(
          context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
              MediaStore.Images.Media._ID + "=?", arrayOf(mediaPath)
      )
    }
    return null
  }

  /**
   * Get the value of the data column for this Uri. This is useful for
   * MediaStore Uris, and other file-based ContentProviders.
   *
   * @param context       The context.
   * @param uri           The Uri to query.
   * @param selection     (Optional) Filter used in the query.
   * @param selectionArgs (Optional) Selection arguments used in the query.
   * @return The value of the data column, or null if the query found no row.
   */
  private fun queryDataColumn(
    context: Context,
    uri: Uri,
    selection: String?,
    selectionArgs: Array<String>?
  ): String? {
    var cursor: Cursor? = null
    val column = MediaStore.Files.FileColumns.DATA
    val projection = arrayOf(column)
    try {
      // Only the first row is read; a null cursor or no rows gives null.
      cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
      if (cursor != null && cursor.moveToFirst()) {
        val columnIndex = cursor.getColumnIndexOrThrow(column)
        return cursor.getString(columnIndex)
      }
    } finally {
      // Closed even when getColumnIndexOrThrow throws.
      cursor?.close()
    }
    return null
  }

  /**
   * @param uri The Uri to check.
   * @return Whether `Uri` points to a external document.
   */
  private fun isExternalStorageDocument(uri: Uri): Boolean {
    return "com.android.externalstorage.documents" == uri.authority
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  private fun getExternalStoragePath(uri: Uri): String? {
    val docId = DocumentsContract.getDocumentId(uri)
    // For "primary:DCIM/a.jpg" this returns the external storage directory plus "/DCIM/a.jpg";
    // other volumes give null.
    val split = docId.split(":".toRegex())
        .dropLastWhile(String::isEmpty)
        .toTypedArray()
    val type = split[0]
    if (PRIMARY_DEVICE.equals(
            type, ignoreCase = true
        )
    ) {
      return Environment.getExternalStorageDirectory().toString() + "/" + split.getOrElse(1) { "" }
    }
    return null
  }

  /**
   * @param uri The Uri to check.
   * @return Whether `Uri` points to a media document.
   */
  private fun isMediaDocument(uri: Uri): Boolean {
    return "com.android.providers.media.documents" == uri.authority
  }

  /**
   * @param uri The Uri to check.
   * @return Whether `Uri` points to a local storage.
   */
  private fun isLocalStorageUri(uri: Uri): Boolean {
    return "com.ianhanniballake.localstorage.documents" == uri.authority
  }

  /**
   * @return Document directory path.
   */
  private fun getDocumentsCacheDir(context: Context): File {
    // The folder under the app cache is created on first use.
    val documentDir = File(context.cacheDir, DOCUMENTS_DIRECTORY)
    if (!documentDir.exists()) {
      documentDir.mkdirs()
    }
    return documentDir
  }

  /**
   * @param uri The Uri to check.
   * @return Whether `Uri` points to a Downloads document.
   */
  private fun isDownloadsDocument(uri: Uri): Boolean {
    return "com.android.providers.downloads.documents" == uri.authority
  }

  /**
   * @param uri The Uri to check.
   * @return Whether `Uri` points to a Google photos document.
   */
  private fun isGooglePhotosUri(uri: Uri): Boolean {
    return "com.google.android.apps.photos.contentprovider" == uri.authority
  }

  /**
   * @param uri The Uri to check.
   * @return Whether `Uri` is a content Uri.
   */
  private fun isContentUri(uri: Uri): Boolean {
    // The Uri must have a scheme; a relative Uri throws here.
    return "content".equals(uri.scheme!!, ignoreCase = true)
  }

  /**
   * @param uri The Uri to check.
   * @return Whether `Uri` is a file Uri.
   */
  private fun isFileUri(uri: Uri): Boolean {
    return "file".equals(uri.scheme!!, ignoreCase = true)
  }

  /**
   * @param incomingFileName The file name
   * @param directory The directory to create the file in.
   * @return A newly created file whose name is not yet taken in the directory, or null.
   */
  private fun createUniqueFile(incomingFileName: String?, directory: File): File? {
    if (incomingFileName == null) {
      return null
    }
    val baseName = File(incomingFileName).name
    // Only the last path element is used, so the new file stays inside directory; names that would
    // resolve to the directory itself or its parent are refused.
    if (baseName.isEmpty() || baseName == "." || baseName == "..") {
      return null
    }
    var noOfRetry = 0
    val fileNameSeparatorLastIndex: Int
    var file = File(directory, baseName)
    if (file.exists()) {
      var fileName: String? = baseName
      var extension: String
      fileNameSeparatorLastIndex = baseName.lastIndexOf('.')
      extension = ""
      // A leading dot is not treated as an extension separator: ".nomedia" becomes ".nomedia(1)".
      fileName = if (fileNameSeparatorLastIndex > 0) {
        extension = fileName!!.substring(fileNameSeparatorLastIndex)
        fileName.substring(0, fileNameSeparatorLastIndex)
      } else {
        fileName
      }
      // If "report.pdf" exists this tries "report(1).pdf", then "report(2).pdf", until a name is
      // free.
      while (file.exists()) {
        noOfRetry++
        file = File(directory, "$fileName($noOfRetry)$extension")
      }
    }
    try {
      // createNewFile returning false means the name was taken after the exists check.
      if (!file.createNewFile()) {
        return null
      }
    } catch (e: IOException) {
      return null
    }
    return file
  }

  /**
   * @param context  The context.
   * @param contentUri The Uri to query.
   * @return The path of the new file.
   * Copy the content to the new file.
   */
  private fun copyContentToFile(context: Context, contentUri: Uri): String? {
    var path: String? = null
    val mimeType = MimeTypes.getMimeType(contentUri, context)
    // Only an image type or "application/pdf", ignoring case, is copied; a missing or other type
    // returns null without creating a file.
    if (mimeType == null || !(mimeType.contains("image") || "application/pdf".equals(
            mimeType, ignoreCase = true
        ))
    ) {
      return null
    }
    val outFile = createTempFileFor(context, contentUri)

    var `is`: InputStream? = null
    var os: FileOutputStream? = null
    try {
      `is` = context.contentResolver.openInputStream(contentUri)
      os = FileOutputStream(outFile)
      val b = ByteArray(4096)
      var r: Int = `is`?.read(b)!!
      while (r != -1) {
        os.write(b, 0, r)
        r = `is`.read(b)
      }
    } finally {
      // The output is closed before the input so written bytes are flushed first.
      os?.close()
      `is`?.close()
    }
    if (outFile != null) {
      path = outFile.absolutePath
      if (mimeType.contains("image")) {
        MediaScannerConnection.scanFile(
            context, arrayOf(path),
            null,
            MediaScanListener
        )
      }
    }

    return path
  }

  /**
   * @param context       The context.
   * @param contentUri       The Uri to query.
   * @return The temporary file.
   * Get the temporary file in the public downloads directory
   */
  private fun createTempFileFor(context: Context, contentUri: Uri): File? {
    val mimeType = MimeTypes.getMimeType(contentUri, context)
    var tempFile: File? = null

    if (!TextUtils.isEmpty(mimeType)) {
      // Any type containing "image" gets an image file; types other than images and PDFs give
      // null.
      if (mimeType!!.contains("image")) {
        tempFile = createDownloadImageFile(context)
      } else if (mimeType.equals("application/pdf", ignoreCase = true)) {
        tempFile = createPdfFile()
      }
    }
    return tempFile
  }

  /**
   * @return The temporary image file
   * Creates temporary image file
   */
  private fun createDownloadImageFile(context: Context): File {
    val storageDir = Environment.getExternalStoragePublicDirectory(
        StringBuilder(2).append(Environment.DIRECTORY_DOWNLOADS).toString()
    )
    storageDir.mkdirs()
    // The name comes from the current time in milliseconds.
    val file = File(storageDir, "Download_" + System.currentTimeMillis().toString() + ".jpg")
    return file
  }

  /**
   * @return The temporary pdf file
   * Creates temporary pdf file
   */
  private fun createPdfFile(): File {
    val storageDir = Environment.getExternalStoragePublicDirectory(
        StringBuilder(3).append(Environment.DIRECTORY_DOWNLOADS)
            .append(File.separator)
            .append("1mg")
            .toString()
    )
    storageDir.mkdirs()
    // Files go in a fixed subfolder of the public Downloads directory, named from the current time
    // in milliseconds.
    return File(storageDir, "1mg_" + System.currentTimeMillis().toString() + ".pdf")
  }

  /**
   * @return The downloaded file path
   * Copies documents to the cache directory
   */
  @TargetApi(Build.VERSION_CODES.KITKAT)
  private fun getDownloadsPath(context: Context, uri: Uri): String? {
    var path: String? = null

    // From API 26 the content is copied; the id lookups below are skipped.
    if (AppUtils.isOreoOrLater()) {
      return copyContentToFile(context, uri)
    }
    val id = DocumentsContract.getDocumentId(uri)
    // Raw document ids carry the file path directly.
    if (id != null && id.startsWith("raw:")) {
      // For "raw:/storage/emulated/0/Download/a.pdf" this returns
      // "/storage/emulated/0/Download/a.pdf".
      return id.substring(4)
    }

    val contentUriPrefixesToTry = arrayOf(
        "content://downloads/public_downloads",
        "content://downloads/my_downloads",
        "content://downloads/all_downloads"
    )

    // Each prefix gets the numeric id appended, e.g. ".../public_downloads/42"; a failure on one
    // prefix moves on to the next.
    for (contentUriPrefix in contentUriPrefixesToTry) {
      val contentUri = ContentUris.withAppendedId(
          Uri.parse(contentUriPrefix), java.lang.Long.valueOf(id!!)
      )
      try {
        val path = queryDataColumn(context, contentUri, null, null)
        if (path != null) {
          return path
        }
      } catch (e: Exception) {
      }

    }
    // When no provider gives a path, the content is copied into the documents cache folder under a
    // unique name.
    val filename = getFileName(context, uri)
    val dir = getDocumentsCacheDir(context)
    val file = createUniqueFile(filename, dir)
    if (file != null) {
      path = file.absolutePath
      copyStreamToFile(context, uri, path)
      if (!file.exists()) path = null
    }
    return path
  }

  /**
   * Copies the content of the uri into the file at the given path.
   */
  private fun copyStreamToFile(context: Context, sourceUri: Uri, outputPath: String) {
    var inputStream: InputStream? = null
    var outputStream: BufferedOutputStream? = null

    try {
      inputStream = context.contentResolver.openInputStream(sourceUri)
      outputStream = BufferedOutputStream(
          FileOutputStream(outputPath, false)
      )

      val buffer = ByteArray(1024)
      var len = inputStream!!.read(buffer)
      while (len != -1) {
        outputStream.write(buffer, 0, len)
        len = inputStream.read(buffer)
      }
    } catch (e: IOException) {
      File(outputPath).delete()
    } finally {
      try {
        inputStream?.close()
        outputStream?.close()
      } catch (e: IOException) {
        File(outputPath).delete()
      }
    }
  }

  /**
   * Opens the pdf in the Google Drive viewer.
   * */
  fun openPdfInViewer(context: Context, pdfUrl: String) {
    val intent = Intent(Intent.ACTION_VIEW)
    // pdfUrl is encoded and becomes the url query parameter of the viewer page.
    val embeddedUrl = StringBuilder(4)
        .append("http://drive.google.com/viewer?url=").append(Uri.encode(pdfUrl)).toString()
    intent.setDataAndType(Uri.parse(embeddedUrl), "text/html")
    context.startActivity(intent)
  }
}
