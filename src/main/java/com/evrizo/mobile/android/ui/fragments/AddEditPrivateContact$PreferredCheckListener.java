/*
 * Mirrors the check state of an existing row's preferred-number radio button into its JSON entry
 * under "preferredNumber" on each change, unchecks included.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.widget.CompoundButton;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddEditPrivateContact$PreferredCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  public final JSONObject object;
  
  public AddEditPrivateContact$PreferredCheckListener(JSONObject paramJSONObject)
  {
    object = paramJSONObject;
  }
  
  public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    try
    {
      object.put("preferredNumber", paramBoolean);
    }
    catch (JSONException localJSONException) {}
  }
}
