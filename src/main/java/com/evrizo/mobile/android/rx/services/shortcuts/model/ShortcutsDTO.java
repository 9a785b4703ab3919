/*
 * Wraps the presenceShortcut JSON list. The getter returns the live list, which is empty rather
 * than null when the key is absent.
 */
package com.evrizo.mobile.android.rx.services.shortcuts.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ShortcutsDTO {

  @SerializedName("presenceShortcut")
  private List<ShortcutDTO> presenceShortcut = new ArrayList<>();

  public List<ShortcutDTO> getPresenceShortcut() {
    return presenceShortcut;
  }
}
