package com.evrizo.mobile.android

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.format.DateUtils
import java.io.InputStream
import java.util.Calendar
import java.util.Date

/** Network state, photo decoding and the date helpers of the contact, profile and schedule screens. */
object NetworkUtils {
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean = AppUtils.isNetworkAvailable(context)

    /** True on a network that costs nothing by the byte (Wi-Fi, Ethernet). */
    @JvmStatic
    fun isUnmeteredConnection(context: Context?): Boolean =
        (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? android.net.ConnectivityManager)?.isActiveNetworkMetered == false

    @JvmStatic
    fun isOnline(context: Context?): Boolean = AppUtils.isNetworkAvailable(context)

    @JvmStatic
    fun isTablet(context: Context?): Boolean = CursorUtils.isTablet(context)

    @JvmStatic
    fun parseDate(text: String?): Date? = CursorUtils.parseDate(text)

    @JvmStatic
    fun parseDate(text: String?, zoneId: String?): Date? = CursorUtils.parseDate(text, zoneId)

    @JvmStatic
    fun parseTime(text: String?): Date? = CursorUtils.parseDate(text)

    @JvmStatic
    fun parseTimestamp(text: String?): Date? = CursorUtils.parseDate(text)

    @JvmStatic
    fun formatDate(date: Date?, context: Context): String = CursorUtils.formatDate(date, context)

    @JvmStatic
    fun formatTime(date: Date?, context: Context): String = CursorUtils.formatTime(date, context)

    /** The instant of [calendar] in the back end's UTC form. */
    @JvmStatic
    fun formatDateTime(calendar: Calendar, zoneId: String?): String = CursorUtils.formatInZone(calendar, zoneId)

    /** How long ago [date] was, abbreviated ("5 min. ago"). */
    @JvmStatic
    fun formatElapsedTime(date: Date?, context: Context): String {
        if (date == null) return ""
        return DateUtils.getRelativeTimeSpanString(
            date.time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE
        ).toString()
    }

    @JvmStatic
    fun formatLabel(label: String?): String = (label ?: "").replaceFirstChar { it.uppercase() }

    /** Decodes [input] scaled to [width] (and [height], or keeping the aspect ratio when it is -1). */
    @JvmStatic
    fun decodeBitmap(input: InputStream?, width: Int, height: Int): Bitmap? {
        val bitmap = input?.use { BitmapFactory.decodeStream(it) } ?: return null
        if (width <= 0) return bitmap
        val targetHeight = if (height > 0) height else maxOf(1, bitmap.height * width / maxOf(1, bitmap.width))
        return Bitmap.createScaledBitmap(bitmap, width, targetHeight, true)
    }
}
