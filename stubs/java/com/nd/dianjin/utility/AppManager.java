/*
 * Stand-in for the DianJin SDK's check of installed apps, asked of the PackageManager.
 */
package com.nd.dianjin.utility;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

public class AppManager {
	// The installed package names; null means load them again.
	public static List<String> packageList;

	public static boolean isAppInstalled(Context context, String packageName) {
		if (packageList == null) {
			packageList = new ArrayList<String>();
			for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
				packageList.add(info.packageName);
			}
		}
		return packageList.contains(packageName);
	}
}
