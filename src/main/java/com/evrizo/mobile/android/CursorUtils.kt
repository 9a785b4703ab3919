package com.evrizo.mobile.android

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.database.Cursor
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.telephony.PhoneNumberUtils
import android.text.format.DateFormat
import android.text.format.DateUtils
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Shared helpers: cursor columns, network state, device data, phone numbers and the dates the back
 * end exchanges ("yyyy-MM-dd'T'HH:mm:ss'Z'" in UTC, "yyyy-MM-dd" for days; local wall-clock times as
 * "yyyy-MM-dd'T'HH:mm:ss").
 */
object CursorUtils {
    const val NAME = "CursorUtils"
    const val ISO_UTC = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    const val LOCAL = "yyyy-MM-dd'T'HH:mm:ss"
    const val DAY = "yyyy-MM-dd"
    private val UTC: TimeZone = TimeZone.getTimeZone("UTC")

    private fun format(pattern: String, zone: TimeZone = TimeZone.getDefault()) =
        SimpleDateFormat(pattern, Locale.US).apply { timeZone = zone }

    private fun app(): Context = EvrizoApplication.getInstance()

    // ── Cursor columns ──

    @JvmStatic
    fun getString(cursor: Cursor?, column: String): String? {
        val index = cursor?.getColumnIndex(column) ?: -1
        return if (index < 0 || cursor!!.isNull(index)) null else cursor.getString(index)
    }

    /** An absent or null column reads as empty text, as its callers expect. */
    @JvmStatic
    fun getColumn(cursor: Cursor?, column: String): String = getString(cursor, column) ?: ""

    @JvmStatic
    fun getColumnValue(cursor: Cursor?, column: String): String? = getString(cursor, column)

    @JvmStatic
    fun getInt(cursor: Cursor?, column: String): Int {
        val index = cursor?.getColumnIndex(column) ?: -1
        return if (index < 0) 0 else cursor!!.getInt(index)
    }

    /** The "time" column of the cursor's current row. */
    @JvmStatic
    fun getLong(cursor: Cursor?): Long {
        val index = cursor?.getColumnIndex("time") ?: -1
        return if (index < 0) 0L else cursor!!.getLong(index)
    }

    // ── Network ──

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean = AppUtils.isNetworkAvailable(context)

    @JvmStatic
    fun isOnline(context: Context?): Boolean = AppUtils.isNetworkAvailable(context)

    @JvmStatic
    fun hasNetwork(context: Context?): Boolean = AppUtils.isNetworkAvailable(context)

    @JvmStatic
    fun isConnected(context: Context?): Boolean = AppUtils.isNetworkAvailable(context)

    @Suppress("DEPRECATION")
    private fun connectedType(context: Context?): Int? {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        val info = manager.activeNetworkInfo ?: return null
        return if (info.isConnected) info.type else null
    }

    @JvmStatic
    fun isWifiConnected(context: Context?): Boolean = connectedType(context) == ConnectivityManager.TYPE_WIFI

    @JvmStatic
    fun isMobileConnected(context: Context?): Boolean = connectedType(context) == ConnectivityManager.TYPE_MOBILE

    @JvmStatic
    fun isMobileDataConnected(context: Context?): Boolean = isMobileConnected(context)

    // ── Device and app ──

    @JvmStatic
    fun isTablet(context: Context?): Boolean =
        context != null && context.resources.configuration.smallestScreenWidthDp >= 600 ||
            context != null && (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
            Configuration.SCREENLAYOUT_SIZE_LARGE

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun deviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    @JvmStatic
    fun getDeviceId(context: Context): String = deviceId(context)

    @JvmStatic
    fun deviceName(): String = Build.MANUFACTURER + " " + Build.MODEL

    @JvmStatic
    fun appVersion(): String = try {
        app().packageManager.getPackageInfo(app().packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    @JvmStatic
    fun getVersionName(): String = appVersion()

    @JvmStatic
    fun isDiversionAvailable(context: Context?): Boolean =
        MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureDiversion, false)

    /** The cache key of [name] for the configured user. */
    @JvmStatic
    fun cacheKey(name: String): String = AuthConfig.userAddress() + "_" + name

    // ── Text and numbers ──

    @JvmStatic
    fun isEmptyString(text: String?): Boolean = text == null || text.trim().isEmpty()

    @JvmStatic
    fun isValidInput(text: String?): Boolean = !isEmptyString(text)

    @JvmStatic
    fun isJson(text: String?): Boolean {
        if (text.isNullOrBlank()) return false
        return try {
            if (text.trim().startsWith("[")) JSONArray(text) else JSONObject(text)
            true
        } catch (e: Exception) {
            false
        }
    }

    /** Letters typed on the keypad become their digits. */
    @JvmStatic
    fun convertDialString(number: String?): String = PhoneNumberUtils.convertKeypadLettersToDigits(number ?: "")

    @JvmStatic
    fun normalizeNumber(number: String?): String = PhoneNumberUtils.normalizeNumber(number ?: "")

    @JvmStatic
    fun normalizePhoneNumber(number: String?): String = normalizeNumber(number)

    @JvmStatic
    fun formatPhoneNumber(number: String?): String {
        if (number.isNullOrEmpty()) return ""
        return PhoneNumberUtils.formatNumber(number, Locale.getDefault().country) ?: number
    }

    /** Only the dialable characters of [text]. */
    @JvmStatic
    fun sanitize(text: String?): String = (text ?: "").filter { it.isDigit() || it == '+' || it == '*' || it == '#' }

    @JvmStatic
    fun isValid(number: String?): Boolean = !number.isNullOrEmpty() && sanitize(number) == number

    @JvmStatic
    fun isValidNumber(number: String?): Boolean = !number.isNullOrEmpty() && number.any { it.isDigit() } && isValid(number)

    /** The back end's UTC time [minutes] from now: the end of a presence that lasts that long. */
    @JvmStatic
    fun formatMinutes(minutes: Int): String = formatDateTime(Date(System.currentTimeMillis() + minutes * 60_000L))

    /** Seconds as (H:)MM:SS. */
    @JvmStatic
    fun formatDuration(seconds: Int): String = DateUtils.formatElapsedTime(seconds.toLong())

    // ── Dates exchanged with the back end ──

    /** A back-end date or date-time; null when empty or unreadable. */
    @JvmStatic
    fun parseDate(text: String?): Date? = parseDate(text, null)

    /** As [parseDate]; times without a zone are read in [zoneId] (the device zone when null). */
    @JvmStatic
    fun parseDate(text: String?, zoneId: String?): Date? {
        if (text.isNullOrBlank()) return null
        val zone = zoneId?.let { TimeZone.getTimeZone(it) } ?: TimeZone.getDefault()
        val value = text.trim()
        val attempts = listOf(
            format(ISO_UTC, UTC), format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", UTC), format("yyyy-MM-dd'T'HH:mm:ssXXX"),
            format("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"), format(LOCAL, zone), format("yyyy-MM-dd'T'HH:mm", zone), format(DAY, zone),
        )
        for (parser in attempts) {
            try {
                parser.isLenient = false
                val position = java.text.ParsePosition(0)
                val date = parser.parse(value, position)
                if (date != null && position.index == value.length) return date
            } catch (e: Exception) {
                // next pattern
            }
        }
        return null
    }

    @JvmStatic
    fun toDate(text: String?): Date? = parseDate(text)

    @JvmStatic
    fun toDate(millis: Long): Date = Date(millis)

    /** A calendar in [zoneId] at [text]; now when [text] is empty or unreadable. */
    @JvmStatic
    fun toCalendar(text: String?, zoneId: String?): Calendar {
        val zone = zoneId?.let { TimeZone.getTimeZone(it) } ?: TimeZone.getDefault()
        return Calendar.getInstance(zone).apply { parseDate(text, zoneId)?.let { time = it } }
    }

    @JvmStatic
    fun parseInTimeZone(text: String?, zoneId: String?): Calendar = toCalendar(text, zoneId)

    /** The day of [dateText] at the time of day of [timeText]. */
    @JvmStatic
    fun parseDateTime(dateText: String?, timeText: String?): Calendar {
        val day = Calendar.getInstance().apply { parseDate(dateText)?.let { time = it } }
        val time = Calendar.getInstance().apply { parseDate(timeText)?.let { this.time = it } }
        day.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY))
        day.set(Calendar.MINUTE, time.get(Calendar.MINUTE))
        day.set(Calendar.SECOND, time.get(Calendar.SECOND))
        day.set(Calendar.MILLISECOND, 0)
        return day
    }

    /** The day of [date] ("yyyy-MM-dd", device zone). */
    @JvmStatic
    fun formatDate(date: Date?): String = if (date == null) "" else format(DAY).format(date)

    /** The instant [date] in the back end's UTC form. */
    @JvmStatic
    fun formatDateTime(date: Date?): String = if (date == null) "" else format(ISO_UTC, UTC).format(date)

    @JvmStatic
    fun formatInZone(calendar: Calendar, zoneId: String?): String = formatDateTime(calendar.time)

    @JvmStatic
    fun formatInTimeZone(calendar: Calendar, zoneId: String?): String = formatDateTime(calendar.time)

    /** The wall-clock time of [date] in the device zone, without a zone. */
    @JvmStatic
    fun formatLocal(date: Date?): String = if (date == null) "" else format(LOCAL).format(date)

    /** The same wall-clock time moved from zone [from] to zone [to]. */
    @JvmStatic
    fun convertTimeZone(date: Date, from: TimeZone, to: TimeZone): Date =
        Date(date.time + from.getOffset(date.time) - to.getOffset(date.time))

    @JvmStatic
    fun describe(calendar: Calendar?): String =
        if (calendar == null) "null" else format(LOCAL, calendar.timeZone).format(calendar.time) + " " + calendar.timeZone.id

    /** Drops seconds and milliseconds. */
    @JvmStatic
    fun normalize(calendar: Calendar) {
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
    }

    @JvmStatic
    fun normalizeCalendar(calendar: Calendar) = normalize(calendar)

    // ── Dates shown to the user ──

    @JvmStatic
    fun formatDate(date: Date?, context: Context): String = if (date == null) "" else DateFormat.getDateFormat(context).format(date)

    @JvmStatic
    fun formatTime(date: Date?, context: Context): String = if (date == null) "" else DateFormat.getTimeFormat(context).format(date)

    @JvmStatic
    fun formatTime(date: Date?): String = formatTime(date, app())

    @JvmStatic
    fun formatTime(context: Context, text: String?): String = formatTime(parseDate(text), context)

    @JvmStatic
    fun formatDateTime(date: Date?, context: Context): String =
        if (date == null) "" else formatDate(date, context) + " " + formatTime(date, context)

    /** The time alone for today, else the date and the time. */
    @JvmStatic
    fun formatTimestamp(context: Context, text: String?): String {
        val date = parseDate(text) ?: return ""
        return if (DateUtils.isToday(date.time)) formatTime(date, context) else formatDateTime(date, context)
    }

    @JvmStatic
    fun formatExpiry(date: Date?, context: Context): String {
        if (date == null) return ""
        return if (DateUtils.isToday(date.time)) formatTime(date, context) else formatDateTime(date, context)
    }

    /** "Today" (when [relative]) or the date, with the year when [withYear]. */
    @JvmStatic
    fun formatDay(date: Date?, relative: Boolean, withYear: Boolean): String {
        if (date == null) return ""
        if (relative && DateUtils.isToday(date.time)) {
            return DateUtils.getRelativeTimeSpanString(date.time, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS).toString()
        }
        val flags = DateUtils.FORMAT_SHOW_DATE or (if (withYear) DateUtils.FORMAT_SHOW_YEAR else DateUtils.FORMAT_NO_YEAR)
        return DateUtils.formatDateTime(app(), date.time, flags)
    }

    @JvmStatic
    fun currentTime(): String = formatTime(Date())

    @JvmStatic
    fun startOfDayTime(): String = formatTime(Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.time)
}
