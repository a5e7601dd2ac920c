/*
 * BaseRes subclass adding one string, desc, with no behavior.
 */
package com.alririo.servicemodel;

public class SmsSendRes extends BaseRes {
    public String desc;
}
