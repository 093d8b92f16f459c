/*
 * Success event for a text dictionary request, holding the device id and the returned entries
 * exactly as the constructor received them.
 */
package com.welvitor.parent.event;

import com.welvitor.shared.dictionary.DictionaryEntry;

import java.util.List;

/**
 * A named group of dictionary entries. The fields are public and mutable.
 */
public class GetTextDictionarySuccess {

  public String deviceId;
  public List<DictionaryEntry> items;

  public GetTextDictionarySuccess(String deviceId, List<DictionaryEntry> items) {
    this.deviceId = deviceId;
    this.items = items;
  }
}
