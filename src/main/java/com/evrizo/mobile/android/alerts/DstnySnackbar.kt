/*
 * Shows alerts from EvrizoAlertsManager in one Material snackbar at a time, keeping the live
 * snackbar, its alert, the replacement flag, the queued alert and the set of locally dismissed
 * snackbars in shared object state that DstnySnackbarCallback also reads and writes. The lifecycle
 * callbacks record the resumed activity's snackbar host and ask the manager for its next alert.
 * The broadcast receiver routes an incoming alert to show and a removal to dismissCurrent, both on
 * the main thread. show either rebuilds the visible snackbar in place with an animated transition
 * or creates a new one. configure picks the action button and appearance, and applyAppearance
 * anchors, colours and decorates the view.
 */
package com.evrizo.mobile.android.alerts

import unnamed.ClickDispatcher
import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.graphics.ColorUtils
import androidx.core.os.BundleCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.evrizo.R

import java.lang.ref.WeakReference

import unnamed.UiUtils

/**
 * Single global snackbar host.
 * Only one alert is visible at a time; new alerts replace the current one in place.
 */
object DstnySnackbar {

    /**
     * Chooses the background colour, the text colour and the default icon; only DEFAULT gets
     * view_background_color text, all others get white.
     */
    enum class Variant { DEFAULT, INFO, CONFIRMATION, ACTION, WARNING, ERROR }

    /**
     * A null iconRes removes any icon left on a reused snackbar.
     */
    data class Appearance(
        val variant: Variant,
        val iconRes: Int?,
    )

    /**
     * A non-null value makes show reconfigure this snackbar instead of creating a new one;
     * dismissCurrent and DstnySnackbarCallback clear it.
     */
    internal var currentSnackbar: Snackbar? = null
    internal var currentAlert: EvrizoAlertsManager.Alert? = null
    internal var currentAlertId: String? = null

    /** Set while a replacement is in progress; new alerts are then queued in [pendingAlert]. */
    internal var replacing = false

    /** Alert queued while a replacement is in progress; shown after the current snackbar dismisses. */
    internal var pendingAlert: EvrizoAlertsManager.Alert? = null

    private var locked = false

    /** Set once MainFragmentActivity has registered [alertsReceiver] / [lifecycleCallbacks]. */
    var receiverRegistered = false
    var lifecycleCallbacksRegistered = false

    /**
     * Holds snackbars closed through dismissCurrent, so the dismiss callback can tell them from
     * user or timer dismissals and skip reporting them; the callback removes each entry it sees.
     */
    internal val dismissedSnackbars = mutableSetOf<Snackbar>()

    /**
     * Weak references keep this process-wide object from holding on to a paused activity or its
     * views.
     */
    internal var activityRef: WeakReference<Activity> = WeakReference(null)
    private var bottomNavRef: WeakReference<View> = WeakReference(null)
    private var hostViewRef: WeakReference<View> = WeakReference(null)

    // ── Activity lifecycle tracking ─────────────────────────

    val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityResumed(activity: Activity) {
            // Activities without a snackbar_host view are ignored, so the references keep pointing
            // at the last activity that has one.
            val hostView = activity.findViewById<View>(R.id.snackbar_host) ?: return
            activityRef = WeakReference(activity)
            hostViewRef = WeakReference(hostView)
            // The bottom bar may be absent; applyAppearance then gets a null anchor.
            bottomNavRef = WeakReference(activity.findViewById(R.id.bottom_nav_compose))
            // Let the alerts manager dispatch its alerts now that a host view is available.
            val manager = EvrizoAlertsManager.getInstance()
            // The snackbar that showed this alert was dismissed on pause, so the manager's record
            // is cleared before next() dispatches again.
            manager.shownAlert = null
            manager.next()
        }

        override fun onActivityPaused(activity: Activity) {
            // References are cleared only when the tracked activity pauses, but the snackbar is
            // dismissed on any pause.
            if (activityRef.get() === activity) {
                activityRef.clear()
                hostViewRef.clear()
                bottomNavRef.clear()
            }
            dismissCurrent()
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    // ── Cross-module broadcast receiver ─────────────────────

    val alertsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The action is compared ignoring case; a null action fails the check and the
            // broadcast is dropped.
            if (intent.action?.equals("com.evrizo.android.alertsmanager", ignoreCase = true) != true) return

            when {
                // An Alert extra wins when an intent carries both extras.
                intent.hasExtra("Alert") -> {
                    val alert = intent.getExtras()?.let {
                        BundleCompat.getParcelable(it, "Alert", EvrizoAlertsManager.Alert::class.java)
                    }
                    // With no tracked activity, for example while paused, the alert is dropped.
                    EvrizoApplication.runOnMainThread {
                        activityRef.get()?.let { show(it, alert) }
                    }
                }
                intent.hasExtra("remove") -> {
                    EvrizoApplication.runOnMainThread {
                        dismissCurrent()
                    }
                }
            }
        }
    }

    // ── Core actions ────────────────────────────────────────

    fun show(activity: Activity, alert: EvrizoAlertsManager.Alert?) {
        // A missing or unreadable parcelable arrives as null and is ignored.
        if (alert == null) return

        // Check the alert's message for BCS codes → replace with localized text
        val message = if (alert.message.contains("701 BCS")) {
            activity.getString(R.string.http_warning_701)
        } else if (alert.message.contains("702 BCS")) {
            activity.getString(R.string.http_warning_702)
        } else {
            alert.message
        }

        // If a replacement is already in progress, overwrite the pending alert.
        if (replacing && currentSnackbar != null) {
            // Only the newest alert is kept; an earlier pending one is overwritten.
            pendingAlert = alert
            return
        }

        val existing = currentSnackbar
        // The snackbar keeps its callback and is not shown again; only its content changes.
        if (existing != null) {
            // Replace in place, animating the content change
            val snackLayout = existing.view as ViewGroup
            (snackLayout.getParent() as? ViewGroup ?: snackLayout).let { container ->
                val transition = AutoTransition().apply { setDuration(180) }
                // The transition has to start before configure changes the views, so it can record
                // the old state and animate for 180 ms.
                TransitionManager.beginDelayedTransition(container, transition)
            }
            configure(existing, activity, alert, message)
            currentAlert = alert
            currentAlertId = alert.id
            return
        } else {
            // ── Show a new snackbar ──
            val container = hostViewRef.get() ?: activity.findViewById<View>(R.id.snackbar_host) ?: return

            val snackbar = Snackbar.make(container, message, Snackbar.LENGTH_LONG)

            // Add callback to handle dismiss events
            val cb = DstnySnackbarCallback()
            // The callback goes on before show so that every dismissal of this snackbar reaches
            // DstnySnackbarCallback.
            snackbar.addCallback(cb)
            // Store
            currentSnackbar = snackbar
            currentAlert = alert
            currentAlertId = alert.id

            // Set text, action button and appearance
            configure(snackbar, activity, alert, message)

            // Show
            snackbar.show()
        }


    }

    /** Configures text, action button and appearance of the snackbar. */
    private fun configure(snackbar: Snackbar, activity: Activity, alert: EvrizoAlertsManager.Alert, message: String) {
        // Set text
        (snackbar.view as ViewGroup)
            .getChildAt(0)
            .let { it as SnackbarContentLayout }
            .getMessageView()
            .setText(message)

        // Set action button
        if (alert.id == "WARNING_702") {
            // Buttons are chosen in order: WARNING_702 always gets an OK button that only closes
            // the snackbar locally. A non-empty actionButtonText comes next. Then any listed id or
            // dismissable alert gets Dismiss. Otherwise there is no button.
            setActionButton(snackbar, activity.getString(R.string.button_ok)) {
                dismissCurrent()
            }
        } else if (alert.actionButtonText.isNullOrEmpty().not()) {
            setActionButton(snackbar, alert.actionButtonText) {
                // The alert's action runs first, then the manager drops the alert by id, using an
                // empty string when the id is null.
                alert.actionButtonAction?.invoke()
                EvrizoAlertsManager.getInstance().removeAlertById(alert.id ?: "")
            }
        } else if (alert.id == "transferfailed" ||
            alert.id == "WARNING_NETWORK" ||
            alert.id == "conf" ||
            alert.id == "WARNING_701" ||
            (!alert.dismissable || alert.actionButtonText.isNullOrEmpty().not()).not()
        ) {
            // The last test reduces to dismissable and empty text; text is known empty here, so
            // any dismissable alert qualifies. For example, id "x", dismissable, no text gives a
            // Dismiss button.
            setActionButton(snackbar, activity.getString(R.string.button_dismiss)) {
                alert.dismissAction?.invoke()
                EvrizoAlertsManager.getInstance().removeAlertById(alert.id ?: "")
            }
        } else {
            // Hiding the button also drops the listener of any earlier alert shown in a reused
            // snackbar.
            setActionButton(snackbar, null, null)
        }

        // This id always gets the plain style with no icon, whatever its type or icon.
        val appearance = if (alert.id == "voip_settings_disabled")
            Appearance(Variant.DEFAULT, null)
        else {
            val appearanceVariant = when (alert.type) {
                EvrizoAlertsManager.ALERT_TYPE.TYPE_ERROR -> Variant.ERROR
                EvrizoAlertsManager.ALERT_TYPE.TYPE_WARNING -> Variant.WARNING
                EvrizoAlertsManager.ALERT_TYPE.TYPE_CONFIRMATION -> Variant.CONFIRMATION
                EvrizoAlertsManager.ALERT_TYPE.TYPE_INFO_DUBBLE_ACTION,
                EvrizoAlertsManager.ALERT_TYPE.TYPE_INFO_ACTION -> Variant.ACTION
                EvrizoAlertsManager.ALERT_TYPE.TYPE_INFO -> Variant.INFO
                EvrizoAlertsManager.ALERT_TYPE.TYPE_TOAST -> Variant.DEFAULT
            }
            // Only CONFIRMATION, ACTION, WARNING and ERROR get a default icon, and all four share
            // one drawable.
            val defaultIconRes = when (appearanceVariant) {
                Variant.DEFAULT -> null
                Variant.INFO -> null
                Variant.CONFIRMATION -> R.drawable.ic_s_content_warning
                Variant.ACTION -> R.drawable.ic_s_content_warning
                Variant.WARNING -> R.drawable.ic_s_content_warning
                Variant.ERROR -> R.drawable.ic_s_content_warning
            }
            // An icon of -1 means no custom icon: a WARNING alert with -1 gets
            // ic_s_content_warning, and an INFO alert with -1 gets none.
            Appearance(
                appearanceVariant,
                if(alert.icon != -1) alert.icon else defaultIconRes,
            )
        }

        applyAppearance(
            snackbar,
            appearance,
            bottomNavRef.get()
        )
    }

    /**
     * Dismisses the current snackbar without reporting its alert to the alerts manager.
     */
    fun dismissCurrent() {
        val snackbar = currentSnackbar ?: run {
            currentAlert = null
            currentAlertId = null
            return
        }
        dismissedSnackbars.add(snackbar)
        snackbar.dismiss()
        currentSnackbar = null
        currentAlert = null
        currentAlertId = null
    }

    private fun setActionButton(
        snackbar: Snackbar,
        text: String?,
        action: (() -> Unit)?,
    ) {
        // If the snackbar has no snackbar_action button, the call does nothing.
        val btn = snackbar.view.findViewById<View>(R.id.snackbar_action) as Button?
        if (text.isNullOrEmpty() || action == null) {
            btn?.apply {
                visibility = View.GONE
                setText(null)
                setOnClickListener(null)
                isClickable = false
                isEnabled = false
            }
        } else {
            btn?.apply {
                visibility = View.VISIBLE
                setText(text)
                isClickable = true
                isEnabled = true
                // The listener goes straight on the button rather than through Snackbar.setAction,
                // so a click does not close the snackbar by itself; the passed action decides.
                setOnClickListener(ClickDispatcher(action, 1))
            }
        }
    }

    /**
     * Exposed as a static method for Java callers. It anchors the snackbar and sets its colours,
     * icon and text from the variant. It throws IllegalStateException when the background is still
     * translucent after blending over view_background_color.
     */
    @JvmStatic
    fun applyAppearance(
        snackbar: Snackbar,
        appearance: Appearance,
        anchorView: View?,
    ) {

        val variant = appearance.variant
        val layout = snackbar.view
        val ctx = layout.getContext()

        // Walk the context wrappers up to the hosting activity
        var baseContext: Context? = ctx
        var activity: Activity? = null
        // Unwraps context wrappers until an Activity turns up; if the chain ends first, activity
        // stays null and no in-call check runs.
        while (baseContext is ContextWrapper) {
            if (baseContext is Activity) {
                activity = baseContext
                break
            }
            baseContext = baseContext.getBaseContext()
        }

        // Find the visible in-call dialog
        var visibleInCall: DialogFragment? = null
        if (activity is FragmentActivity) {
            val inCallFragment =
                activity.getSupportFragmentManager().findFragmentByTag("inCall") as? DialogFragment
            // The in-call fragment counts only when it is visible and its dialog is showing.
            if (inCallFragment?.isVisible == true) {
                val dialog = inCallFragment.dialog
                if (dialog != null && dialog.isShowing) {
                    visibleInCall = inCallFragment
                }
            }
        }

        // Anchor above the in-call action bar when shown, else above the given anchor view
        val verticalReference = (visibleInCall?.getView()?.findViewById<View>(R.id.voip_actionbar).takeIf { it?.isShown ?: false } ?: anchorView)
        // With neither an in-call bar nor an anchor view, setAnchorView is skipped, so a reused
        // snackbar keeps its earlier anchor.
        if(verticalReference != null) {
            // Replaces the earlier anchor and its layout listeners.
            snackbar.setAnchorView(verticalReference)
        }

        // Colors from resources
        val bgColor: Int = ctx.getColor(
            when (variant) {
                Variant.DEFAULT -> R.color.evrizo_black
                Variant.INFO -> R.color.alert_header_info_bg
                Variant.CONFIRMATION -> R.color.alert_header_confirmation_bg
                Variant.ACTION -> R.color.alert_header_info_action_bg
                Variant.WARNING -> R.color.alert_header_warning_bg
                Variant.ERROR -> R.color.alert_header_error_bg
            }
        )

        val textColor: Int = ctx.getColor(
            when (variant) {
                Variant.DEFAULT -> R.color.view_background_color
                else -> android.R.color.white
            }
        )

        // If the background isn't fully opaque, blend it over the view background
        // before computing contrast.
        val msgBgColor = if (Color.alpha(bgColor) == 255) {
            bgColor
        } else {
            // Blending over the view background gives an opaque colour, unless that background is
            // itself translucent.
            ColorUtils.compositeColors(bgColor, ctx.getColor(R.color.view_background_color))
        }

        // Ensure the action text has at least 3:1 contrast against the background
        val tintColor: Int = if (Color.alpha(msgBgColor) == 255) {
            val accentColor = ctx.getColor(R.color.accent_color)

            // Composite a translucent accent over the background before measuring contrast
            val accent = if (Color.alpha(accentColor) < 255) {
                // A translucent accent is blended over the background only for measuring; the
                // unblended accentColor is returned when contrast suffices.
                ColorUtils.compositeColors(accentColor, msgBgColor)
            } else accentColor

            // Contrast is (lighter + 0.05) / (darker + 0.05) of the relative luminances. A white
            // accent on black gives 1.05 / 0.05 = 21. Luminances of 0.2 and 0.1 give 0.25 / 0.15 ≈
            // 1.67, which is below 3 and uses the fallback colour.
            val accentLuminance = ColorUtils.calculateLuminance(accent) + 0.05
            val backgroundLuminance = ColorUtils.calculateLuminance(msgBgColor) + 0.05
            val contrast = Math.max(accentLuminance, backgroundLuminance) /
                Math.min(accentLuminance, backgroundLuminance)

            if (contrast < 3.0) {
                // Pick the action text color for a dark or light background
                if (UiUtils.isDarkColor(msgBgColor)) {
                    ctx.getColor(R.color.snackbar_action_text_on_dark_background)
                } else {
                    ctx.getColor(R.color.snackbar_action_text_on_light_background)
                }
            } else {
                accentColor
            }
        } else {
            // This is reached only when view_background_color itself is translucent.
            throw IllegalStateException("background can not be translucent: #${Integer.toHexString(msgBgColor)}")
        }

        // Apply to snackbar layout
        layout.setBackgroundTintList(ColorStateList.valueOf(bgColor))
        snackbar.setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_SLIDE)

        // Message
        val messageView = layout.findViewById<TextView>(R.id.snackbar_text)
        if (messageView != null) {
            messageView.setTextColor(textColor)
            // Up to four lines, centred vertically so the icon lines up with the text.
            messageView.setMaxLines(4)
            messageView.gravity = Gravity.CENTER_VERTICAL

            // Icon with a 12dp gap before the text
            val iconRes = appearance.iconRes
            // mutate gives this drawable its own state, so tinting it does not change other uses
            // of the same resource.
            val icon = iconRes?.let { ctx.getDrawable(it)?.mutate() }
            icon?.apply {
                setTint(textColor)
                setTintMode(PorterDuff.Mode.SRC_IN)
            }
            // A null icon clears any drawable left from a previous alert.
            messageView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
            // 12 dp is converted to pixels and truncated; at density 2.625 that is 31.5, which
            // becomes 31 px.
            messageView.setCompoundDrawablePadding(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    12f,
                    ctx.getResources().getDisplayMetrics()
                ).toInt()
            )
        }

        // Action button
        (layout.findViewById<View>(R.id.snackbar_action)
                as Button?)?.setTextColor(tintColor)
    }
}
