/*
 * Stand-in for the DianJin SDK's banner view: one ad, its name (id 10004) over its description. It
 * starts with the platform's own entry, which has no AppInfo.
 */
package com.nd.dianjin.activity;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.BannerColorConfig;

public class BannerView extends LinearLayout {
	private TextView name, desc;
	private AppInfo appInfo;

	public BannerView(Context context) {
		super(context);
		setOrientation(VERTICAL);

		name = new TextView(context);
		name.setId(10004);
		name.setText("91点金广告平台");
		addView(name);

		desc = new TextView(context);
		desc.setText("轻松一点，赚币又赚钱");
		addView(desc);
	}

	public void setAppInfo(AppInfo appInfo, BannerColorConfig colorConfig) {
		this.appInfo = appInfo;
		name.setText(appInfo.getName());
		name.setTextColor(colorConfig.getNameColor());
		desc.setText(appInfo.getDesc());
		desc.setTextColor(colorConfig.getDetailColor());
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}
}
