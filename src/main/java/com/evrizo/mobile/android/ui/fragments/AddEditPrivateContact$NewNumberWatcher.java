/*
 * Keeps the number field of a row made by the add-number button in step with that row's JSON phone
 * entry: after each edit the text is reformatted in the field and stored under "phoneNumber".
 */
package com.evrizo.mobile.android.ui.fragments;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.evrizo.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddEditPrivateContact$NewNumberWatcher
  implements TextWatcher
{
  public final JSONObject object;
  /**
   * The inflated phone row; the watched field is looked up in it by id.
   */
  public final View view;
  
  public AddEditPrivateContact$NewNumberWatcher(View paramView, JSONObject paramJSONObject)
  {
    view = paramView;
    object = paramJSONObject;
  }
  
  public void afterTextChanged(Editable paramEditable)
  {
    String number = paramEditable.toString();
    // Empty text is not formatted and is stored as an empty string.
    if (!TextUtils.isEmpty(number))
    {
      number = CursorUtils.formatPhoneNumber(number);
      // setText calls this method again; the equality check ends that loop once formatting leaves
      // the text unchanged. The cursor is then moved to the end of the new text.
      if (!TextUtils.equals(number, paramEditable))
      {
        ((EditText)view.findViewById(R.id.number)).setText(number);
        ((EditText)view.findViewById(R.id.number)).setSelection(number.length());
      }
    }
    try
    {
      object.put("phoneNumber", number);
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
  }
  
  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
}
