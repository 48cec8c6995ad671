package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Storage permission for downloading attachments. hasPermission answers whether it is granted;
 * when it is not and the context is an activity, it asks for it under requestCode.
 */
object PermissionHelper {
    fun hasPermission(context: Context, requestCode: Int): Boolean {
        val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) return true
        if (context is Activity) ActivityCompat.requestPermissions(context, arrayOf(permission), requestCode)
        return false
    }
}
