/*
 * Stand-in for the DianJin SDK's downloader: it copies an app's package from its URL into the
 * app's cache while progressDialog shows, then hands the file to the installer.
 */
package com.nd.dianjin.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class AppDownloader extends AsyncTask<String, Void, File> {
	public static ProgressDialog progressDialog;

	private Context context;
	private String appName;

	public AppDownloader(Context context, String appName) {
		this.context = context;
		this.appName = appName;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(context, appName, "下载中…");
	}

	@Override
	protected File doInBackground(String... urls) {
		File file = new File(context.getCacheDir(), appName + ".apk");
		try (InputStream in = new URL(urls[0]).openStream();
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return file;
		} catch (IOException e) {
			Log.e("AppDownloader", "download failed: " + urls[0], e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		progressDialog.dismiss();
		if (file != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}
}
