package unnamed

/** Told whether a permission request was granted. */
interface PermissionCallback {
    fun onPermissionGranted()

    fun onPermissionDenied()

    fun onGranted() = onPermissionGranted()

    fun onDenied() = onPermissionDenied()
}
