/*
 * Stores the type chosen in a new phone row's spinner into that row's JSON entry under "type".
 */
package com.evrizo.mobile.android.ui.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.evrizo.mobile.android.contacts.LocalContact;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddEditPrivateContact$NewTypeSelectListener
  implements AdapterView.OnItemSelectedListener
{
  public final JSONObject object;
  
  public AddEditPrivateContact$NewTypeSelectListener(JSONObject paramJSONObject)
  {
    object = paramJSONObject;
  }
  
  public void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    try
    {
      // The position can index SERVER_TYPES.values() directly because the row's ServerTypeAdapter
      // is built from that same array in the same order; the enum name is stored.
      object.put("type", LocalContact.SERVER_TYPES.values()[paramInt].name());
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
  }
  
  public void onNothingSelected(AdapterView<?> paramAdapterView) {}
}
