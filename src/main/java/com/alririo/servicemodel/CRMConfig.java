/*
 * Option lists for guest levels, genders and ID types, each a name and code pair, starting empty.
 */
package com.alririo.servicemodel;

import java.util.ArrayList;

public class CRMConfig
{
    public ArrayList<GuestLevelInfo> guestLevelInfos = new ArrayList<>();
    public ArrayList<GenderInfo> genderInfos = new ArrayList<>();
    public ArrayList<IDTypeInfo> idTypeInfos = new ArrayList<>();
}
