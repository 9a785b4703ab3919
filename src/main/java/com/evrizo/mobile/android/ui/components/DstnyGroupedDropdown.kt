package com.evrizo.mobile.android.ui.components

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.evrizo.mobile.android.evrizo.R

import unnamed.GroupAnimationListener
import unnamed.GroupHeightUpdateListener
import unnamed.StandaloneFadeOutListener
import unnamed.UngroupAnimationListener
import unnamed.UngroupHeightUpdateListener

/**
 * Compound stateful component handling the dynamic transition between 
 * a standalone Dropdown and a grouped Dropdown + Input Panel.
 */
class DstnyGroupedDropdown @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    val standaloneDropdown: DstnyDropdown
    val groupedFrame: FrameLayout
    val groupedDropdown: DstnyDropdown
    val inputLayout: TextInputLayout
    val inputEditText: TextInputEditText

    private var grouped = false
    private val animationDuration = 250L
    private var animator: ValueAnimator? = null

    /** Last selected position */
    var selectedPosition: Int = 0
        private set

    /** Accessor for the text currently inside the grouped input */
    val inputText: String
        get() = inputEditText.text?.toString().orEmpty()

    private lateinit var standaloneSpinner: AutoCompleteTextView
    private lateinit var groupedSpinner: AutoCompleteTextView

  /**
   * Sets both spinners so they show the same text. This does not change selectedPosition.
   */
  fun setSpinnerText(text: String) {
        // Passing 'false' prevents the AutoCompleteTextView from filtering the list
        // and immediately showing the popup again when the text is set.
        standaloneSpinner.setText(text, false)
        groupedSpinner.setText(text, false)
    }

    init {
        orientation = VERTICAL

        // Inflate into `this` so DstnyGroupedDropdown directly contains the children
        LayoutInflater.from(context).inflate(R.layout.dstny_grouped_dropdown, this, true)

        standaloneDropdown = findViewById(R.id.standalone_dropdown)
        groupedFrame = findViewById(R.id.grouped_frame)
        groupedDropdown = findViewById(R.id.grouped_dropdown)
        inputLayout = findViewById(R.id.input_layout)
        inputEditText = findViewById(R.id.input_edittext)

        val floatingLabel = findViewById<TextView>(R.id.floating_label)

        // Read custom attributes
        attrs?.let {
            val ta: TypedArray = context.obtainStyledAttributes(it, R.styleable.DstnyGroupedDropdown)
            // Indices must match each attribute's position in R.styleable.DstnyGroupedDropdown.
            // maxLength falls back to 64 when the attribute is absent.
            val label = ta.getString(1)
            val hint = ta.getString(0)
            val inputHint = ta.getString(2)
            val maxLength = ta.getInt(4, 64)
            
            // Read the numeric value for the input type
            val inputType = ta.getInt(3, InputType.TYPE_CLASS_TEXT)

            floatingLabel.text = label
            standaloneDropdown.setHint(hint)
            inputLayout.hint = inputHint

            // Enforce length limit
            inputEditText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
            
            // Set input type for the EditText directly
            inputEditText.inputType = inputType

            // The TypedArray must not be read after this call.
            ta.recycle()
        }

        // Cache internal views
        standaloneSpinner = standaloneDropdown.getAutoCompleteTextView()!!
        // Both lateinit spinners are assigned here, after inflation. Calls that reach them before
        // this point would throw.
        groupedSpinner = groupedDropdown.getAutoCompleteTextView()!!
        // A pick in either list becomes the selection and goes to the listener.
        standaloneDropdown.setOnItemClickListener { _, _, position, _ -> picked(position) }
        groupedDropdown.setOnItemClickListener { _, _, position, _ -> picked(position) }

        // Sync initial selection state
        post {
            // Deferred so an adapter set right after construction is in place. With no adapter,
            // showItemAt does nothing.
            showItemAt(selectedPosition)
        }
    }

    /** Set selected position and update UI state automatically */
    fun setSelection(position: Int) {
        // Only updates the UI. The onItemSelectedListener is not invoked from here.
        selectedPosition = position
        showItemAt(position)
    }

    /** Callback for item selection */
    interface OnItemSelectedListener {
        fun onItemSelected(position: Int)
    }

    private var onItemSelectedListener: OnItemSelectedListener? = null

    private fun picked(position: Int) {
        setSelection(position)
        onItemSelectedListener?.onItemSelected(position)
    }

    /** Attach listener */
    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        onItemSelectedListener = listener
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }

    /** ------------------ Public API ------------------ **/

    /** Set adapter for both standalone and grouped spinners */
    fun setAdapter(adapter: ArrayAdapter<String>) {
        standaloneSpinner.setAdapter(adapter)
        
        // Copy the items into a separate adapter for the grouped spinner
        val items = (0 until adapter.count).map { adapter.getItem(it) ?: "" }
        // The grouped spinner gets its own adapter over a copy of the items, so the two spinners
        // never share one adapter's state. Null items become "".
        val newAdapter = ArrayAdapter(context, R.layout.material_dropdown_item, items)
        groupedSpinner.setAdapter(newAdapter)
    }

    /** Toggle between standalone dropdown and grouped dropdown+input */
    fun setGrouped(isGrouped: Boolean) {
        // Repeated calls with the same state return early, so no animation is restarted.
        if (grouped == isGrouped) return
        // Stops a height animation still in progress before a new one begins to drive the frame
        // height.
        animator?.cancel()
        grouped = isGrouped
        val dur = animationDuration

        if (isGrouped) {
            groupedFrame.visibility = VISIBLE
            groupedFrame.alpha = 0f
            // Measures at the current width with unbounded height to get the frame's natural
            // height while it is still unshown.
            groupedFrame.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            val startH = 0
            val endH = groupedFrame.measuredHeight
            // Collapsed to 0 first so the height animation grows it from nothing up to endH.
            groupedFrame.layoutParams.height = 0
            groupedFrame.requestLayout()

            // With a 250 ms duration, the standalone dropdown fades out in 125 ms.
            standaloneDropdown.animate()
                .alpha(0f)
                .setDuration(dur / 2)
                .setStartDelay(0)
                .setListener(StandaloneFadeOutListener(this))
                .start()

            val heightAnim = ValueAnimator.ofInt(startH, endH)
            heightAnim.duration = dur
            heightAnim.interpolator = AccelerateDecelerateInterpolator()
            heightAnim.addUpdateListener(GroupHeightUpdateListener(this, 1))
            heightAnim.addListener(GroupAnimationListener(this))

            // View.animate() returns the view's reused animator, so setListener(null) drops any
            // listener left from an earlier run. The 250 / 4 delay is 62 ms, since this is Long
            // division.
            groupedFrame.animate()
                .alpha(1f)
                .setDuration(dur)
                .setStartDelay(dur / 4)
                .setListener(null)
                .start()

            heightAnim.start()
            animator = heightAnim

        } else {
            // Focus and the keyboard are dropped before the input panel collapses out of view.
            inputEditText.clearFocus()
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(inputEditText.windowToken, 0)

            // Starts from the frame's actual height, which may be partial if an expand was
            // cancelled midway.
            val startH = groupedFrame.height
            val endH = 0
            // Made visible at alpha 0 so it can fade in within the space the collapsing frame
            // gives up.
            standaloneDropdown.visibility = VISIBLE
            standaloneDropdown.alpha = 0f

            groupedFrame.animate()
                .alpha(0f)
                .setDuration(dur / 2)
                .setStartDelay(0)
                .setListener(null)
                .start()

            val heightAnim = ValueAnimator.ofInt(startH, endH)
            heightAnim.duration = dur
            heightAnim.interpolator = AccelerateDecelerateInterpolator()
            heightAnim.addUpdateListener(UngroupHeightUpdateListener(this, 0))
            heightAnim.addListener(UngroupAnimationListener(this))

            // The 125 ms delay matches the grouped frame's 125 ms fade-out, so the standalone
            // dropdown appears as the frame disappears.
            standaloneDropdown.animate()
                .alpha(1f)
                .setDuration(dur)
                .setStartDelay(dur / 2)
                .setListener(null)
                .start()

            heightAnim.start()
            animator = heightAnim
        }
    }

    /** Enable or disable input EditText */
    fun setInputEnabled(enabled: Boolean) {
        inputEditText.isEnabled = enabled
    }

    /** Set text in the grouped input field */
    fun setInputText(text: String) {
        inputEditText.setText(text)
    }

    /** Listener for selection changes */
    fun setOnItemSelectedListener(listener: (Int) -> Unit) {
        // Wraps the lambda. There is a single listener slot, so this replaces any previous
        // listener.
        setOnItemSelectedListener(FunctionItemListener(listener))
    }

    /** Set a simple list of options for both standalone and grouped spinners */
    fun setOptions(options: Array<String>) {
        // Set adapter for standalone spinner
        val adapter = ArrayAdapter(context, R.layout.material_dropdown_item, options)
        standaloneSpinner.setAdapter(adapter)

        // Set adapter for grouped spinner
        val groupedAdapter = ArrayAdapter(context, R.layout.material_dropdown_item, options)
        groupedSpinner.setAdapter(groupedAdapter)

        // Set default selection = first item
        if (options.isNotEmpty()) {
            selectedPosition = DEFAULT_POSITION
            standaloneSpinner.setText(options[0], false)
            groupedSpinner.setText(options[0], false)
        }
    }

    /** Adapts a function to OnItemSelectedListener */
    private class FunctionItemListener(
        private val listener: (Int) -> Unit
    ) : OnItemSelectedListener {
        override fun onItemSelected(position: Int) {
            listener(position)
        }
    }

    /** ------------------ Helper Methods ------------------ **/

    private fun showItemAt(position: Int) {
        val adapter = standaloneSpinner.adapter
        // A missing adapter or a position at or past count leaves the text unchanged. Null items
        // show as "".
        if (adapter != null && position < adapter.count) {
            val item = adapter.getItem(position)?.toString() ?: ""
            standaloneSpinner.setText(item, false)
            groupedSpinner.setText(item, false)
        }
    }
}
