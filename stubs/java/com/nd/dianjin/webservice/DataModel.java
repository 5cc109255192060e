/*
 * Stand-in for the DianJin SDK's data: the apps fetched so far.
 */
package com.nd.dianjin.webservice;

import java.util.ArrayList;
import java.util.List;

import com.nd.dianjin.utility.AppInfo;

public class DataModel {
	public static List<AppInfo> allAppInfoList = new ArrayList<AppInfo>();
}
