/*
 * Checks for an app update in two steps. getVersionFromServer fetches the version JSON from the
 * server with a GET request. versionValidate parses that JSON into a Version object, compares it
 * with the local version number and shows a dialog: an "already latest" notice when asked for, or
 * an update prompt that can be forced.
 */
package com.synerel.delivery.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.synerel.delivery.R;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.model.Version;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class VersionUpdateUtil {

	public static String getVersionFromServer(Context context) {
		String version = "";
		List<String> list = new ArrayList<String>();
		list.add("PHPSESSID=" + PreferencesUtils.getSession(context));
		String url;
		// Mirrors the host choice in UrlUtil.getURL: the Java interface resolves the path through
		// RequestUtil.urlMap, and otherwise the endpoint is index.php with an ac query.
		if (RequestUtil.isJavaInterface()) {
			url = UrlConstants.getAPP_HOST_URL()+"/express/app"
					+ RequestUtil.urlMap.get("ac=index_getVersion");
		} else {

			url = UrlConstants.getAPP_HOST_URL()
					+ "/index.php?" + "ac=index_getVersion";
		}
		try {
			// Any exception is printed and the method returns "".
			version = new HttpUtil().doGet(context, url, HttpUtil.REQUEST_TIMEOUT, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	public static void versionValidate(final Context context,
			String versionJsonData, int localVersion, boolean alertFalg) {
		try {
			// Only JSONException is caught. A null result skips all dialogs, and a non-numeric
			// version string lets Integer.valueOf's NumberFormatException reach the caller.
			final Version version = (Version) JsonUtils.parseJson2Obj(
					JsonUtils.getDataJson(versionJsonData), Version.class);
			if (version != null) {
				final int newVersion = Integer.valueOf(version.getVersion());
				final Dialog dialog;
				// An equal version counts as current. The "latest version" dialog appears only
				// when alertFalg is true, so silent checks show nothing.
				if (newVersion <= localVersion) {
					if (alertFalg) {
						final Dialog alertDialog = DialogUtils.getDialog(
								context, "新版本检测结果", "当前已是最新版本,无需更新");
						((Button) alertDialog.findViewById(R.id.btn_sure))
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										alertDialog.dismiss();
									}
								});
						alertDialog.findViewById(R.id.btn_cancel).setVisibility(
								View.GONE);
						alertDialog.findViewById(R.id.divider_btn).setVisibility(
								View.GONE);
						alertDialog.show();
					}
				} else {
					String content = "有新版本";
					final String softUrl = version.getSoftPath();
					// When is_force is 1, a forced-update warning is added to the message.
					content += (version.getIs_force() == 1) ? "\n本次为强制更新，如不更新将不能使用程序的功能"
							: "";
					content += "\n是否要更新？" + "\n本次更新内容:\n"
							+ version.getContent();
					dialog = DialogUtils.getDialog(context, "版本检测结果", content);
					dialog.findViewById(R.id.btn_sure).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setAction("android.intent.action.VIEW");
									Uri content_url = Uri.parse(softUrl);
									intent.setData(content_url);
									context.startActivity(intent);
									// When the update is forced, the dialog stays open after the
									// download page is opened, so the user cannot get past it.
									if (version.getIs_force() != 1) {
										dialog.dismiss();
									}
								}
							});
					// Only a forced update gets a cancel handler, and that handler exits the app
					// through AppManager before dismissing the dialog.
					if (version.getIs_force() == 1) {
						dialog.findViewById(R.id.btn_cancel).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										AppManager.getAppManager().AppExit(context);
										dialog.dismiss();
									}
								});
					}
					dialog.show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
