/*
 * Carries no data; subscribers tell it apart by its class alone.
 */
package com.welvitor.parent.event;

public class AppUsageRequestFailed {
}
