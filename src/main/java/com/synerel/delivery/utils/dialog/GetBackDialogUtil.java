package com.synerel.delivery.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.synerel.delivery.R;
import com.synerel.delivery.model.VipConst;
import com.synerel.delivery.utils.CommonUtils;
import com.synerel.delivery.view.ToastManager;

import java.util.List;

/**
 * Dialogs of a VIP return pickup (GetBackDetailActivity): confirm the pickup, or report it
 * failed. OK hands the input back to the activity's public methods by name.
 */
public class GetBackDialogUtil {

	/**
	 * Shows count and a remark box; OK calls getBackCommit(Integer count, String ps).
	 */
	public static Dialog getBackComfirmDialog(final Context context, final int count) {
		final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
		dialog.setContentView(R.layout.dialog_getback_comfirm);
		((TextView) dialog.findViewById(R.id.tv_goods_count_prompt))
				.setText("本次揽收商品共" + count + "件");
		final EditText edt_ps = (EditText) dialog.findViewById(R.id.edt_ps);
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				CommonUtils.invokeActivityMethod(context, "getBackCommit",
						new Class[] { Integer.class, String.class }, count,
						edt_ps.getText().toString().trim());
			}
		});
		return dialog;
	}

	/**
	 * A reason (one of the GETBACK_FAIL_TYPE rows, after a prompt) and a remark; OK calls
	 * getBackFailedComfirm(String reason, String ps), or refuses while the prompt is chosen.
	 * Throws when there is no reason to offer.
	 */
	public static Dialog getBackFailedDialog(final Context context, List<VipConst> reasons) {
		if (reasons == null || reasons.isEmpty()) {
			throw new IllegalStateException("no getback failure reasons");
		}
		String[] names = new String[reasons.size() + 1];
		names[0] = "请选择失败原因";
		for (int i = 1; i < names.length; i++) {
			names[i] = reasons.get(i - 1).getStype_value();
		}
		final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
		dialog.setContentView(R.layout.dialog_getback_failed);
		final Spinner spn = (Spinner) dialog.findViewById(R.id.spn);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(R.layout.simple_spinner);
		spn.setAdapter(adapter);
		final EditText edt_ps = (EditText) dialog.findViewById(R.id.edt_ps);
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (spn.getSelectedItemPosition() == 0) {
					ToastManager.show(context, "请选择失败原因");
					return;
				}
				dialog.dismiss();
				CommonUtils.invokeActivityMethod(context, "getBackFailedComfirm",
						new Class[] { String.class, String.class },
						spn.getSelectedItem().toString(), edt_ps.getText().toString().trim());
			}
		});
		return dialog;
	}
}
