package com.evrizo.mobile.android.rx.services.shortcuts.model;

import java.util.ArrayList;
import java.util.List;

import unnamed.i66;

public class ShortcutsDTO {

  @i66("presenceShortcut")
  private List<ShortcutDTO> presenceShortcut = new ArrayList<>();

  public List<ShortcutDTO> getPresenceShortcut() {
    return presenceShortcut;
  }
}
