package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.shapes.RectShape
import android.os.Build
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.toBitmap
import com.google.android.material.search.SearchView
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.evrizo.R
import java.util.regex.Pattern
import kotlin.math.absoluteValue
import kotlin.text.Regex

/**
 * A utility object that provides various UI-related helper functions
 */
object UiUtils {
    // Emojis and emoji sequences that are counted one by one
    val emojiSequences = listOf(
        "\uD83E\uDEC2", // 🫂
        "\uD83E\uDDC2", // 🧂
        "\uD83E\uDEE6", // 🫦
        "\uD83E\uDEF1", // 🫱
        "\uD83E\uDEF2", // 🫲
        "\uD83E\uDEF3", // 🫳
        "\uD83E\uDEF4", // 🫴
        "\uD83E\uDEF7", // 🫷
        "\uD83E\uDEF8", // 🫸
        "\uD83E\uDD0C", // 🤌
        "\uD83E\uDD0F", // 🤏
        "\uD83E\uDEF0", // 🫰
        "\uD83E\uDEF5", // 🫵
        "\uD83E\uDEF6", // 🫶
        "\uD83E\uDDBE", // 🦾
        "\uD83E\uDDBF", // 🦿
        "\uD83E\uDDBB", // 🦻
        "\uD83E\uDEC0", // 🫀
        "\uD83E\uDEC1", // 🫁
        "\uD83E\uDDCF", // 🧏
        "\uD83E\uDE77", // 🩷
        "\uD83E\uDEE8", // 🫨
        "\u2764\uFE0F\u200D", // ❤️‍🔥, ❤️‍🩹
        "\uD83E\uDE79", // 🩹
        "\uD83E\uDE75", // 🩵
        "\uD83E\uDE76"  // 🩶
    )

    /**
     * Get the darkMode preference code
     * @return The matching AppCompatDelegate night mode
     */
    @JvmStatic
    fun getDarkModeCode(): Int {
        // Only an explicit light or dark choice forces a mode; any other stored preference follows
        // the system setting.
        val preference = UiUtils.getDarkModePreference()
        when (preference) {
            MobileConfig.DarkModePreference.LIGHT_MODE -> return AppCompatDelegate.MODE_NIGHT_NO
            MobileConfig.DarkModePreference.DARK_MODE -> return AppCompatDelegate.MODE_NIGHT_YES
            else -> return AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
    }

    /**
     * Creates an avatar bitmap with initials and a background color.
     *
     * @param destWidth The width of the desired bitmap in pixels. Values of 0 or less fall back to 120.
     * @param destHeight The height of the desired bitmap in pixels. Values of 0 or less fall back to 120.
     * @param input The text to retrieve initials from.
     * @return The resulting bitmap with provided parameters, or null if there are no letter characters.
     */
    @JvmStatic
    fun createAvatarBitmap(destWidth: Int, destHeight: Int, input: String): Bitmap? {
        // Non-positive sizes fall back to 120, so a view that is not yet measured and has no fixed
        // size still gets a 120x120 avatar.
        val width: Int = destWidth.takeIf { it > 0 } ?: 120
        val height: Int = destHeight.takeIf{ it > 0 } ?: 120
        val text = input
        // The initials here only decide whether to return null; the drawable below derives its own
        // initials from the same text.
        val initials = getInitials(text) ?: return null // Return nothing if there are no letters
        // With no colour given, the background comes from the name's hash and the text is always
        // white.
        val textDrawable = createInitialsDrawable(text, null)
        val bm = textDrawable.toBitmap(width, height)
        return bm
    }

    /**
     * A blank name becomes "--", which getInitials rejects, so the label also falls back to "--".
     */
    fun createInitialsDrawable(departmentName: String, colorHex: Int?): TextDrawable {
        // The user's or department's name
        val name: String = if (departmentName.isBlank()) "--" else departmentName
        val initials: String = getInitials(name) ?: "--"

        // Taking the index from the name's hash keeps a given name on the same entry across calls,
        // e.g. a hash of -7 with 5 entries gives 7 % 5 = 2.
        val color = colorHex ?: ColorGenerator.MATERIAL.colors.get(name.hashCode().absoluteValue % ColorGenerator.MATERIAL.colors.size)
        // White text is used whenever no colour was given; with a given colour it is white on dark
        // and dark grey on light.
        val contrastingColor = if (colorHex == null || isDarkColor(color)) Color.WHITE else Color.DKGRAY

        val builder = TextDrawable.builder()
        builder.text = ""
        builder.color = Color.GRAY
        builder.textColor = Color.WHITE
        builder.shape = RectShape()
        builder.font = Typeface.create("sans-serif-light", Typeface.NORMAL)
        builder.fontSize = -1
        // These assignments overwrite the defaults set above, so text colour, shape, background
        // and label come from here.
        builder.textColor = contrastingColor
        builder.shape = RectShape()
        builder.color = color
        builder.text = initials
        return TextDrawable(builder)
    }

    /**
     * Grabs the initials of the first and last name, if applicable
     * @param text the string to retrieve initials from
     * @return the initials or null if a letter character was not found or no initials remain
     */
    fun getInitials(text: String): String? {
        // "--" is the placeholder used for blank names, so it never yields initials.
        if (text.isBlank() || text == "--") return null
        for (i in 0 until text.length) {
            // This only checks that some letter exists; the initials come from the first character
            // of each word whether or not it is a letter, e.g. "1 Anna" gives "1A".
            if (Character.isLetter(text[i])) { // Initials are only built when the text contains a letter
                val initial = StringBuffer()
                // Splits on single spaces only, so repeated spaces leave empty words; an empty
                // first or last word contributes nothing.
                val words: List<String> = text.trim().split(" ")
                // Only the first and last word count, giving at most two characters: "Anna Maria
                // Berg" gives "AB", and a single word like "Anna" gives "A".
                words.filterIndexed { index, word ->
                    if (index == 0 || index == words.size-1) {
                        if (word.isNotEmpty()) {
                            return@filterIndexed true
                        }
                    }
                    false
                }.joinTo(initial, "") { it.first().toString() }
                val result = initial.toString().uppercase()
                // A result equal to the placeholder, e.g. from "-x -y", counts as no initials.
                return if (result.isBlank() || result == "--") null else result
            }
        }
        // Text without any letter, such as "123", has no initials.
        return null
    }

    /**
     * Based on given color, decide if a light or dark background is warranted
     * @param color The color to check
     * @return Whether it's a dark color or not
     */
    @JvmStatic
    fun isDarkColor(color: Int): Boolean {
        // Calculate the perceived brightness using the formula for relative luminance
        val brightness:Double = ColorUtils.calculateLuminance(color)

        // If the luminance is below 0.27, the color is considered dark
        return brightness < 0.27
    }

    /**
     * Grabs a text attribute and returns the colour code
     * @return The textColorPrimary attribute
     */
    @ColorInt
    @JvmStatic
    fun getPrimaryTextColor(context: Context): Int {
        val typedArray = context.theme.obtainStyledAttributes(intArrayOf(android.R.attr.textColorPrimary))
        // Falls back to 0, fully transparent, when the theme doesn't resolve the attribute to a
        // colour.
        val textColorPrimary = typedArray.getColor(0, 0)
        // TypedArrays are pooled, so this one is recycled as soon as the colour is read.
        typedArray.recycle()
        return textColorPrimary
    }

    /**
     * Retrieves the width or height dimension of an ImageView.
     * @param imageView The ImageView to retrieve the dimension from.
     * @param width Boolean flag indicating whether to retrieve the width (true) or height (false).
     * @return The dimension of the ImageView.
     */
    fun getImageDimension(imageView: ImageView, width: Boolean): Int {
        // Get the current dimension of the ImageView
        val dimension = if (width) imageView.width else imageView.height

        // If the dimension is greater than 0, return it
        if (dimension > 0) return dimension

        // Otherwise, get the dimension from the ImageView's layout parameters
        val layoutParams = imageView.layoutParams
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) fail the check below and fall through to the
        // default.
        val paramDimension = layoutParams?.let { if (width) it.width else it.height } ?: 0

        // If the layout parameter dimension is greater than 0, return it
        if (paramDimension > 0) return paramDimension

        // Return a default value if no dimension is found
        return 120
    }

    /**
     * Converts a Drawable resource into a Bitmap.
     *
     * @param context the context to use for obtaining the Drawable
     * @param drawableId the resource ID of the Drawable to convert
     * @return the converted Bitmap
     */
    fun drawableToBitmap(context: Context, drawableId: Int): Bitmap {
        // Get the drawable from the resource ID
        val drawable: Drawable = context.getDrawable(drawableId)!!

        // Create a canvas and bitmap to draw the drawable on
        val canvas = Canvas()
        // Drawables without an intrinsic size report -1, which createBitmap rejects, so the
        // resource needs a fixed size.
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        canvas.setBitmap(bitmap)
        // A drawable draws into its bounds, so without this it would draw nothing.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

        // Draw the drawable on the canvas
        drawable.draw(canvas)

        // Return the bitmap
        return bitmap
    }

    /**
     * Crops a bitmap to a circle.
     *
     * @param bitmap The bitmap to crop
     * @return A cropped bitmap
     */
    @JvmStatic
    fun cropToCircle(bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) return null

        // The output is a square whose side is the shorter edge, e.g. 200x100 gives 100x100.
        val output = if (bitmap.width > bitmap.height) {
            Bitmap.createBitmap(bitmap.height, bitmap.height, Bitmap.Config.ARGB_8888)
        } else {
            Bitmap.createBitmap(bitmap.width, bitmap.width, Bitmap.Config.ARGB_8888)
        }

        val canvas = Canvas(output)
        val color = 0xFF424242.toInt()
        val paint = Paint()
        // Source and destination share this rect, so whatever lies outside the output square is
        // clipped: a 200x100 input keeps x 0 to 100.
        val rect = Rect(0, 0, bitmap.width, bitmap.height)

        // Half the shorter edge, so a circle centred at (radius, radius) touches all four sides of
        // the square.
        val radius = if (bitmap.width > bitmap.height) bitmap.height / 2 else bitmap.width / 2

        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)

        // Only this colour's alpha matters; SRC_IN later keeps bitmap pixels where the circle is
        // opaque.
        paint.color = color
        canvas.drawCircle(radius.toFloat(), radius.toFloat(), radius.toFloat(), paint)

        // The circle must already be drawn when this mode is set, since SRC_IN keeps source pixels
        // only where the destination has alpha.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return output
    }

    /**
     * Checks the system's night mode flag against the app's default night mode
     *
     * @param context The current application context
     * @return true if the app forces night mode, or the system reports UI_MODE_NIGHT_YES
     */
    fun isNightMode(context: Context): Boolean {
        // True when the system reports UI_MODE_NIGHT_YES, that is, when the system is in night
        // mode.
        val systemNightMode = (context.resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

        // Only when this equals MODE_NIGHT_YES is the system flag ignored and true returned.
        if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES) {
            return systemNightMode
        }

        // The app forces night mode
        return true
    }

    /**
     * Get the darkMode preference
     * @return The preference
     */
    @JvmStatic
    fun getDarkModePreference(): MobileConfig.DarkModePreference {
        // Creates the shared MobileConfig on first use so the read below always has an instance.
        if (MobileConfig.instance == null) {
            MobileConfig.instance = MobileConfig()
        }
        val g = MobileConfig.instance!!
        val preference = g.getInt(
            MobileConfig.Keys.DarkMode, MobileConfig.DarkModePreference.SYSTEM_DEFAULT.ordinal)
        // Saved as the enum ordinal, so reordering DarkModePreference changes what stored values
        // mean; a stored value outside the entries range throws here.
        return MobileConfig.DarkModePreference.entries[preference]
    }

    /**
     * Save the darkMode preference code
     * @param darkMode The preference
     */
    fun saveDarkModePreference(darkMode: MobileConfig.DarkModePreference) {
        if (MobileConfig.instance == null) {
            MobileConfig.instance = MobileConfig()
        }
        val g = MobileConfig.instance!!
        // Written as the ordinal to match what getDarkModePreference reads.
        g.setInt(MobileConfig.Keys.DarkMode, darkMode.ordinal)
    }

    /**
     * Shows an initials avatar for the given name, or the default avatar if there are no initials
     * @param avatarView The view to load the avatar into
     * @param name The user's name
     */
    fun loadAvatar(avatarView: ImageView, name: String?) {
        val currentAvatarView = avatarView

        // Create Initials Avatar
        val width: Int = getImageDimension(currentAvatarView, true)
        val height: Int = getImageDimension(currentAvatarView, false)

        // A null name becomes empty text, which has no initials, so it gets the default avatar.
        val bitmap = createAvatarBitmap(
            width, height, (name ?: ""))
        if (bitmap != null) {
            currentAvatarView.setImageBitmap(bitmap)
        } else {
            currentAvatarView.setImageResource(R.drawable.default_avatar)
        }
        currentAvatarView.invalidate()
        currentAvatarView.postInvalidate()
    }

    /**
     * Tint the compound drawables of a TextView with a colour resource
     *
     * @param imageView The TextView whose compound drawables are tinted
     * @param id The colour resource to apply
     */
    @JvmStatic
    fun tintCompoundDrawables(imageView: TextView, id: Int) {
        val drawables = imageView.compoundDrawables
        for (drawable in drawables) {
            if (drawable != null) {
                // compoundDrawables always has four slots (left, top, right, bottom); empty slots
                // are null.
                drawable.colorFilter = PorterDuffColorFilter(
                    imageView.context.getColor(id), PorterDuff.Mode.SRC_IN)
            }
        }
    }

    /**
     * Change the colour of a set of menu Icons to the accent colour
     * @param context The current Android context
     * @param menu The menu to change the icons of
     */
    fun tintMenuIcons(context: Context, menu: Menu) {
        for (i in 0 until menu.size()) {
            // An item without an icon is skipped entirely, so its submenu icons stay untinted too.
            val icon = menu.getItem(i).icon ?: continue
            icon.setTint(context.getColor(R.color.accent_color))

            if (menu.getItem(i).hasSubMenu()) {
                // hasSubMenu() has just returned true, so the submenu is present.
                val subMenu = menu.getItem(i).subMenu!!
                for (j in 0 until subMenu.size()) {
                    val subMenuItem = subMenu.getItem(j)
                    if (subMenuItem.icon != null) {
                        val subMenuItemIcon = subMenuItem.icon
                        subMenuItemIcon!!.setTint(context.getColor(R.color.accent_color))
                    }
                }
            }
        }
    }

    /**
     * Change the colour of a set of menu titles to the theme's primary text colour
     * @param context The current Android context
     * @param menu The menu to change the titles of
     */
    @JvmStatic
    fun tintMenuTitles(context: Context, menu: Menu) {
        for (i in 0 until menu.size()) {
            val menuItem = menu.getItem(i)!!
            // Rebuilt from the plain string, so any existing spans on the title give way to the
            // one colour span.
            val styledTitle = SpannableString(menu.getItem(i)!!.title.toString())
            styledTitle.setSpan(
                ForegroundColorSpan(getPrimaryTextColor(context)),
                0,
                styledTitle.length,
                0
            ) // use the primary text colour
            menuItem.title = styledTitle
        }
    }

    /**
     * Tint the navigation icon of a SearchView with the accent colour
     * @param view The view to tint
     */
    @JvmStatic
    fun tintNavigationIcon(view: SearchView) {
        val navigationIcon: Drawable? = view.toolbar.navigationIcon
        if (navigationIcon != null) {
            // Mutating first keeps the tint from reaching other drawables that share this one's
            // state.
            val navDrawable: Drawable? = navigationIcon.mutate()
            if (navDrawable != null) {
                val color: Int = view.context.getColor(R.color.accent_color)
                // BlendModeColorFilter needs API 29; older versions use the PorterDuff overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    navDrawable.colorFilter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
                } else {
                    navDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                }
                view.toolbar.navigationIcon = navDrawable
            }
        }
    }

    /**
     * Count the number of emojis in a text string
     *
     * @param text The text to check
     * @return The number of emojis in the text (the number can be wrong), or -1 if there are more than 3
     */
    @SuppressLint("SuspiciousIndentation")
    fun countEmojis(text: String): Int{
        val emojiPattern = Regex("\\p{So}") // Emoji pattern
        val emojiZWJPattern = Regex("\\u200D") // ZWJ pattern
        // Line breaks are removed so they don't count as non-emoji text in the checks below.
        val text = text.replace("\n", "")
        val matchResultA = emojiPattern.findAll(text)
        val matchResultB = emojiZWJPattern.findAll(text).count()
        var emojiCount = matchResultB
        val sequenceCount = countEmojiSequences(text)

        // A ZWJ joins several symbols into one emoji, so the joiners are subtracted
        if (matchResultA.count()>0 && matchResultB > 0) {
            emojiCount = matchResultA.count() - matchResultB
        } else if (matchResultA.count()==0 && matchResultB > 0) {
            emojiCount = matchResultB
        } else if (matchResultA.count()==0 && sequenceCount > 0) {
            emojiCount = sequenceCount
        } else {
            emojiCount = matchResultA.count()
        }
        var stripped = emojiPattern.replace(text, "")
        stripped = emojiZWJPattern.replace(stripped, "")

        // Remove skin tone modifiers and variation selectors
        val toneRegex = Regex("[\\x{1f3fb}-\\x{1f3ff}\\uFE0F]")
        stripped = toneRegex.replace(stripped, "")

        // Remove each emoji sequence
        if (stripped.length > 1) {
            for (pattern in emojiSequences) {
                stripped = stripped.replace(pattern, "")
            }
        }

        // Check whether the text consists only of symbols and marks
        val emojiOnly = Regex("^[\\p{So}\\p{M}]+$").matches(text)
        val emojiSequenceCount = countEmojiSequences(text)

        // More than three emojis gives -1 even when other text is present.
        if (emojiCount > 3) return -1  // Too many emojis
        // With other text present, only the listed sequences count, and only from 1 to 3;
        // otherwise the result is 0, e.g. "hi 👍" gives 0.
        if (!(stripped.isEmpty() || emojiOnly)) {
            if (emojiSequenceCount in 1..3) {
                return emojiSequenceCount
            } else {
                return 0
            }
        } else {
            return emojiCount
        }
    }

    /**
     * Count emoji sequences
     *
     * @param text The text to check
     * @return The number of emoji sequences in the text
     */
    fun countEmojiSequences(text: String): Int {
        var count = 0
        // Remove skin tones and variation selectors
        val cleanedText = Regex("[\\x{1f3fb}-\\x{1f3ff}\\uFE0F]").replace(text, "")

        for (pattern in emojiSequences) {
            // Entries are quoted so each one matches literally.
            val regex = Regex(Pattern.quote(pattern))
            val matches = regex.findAll(cleanedText)
            // Each list entry is counted separately, and matches of one entry don't overlap.
            count += matches.count()
        }
        return count
    }
}
