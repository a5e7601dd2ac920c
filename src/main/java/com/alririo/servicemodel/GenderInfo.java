/*
 * One gender option, stored as a display name and code pair.
 */
package com.alririo.servicemodel;

public class GenderInfo
{
    public String name;
    public String code;
}
