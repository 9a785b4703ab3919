/*
 * Provides the screen for creating or editing a call diversion, holding its state in an
 * AddEditCallDiversionViewModel and its views in a CallDiversionBinding. onCreateView builds the
 * binding through createBinding, copies any view object or diversion passed in the arguments into
 * the view model, then sets the title, the delete controls and the click, switch and text
 * listeners. onViewCreated adds toolbar navigation, binds pendingState to the toolbar and
 * registers result listeners under the two request keys that showContactPicker can hand to the
 * picker. updateDoneMenuItem reads the number fields to enable or dim Done. Both binding and
 * viewModel are lateinit, so nothing may touch them before onCreateView has run.
 */
package unnamed

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.viewbinding.ViewBindings
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.materialswitch.MaterialSwitch
import com.evrizo.mobile.android.CursorUtils
import com.evrizo.mobile.android.rx.services.diversion.model.CallDiversionViewObject
import com.evrizo.mobile.android.rx.services.diversion.model.Diversion
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.ui.viewmodels.AddEditCallDiversionViewModel

class CallDiversionFragment : BaseFragment2() {
    lateinit var viewModel: AddEditCallDiversionViewModel
    lateinit var binding: CallDiversionBinding
    /**
     * Starts false; onViewCreated passes it to ToolbarHelper.bindState together with this
     * fragment.
     */
    val pendingState = MutableLiveData<Boolean>(false)

    @Suppress("DEPRECATION")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This local value and the binding field hold the same object, because createBinding
        // assigns the field before returning.
        val binding = createBinding(inflater, container) ?: return null

        // Scoping the provider to the fragment hands back the same view model instance when the
        // fragment is recreated, so state copied in below survives configuration changes.
        viewModel = ViewModelProvider(this)[AddEditCallDiversionViewModel::class.java]

        // Arguments are optional; without them the view model is left as it is and the screen uses
        // the create title unless the view model already reports a view object set.
        if (arguments != null) {
            if (requireArguments().containsKey(CALL_DIVERSION_VIEW_OBJECT)) {
                // API 33 and later use the typed getParcelable overload, older versions the
                // deprecated untyped one, hence the suppression; in both branches the cast throws
                // if the key maps to null or to another type.
                val viewObject: CallDiversionViewObject = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    requireArguments().getParcelable(CALL_DIVERSION_VIEW_OBJECT, CallDiversionViewObject::class.java) as CallDiversionViewObject
                } else {
                    requireArguments().getParcelable<Parcelable>(CALL_DIVERSION_VIEW_OBJECT) as CallDiversionViewObject
                }
                viewModel.mCallDiversionViewObject = viewObject
            }
            if (requireArguments().containsKey(CALL_DIVERSION_OBJECT)) {
                // BundleCompat chooses the right overload for the running API level itself, so no
                // version check is needed here; the cast still throws on a null value.
                val diversion = BundleCompat.getParcelable(
                    requireArguments(), CALL_DIVERSION_OBJECT, Diversion::class.java
                ) as Diversion
                viewModel.mDiversionsObject = diversion
            }
        }

        if (viewModel.isCallDiversionViewObjectSet) {
            (binding.dialogHeader.root as MaterialToolbar).setTitle(R.string.edit_diversion)
        }

        val fetchRuleType = viewModel.fetchDiversionRule()
        // The observer is tied to the view lifecycle rather than the fragment, so it is removed
        // when the view is destroyed and a new one is added each time the view is created again.
        fetchRuleType.observe(viewLifecycleOwner, DiversionRuleObserver(this, 0))
        binding.allLinesLabel.setOnClickListener(AllLinesClickListener(this, 0))

        val toolbar: MaterialToolbar = binding.dialogHeader.root as MaterialToolbar

        val title = if (!viewModel.isCallDiversionViewObjectSet) {
            R.string.create_diversion
        } else {
            R.string.edit_diversion
        }

        toolbar.setTitle(title)
        // Done clicks go to DoneMenuListener; whether Done can be tapped at all is set separately
        // by updateDoneMenuItem.
        toolbar.setOnMenuItemClickListener(DoneMenuListener(this))

        binding.primaryPickContact.setOnClickListener(PrimaryPickContactListener(this, 0))
        binding.secondaryPickContact.setOnClickListener(SecondaryPickContactListener(this, 0))

        binding.allLinesSwitch.setOnCheckedChangeListener(AllLinesCheckedListener(this))
        // The delete button and its divider appear only when editing an existing diversion; when
        // creating, both are removed from the layout and no delete listener is set.
        if (viewModel.isCallDiversionViewObjectSet) {
            binding.deleteButton.visibility = View.VISIBLE
            binding.deleteButtonSectionDivider.visibility = View.VISIBLE

            binding.deleteButton.setOnClickListener(DeleteClickListener(this, 0))
        } else {
            binding.deleteButton.visibility = View.GONE
            binding.deleteButtonSectionDivider.visibility = View.GONE
        }

        binding.primaryDiversionNumber.addTextChangedListener(IntervalTextWatcher(this, 0))
        binding.secondaryDiversionNumber.addTextChangedListener(DayOfMonthTextWatcher(this, 0))
        return binding.root
    }

    /**
     * Looks up each required view by ID, setting missingId before every lookup so that when a
     * lookup returns null the run block ends and the exception below names exactly that ID. Some
     * views are fetched only to prove they exist and are not kept. A view that exists but has the
     * wrong type fails the cast with ClassCastException instead of reaching that message.
     */
    private fun createBinding(inflater: LayoutInflater, container: ViewGroup?): CallDiversionBinding? {
        val view = inflater.inflate(R.layout.add_edit_call_diversion, container, false)
        // Starts at the first ID looked up, so a missing all_lines_label is reported correctly.
        var missingId = R.id.all_lines_label
        // Looks up every required child view and leaves the block at the first one that is missing
        run {
            val allLinesLabel = ViewBindings.findChildViewById<View>(view, R.id.all_lines_label) as TextView? ?: return@run
            missingId = R.id.all_lines_switch
            val allLinesSwitch = ViewBindings.findChildViewById<View>(view, R.id.all_lines_switch) as MaterialSwitch? ?: return@run
            missingId = R.id.bottom_padding_view
            ViewBindings.findChildViewById<View>(view, R.id.bottom_padding_view) ?: return@run
            missingId = R.id.delete_button
            val deleteButton = ViewBindings.findChildViewById<View>(view, R.id.delete_button) as TextView? ?: return@run
            missingId = R.id.delete_button_section_divider
            val deleteButtonSectionDivider =
                ViewBindings.findChildViewById<View>(view, R.id.delete_button_section_divider) ?: return@run
            missingId = R.id.dialog_header_layout
            val dialogHeaderView = ViewBindings.findChildViewById<View>(view, R.id.dialog_header_layout) ?: return@run
            // The header is bound as its own sub-binding; callers later cast its root to
            // MaterialToolbar.
            val dialogHeader = DialogHeaderBinding.bind(dialogHeaderView)
            missingId = R.id.diversion_rule_textview
            val diversionRuleTextview =
                ViewBindings.findChildViewById<View>(view, R.id.diversion_rule_textview) as TextView? ?: return@run
            missingId = R.id.divert_on_background_view
            val divertOnBackgroundView =
                ViewBindings.findChildViewById<View>(view, R.id.divert_on_background_view) as LinearLayout? ?: return@run
            missingId = R.id.divert_on_label
            val divertOnLabel = ViewBindings.findChildViewById<View>(view, R.id.divert_on_label) as TextView? ?: return@run
            missingId = R.id.divert_to_background_view
            ViewBindings.findChildViewById<View>(view, R.id.divert_to_background_view) as LinearLayout? ?: return@run
            missingId = R.id.divider
            ViewBindings.findChildViewById<View>(view, R.id.divider) ?: return@run
            missingId = R.id.divider2
            ViewBindings.findChildViewById<View>(view, R.id.divider2) ?: return@run
            missingId = R.id.primary_diversion_number
            val primaryDiversionNumber =
                ViewBindings.findChildViewById<View>(view, R.id.primary_diversion_number) as EditText? ?: return@run
            missingId = R.id.primary_divert_to_label
            val primaryDivertToLabel =
                ViewBindings.findChildViewById<View>(view, R.id.primary_divert_to_label) as TextView? ?: return@run
            missingId = R.id.primary_pick_contact
            val primaryPickContact = ViewBindings.findChildViewById<View>(view, R.id.primary_pick_contact) as TextView? ?: return@run
            missingId = R.id.primary_section_divider
            val primarySectionDivider = ViewBindings.findChildViewById<View>(view, R.id.primary_section_divider) ?: return@run
            missingId = R.id.scroll_view
            ViewBindings.findChildViewById<View>(view, R.id.scroll_view) as NestedScrollView? ?: return@run
            missingId = R.id.secondary_diversion_number
            val secondaryDiversionNumber =
                ViewBindings.findChildViewById<View>(view, R.id.secondary_diversion_number) as EditText? ?: return@run
            missingId = R.id.secondary_divert_to_background_view
            val secondaryDivertToBackgroundView =
                ViewBindings.findChildViewById<View>(view, R.id.secondary_divert_to_background_view) as LinearLayout? ?: return@run
            missingId = R.id.secondary_divert_to_label
            val secondaryDivertToLabel =
                ViewBindings.findChildViewById<View>(view, R.id.secondary_divert_to_label) as TextView? ?: return@run
            missingId = R.id.secondary_pick_contact
            val secondaryPickContact =
                ViewBindings.findChildViewById<View>(view, R.id.secondary_pick_contact) as TextView? ?: return@run
            missingId = R.id.secondary_section_divider
            val secondarySectionDivider = ViewBindings.findChildViewById<View>(view, R.id.secondary_section_divider) ?: return@run
            missingId = R.id.spinner
            val spinner = ViewBindings.findChildViewById<View>(view, R.id.spinner) as Spinner? ?: return@run
            missingId = R.id.spinner_background_view
            ViewBindings.findChildViewById<View>(view, R.id.spinner_background_view) as FrameLayout? ?: return@run
            missingId = R.id.when_label
            ViewBindings.findChildViewById<View>(view, R.id.when_label) as TextView? ?: return@run
            missingId = R.id.when_section_divider
            ViewBindings.findChildViewById<View>(view, R.id.when_section_divider) ?: return@run

            // The root view is cast to ConstraintLayout, and also stores the binding in the field
            // before returning, so onViewCreated and updateDoneMenuItem can read it later.
            return CallDiversionBinding(
                view as ConstraintLayout, allLinesLabel, allLinesSwitch, deleteButton,
                deleteButtonSectionDivider, dialogHeader, diversionRuleTextview, divertOnBackgroundView,
                divertOnLabel, primaryDiversionNumber, primaryDivertToLabel, primaryPickContact,
                primarySectionDivider, secondaryDiversionNumber, secondaryDivertToBackgroundView,
                secondaryDivertToLabel, secondaryPickContact, secondarySectionDivider, spinner
            ).also { binding ->
                this.binding = binding
            }
        }
        // Reached only when the run block ended early; getResourceName gives a name of the form
        // package:id/name, so a missing spinner is reported with id/spinner in the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar: MaterialToolbar = binding.dialogHeader.root as MaterialToolbar
        val clickListener = NavigationClickListener(this, 0)

        // Clearing the state list animator stops the toolbar from animating properties such as
        // elevation when its view state changes.
        toolbar.stateListAnimator = null
        toolbar.setNavigationOnClickListener(clickListener)
        ToolbarHelper.bindState(this, pendingState, false)

        // The listeners go on the activity's fragment manager because showContactPicker shows the
        // picker through that same manager; tying them to viewLifecycleOwner removes them when
        // this view is destroyed.
        val fManager = requireActivity().supportFragmentManager

        // The boolean tells the shared listener type which of the two number fields the result is
        // meant for: true for primary, false for secondary.
        fManager.setFragmentResultListener(
            REQUEST_KEY_PRIMARY_PICK_CONTACT, viewLifecycleOwner, PickedContactListener(this, true)
        )

        fManager.setFragmentResultListener(
            REQUEST_KEY_SECONDARY_PICK_CONTACT, viewLifecycleOwner, PickedContactListener(this, false)
        )
    }

    /**
     * Changes nothing when the toolbar has no menu yet or the menu lacks the Done item.
     */
    @Suppress("DEPRECATION")
    fun updateDoneMenuItem() {
        val toolbar = binding.dialogHeader.root as MaterialToolbar
        toolbar.menu?.let { menu ->
            menu.findItem(R.id.rp_picker_done_item)?.let { item ->
                // Done needs a number (on both lines when the second line's field is shown).
                val isEnabled: Boolean = if (viewModel.hasMultipleDiversions && !binding.allLinesSwitch.isChecked) {
                    // With multiple diversions and the all-lines switch off, primary "123" and an
                    // empty secondary give false, so Done is disabled and dimmed; turning the
                    // switch on leaves only the primary field checked, and Done becomes enabled.
                    !(CursorUtils.isEmptyString(binding.primaryDiversionNumber.text.toString()) ||
                            CursorUtils.isEmptyString(binding.secondaryDiversionNumber.text.toString()))
                } else {
                    !CursorUtils.isEmptyString(binding.primaryDiversionNumber.text.toString())
                }

                // Drawable alpha runs from 0 to 255, so the disabled icon is drawn at about half
                // opacity; an item with no icon only has its enabled flag changed.
                item.icon?.alpha = if (isEnabled) ALPHA_FULLY_OPAQUE else ALPHA_PARTIALLY_TRANSPARENT
                item.isEnabled = isEnabled
            }
        }
    }

    companion object {
        /**
         * Argument keys read in onCreateView; callers must store each value under the matching
         * key.
         */
        private const val CALL_DIVERSION_VIEW_OBJECT = "call_diversion_view_object"
        private const val CALL_DIVERSION_OBJECT = "call_diversion_object"
        /**
         * Used both as fragment result keys and as the request code that showContactPicker passes
         * to the picker.
         */
        private const val REQUEST_KEY_PRIMARY_PICK_CONTACT = "primary_contact_code"
        private const val REQUEST_KEY_SECONDARY_PICK_CONTACT = "secondary_contact_code"
        private const val ALPHA_FULLY_OPAQUE = 255
        private const val ALPHA_PARTIALLY_TRANSPARENT = 128
    }

    /**
     * Creates a new picker on each call, puts the request code under "contact_request_code", and
     * shows it as a dialog through a new transaction with the tag "addEditCallDiversion";
     * DialogFragment.show with a transaction commits that transaction.
     */
    @Suppress("DEPRECATION")
    fun showContactPicker(requestCode: String) {
        val contactPickerFragment = ContactPickerFragment()
        contactPickerFragment.arguments =
            bundleOf("contact_request_code" to requestCode)
        val supportFragmentManager = requireActivity().supportFragmentManager
        contactPickerFragment.show(supportFragmentManager.beginTransaction(), "addEditCallDiversion")
    }
}
