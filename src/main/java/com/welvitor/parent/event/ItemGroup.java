package com.welvitor.parent.event;

import com.welvitor.shared.dictionary.DictionaryEntry;

import java.util.List;

/**
 * A named group of dictionary entries. The fields are public and mutable.
 */
public class ItemGroup {

  public String name;
  public List<DictionaryEntry> items;

  public ItemGroup(String name, List<DictionaryEntry> items) {
    this.name = name;
    this.items = items;
  }
}
