/*
 * Has no fields; its class alone identifies the event.
 */
package com.welvitor.parent.event;

public class WebBrowsingRequestFailed {
}
