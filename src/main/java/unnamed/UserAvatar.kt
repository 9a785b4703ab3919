/*
 * Composable avatar that shows one of three contents inside a centred Box sized by the caller's
 * modifier. It shows the bitmap cropped to fill the box, else the initials in 12 sp secondary text
 * colour, else a drawable resource filling the box. The first matching branch wins, so a bitmap
 * always hides the initials. With no bitmap, blank initials and a null placeholder, the Box stays
 * empty.
 */
package unnamed

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import com.evrizo.mobile.android.evrizo.R

/**
 * A user's picture; without one, the initials; without initials, the placeholder drawable
 * (when given).
 */
@Composable
fun UserAvatar(avatar: Bitmap?, name: String?, initials: String?, modifier: Modifier, placeholder: Int?) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        when {
            // ContentScale.Crop keeps the bitmap's aspect ratio and cuts off the overflow, so a
            // 200×100 picture in a square box loses its left and right edges.
            avatar != null -> Image(
                bitmap = avatar.asImageBitmap(),
                contentDescription = name,
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.Crop,
            )
            // Initials that are blank, such as two spaces, count as missing and fall through to
            // the placeholder. In that case the name serves only as the image's content
            // description.
            !initials.isNullOrBlank() -> Text(
                text = initials,
                color = colorResource(R.color.text_color_secondary),
                fontSize = 12.sp,
            )
            placeholder != null -> Image(
                painter = painterResource(placeholder),
                contentDescription = name,
                modifier = Modifier.matchParentSize(),
            )
        }
    }
}
