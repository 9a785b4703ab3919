/*
 * A TextInputLayout subclass turns its AutoCompleteTextView into a tap-to-open pick list with a
 * rotating end arrow. Construction makes sure an AutoCompleteTextView exists, then a posted
 * setupDropdown keeps the field's original colors and padding, installs a custom end icon and
 * attaches the click, focus and dismiss listeners. Opening the list adds a full-screen
 * touch-catching overlay to the root view and turns the icon to 180 degrees; dismissing or
 * touching the overlay removes it and turns the icon back, with lastShowTime and a 220 ms window
 * choosing between an immediate and a delayed reset. Read-only mode strips focus, clicks, adapter
 * and icon, and is applied again after posted setup work, which is why several posts re-check
 * readOnly.
 */
package com.evrizo.mobile.android.ui.components

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout

import com.google.android.material.textfield.TextInputLayout
import com.evrizo.mobile.android.evrizo.R

/**
 * defStyleAttr defaults to textInputStyle, so a layout built from code still gets the theme's
 * text-input style.
 */
class DstnyDropdown @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.textInputStyle
) : TextInputLayout(context, attrs, defStyleAttr) {

    /**
     * Filled lazily by setupDropdown and the public accessors; it stays null until the layout has
     * an AutoCompleteTextView as its edit text.
     */
    private var autoCompleteView: AutoCompleteTextView? = null
    private var endIconView: View? = null
    /**
     * Captured once, the first time setupDropdown runs, so makeReadOnly can put back the field's
     * original colors.
     */
    private var originalTextColors: ColorStateList? = null
    /**
     * makeReadOnly sets the end icon drawable to null, so setReadOnly(false) restores the icon
     * from this saved copy.
     */
    private var savedEndIconDrawable: Drawable? = null
    /**
     * onAttachedToWindow runs setupDropdown only while this is false, and setReadOnly(false)
     * clears it again.
     */
    private var initialized = false
    private var readOnly = false
    /**
     * Set by the item click wrapper; it reads 0 before any item has been picked.
     */
    var selectedPosition: Int = 0
    @JvmField
    val handler = Handler(Looper.getMainLooper())
    /**
     * Both the dismiss listener and the overlay touch handler compare against this to detect
     * events within 220 ms of opening.
     */
    private var lastShowTime: Long = 0
    private var lastDismissTime: Long = 0
    private var dropdownOverlay: View? = null
    @JvmField
    val collapseRunnable = Runnable {
        getEndIconView()?.let {
            it.rotation = 0.0f
        }
        removeDropdownOverlay()
    }
    /**
     * Holds text given through setText or setTextWithHelper; getText prefers it until an item
     * click clears it.
     */
    private var currentText: CharSequence? = null
    /**
     * The cached values are taken only from the first state seen, so repeated helper text adds its
     * extra padding to the original value and not to padding that was already enlarged.
     */
    private var cachedPaddingTop: Int? = null
    private var cachedPaddingBottom: Int? = null
    private var cachedMinHeight: Int? = null
    private var cachedIncludeFontPadding: Boolean? = null

    init {
        // A new field is inflated only when no AutoCompleteTextView is registered as the edit text
        // yet; the cast requires the layout's root to be an AutoCompleteTextView.
        if (findAutoCompleteEditText() == null) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.dstny_dropdown_internal, this, false)
            addView(view as AutoCompleteTextView)
        }

        // Posted so setup runs on a later message, when setReadOnly may already have been called.
        post {
            setupDropdown()
            if (readOnly) {
                makeReadOnly()
            }
        }
    }

    /**
     * Each call leaves the field as plain display text, and repeated calls give the same result.
     * Clearing the adapter means no list can be shown.
     */
    private fun makeReadOnly() {
        setEndIconMode(END_ICON_NONE)
        setEndIconDrawable(null)
        endIconView?.setVisibility(View.GONE)
        getEndIconView()?.setVisibility(View.GONE)
        autoCompleteView?.apply {
            isFocusable = false
            isFocusableInTouchMode = false
            isClickable = false
            isLongClickable = false
            isCursorVisible = false
            keyListener = null
            setOnClickListener(null)
            onFocusChangeListener = null
            setAdapter(null)
            originalTextColors?.let { setTextColor(it) }
        }
        this.isClickable = false
        this.isFocusable = false
        this.isFocusableInTouchMode = false
        this.isLongClickable = false
        this.setOnClickListener(null)
        this.isHintAnimationEnabled = false
        this.isExpandedHintEnabled = false
    }

    /**
     * Each value is stored only when its cache is still null.
     */
    private fun cacheOriginalPaddingAndHeight(view: AutoCompleteTextView) {
        if (cachedPaddingTop == null) cachedPaddingTop = view.paddingTop
        if (cachedPaddingBottom == null) cachedPaddingBottom = view.paddingBottom
        if (cachedMinHeight == null) cachedMinHeight = view.minHeight
        if (cachedIncludeFontPadding == null) cachedIncludeFontPadding = view.includeFontPadding
    }

    private fun findAutoCompleteEditText(): AutoCompleteTextView? {
        return editText as? AutoCompleteTextView
    }

    private fun getEndIconView(): View? {
        // The lookup is first made by Material's internal end-icon id; a failure or a missing view
        // falls through to the tree search.
        runCatching { findViewById<View>(R.id.text_input_end_icon) }.getOrNull()?.let { return it }
        return findArrowView(this)
    }

    // Fallback search for the end icon: a CheckableImageButton, or an image in the right half of its parent
    private fun findArrowView(root: ViewGroup): View? {
        for (i in 0 until root.childCount) {
            val child = root.getChildAt(i)
            if (child.javaClass.simpleName.contains("CheckableImageButton")) return child
            if (child is ImageView && child.drawable != null) {
                val parentView = child.parent as? View
                // Example: in a parent 400 px wide, an image whose right edge is at 380 passes
                // because 380 > 200.
                if (parentView != null && child.right > parentView.width / 2) return child
            }
            if (child is ViewGroup) {
                val nestedArrow = findArrowView(child)
                if (nestedArrow != null) return nestedArrow
            }
        }
        return null
    }

    /**
     * While no edit text exists yet, the method posts itself again and returns.
     */
    private fun setupDropdown() {
        autoCompleteView = findAutoCompleteEditText()
        if (autoCompleteView == null) {
            post { setupDropdown() }
            return
        }

        if (originalTextColors == null) originalTextColors = autoCompleteView?.textColors
        val autoCompleteTextView = autoCompleteView ?: return
        cacheOriginalPaddingAndHeight(autoCompleteTextView)
        autoCompleteTextView.setDropDownBackgroundResource(R.color.actionbar_color)
        val originalDrawable = endIconDrawable
        // The saved drawable is copied through its constantState and mutated, so it does not share
        // state with the layout's own drawable; with no icon present, the Material dropdown arrow
        // is used.
        savedEndIconDrawable = savedEndIconDrawable ?: originalDrawable?.constantState?.newDrawable()?.mutate()
        endIconMode = END_ICON_CUSTOM
        endIconDrawable = savedEndIconDrawable
            ?: context.getDrawable(com.evrizo.mobile.android.evrizo.R.drawable.mtrl_dropdown_arrow)
        // The icon gets no click action of its own, so taps on the field and on the layout open
        // the list.
        setEndIconOnClickListener(null)

        post {
            // Posted because the icon view may not exist until after this pass. Clearing the
            // stateListAnimator leaves rotation to rotateEndIcon alone.
            endIconView = getEndIconView()?.also { it.stateListAnimator = null; it.rotation = 0f }
            if (readOnly) {
                makeReadOnly()
            }
        }
        // In read-only mode setup stops before the listeners are attached but still marks itself
        // done, so reattaching the view does not repeat it.
        if (readOnly) {
            initialized = true
            return
        }
        autoCompleteTextView.setOnDismissListener {
            lastDismissTime = System.currentTimeMillis()
            // A dismiss right after showing removes the overlay at once; otherwise the reset is delayed
            if (System.currentTimeMillis() - lastShowTime > 220) {
                handler.removeCallbacks(collapseRunnable)
                handler.postDelayed(collapseRunnable, 220)
            } else {
                removeDropdownOverlay()
            }
            rotateEndIcon(false)
        }

        autoCompleteView?.setOnClickListener {
            showDropdownList()
        }

        this.setOnClickListener {
            showDropdownList()
        }

        // Gaining focus opens the list; losing focus only turns the icon back.
        autoCompleteView?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                showDropdownList()
            } else {
                rotateEndIcon(false)
            }
        }
        initialized = true
    }

    private fun showDropdownList() {
        autoCompleteView?.let { view ->
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(windowToken, 0)
            handler.removeCallbacks(collapseRunnable)
            var root: ViewGroup? = rootView as? ViewGroup
            // rootView is this view itself when the view is not attached; the Activity is then
            // found by unwrapping ContextWrapper layers, and its decor view is used.
            if (root == null || root == this) {
                var ctx = context
                while (ctx is ContextWrapper) {
                    if (ctx is Activity) break
                    ctx = ctx.baseContext
                }
                val activity = (ctx as? Activity)
                val decor = activity?.window?.decorView
                root = decor as? ViewGroup
            }
            if (root != null) {
                // Any earlier overlay is removed first, so at most one overlay is tracked at a
                // time.
                removeDropdownOverlay()
                val overlay = View(context)
                overlay.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                overlay.isClickable = true
                overlay.isFocusable = true
                // The first ACTION_DOWN closes the list and consumes the touch. If it comes within
                // 220 ms of opening, for example 100 ms after the opening tap, the list is shown
                // again.
                overlay.setOnTouchListener { _, event ->
                    if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                        removeDropdownOverlay()
                        rotateEndIcon(false)
                        if (System.currentTimeMillis() - lastShowTime <= 220) {
                            autoCompleteView?.showDropDown()
                        }
                        return@setOnTouchListener true
                    }
                    false
                }
                dropdownOverlay = overlay
                root.addView(overlay)
            }
            lastShowTime = System.currentTimeMillis()
            view.showDropDown()
            rotateEndIcon(true)
        }
    }

    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener?) {
        // Has no effect while no edit text is present yet; the listener is not kept for later.
        if (autoCompleteView == null) autoCompleteView = findAutoCompleteEditText()
        autoCompleteView?.setOnItemClickListener { parent, view, position, id ->
            selectedPosition = position
            currentText = null
            listener?.onItemClick(parent, view, position, id)
        }
    }

    fun getAutoCompleteTextView(): AutoCompleteTextView? {
        if (autoCompleteView == null) {
            autoCompleteView = findAutoCompleteEditText()
        }
        return autoCompleteView
    }

    fun setText(text: CharSequence?) {
        setTextWithHelper(text, null)
    }

    fun getText(): String {
        // Example: after setText("A"), this returns "A"; after "B" is picked from the list, it
        // returns the field's "B". With neither, it returns an empty string.
        return currentText?.toString() ?: autoCompleteView?.text?.toString().orEmpty()
    }

    fun setReadOnly(value: Boolean) {
        readOnly = value
        if (autoCompleteView == null) autoCompleteView = findAutoCompleteEditText()
        if (readOnly) {
            makeReadOnly()
            // Applied again on the next message so a pending setupDropdown post cannot leave the
            // field interactive, unless read-only was turned off by then.
            post {
                if (readOnly) makeReadOnly()
            }
        } else {
            // Cleared so setupDropdown attaches the listeners again; the caller sets a new adapter.
            initialized = false
            autoCompleteView?.isFocusable = true
            autoCompleteView?.isFocusableInTouchMode = true
            setupDropdown()
            endIconMode = END_ICON_CUSTOM
            endIconDrawable = savedEndIconDrawable
            endIconView?.visibility = View.VISIBLE
            getEndIconView()?.visibility = View.VISIBLE
            isHintAnimationEnabled = true
            isExpandedHintEnabled = true
        }
    }

    /** The end icon back in its closed position. */
    fun updateEndIcon() = rotateEndIcon(false)

    /** Turns the end icon for an open or closed list; a closed list also drops its overlay. */
    fun setDropdownOpen(open: Boolean) {
        rotateEndIcon(open)
        if (!open) removeDropdownOverlay()
    }

    /**
     * The icon is animated from its current rotation to 180 or 0 degrees over 150 ms. When
     * closing, a Checkable icon is also unchecked.
     */
    private fun rotateEndIcon(expanded: Boolean) {
        val icon = endIconView ?: getEndIconView() ?: return

        val targetRotation = if (expanded) 180f else 0f

        icon.animate().cancel()

        ObjectAnimator.ofFloat(icon, View.ROTATION, targetRotation).apply {
            duration = 150
            start()
        }

        if (!expanded && icon is Checkable) {
            icon.isChecked = false
        }
    }

    private fun removeDropdownOverlay() {
        // Does nothing when there is no overlay; otherwise the overlay is detached from whichever
        // parent it was added to.
        val overlay = dropdownOverlay ?: return
        (overlay.parent as? ViewGroup)?.removeView(overlay)
        dropdownOverlay = null
    }

    fun setTextWithHelper(
        text: CharSequence?,
        helper: String?
    ) {
        if (autoCompleteView == null) autoCompleteView = findAutoCompleteEditText()
        currentText = text
        // The expanded hint is turned off so the hint stays floated above the set value.
        isExpandedHintEnabled = false
        autoCompleteView?.let {
            // A null or blank helper gives one line with the original padding; any other helper
            // gives two lines, with dimen_1 added to both top and bottom padding.
            val isSingle = helper.isNullOrBlank()
            val textView = it
            cacheOriginalPaddingAndHeight(textView)
            if (!isSingle) {
                val extra =
                    textView.resources.getDimensionPixelSize(R.dimen.dimen_1)
                textView.includeFontPadding = true
                textView.minHeight = cachedMinHeight ?: textView.minHeight
                textView.setPadding(
                    textView.paddingLeft,
                    (cachedPaddingTop ?: textView.paddingTop) + extra,
                    textView.paddingRight,
                    (cachedPaddingBottom ?: textView.paddingBottom) + extra
                )
                textView.setLineSpacing(0f, 1f)
            } else {
                textView.includeFontPadding = cachedIncludeFontPadding ?: true
                textView.minHeight = cachedMinHeight ?: textView.minHeight
                textView.setPadding(
                    textView.paddingLeft,
                    cachedPaddingTop ?: textView.paddingTop,
                    textView.paddingRight,
                    cachedPaddingBottom ?: textView.paddingBottom
                )
                textView.setLineSpacing(0f, 1f)
            }
            textView.setSingleLine(isSingle)
            textView.setMaxLines(if (isSingle) 1 else 2)
            val value: CharSequence? = if (isSingle) {
                text
            } else {
                val base = text ?: ""
                // The helper goes on a second line in a smaller, secondary color
                val builder = SpannableStringBuilder(base).append('\n').append(helper)
                // Example: with base "Room" (length 4) the newline sits at index 4, so helperStart
                // is 5 and both spans run from there to the end.
                val helperStart = base.length + 1
                builder.setSpan(
                    ForegroundColorSpan(context.getColor(R.color.text_color_secondary)),
                    helperStart,
                    builder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder.setSpan(
                    RelativeSizeSpan(0.82f),
                    helperStart,
                    builder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder
            }
            // Passing false as the filter flag sets the text without running the adapter filter.
            textView.setText(value, false)
        }
    }

    fun setStartIcon(resId: Int) {
        // A resId of 0 clears the start icon; otherwise the tint is removed so the drawable shows
        // its own colors.
        setStartIconDrawable(
            if (resId != 0) context.getDrawable(resId).also {
                setStartIconTintList(null)
            } else null
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs setup if it has not finished yet, or again after setReadOnly(false) cleared the
        // flag.
        if (!initialized) setupDropdown()
    }

    override fun onDetachedFromWindow() {
        // The pending collapse and the overlay are cleared before detaching, so neither acts on a
        // view tree that is gone.
        handler.removeCallbacks(collapseRunnable)
        removeDropdownOverlay()
        super.onDetachedFromWindow()
    }
}
