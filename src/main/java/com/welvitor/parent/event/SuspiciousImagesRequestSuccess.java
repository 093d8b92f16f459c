package com.welvitor.parent.event;

import com.welvitor.shared.model.UrlVisit;

import java.util.List;

/**
 * Carries url visits. The list is stored as given, not copied.
 */
public class SuspiciousImagesRequestSuccess {

  public List<UrlVisit> items;

  public SuspiciousImagesRequestSuccess(List<UrlVisit> items) {
    this.items = items;
  }
}
