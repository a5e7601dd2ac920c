/*
 * BaseRes subclass adding one string, record, with no behavior.
 */
package com.alririo.servicemodel;

public class SmsLastRecordRes extends BaseRes {
    public String record;
}
