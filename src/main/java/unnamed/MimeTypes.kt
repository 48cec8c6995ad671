package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import java.io.File

/**
 * The chat's file pickers and the content types of its uploads. Written from its callers
 * (ChatFragment, ChatActivity, MessageSender, UriFileResolver). The camera writes to a file whose
 * path CapturedImageStore keeps, since the camera app returns no data; the gallery and the
 * document picker return a content uri, which UriFileResolver turns into a path.
 */
object MimeTypes {
    fun getImageMimeType(): String = "image/jpeg"

    fun getPdfMimeType(): String = "application/pdf"

    fun getMimeType(uri: Uri, context: Context): String? {
        val type = context.contentResolver.getType(uri)
        if (type != null) return type
        val extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase())
    }

    /** Opens the camera on a new file; without the camera permission it is asked for first. */
    fun openCamera(activity: Activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), AttachmentRequestCodes.CAMERA_REQUEST)
            return
        }
        val dir = File(activity.cacheDir, "captures")
        dir.mkdirs()
        val file = File(dir, "capture_" + System.currentTimeMillis() + ".jpg")
        CapturedImageStore.instance.setImagePath(file.absolutePath)
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        activity.startActivityForResult(intent, AttachmentRequestCodes.CAMERA_REQUEST)
    }

    /** Picks an image or a PDF. */
    fun openGallery(activity: Activity) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", getPdfMimeType()))
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        activity.startActivityForResult(intent, AttachmentRequestCodes.GALLERY_REQUEST)
    }

    /** The local path of what a picker returned; null when there is none. */
    fun getPath(context: Context, requestCode: Int, data: Intent?): String? {
        if (requestCode == AttachmentRequestCodes.CAMERA_REQUEST) {
            val path = CapturedImageStore.instance.getImagePath()
            return if (path.isNullOrEmpty()) null else path
        }
        val uri = data?.data ?: return null
        return UriFileResolver.getFilePathFromUri(context, uri)
    }

    /** True when storage can be read; otherwise asks for it with the code and returns false. */
    fun hasPermission(context: Context, requestCode: Int): Boolean {
        val permission = Manifest.permission.READ_EXTERNAL_STORAGE
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) return true
        if (context is Activity) ActivityCompat.requestPermissions(context, arrayOf(permission), requestCode)
        return false
    }

    /** A granted camera permission opens the camera that asked for it. */
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == AttachmentRequestCodes.CAMERA_REQUEST && grantResults.isNotEmpty()
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera(activity)
        }
    }
}
