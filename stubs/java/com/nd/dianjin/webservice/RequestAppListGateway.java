/*
 * Stand-in for DianJin's app-list server: it serves appList, which is empty unless a test fills it.
 */
package com.nd.dianjin.webservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.nd.dianjin.utility.AppInfo;

public class RequestAppListGateway {
	public static final List<AppInfo> appList = new ArrayList<AppInfo>();

	// Appends entries start ... start + pageSize - 1 and answers the list's total size.
	public static void getAppList(Context context, int start, int pageSize,
			WebServiceListener<Integer> listener) {
		for (int i = start; i < start + pageSize && i < appList.size(); i++) {
			DataModel.allAppInfoList.add(appList.get(i));
		}
		listener.onResponse(0, appList.size());
	}
}
