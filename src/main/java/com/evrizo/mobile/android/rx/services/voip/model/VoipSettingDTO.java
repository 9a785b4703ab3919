package com.evrizo.mobile.android.rx.services.voip.model;

import unnamed.i66;

public class VoipSettingDTO {

  /**
   * Keys are the hyphenated names given here. This class declares no accessors for these fields.
   */
  @i66("disable-incoming-voip-call")
  private boolean disableIncomingVoipCall;

  @i66("pn-uri")
  private String pnUri;

}
