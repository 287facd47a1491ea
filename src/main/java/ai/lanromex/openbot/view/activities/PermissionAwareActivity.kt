package ai.lanromex.openbot.view.activities

import android.Manifest
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Base for host activities that let the SDK ask for a runtime permission. The answer reaches the
 * listener given with the request, under the request's code.
 */
open class PermissionAwareActivity : AppCompatActivity() {

    interface PermissionResultListener {
        fun onPermissionResponse(requestCode: Int, readExternalStoragePermission: PermissionState)
    }

    enum class PermissionState {
        GRANTED,
        DENIED
    }

    private var permissionResultListener: PermissionResultListener? = null

    /**
     * Answers at once when the permission is already granted; else asks the user.
     */
    fun requestReadExternalStoragePermission(requestCode: Int, listener: PermissionResultListener) {
        val permission = Manifest.permission.READ_EXTERNAL_STORAGE
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionResponse(requestCode, PermissionState.GRANTED)
        } else {
            permissionResultListener = listener
            ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        permissionResultListener?.onPermissionResponse(
            requestCode,
            if (granted) PermissionState.GRANTED else PermissionState.DENIED
        )
        permissionResultListener = null
    }
}
