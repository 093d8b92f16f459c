/*
 * A marker type with no fields; subscribers match on the class only.
 */
package com.welvitor.parent.event;

public class RegisterSuccess {
}
