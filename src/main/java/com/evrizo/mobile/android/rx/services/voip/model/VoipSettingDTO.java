/*
 * Holds two VoIP settings read from hyphenated JSON keys; it declares no accessors.
 */
package com.evrizo.mobile.android.rx.services.voip.model;

import com.google.gson.annotations.SerializedName;

public class VoipSettingDTO {

  @SerializedName("disable-incoming-voip-call")
  private boolean disableIncomingVoipCall;

  @SerializedName("pn-uri")
  private String pnUri;

}
