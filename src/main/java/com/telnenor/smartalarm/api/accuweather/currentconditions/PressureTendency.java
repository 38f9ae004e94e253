/*
 * Holds the pressure trend of a response as two strings, localized display text and a code, both
 * read from the annotated JSON keys.
 */
package com.telnenor.smartalarm.api.accuweather.currentconditions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PressureTendency implements Serializable {
  @SerializedName("LocalizedText") private final String mLocalizedText;
  @SerializedName("Code") private final String mCode;

  /**
   * Neither string is validated, and the code is kept as raw text.
   */
  public PressureTendency(String localizedText, String code) {
    mLocalizedText = localizedText;
    mCode = code;
  }

  public String getLocalizedText() {
    return mLocalizedText;
  }

  public String getCode() {
    return mCode;
  }
}
