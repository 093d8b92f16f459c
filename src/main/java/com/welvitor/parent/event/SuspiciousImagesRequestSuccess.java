/*
 * Success event for the suspicious images request, exposing the returned images through a public
 * field.
 */
package com.welvitor.parent.event;

import com.welvitor.shared.model.SuspiciousImage;

import java.util.List;

/**
 * Carries suspicious images. The list is stored as given, not copied.
 */
public class SuspiciousImagesRequestSuccess {

  public List<SuspiciousImage> items;

  public SuspiciousImagesRequestSuccess(List<SuspiciousImage> items) {
    this.items = items;
  }
}
