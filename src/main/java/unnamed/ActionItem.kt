package unnamed

import android.graphics.drawable.Drawable

/** One row of an action list: an optional icon, a title and a subtitle (empty when there is none). */
class ActionItem(val icon: Drawable?, val title: String, val subtitle: String)
