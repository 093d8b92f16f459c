/*
 * Signals success; unlike ErrorResult, it carries no message and has no BaseResult state.
 */
package com.welvitor.shared.result;

public class SuccessResult {
}
