package unnamed

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.canhub.cropper.CropImageView
import java.io.File

/**
 * Dialog that shows the image of the "imageUri" argument (a Uri string) in the cropper. Done
 * writes the crop as a JPEG into the cache and hands its Uri back as the fragment result
 * "request_image_uri" under "croppedImageUri".
 */
class ImageCropFragment : DialogFragment() {
    private var cropImageView: CropImageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val cropView = CropImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
            arguments?.getString("imageUri")?.let { setImageUriAsync(Uri.parse(it)) }
        }
        cropImageView = cropView
        val done = Button(context).apply {
            setText(android.R.string.ok)
            setOnClickListener { deliverCrop() }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(cropView)
            addView(done)
        }
    }

    private fun deliverCrop() {
        val bitmap = cropImageView?.getCroppedImage() ?: return
        val file = File(requireContext().cacheDir, "cropped_${System.currentTimeMillis()}.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        setFragmentResult("request_image_uri", bundleOf("croppedImageUri" to Uri.fromFile(file)))
        dismiss()
    }

    override fun onDestroyView() {
        cropImageView = null
        super.onDestroyView()
    }
}
