/*
 * Empty class with no members, so it holds no SMS logic.
 */
package com.alririo.utils;

public class SmsProcessor {
}
