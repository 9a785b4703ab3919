/*
 * Shows a dialog for adding or editing the diversion number attached to a presence activity, and
 * reports the outcome to the parent fragment manager as fragment results. onCreateView checks that
 * every required child view exists and builds the binding. It then picks edit mode when the
 * arguments carry a "user_activity_model" item, and add mode otherwise; in add mode the nested
 * adapter offers the configured activities that have no diversion yet. The done item sends the
 * chosen activity with its number under "add_or_update_diversion_request_key", the delete button
 * sends it cleared under "delete_diversion_request_key", and navigation sends an empty bundle
 * under the add-or-update key, each then dismissing. A text watcher sanitizes the typed number and
 * calls updateMenuState, so binding must already be set before that method runs.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.UserConfigManager;
import com.evrizo.mobile.android.evrizo.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Dialog fragment whose whole UI is wired in onCreateView; contact picking is the one interaction
 * that returns through a listener registered later, in onViewCreated.
 */
public class DiversionAddEditFragment extends BaseFragment2 {

    /**
     * Set once onCreateView has found all required views. updateMenuState and every listener read
     * it, so none of them may run before it is assigned.
     */
    public DiversionAddEditBinding binding;
    /**
     * Each child view must be found before the next is looked up. The first one missing skips all
     * setup: the method logs that view's resource name and returns null. Some of the looked-up
     * views, such as the section headers, backgrounds and dividers, are only checked for presence
     * and are not passed into the binding.
     */
    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        View v = inflater.inflate(R.layout.activity_diversion_add_edit, container, false);
        // id always holds the view currently being looked up, so the error message at the end
        // names exactly the view that was not found. For example, if the spinner is absent, id is
        // still R.id.activity_spinner when the lookup falls through.
        int id = R.id.activity_diversion_section_header;
        TextView diversionSectionTextView = (TextView) ViewBindings.findChildViewById(v, R.id.activity_diversion_section_header);
        if (diversionSectionTextView != null) {
            id = R.id.activity_diversion_value;
            EditText valueEditText = (EditText) ViewBindings.findChildViewById(v, R.id.activity_diversion_value);
            if (valueEditText != null) {
                id = R.id.activity_section_header;
                TextView activitySectionHeaderTextView = (TextView) ViewBindings.findChildViewById(v, R.id.activity_section_header);
                if (activitySectionHeaderTextView != null) {
                    id = R.id.activity_spinner;
                    Spinner spinner = (Spinner) ViewBindings.findChildViewById(v, R.id.activity_spinner);
                    if (spinner != null) {
                        id = R.id.activity_textview;
                        TextView activityTextView = (TextView) ViewBindings.findChildViewById(v, R.id.activity_textview);
                        if (activityTextView != null) {
                            id = R.id.activity_textview_linear;
                            LinearLayout activityTextViewLinear = (LinearLayout) ViewBindings.findChildViewById(v, R.id.activity_textview_linear);
                            if (activityTextViewLinear != null) {
                                id = R.id.delete_button;
                                TextView deleteButton = (TextView) ViewBindings.findChildViewById(v, R.id.delete_button);
                                if (deleteButton != null) {
                                    id = R.id.delete_button_divider;
                                    View deleteButtonDivider = ViewBindings.findChildViewById(v, R.id.delete_button_divider);
                                    if (deleteButtonDivider != null) {
                                        id = R.id.dialog_header_layout;
                                        View dialogHeaderLayout = ViewBindings.findChildViewById(v, R.id.dialog_header_layout);
                                        if (dialogHeaderLayout != null) {
                                            DialogHeaderBinding bindDialogHeader = DialogHeaderBinding.bind(dialogHeaderLayout);
                                            id = R.id.divert_to_background_view;
                                            LinearLayout divertToBackgroundLayout = (LinearLayout) ViewBindings.findChildViewById(v, R.id.divert_to_background_view);
                                            if (divertToBackgroundLayout != null) {
                                                id = R.id.divider;
                                                View divider = ViewBindings.findChildViewById(v, R.id.divider);
                                                if (divider != null) {
                                                    id = R.id.image1;
                                                    CircleImageView presenceCircleImageView = (CircleImageView) ViewBindings.findChildViewById(v, R.id.image1);
                                                    if (presenceCircleImageView != null) {
                                                        id = R.id.pick_contact;
                                                        TextView pickContactTextView = (TextView) ViewBindings.findChildViewById(v, R.id.pick_contact);
                                                        if (pickContactTextView != null) {
                                                            id = R.id.schedule_presence_content;
                                                            LinearLayout schedulePresenceContentLayout = (LinearLayout) ViewBindings.findChildViewById(v, R.id.schedule_presence_content);
                                                            if (schedulePresenceContentLayout != null) {
                                                                id = R.id.spinner_background_view;
                                                                FrameLayout spinnerBackgroundLayout = (FrameLayout) ViewBindings.findChildViewById(v, R.id.spinner_background_view);
                                                                if (spinnerBackgroundLayout != null) {
                                                                    id = R.id.when_section_divider;
                                                                    View whenSectionDivider = ViewBindings.findChildViewById(v, R.id.when_section_divider);
                                                                    if (whenSectionDivider != null) {

                                                                        // The layout's root is cast to RelativeLayout, so
                                                                        // the inflated layout must have a RelativeLayout at
                                                                        // its top level.
                                                                        RelativeLayout rootView = (RelativeLayout) v;
                                                                        binding = new DiversionAddEditBinding(
                                                                                rootView,
                                                                                valueEditText,
                                                                                spinner,
                                                                                activityTextView,
                                                                                activityTextViewLinear,
                                                                                deleteButton,
                                                                                deleteButtonDivider,
                                                                                bindDialogHeader,
                                                                                presenceCircleImageView,
                                                                                pickContactTextView);

                                                                        // The dialog header's root is used as a
                                                                        // MaterialToolbar here and in several places below;
                                                                        // its menu supplies the done item and its navigation
                                                                        // icon supplies cancel.
                                                                        MaterialToolbar toolbar = (MaterialToolbar) binding.dialogHeader.root;
                                                                        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                                                                            @Override
                                                                            public boolean onMenuItemClick(final MenuItem item) {
                                                                                int itemId = item.getItemId();
                                                                                // Only the done item is handled. Any other menu item
                                                                                // leaves the dialog open and sends no result.
                                                                                if (itemId == R.id.rp_picker_done_item) {
                                                                                    // In edit mode the spinner is hidden, but it still
                                                                                    // holds the single argument item, so that item is
                                                                                    // what gets returned here.
                                                                                    final ActivityItem selectedActivity = (ActivityItem) binding.spinner.getSelectedItem();
                                                                                    // With no selected item, no result is sent, but
                                                                                    // dismiss() below still runs.
                                                                                    if (selectedActivity != null) {

                                                                                        // An empty field is stored as a null number rather
                                                                                        // than an empty string, so the receiver sees "no
                                                                                        // number" in the same way as after a delete.
                                                                                        if(TextUtils.isEmpty(binding.valueEdit.getText())) {
                                                                                            selectedActivity.setDiversionNumber(null);
                                                                                        } else {
                                                                                            selectedActivity.setDiversionNumber(binding.valueEdit.getText().toString());
                                                                                        }
                                                                                        final Bundle addDiversionResult = new Bundle();
                                                                                        addDiversionResult.putParcelable("user_activity_model", selectedActivity);

                                                                                        // The result goes to the parent fragment manager, so
                                                                                        // a listener for this key must be registered on that
                                                                                        // same manager to receive it.
                                                                                        getParentFragmentManager().setFragmentResult("add_or_update_diversion_request_key", addDiversionResult);

                                                                                    }
                                                                                    DiversionAddEditFragment.this.dismiss();
                                                                                }
                                                                                // Returning false reports the click as not consumed,
                                                                                // even after the dialog has sent its result and
                                                                                // dismissed itself.
                                                                                return false;
                                                                            }
                                                                        });
                                                                        // Edit mode is chosen only when the arguments exist
                                                                        // and contain the activity key. Arguments without
                                                                        // that key fall into add mode, but the adapter then
                                                                        // skips its filtering, because its own check is for
                                                                        // null arguments.
                                                                        if (getArguments() != null && getArguments().containsKey("user_activity_model")) {
                                                                            final ActivityItem activityItem = getArguments().getParcelable("user_activity_model");

                                                                            ArrayList<ActivityItem> diversionActivityList = new ArrayList<>();
                                                                            diversionActivityList.add(activityItem);

                                                                            // In edit mode the adapter gets a one-item list
                                                                            // holding just the argument activity, so the done
                                                                            // handler always receives that activity.
                                                                            PresenceSpinnerAdapter presenceSpinnerAdapter = new PresenceSpinnerAdapter(getActivity(), diversionActivityList);
                                                                            presenceSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                                            binding.spinner.setAdapter(presenceSpinnerAdapter);
                                                                            // The spinner is hidden and a plain text row shows
                                                                            // the activity instead, because the activity cannot
                                                                            // be changed when editing.
                                                                            binding.spinner.setVisibility(View.GONE);
                                                                            binding.activityTextLinear.setVisibility(View.VISIBLE);

                                                                            if (activityItem != null) {

                                                                                binding.activityText.setText(activityItem.getName());

                                                                                // The presence icon is green for an available
                                                                                // activity and red otherwise, the same rule the
                                                                                // adapter's rows use.
                                                                                if (activityItem.isAvailable()){
                                                                                    binding.image.setImageResource(R.drawable.ic_presence_green);
                                                                                } else {
                                                                                    if (!activityItem.isAvailable()){
                                                                                        binding.image.setImageResource(R.drawable.ic_presence_red);
                                                                                    }
                                                                                }
                                                                            }

                                                                            // The stored number is put into the field before the
                                                                            // text watcher is attached, so this initial text is
                                                                            // not sanitized. The explicit updateMenuState call
                                                                            // further down sets the done item's state for it.
                                                                            binding.valueEdit.setText(activityItem.getDiversionNumber());
                                                                            binding.deleteButton.setOnClickListener(new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(final View v) {
                                                                                    // This changes the same ActivityItem object taken
                                                                                    // from the arguments. Clearing its number here is
                                                                                    // what tells the receiver of the delete result that
                                                                                    // the diversion is gone.
                                                                                    final ActivityItem deletedActivity = activityItem;
                                                                                    deletedActivity.setDiversionNumber(null);

                                                                                    final Bundle deleteDiversionResult = new Bundle();
                                                                                    deleteDiversionResult.putParcelable("user_activity_model", deletedActivity);

                                                                                    DiversionAddEditFragment.this.getParentFragmentManager()
                                                                                            .setFragmentResult("delete_diversion_request_key", deleteDiversionResult);

                                                                                    DiversionAddEditFragment.this.dismiss();
                                                                                }
                                                                            });

                                                                            // The delete button and its divider appear only in
                                                                            // edit mode; add mode hides both.
                                                                            binding.deleteButton.setVisibility(View.VISIBLE);
                                                                            binding.deleteDivider.setVisibility(View.VISIBLE);

                                                                            MaterialToolbar editDialogToolbar = (MaterialToolbar) binding.dialogHeader.root;
                                                                            editDialogToolbar.setTitle(R.string.edit_diversion);
                                                                        } else {

                                                                            // UserConfigManager is created lazily here if no
                                                                            // instance exists yet, so add mode always has a
                                                                            // manager to read activities from.
                                                                            if (UserConfigManager.instance == null) {
                                                                                UserConfigManager.instance = new UserConfigManager();
                                                                            }
                                                                            UserConfigManager userConfigManager = UserConfigManager.instance;
                                                                            ArrayList<ActivityItem> diversionData = new ArrayList<>(userConfigManager.getActivities());

                                                                            // With null arguments, the adapter removes assigned
                                                                            // activities from this list in place, so it gets a
                                                                            // copy of the configured activities.
                                                                            PresenceSpinnerAdapter presenceSpinnerAdapter = new PresenceSpinnerAdapter(getActivity(), diversionData);
                                                                            presenceSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                                            binding.spinner.setAdapter(presenceSpinnerAdapter);
                                                                            // Add mode has nothing to delete, so the delete row
                                                                            // and its divider are hidden.
                                                                            binding.deleteButton.setVisibility(View.GONE);
                                                                            binding.deleteDivider.setVisibility(View.GONE);

                                                                            MaterialToolbar addDialogToolbar = (MaterialToolbar) binding.dialogHeader.root;
                                                                            addDialogToolbar.setTitle(R.string.create_diversion);

                                                                        }

                                                                        MaterialToolbar toolbarHeader = (MaterialToolbar) binding.dialogHeader.root;
                                                                        // Cancelling through the navigation icon still posts
                                                                        // an add-or-update result, but with an empty bundle.
                                                                        // A receiver can tell a cancel apart from a save
                                                                        // because the "user_activity_model" entry is
                                                                        // missing.
                                                                        toolbarHeader.setNavigationOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(final View v) {
                                                                                DiversionAddEditFragment.this.getParentFragmentManager().
                                                                                        setFragmentResult("add_or_update_diversion_request_key", new Bundle());
                                                                                DiversionAddEditFragment.this.dismiss();
                                                                            }
                                                                        });

                                                                        binding.valueEdit.addTextChangedListener(new TextWatcher() {
                                                                            @Override
                                                                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                                                // Required by interface
                                                                            }

                                                                            @Override
                                                                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                                                // Required by interface
                                                                            }

                                                                            @Override
                                                                            public void afterTextChanged(Editable s) {
                                                                                // Empty text skips sanitizing, but updateMenuState
                                                                                // still runs, so clearing the field disables the
                                                                                // done item.
                                                                                if(!TextUtils.isEmpty(s)) {
                                                                                    String sanitized = CursorUtils.sanitize(s.toString());
                                                                                    // The field is rewritten only when sanitizing
                                                                                    // changed the text. setText fires this watcher
                                                                                    // again, and the repeat stops once the sanitized
                                                                                    // text equals the current text, so the check is what
                                                                                    // ends the loop.
                                                                                    if(!TextUtils.equals(sanitized, s)) {
                                                                                        binding.valueEdit.setText(sanitized);
                                                                                        // After setText the cursor is moved to the end of
                                                                                        // the sanitized text, so typing carries on after the
                                                                                        // last character.
                                                                                        binding.valueEdit.setSelection(sanitized.length());
                                                                                    }
                                                                                }
                                                                                updateMenuState();
                                                                            }
                                                                        });

                                                                        // Sets the done item's enabled state and icon alpha
                                                                        // for the initial text, because the watcher reacts
                                                                        // only to later edits.
                                                                        updateMenuState();
                                                                        binding.pickContact.setOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(final View v) {
                                                                                final ContactPickerFragment bottomSheetFragment = new ContactPickerFragment();

                                                                                final Bundle resultBundle = new Bundle();
                                                                                // The picker is given "pick_contact_code" as its
                                                                                // request code. This is the same key that
                                                                                // onViewCreated listens on for the picked contact.
                                                                                resultBundle.putString("contact_request_code", "pick_contact_code");
                                                                                bottomSheetFragment.setArguments(resultBundle);

                                                                                // The picker is shown through the activity's
                                                                                // fragment manager, not this dialog's parent, which
                                                                                // matches where onViewCreated registers the result
                                                                                // listener.
                                                                                final FragmentManager dialogFragmentManager =
                                                                                        DiversionAddEditFragment.this.requireActivity().getSupportFragmentManager();

                                                                                bottomSheetFragment.show(
                                                                                        dialogFragmentManager.beginTransaction(),
                                                                                        "addEditFragment");

                                                                            }
                                                                        });


                                                                        return binding.root;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required view is missing. Returning null means the fragment has no
        // view and binding stays unset.
        Logger.log(Log.ERROR, "DiversionAddEditFragment", "Missing required view with ID: ".concat(v.getResources().getResourceName(id)));
        return null;
    }

    /**
     * Registers the contact result listener after the view exists, so that the view lifecycle
     * owner is available.
     */
    @Override
    public final void onViewCreated(final View v, final Bundle state) {
        super.onViewCreated(v, state);

        // The listener is tied to the view lifecycle owner, so it is removed when this dialog's
        // view is destroyed. It is registered on the activity's fragment manager, the same manager
        // the contact picker is shown with.
        requireActivity().getSupportFragmentManager()
                .setFragmentResultListener("pick_contact_code",
                        this.getViewLifecycleOwner(),
                        new ContactResultListener(this, 0));

    }

    /**
     * Enables the done item only when CursorUtils.isValid accepts the current text, and dims its
     * icon otherwise. It is called once after setup and after every text change. If the menu or
     * the done item is missing, it does nothing.
     */
    public final void updateMenuState() {
        Menu menu = ((MaterialToolbar) binding.dialogHeader.root).getMenu();
        if(menu != null){
            MenuItem doneMenuItem = menu.findItem(R.id.rp_picker_done_item);
            if(doneMenuItem != null) {
                boolean isValidNumber = CursorUtils.isValid(binding.valueEdit.getText().toString());
                Drawable doneDrawable = doneMenuItem.getIcon();
                // An alpha of 255 is fully opaque and 128 is about half, so a disabled done icon
                // is drawn half transparent.
                doneDrawable.setAlpha(isValidNumber ? 255 : 128);
                doneMenuItem.setEnabled(isValidNumber);
            }
        }
    }

    /**
     * Inner, non-static adapter. It reads the enclosing fragment's arguments to decide whether to
     * filter the list, so it must be created inside this fragment.
     */
    public final class PresenceSpinnerAdapter extends ArrayAdapter<ActivityItem> {

        /**
         * The superclass is built with no list, so the adapter's items come only from the addAll
         * at the end of this constructor.
         */
        public PresenceSpinnerAdapter(final FragmentActivity context, final ArrayList<ActivityItem> data) {
            super(context, android.R.layout.simple_spinner_item);
            // When creating a new diversion, activities that already have one are not offered
            if (getArguments() == null) {
                // Matching items are gathered first and removed in a second pass, because removing
                // from data while the for-each loop walks it would fail. For example, [A with
                // diversion, B, C with diversion] becomes [B].
                ArrayList<ActivityItem> diversionList = new ArrayList<>();

                for (ActivityItem it : data) {
                    if (it.hasDiversion()) {
                        diversionList.add(it);
                    }
                }

                for (int i = 0; i < diversionList.size(); i++) {
                    // remove uses ActivityItem equality and drops the first match, changing the
                    // caller's list in place.
                    data.remove(diversionList.get(i));
                }
            }
            // The filtered items are copied into a new list before being added, so later changes
            // to data are not seen by the adapter.
            this.addAll(new LinkedList<>(data));
        }

        @Override
        public final View getDropDownView(final int pos, View convertView, ViewGroup parent) {
            ActivityItem activity = getItem(pos);

            if (activity != null) {
               // A placeholder row whose id is "NO_ACTIVITY_SET" always gets a freshly inflated
               // view, so a recycled row's visible presence icon is not carried over to it.
               if (convertView == null || "NO_ACTIVITY_SET".equals(activity.getId())) {
                   convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.spinner_custom_selected_layout, null);
                   }
            }

            if (activity != null) {
                final TextView title = convertView.findViewById(R.id.text1);
                title.setText((activity).getName());
            }

            // Placeholder rows keep the layout's default icon state. Only real activities show a
            // green or red presence icon.
            if (activity != null && (!"NO_ACTIVITY_SET".equals(activity.getId()))) {

                CircleImageView image = convertView.findViewById(R.id.image1);
                image.setVisibility(View.VISIBLE);

                if (activity.isAvailable()) {
                    image.setImageResource(R.drawable.ic_presence_green);
                } else {
                    image.setImageResource(R.drawable.ic_presence_red);
                }
            }

            // Converts 10dp to pixels for the current screen density. For example, at a density of
            // 2.0 this gives 20 pixels.
            int pxPadding = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    10f,
                    getContext().getResources().getDisplayMetrics());

            // The left, top and bottom padding become 10dp, while the right padding keeps the
            // value the layout already had.
            convertView.setPadding(
                    pxPadding, pxPadding, convertView.getPaddingRight(), pxPadding);

            return convertView;
        }

        @Override
        public final View getView(final int position, View convertView, final ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.spinner_custom_selected_layout, null);
            }
            ActivityItem activity = getItem(position);
            if (activity != null) {
                final TextView title = convertView.findViewById(R.id.text1);
                title.setText((activity).getName());

                final CircleImageView image = convertView.findViewById(R.id.image1);
                image.setVisibility(View.VISIBLE);

                if (activity.isAvailable()){
                    image.setImageResource(R.drawable.ic_presence_green);
                } else {
                    if (!activity.isAvailable()){
                        image.setImageResource(R.drawable.ic_presence_red);
                    }
                }

            }

            // The subtitle line is always hidden, so the collapsed view shows only the name and
            // the presence icon.
            final TextView subtitle = convertView.findViewById(R.id.text2);
            subtitle.setVisibility(View.GONE);
            return convertView;
        }

    }

}
