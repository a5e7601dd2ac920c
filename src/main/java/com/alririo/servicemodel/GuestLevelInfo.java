/*
 * One guest level option, stored as a display name and code pair.
 */
package com.alririo.servicemodel;

public class GuestLevelInfo
{
    public String name;
    public String code;
}
