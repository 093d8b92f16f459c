/*
 * Holds no fields; only its type carries meaning for subscribers.
 */
package com.welvitor.parent.event;

public class EmptyState {
}
