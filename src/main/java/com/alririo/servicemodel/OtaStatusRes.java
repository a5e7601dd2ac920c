/*
 * BaseRes subclass holding ConnectStatus entries as a list and as a string-keyed map; neither is
 * created here, so both start null.
 */
package com.alririo.servicemodel;

import java.util.ArrayList;
import java.util.HashMap;

public class OtaStatusRes extends BaseRes {

	public ArrayList<ConnectStatus> otaStatusList;
	public HashMap<String, ConnectStatus> otaStatusDic;
}
