package unnamed

import android.content.Context
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.evrizo.mobile.android.rx.services.diversion.model.CallDiversionViewObject
import com.evrizo.mobile.android.rx.services.diversion.model.UserDiversionRules
import com.evrizo.mobile.android.ui.viewmodels.AddEditCallDiversionViewModel.DiversionRule
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.materialswitch.MaterialSwitch

// The add/edit call-diversion screen's binding and listeners (the branches of the first commit's
// MultiActionHandler kind 0 and CallbackAdapter kind 0 that serve CallDiversionFragment).

/** The views of add_edit_call_diversion. */
class CallDiversionBinding(
    val root: ConstraintLayout, val allLinesLabel: TextView, val allLinesSwitch: MaterialSwitch, val deleteButton: TextView,
    val deleteButtonSectionDivider: View, val dialogHeader: DialogHeaderBinding, val diversionRuleTextview: TextView,
    val divertOnBackgroundView: LinearLayout, val divertOnLabel: TextView, val primaryDiversionNumber: EditText,
    val primaryDivertToLabel: TextView, val primaryPickContact: TextView, val primarySectionDivider: View,
    val secondaryDiversionNumber: EditText, val secondaryDivertToBackgroundView: LinearLayout, val secondaryDivertToLabel: TextView,
    val secondaryPickContact: TextView, val secondarySectionDivider: View, val spinner: Spinner,
)

/** The included dialog_header: a toolbar with the done item. */
class DialogHeaderBinding(@JvmField val root: MaterialToolbar) {
    companion object {
        @JvmStatic
        fun bind(view: View) = DialogHeaderBinding(view as MaterialToolbar)
    }
}

/** Shows each rule by its title. */
class DiversionRuleAdapter(context: Context, rules: List<DiversionRule>) :
    ArrayAdapter<DiversionRule>(context, android.R.layout.simple_spinner_dropdown_item, rules) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        (super.getView(position, convertView, parent) as TextView).apply { text = getItem(position)!!.ruleTitle }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View = getView(position, convertView, parent)
}

/**
 * The fetched diversion (kind 0): offers every rule type, selects the edited rule and its numbers, and shows the
 * second line's number only when the user has two lines.
 */
class DiversionRuleObserver(private val fragment: CallDiversionFragment, private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val binding = fragment.binding
        val context = fragment.requireContext()
        val rules = UserDiversionRules.RuleType.entries.filter { it != UserDiversionRules.RuleType.NONE }.map {
            DiversionRule(it, context.getString(context.resources.getIdentifier(it.name, "string", context.packageName)))
        }
        binding.spinner.adapter = DiversionRuleAdapter(context, rules)
        val viewModel = fragment.viewModel
        if (viewModel.isCallDiversionViewObjectSet) {
            val edited = viewModel.getCallDiversionViewObject()
            binding.spinner.setSelection(rules.indexOfFirst { it.ruleType == edited.diversionRoutingRulesType })
            binding.primaryDiversionNumber.setText(edited.phoneNumberPrimary)
            binding.secondaryDiversionNumber.setText(edited.phoneNumberSecondary)
        }
        val lines = if (viewModel.hasMultipleDiversions) View.VISIBLE else View.GONE
        binding.allLinesLabel.visibility = lines
        binding.allLinesSwitch.visibility = lines
        binding.secondaryDivertToBackgroundView.visibility = if (binding.allLinesSwitch.isChecked) View.GONE else lines
        binding.secondarySectionDivider.visibility = binding.secondaryDivertToBackgroundView.visibility
        fragment.updateDoneMenuItem()
    }
}

/** The answer of a create or delete request: on success the opener gets "diversion_req_key" and the screen closes. */
class DiversionResultObserver(private val fragment: CallDiversionFragment) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        fragment.pendingState.value = false
        // A refused request leaves the screen open with what was typed.
        if (value != true) return
        fragment.parentFragmentManager.setFragmentResult("diversion_req_key", bundleOf("is_success" to true))
        fragment.dismiss()
    }
}

/** Done: sends the selected rule with the typed number(s); with "all lines" the first number serves both lines. */
class DoneMenuListener(private val fragment: CallDiversionFragment) : androidx.appcompat.widget.Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(item: android.view.MenuItem): Boolean {
        if (item.itemId != com.evrizo.mobile.android.evrizo.R.id.rp_picker_done_item) return false
        val binding = fragment.binding
        val rule = binding.spinner.selectedItem as DiversionRule
        val multiple = fragment.viewModel.hasMultipleDiversions
        val primary = binding.primaryDiversionNumber.text.toString()
        val secondary = if (!multiple) null
            else if (binding.allLinesSwitch.isChecked) primary else binding.secondaryDiversionNumber.text.toString()
        fragment.pendingState.value = true
        fragment.viewModel.createDiversionRule(CallDiversionViewObject(rule.ruleType, primary, secondary, multiple))
            .observe(fragment.viewLifecycleOwner, DiversionResultObserver(fragment))
        return false
    }
}

/** Delete: removes the edited rule from the line(s); a multi-line rule set on the second line too goes from both. */
class DeleteClickListener(private val fragment: CallDiversionFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val edited = fragment.viewModel.getCallDiversionViewObject()
        val bothLines = edited.multipleLines || (edited.callDiversionViewType == CallDiversionViewObject.CallDiversionViewType.MULTI_LINE &&
            !edited.phoneNumberSecondary.isNullOrEmpty())
        fragment.pendingState.value = true
        fragment.viewModel.deleteDiversionRule(edited.diversionRoutingRulesType, bothLines)
            .observe(fragment.viewLifecycleOwner, DiversionResultObserver(fragment))
    }
}

/** The "all lines" label flips its switch. */
class AllLinesClickListener(private val fragment: CallDiversionFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) = fragment.binding.allLinesSwitch.toggle()
}

/** "All lines" on: the second line's own number is hidden (the first number serves both). */
class AllLinesCheckedListener(private val fragment: CallDiversionFragment) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        val visibility = if (checked) View.GONE else View.VISIBLE
        fragment.binding.secondaryDivertToBackgroundView.visibility = visibility
        fragment.binding.secondarySectionDivider.visibility = visibility
        fragment.updateDoneMenuItem()
    }
}

/**
 * Kind 0: a number typed in the diversion editor re-checks its done item (primary field: IntervalTextWatcher,
 * secondary: DayOfMonthTextWatcher). Kind 1 and 2: the recurrence editor keeps the typed yearly (1) or
 * monthly (2) day of the month (0 when not a number).
 */
open class IntervalTextWatcher(private val target: Any, private val kind: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        val day = s?.toString()?.trim()?.toIntOrNull() ?: 0
        when (kind) {
            1 -> (target as com.evrizo.mobile.android.ui.fragments.EventRecurrenceFragment).yearDay = day
            2 -> (target as com.evrizo.mobile.android.ui.fragments.EventRecurrenceFragment).monthDay = day
            else -> (target as CallDiversionFragment).updateDoneMenuItem()
        }
    }
}

class DayOfMonthTextWatcher(target: Any, kind: Int) : IntervalTextWatcher(target, kind)

/** The pick-contact buttons open the contact picker for their field. */
open class PrimaryPickContactListener(private val fragment: CallDiversionFragment, private val code: String) : View.OnClickListener {
    constructor(fragment: CallDiversionFragment, kind: Int) : this(fragment, "primary_contact_code")

    override fun onClick(view: View) = fragment.showContactPicker(code)
}

class SecondaryPickContactListener(fragment: CallDiversionFragment, kind: Int) :
    PrimaryPickContactListener(fragment, "secondary_contact_code")

/** A picked contact's number ("contact_number") goes to the field its request key names. */
class PickedContactListener(private val fragment: CallDiversionFragment, private val primary: Boolean) :
    androidx.fragment.app.FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: android.os.Bundle) {
        val number = result.getString("contact_number") ?: return
        (if (primary) fragment.binding.primaryDiversionNumber else fragment.binding.secondaryDiversionNumber).setText(number)
    }
}

/**
 * Lists the phone's contact numbers; a pick is sent to the activity's fragment manager under the request key
 * given in "contact_request_code", with the number in "contact_number".
 */
class ContactPickerFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: android.os.Bundle?): android.app.Dialog {
        val phone = ContactsContract.CommonDataKinds.Phone.NUMBER
        val names = ArrayList<String>()
        val numbers = ArrayList<String>()
        requireContext().contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(ContactsContract.Contacts.DISPLAY_NAME, phone), null, null, ContactsContract.Contacts.DISPLAY_NAME)?.use {
            while (it.moveToNext()) {
                names.add(it.getString(0) + " " + it.getString(1))
                numbers.add(it.getString(1))
            }
        }
        val code = requireArguments().getString("contact_request_code")!!
        return AlertDialog.Builder(requireContext()).setItems(names.toTypedArray()) { _, which ->
            parentFragmentManager.setFragmentResult(code, bundleOf("contact_number" to numbers[which]))
        }.create()
    }
}
