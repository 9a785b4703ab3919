/*
 * Shows a form for adding or editing a private contact and sends it to the server when confirmed.
 * onViewCreated creates or loads the LocalContact held in contact, then builds a type spinner,
 * text fields, address fields and one row per phone number. Every widget writes its edits straight
 * back into contact or into the JSONObject of its phone entry. The toolbar's done action, wired in
 * onCreateView, turns contact into a JSON body, queues a POST, posts a fragment result and
 * dismisses. Widget callbacks read contact, so it must be assigned before any of them fire.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.google.android.material.appbar.MaterialToolbar;
import com.evrizo.mobile.android.AuthConfig;
import com.evrizo.mobile.android.ContactsManager;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.alerts.EvrizoAlertsManager;
import com.evrizo.mobile.android.contacts.LocalContact;
import com.evrizo.mobile.android.permissions.PermissionsHandler;
import com.evrizo.mobile.android.evrizo.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseFragment2;
import unnamed.JsonRequest;
import unnamed.SaveContactErrorListener;
import unnamed.SaveContactListener;
import unnamed.UiUtils;

public class AddEditPrivateContact
  extends BaseFragment2
{
  /**
   * The contact being edited; assigned in onViewCreated, changed by every field listener and
   * serialized by the done action.
   */
  public LocalContact contact;
  /**
   * Container for all form rows. Its last child must stay the add-number button, because new phone
   * rows are inserted just before the last position.
   */
  public LinearLayout contentLayout;
  /**
   * Preferred-number radio buttons of the phone rows built so far. A click on one unchecks
   * everything in this list, which keeps at most one checked across rows that live in separate
   * layouts.
   */
  public ArrayList<RadioButton> phoneRadioButtons;
  public MaterialToolbar toolbar;
  
  /**
   * Declares that the fragment contributes an options menu; the done item itself is handled by the
   * toolbar listener set in onCreateView.
   */
  @Override
  public final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setHasOptionsMenu(true);
  }
  
  /**
   * Inflates the layout, sets the title and wires the toolbar's done and back actions; the form
   * rows are added later in onViewCreated.
   */
  @Override
  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    View localView = paramLayoutInflater.inflate(R.layout.local_contact_details_add, paramViewGroup, false);
    contentLayout = ((LinearLayout)localView.findViewById(R.id.content));
    toolbar = ((MaterialToolbar)localView.findViewById(R.id.toolbar));
    toolbar.setTitle(R.string.add_local_contact_title);
    Menu localMenu = toolbar.getMenu();
    if (localMenu != null)
    {
      MenuItem localMenuItem = localMenu.findItem(R.id.rp_picker_done_item);
      if (localMenuItem != null) {
        // An alpha of 255 draws the done icon fully opaque.
        localMenuItem.getIcon().setAlpha(255);
      }
    }
    toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener()
    {
      // Saves only when a given name was entered; otherwise a toast asks for a name and the form
      // stays open. Both paths return false.
      public boolean onMenuItemClick(MenuItem paramAnonymousMenuItem)
      {
        if (!TextUtils.isEmpty(contact.givenName))
        {
          EvrizoApplication localEvrizoApplication = EvrizoApplication.Companion.getInstance();
          LocalContact localLocalContact = contact;
          // The request body is built from contact's fields. putOpt adds nothing when a value is
          // null, so cid, ownerType and speeddial never appear, and any contact field still null
          // is left out.
          JSONObject localJSONObject = new JSONObject();
          try
          {
            localJSONObject.putOpt("cid", null);
            localJSONObject.putOpt("firstname", localLocalContact.givenName);
            localJSONObject.putOpt("lastname", localLocalContact.familyName);
            localJSONObject.putOpt("city", localLocalContact.locality);
            localJSONObject.putOpt("company", localLocalContact.organization);
            localJSONObject.putOpt("country", localLocalContact.country);
            // displayName is edited through the department field and is sent under "department".
            localJSONObject.putOpt("department", localLocalContact.displayName);
            localJSONObject.putOpt("email", localLocalContact.email);
            localJSONObject.putOpt("ownerType", null);
            localJSONObject.putOpt("postalcode", localLocalContact.postalCode);
            // valid is set by the type spinner (true for FAVORITE, false for NORMAL) and is sent
            // as showInDefaultContactList.
            localJSONObject.putOpt("showInDefaultContactList", localLocalContact.valid);
            localJSONObject.putOpt("speeddial", null);
            localJSONObject.putOpt("street", localLocalContact.streetAddress);
            // Each element is a phone entry JSONObject holding phoneNumber and type, and possibly
            // preferredNumber, exactly as the phone rows left it.
            localJSONObject.putOpt("phoneNumbers", new JSONArray(localLocalContact.phones));
            // note holds the VIP or BLOCKED status name picked in the type spinner; when it is
            // null, contactStatus is omitted.
            localJSONObject.putOpt("contactStatus", localLocalContact.note);
          }
          catch (JSONException localJSONException)
          {
            localJSONException.printStackTrace();
          }
          // The body is serialized here and parsed again below into a separate JSONObject; if that
          // parse fails, the request carries an empty object.
          String str = localJSONObject.toString();
          Uri localUri = AuthConfig.getPrivateContactsUri();
          // Without a contacts URI no request is queued, but the result is still posted and the
          // form closed.
          if (localUri != null)
          {
            JSONObject localJSONObject2 = new JSONObject();
            try
            {
              localJSONObject2 = new JSONObject(str);
            }
            catch (JSONException localJSONException2)
            {
              localJSONException2.printStackTrace();
            }
            // POST the contact to the server
            JsonRequest localJsonRequest = new JsonRequest(Request.Method.POST, localUri.toString(), localJSONObject2, new SaveContactListener(localEvrizoApplication), new SaveContactErrorListener());
            // The request goes on the application's shared request queue; its outcome reaches
            // SaveContactListener or SaveContactErrorListener asynchronously, after this handler
            // has returned.
            EvrizoApplication.Companion.getInstance().getNetworkManager().getRequestQueue().add(localJsonRequest);
          }
          // An empty bundle under this key tells a listener registered for it that a save was
          // issued; it carries no data.
          getParentFragmentManager().setFragmentResult("edit_private_contact_code", new Bundle());
          dismiss();
          return false;
        }
        EvrizoAlertsManager.getInstance();
        EvrizoAlertsManager.showToast(R.string.please_add_a_name, 0);
        return false;
      }
    });
    // The navigation icon closes the form without building or sending a request, so edits held in
    // contact are not saved.
    toolbar.setNavigationOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramAnonymousView)
      {
        dismiss();
      }
    });
    return localView;
  }
  
  @Override
  public final void onStart()
  {
    super.onStart();
    // Runs on every start, after onViewCreated has assigned contact. The check is skipped while
    // there is no root view.
    if (getView() != null)
    {
      // The alert appears only when a non-empty lookup key was passed, the permissions are not all
      // granted, and the loaded contact has neither a given name nor any phone number.
      if ((getArguments().containsKey("lookup")) && (!TextUtils.isEmpty(getArguments().getString("lookup"))) && (!PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().permissions)) && (TextUtils.isEmpty(contact.givenName)) && (contact.phones.size() <= 0))
      {
        androidx.appcompat.app.AlertDialog.Builder localBuilder = new androidx.appcompat.app.AlertDialog.Builder(requireContext());
        localBuilder.setCancelable(true);
        localBuilder.setMessage(R.string.contact_permission_dialog_message);
        localBuilder.setTitle(R.string.contacts_permission);
        // With a null click listener, OK only closes the alert and requests nothing.
        localBuilder.setPositiveButton(R.string.button_ok, null);
        localBuilder.show();
      }
    }
  }
  
  /**
   * Builds the rows in a fixed order: type row, then the contact, then the contact-information
   * fields, the address fields, the existing phone rows and finally the add-number button, which
   * has to be the last child added.
   */
  @Override
  public final void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    RelativeLayout localRelativeLayout = (RelativeLayout)LayoutInflater.from(getActivity()).inflate(R.layout.addedit_privatecontact_type, null);
    final Spinner localSpinner = (Spinner)localRelativeLayout.findViewById(R.id.type_spinner);
    // MobileConfig.instance is created on first use if nothing has set it yet.
    if (MobileConfig.instance == null) {
      MobileConfig.instance = new MobileConfig();
    }
    PRIVATE_CONTACT_TYPE[] arrayOfPRIVATE_CONTACT_TYPE;
    // With the contact-status feature on, all four types are offered; otherwise only NORMAL and
    // FAVORITE. Both lists begin NORMAL, FAVORITE in enum order, so a spinner position equals the
    // type's ordinal whenever the type is present.
    if (MobileConfig.instance.getBoolean(MobileConfig.Keys.FeatureContactStatus, false))
    {
      arrayOfPRIVATE_CONTACT_TYPE = PRIVATE_CONTACT_TYPE.values();
    }
    else
    {
      ArrayList<PRIVATE_CONTACT_TYPE> localArrayList = new ArrayList<>();
      localArrayList.add(PRIVATE_CONTACT_TYPE.NORMAL);
      localArrayList.add(PRIVATE_CONTACT_TYPE.FAVORITE);
      arrayOfPRIVATE_CONTACT_TYPE = localArrayList.toArray(new PRIVATE_CONTACT_TYPE[localArrayList.size()]);
    }
    localSpinner.setAdapter(new PrivateContactTypeAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, arrayOfPRIVATE_CONTACT_TYPE));
    contentLayout.addView(localRelativeLayout);
    // Maps the chosen type onto contact. NORMAL sets valid false and FAVORITE sets it true, and
    // both clear note. VIP and BLOCKED put the status name in note and leave valid unchanged. The
    // item is read with getItemAtPosition, so the mapping holds for both the two-item and
    // four-item lists. contact is assigned further down in this method and must be set before the
    // spinner reports a selection.
    localSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      public void onItemSelected(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong)
      {
        // Ordinals 0 to 3 are NORMAL, FAVORITE, VIP and BLOCKED; reordering the enum would change
        // this mapping.
        switch (((AddEditPrivateContact.PRIVATE_CONTACT_TYPE)localSpinner.getItemAtPosition(paramAnonymousInt)).ordinal())
        {
        default: 
          break;
        case 3: 
          contact.note = ContactsManager.ContactStatus.BLOCKED.name();
          break;
        case 2: 
          contact.note = ContactsManager.ContactStatus.VIP.name();
          break;
        case 1: 
          contact.note = null;
          contact.valid = true;
          break;
        case 0: 
          contact.note = null;
          contact.valid = false;
        }
      }
      
      public void onNothingSelected(AdapterView<?> paramAnonymousAdapterView) {}
    });
    // A non-empty lookup argument means an existing contact is loaded through LocalContact, with
    // the optional lookupUri. Its type comes from private_contact_type if that argument is given,
    // else from the contact's valid flag.
    if ((getArguments().containsKey("lookup")) && (!TextUtils.isEmpty(getArguments().getString("lookup"))))
    {
      Uri localUri;
      if (getArguments().getString("lookupUri", null) != null) {
        localUri = Uri.parse(getArguments().getString("lookupUri", null));
      } else {
        localUri = null;
      }
      contact = new LocalContact(getActivity(), getArguments().getString("lookup"), localUri);
      if (getArguments().containsKey("private_contact_type"))
      {
        PRIVATE_CONTACT_TYPE localType = PRIVATE_CONTACT_TYPE.getFromString(getArguments().getString("private_contact_type"));
        // This guards against types that are not in the shorter list. With the feature off,
        // getCount() is 2, so a "vip" argument (ordinal 2) is not applied and the spinner stays on
        // its first item.
        if (localType.ordinal() < localSpinner.getCount()) {
          localSpinner.setSelection(localType.ordinal());
        }
      }
      else if (contact.valid)
      {
        localSpinner.setSelection(PRIVATE_CONTACT_TYPE.FAVORITE.ordinal());
      }
      else
      {
        localSpinner.setSelection(PRIVATE_CONTACT_TYPE.NORMAL.ordinal());
      }
    }
    else
    {
      // A new contact starts with an empty phone list and valid true; the type spinner's listener
      // then sets valid from the chosen type once it fires.
      contact = new LocalContact();
      contact.phones = new ArrayList();
      contact.valid = true;
      // getFromString returns NORMAL for a missing or unknown argument, e.g. null or "friend".
      PRIVATE_CONTACT_TYPE localType = PRIVATE_CONTACT_TYPE.getFromString(getArguments().getString("private_contact_type"));
      localSpinner.setSelection(localType.ordinal());
      switch (localType.ordinal())
      {
      default: 
        contact.valid = true;
        break;
      case 1: 
        contact.valid = true;
        break;
      case 0: 
        contact.valid = false;
        contact.valid = true;
      }
    }
    // A number passed in is formatted and added as one more phone entry with an empty type, so it
    // gets its own row below, like the loaded numbers.
    if (getArguments().containsKey("number")) {
      try
      {
        JSONObject localNumberObject = new JSONObject();
        localNumberObject.putOpt("phoneNumber", CursorUtils.formatPhoneNumber(getArguments().getString("number")));
        localNumberObject.putOpt("type", "");
        contact.phones.add(localNumberObject);
      }
      catch (JSONException localJSONException) {}
    }
    // Contact-information section: five single-line fields, each filled from contact and writing
    // every change back to the same contact field.
    TextView localTextView = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.section_header_layout, null);
    localTextView.setText(getString(R.string.add_local_contact_section_header_contact_information));
    contentLayout.addView(localTextView);
    EditText localEditText0 = new EditText(getActivity());
    localEditText0.setBackgroundColor(0);
    localEditText0.setText(contact.givenName);
    localEditText0.setTextAppearance(R.style.EvrizoTextAppearancePrimary);
    localEditText0.setSingleLine(true);
    localEditText0.setHint(getString(R.string.add_local_contact_first_name));
    // The watcher is attached after setText, so only user edits reach it, not the initial fill. It
    // stores the full text, so a cleared field becomes "" rather than null.
    localEditText0.addTextChangedListener(new TextWatcher()
    {
      public void afterTextChanged(Editable paramAnonymousEditable)
      {
        contact.givenName = paramAnonymousEditable.toString();
      }
      
      public void beforeTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
      
      public void onTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
    });
    EditText localEditText = new EditText(getActivity());
    localEditText.setText(contact.familyName);
    localEditText.setTextAppearance(R.style.EvrizoTextAppearancePrimary);
    localEditText.setBackgroundColor(0);
    localEditText.setSingleLine(true);
    localEditText.setHint(getString(R.string.add_local_contact_last_name));
    localEditText.addTextChangedListener(new TextWatcher()
    {
      public void afterTextChanged(Editable paramAnonymousEditable)
      {
        contact.familyName = paramAnonymousEditable.toString();
      }
      
      public void beforeTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
      
      public void onTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
    });
    EditText localEditText2 = new EditText(getActivity());
    localEditText2.setText(contact.organization);
    localEditText2.setTextAppearance(R.style.EvrizoTextAppearancePrimary);
    localEditText2.setBackgroundColor(0);
    localEditText2.setSingleLine(true);
    localEditText2.setHint(getString(R.string.add_local_contact_organisation));
    localEditText2.addTextChangedListener(new TextWatcher()
    {
      public void afterTextChanged(Editable paramAnonymousEditable)
      {
        contact.organization = paramAnonymousEditable.toString();
      }
      
      public void beforeTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
      
      public void onTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
    });
    EditText localEditText4 = new EditText(getActivity());
    localEditText4.setText(contact.displayName);
    localEditText4.setTextAppearance(R.style.EvrizoTextAppearancePrimary);
    localEditText4.setBackgroundColor(0);
    localEditText4.setSingleLine(true);
    localEditText4.setHint(getString(R.string.add_local_contact_department));
    localEditText4.addTextChangedListener(new TextWatcher()
    {
      public void afterTextChanged(Editable paramAnonymousEditable)
      {
        contact.displayName = paramAnonymousEditable.toString();
      }
      
      public void beforeTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
      
      public void onTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
    });
    EditText localEditText3 = new EditText(getActivity());
    localEditText3.setHint(getString(R.string.detail_email_title));
    localEditText3.setBackgroundColor(0);
    localEditText3.setSingleLine(true);
    localEditText3.setHint(getString(R.string.detail_email_title));
    localEditText3.setText(contact.email);
    localEditText3.setTextAppearance(R.style.EvrizoTextAppearancePrimary);
    localEditText3.addTextChangedListener(new TextWatcher()
    {
      public void afterTextChanged(Editable paramAnonymousEditable)
      {
        contact.email = paramAnonymousEditable.toString();
      }
      
      public void beforeTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
      
      public void onTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
    });
    // The fields appear in this addView order: first name, last name, organisation, department,
    // email.
    contentLayout.addView(localEditText0);
    contentLayout.addView(localEditText);
    contentLayout.addView(localEditText2);
    contentLayout.addView(localEditText4);
    contentLayout.addView(localEditText3);
    // Address section: street, postal code, city and country, each added as soon as it is built
    // and kept in sync with contact in the same way.
    TextView localTextView2 = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.section_header_layout, null);
    localTextView2.setText(getString(R.string.add_local_contact_section_header_address));
    contentLayout.addView(localTextView2);
    EditText localEditText5 = new EditText(getActivity());
    localEditText5.setHint(getString(R.string.add_local_contact_street));
    localEditText5.setBackgroundColor(0);
    localEditText5.setSingleLine(true);
    localEditText5.setText(contact.streetAddress);
    localEditText5.setTextAppearance(R.style.EvrizoTextAppearancePrimary);
    localEditText5.addTextChangedListener(new TextWatcher()
    {
      public void afterTextChanged(Editable paramAnonymousEditable)
      {
        contact.streetAddress = paramAnonymousEditable.toString();
      }
      
      public void beforeTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
      
      public void onTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
    });
    contentLayout.addView(localEditText5);
    EditText localEditText6 = new EditText(getActivity());
    localEditText6.setHint(getString(R.string.add_local_contact_postal_code));
    localEditText6.setBackgroundColor(0);
    localEditText6.setSingleLine(true);
    localEditText6.setText(contact.postalCode);
    localEditText6.setTextAppearance(R.style.EvrizoTextAppearancePrimary);
    localEditText6.addTextChangedListener(new TextWatcher()
    {
      public void afterTextChanged(Editable paramAnonymousEditable)
      {
        contact.postalCode = paramAnonymousEditable.toString();
      }
      
      public void beforeTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
      
      public void onTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
    });
    contentLayout.addView(localEditText6);
    EditText localEditText7 = new EditText(getActivity());
    localEditText7.setHint(getString(R.string.add_local_contact_city));
    localEditText7.setBackgroundColor(0);
    localEditText7.setSingleLine(true);
    localEditText7.setText(contact.locality);
    localEditText7.setTextAppearance(R.style.EvrizoTextAppearancePrimary);
    localEditText7.addTextChangedListener(new TextWatcher()
    {
      public void afterTextChanged(Editable paramAnonymousEditable)
      {
        contact.locality = paramAnonymousEditable.toString();
      }
      
      public void beforeTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
      
      public void onTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
    });
    contentLayout.addView(localEditText7);
    EditText localEditText8 = new EditText(getActivity());
    localEditText8.setHint(getString(R.string.add_local_contact_country));
    localEditText8.setBackgroundColor(0);
    localEditText8.setSingleLine(true);
    localEditText8.setText(contact.country);
    localEditText8.setTextAppearance(R.style.EvrizoTextAppearancePrimary);
    localEditText8.addTextChangedListener(new TextWatcher()
    {
      public void afterTextChanged(Editable paramAnonymousEditable)
      {
        contact.country = paramAnonymousEditable.toString();
      }
      
      public void beforeTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
      
      public void onTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {}
    });
    contentLayout.addView(localEditText8);
    TextView localTextView3 = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.section_header_layout, null);
    localTextView3.setText(getString(R.string.add_local_contact_section_header_numbers));
    contentLayout.addView(localTextView3);
    // Reset here, so the list holds only buttons from rows built during this view creation.
    phoneRadioButtons = new ArrayList();
    // Each existing phone entry gets a row whose widgets edit that same JSONObject inside
    // contact.phones, so the done action sees every change.
    if (contact.phones.size() > 0) {
      for (Iterator localIterator = contact.phones.iterator(); localIterator.hasNext();)
      {
        final JSONObject localJSONObject = (JSONObject)localIterator.next();
        // getString throws for an entry that lacks phoneNumber or type; the catch then skips that
        // row, but the entry stays in contact.phones and is still sent.
        try
        {
          final View localView = LayoutInflater.from(getActivity()).inflate(R.layout.addedit_privatecontact_phonenumber_row, null);
          ((EditText)localView.findViewById(R.id.number)).setText(CursorUtils.formatPhoneNumber(localJSONObject.getString("phoneNumber")));
          ((EditText)localView.findViewById(R.id.number)).setTextAppearance(R.style.EvrizoTextAppearancePrimary);
          ((EditText)localView.findViewById(R.id.number)).addTextChangedListener(new AddEditPrivateContact$PhoneNumberWatcher(localView, localJSONObject));
          // The type spinner lists every SERVER_TYPES value in declaration order, which the select
          // listener relies on when it maps a position back to a value.
          Spinner localTypeSpinner = (Spinner)localView.findViewById(R.id.type_spinner);
          localTypeSpinner.setAdapter(new ServerTypeAdapter(getActivity(), android.R.layout.simple_spinner_item, LocalContact.SERVER_TYPES.values()));
          localTypeSpinner.setOnItemSelectedListener(new AddEditPrivateContact$ServerTypeSelectListener(localJSONObject));
          // Selects the position whose enum name equals the stored type. An empty or unknown type
          // matches nothing and leaves the spinner on its first item, which the already attached
          // listener then stores as the type.
          for (int i = 0; i < LocalContact.SERVER_TYPES.values().length; i++) {
            if (LocalContact.SERVER_TYPES.values()[i].name().equals(localJSONObject.getString("type"))) {
              localTypeSpinner.setSelection(i, true);
            }
          }
          // Removing drops this JSONObject from contact.phones and takes its row off the screen,
          // so the number is no longer sent.
          localView.findViewById(R.id.remove_number).setOnClickListener(new View.OnClickListener()
          {
            public void onClick(View paramAnonymousView)
            {
              contact.phones.remove(localJSONObject);
              contentLayout.removeView(localView);
            }
          });
          // The stored flag is applied before the check-change listener is attached, so restoring
          // it does not write back to the entry; without the key, the layout's default state is
          // kept.
          if (localJSONObject.has("preferredNumber")) {
            if (localJSONObject.getBoolean("preferredNumber")) {
              ((RadioButton)localView.findViewById(R.id.prefered_number_radio_button)).setChecked(true);
            } else {
              ((RadioButton)localView.findViewById(R.id.prefered_number_radio_button)).setChecked(false);
            }
          }
          phoneRadioButtons.add((RadioButton)localView.findViewById(R.id.prefered_number_radio_button));
          // Only one number can be marked as preferred
          localView.findViewById(R.id.prefered_number_radio_button).setOnClickListener(new View.OnClickListener()
          {
            // Unchecking every button also fires each row's check-change listener, so each entry
            // receives preferredNumber false before the clicked one is set true.
            public void onClick(View paramAnonymousView)
            {
              Iterator localIterator = phoneRadioButtons.iterator();
              while (localIterator.hasNext()) {
                ((RadioButton)localIterator.next()).setChecked(false);
              }
              ((RadioButton)paramAnonymousView).setChecked(true);
            }
          });
          ((RadioButton)localView.findViewById(R.id.prefered_number_radio_button)).setOnCheckedChangeListener(new AddEditPrivateContact$PreferredCheckListener(localJSONObject));
          // Rows are appended in list order under the numbers header; the add-number button is
          // appended after all of them.
          contentLayout.addView(localView);
        }
        catch (JSONException localJSONException)
        {
          localJSONException.printStackTrace();
        }
      }
    }
    Button localButton = new Button(getActivity());
    localButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_navbar_plus, 0, 0, 0);
    localButton.setText(R.string.add_phone_number);
    localButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramAnonymousView)
      {
        try
        {
          // Each click adds a blank entry to contact.phones at once, so a row left untouched is
          // still sent with an empty number and type.
          final JSONObject localJSONObject = new JSONObject();
          localJSONObject.putOpt("phoneNumber", "");
          localJSONObject.putOpt("type", "");
          contact.phones.add(localJSONObject);
          // The new row is wired like an existing one but through NewNumberWatcher,
          // NewTypeSelectListener and NewPreferredListener, and no text or preferred flag is
          // restored into it.
          final View localView = LayoutInflater.from(getActivity()).inflate(R.layout.addedit_privatecontact_phonenumber_row, null);
          ((EditText)localView.findViewById(R.id.number)).setTextAppearance(R.style.EvrizoTextAppearancePrimary);
          ((EditText)localView.findViewById(R.id.number)).addTextChangedListener(new AddEditPrivateContact$NewNumberWatcher(localView, localJSONObject));
          ((Spinner)localView.findViewById(R.id.type_spinner)).setAdapter(new ServerTypeAdapter(getActivity(), android.R.layout.simple_spinner_item, LocalContact.SERVER_TYPES.values()));
          ((Spinner)localView.findViewById(R.id.type_spinner)).setOnItemSelectedListener(new AddEditPrivateContact$NewTypeSelectListener(localJSONObject));
          ((ImageButton)localView.findViewById(R.id.remove_number)).setOnClickListener(new View.OnClickListener()
          {
            public void onClick(View paramAnonymous2View)
            {
              contact.phones.remove(localJSONObject);
              contentLayout.removeView(localView);
            }
          });
          // Adding the new button to phoneRadioButtons lets clicks on older rows uncheck it, and
          // clicks on it uncheck them.
          phoneRadioButtons.add((RadioButton)localView.findViewById(R.id.prefered_number_radio_button));
          ((RadioButton)localView.findViewById(R.id.prefered_number_radio_button)).setOnClickListener(new View.OnClickListener()
          {
            public void onClick(View paramAnonymousView)
            {
              Iterator localIterator = phoneRadioButtons.iterator();
              while (localIterator.hasNext()) {
                ((RadioButton)localIterator.next()).setChecked(false);
              }
              ((RadioButton)paramAnonymousView).setChecked(true);
            }
          });
          ((RadioButton)localView.findViewById(R.id.prefered_number_radio_button)).setOnCheckedChangeListener(new AddEditPrivateContact$NewPreferredListener(localJSONObject));
          // Insert above the "add phone number" button, which is the last child
          ViewGroup localViewGroup = contentLayout;
          localViewGroup.addView(localView, localViewGroup.getChildCount() - 1);
          ((EditText)localView.findViewById(R.id.number)).requestFocus();
        }
        catch (JSONException localJSONException) {}
      }
    });
    // Added last, so it is the child that new phone rows are inserted in front of.
    contentLayout.addView(localButton);
  }
  
  /**
   * Contact categories offered by the type spinner. Their ordinals 0 to 3 serve directly as
   * spinner positions and as switch cases in this class, so the declaration order NORMAL,
   * FAVORITE, VIP, BLOCKED has to stay.
   */
  public enum PRIVATE_CONTACT_TYPE
  {
    NORMAL,
    FAVORITE,
    VIP,
    BLOCKED;
    
    /**
     * Case-insensitive name lookup that defaults to NORMAL: "Vip" gives VIP, while null or an
     * unknown name gives NORMAL.
     */
    public static PRIVATE_CONTACT_TYPE getFromString(String paramString)
    {
      PRIVATE_CONTACT_TYPE localPRIVATE_CONTACT_TYPE = NORMAL;
      if (!localPRIVATE_CONTACT_TYPE.name().equalsIgnoreCase(paramString))
      {
        PRIVATE_CONTACT_TYPE localFavorite = FAVORITE;
        if (localFavorite.name().equalsIgnoreCase(paramString)) {
          return localFavorite;
        }
        PRIVATE_CONTACT_TYPE localBlocked = BLOCKED;
        if (localBlocked.name().equalsIgnoreCase(paramString)) {
          return localBlocked;
        }
        PRIVATE_CONTACT_TYPE localVip = VIP;
        if (localVip.name().equalsIgnoreCase(paramString)) {
          return localVip;
        }
      }
      return localPRIVATE_CONTACT_TYPE;
    }
    
    /**
     * Resolves this constant's label from string resources through the two-argument form.
     */
    public String getLabel(Context paramContext)
    {
      return getLabel(paramContext, this);
    }
    
    /**
     * Returns the label of the given type rather than this; with the four constants declared, the
     * default branch is not reached.
     */
    public String getLabel(Context paramContext, PRIVATE_CONTACT_TYPE paramPRIVATE_CONTACT_TYPE)
    {
      switch (paramPRIVATE_CONTACT_TYPE)
      {
      default: 
        return "";
      case BLOCKED: 
        return paramContext.getString(R.string.add_local_contact_blocked);
      case VIP: 
        return paramContext.getString(R.string.add_local_contact_vip);
      case FAVORITE: 
        return paramContext.getString(R.string.add_local_contact_favorite);
      case NORMAL: 
        return paramContext.getString(R.string.add_local_contact_contact);
      }
    }
  }
  
  /**
   * Spinner adapter for the contact types that draws the same label-and-icon item for the closed
   * spinner and for its drop-down.
   */
  public final class PrivateContactTypeAdapter
    extends ArrayAdapter<AddEditPrivateContact.PRIVATE_CONTACT_TYPE>
  {
    public PrivateContactTypeAdapter(Context paramContext, int paramInt, AddEditPrivateContact.PRIVATE_CONTACT_TYPE[] paramArrayOfPRIVATE_CONTACT_TYPE)
    {
      super(paramContext, paramInt, paramArrayOfPRIVATE_CONTACT_TYPE);
    }
    
    /**
     * Reuses the recycled view when one is given, else inflates the item layout. It then sets the
     * type's label and an icon chosen by ordinal (hollow star, star, heart, block) and tints that
     * icon with the accent color. Every type sets an icon, so a recycled view never keeps an old
     * one.
     */
    @Override
    public final View getDropDownView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
      View localView = paramView;
      if (paramView == null) {
        localView = LayoutInflater.from(getContext()).inflate(R.layout.private_contact_type_spinner_item, null);
      }
      TextView localTextView = (TextView)localView.findViewById(android.R.id.text1);
      localTextView.setTextAppearance(R.style.EvrizoTextAppearancePrimary);
      localTextView.setText(((AddEditPrivateContact.PRIVATE_CONTACT_TYPE)getItem(paramInt)).getLabel(getContext()));
      switch (((AddEditPrivateContact.PRIVATE_CONTACT_TYPE)getItem(paramInt)).ordinal()) {
      default: 
        break;
      case 3: 
        localTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_navbar_block, 0, 0, 0);
        break;
      case 2: 
        localTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_navbar_heart, 0, 0, 0);
        break;
      case 1: 
        localTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_navbar_star, 0, 0, 0);
        break;
      case 0: 
        localTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_navbar_star_hollow, 0, 0, 0);
      }
      UiUtils.tintCompoundDrawables(localTextView, R.color.accent_color);
      return localView;
    }
    
    /**
     * Same steps as getDropDownView, used for the collapsed spinner.
     */
    @Override
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
      View localView = paramView;
      if (paramView == null) {
        localView = LayoutInflater.from(getContext()).inflate(R.layout.private_contact_type_spinner_item, null);
      }
      TextView localTextView = (TextView)localView.findViewById(android.R.id.text1);
      localTextView.setTextAppearance(R.style.EvrizoTextAppearancePrimary);
      localTextView.setText(((AddEditPrivateContact.PRIVATE_CONTACT_TYPE)getItem(paramInt)).getLabel(getContext()));
      switch (((AddEditPrivateContact.PRIVATE_CONTACT_TYPE)getItem(paramInt)).ordinal()) {
      default: 
        break;
      case 3: 
        localTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_navbar_block, 0, 0, 0);
        break;
      case 2: 
        localTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_navbar_heart, 0, 0, 0);
        break;
      case 1: 
        localTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_navbar_star, 0, 0, 0);
        break;
      case 0: 
        localTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_navbar_star_hollow, 0, 0, 0);
      }
      UiUtils.tintCompoundDrawables(localTextView, R.color.accent_color);
      return localView;
    }
  }
  
  /**
   * Adapter for a phone row's type spinner; it shows text only, taken from each SERVER_TYPES
   * value's getLabel.
   */
  public final class ServerTypeAdapter
    extends ArrayAdapter<LocalContact.SERVER_TYPES>
  {
    public ServerTypeAdapter(Context paramContext, int paramInt, LocalContact.SERVER_TYPES[] paramArrayOfSERVER_TYPES)
    {
      super(paramContext, paramInt, paramArrayOfSERVER_TYPES);
    }
    
    /**
     * Reuses or inflates the shared item layout and sets only the label, so no icon is set here.
     */
    @Override
    public final View getDropDownView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
      View localView = paramView;
      if (paramView == null) {
        localView = LayoutInflater.from(getContext()).inflate(R.layout.private_contact_type_spinner_item, null);
      }
      TextView localTextView = (TextView)localView.findViewById(android.R.id.text1);
      localTextView.setTextAppearance(R.style.EvrizoTextAppearancePrimary);
      localTextView.setText(((LocalContact.SERVER_TYPES)getItem(paramInt)).getLabel(getContext()));
      return localView;
    }
    
    /**
     * Same steps as getDropDownView, for the collapsed spinner.
     */
    @Override
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
      View localView = paramView;
      if (paramView == null) {
        localView = LayoutInflater.from(getContext()).inflate(R.layout.private_contact_type_spinner_item, null);
      }
      TextView localTextView = (TextView)localView.findViewById(android.R.id.text1);
      localTextView.setTextAppearance(R.style.EvrizoTextAppearancePrimary);
      localTextView.setText(((LocalContact.SERVER_TYPES)getItem(paramInt)).getLabel(getContext()));
      return localView;
    }
  }
}
