/*
 * Lists SMS templates loaded from the local database under the type code DELIVERY_SMS, one text
 * row per entry showing its stype_name. The list is read once in the constructor, so later
 * database changes do not reach this adapter. Rows are inflated once per position and kept in
 * viewsMap, while the text is set again on every getView call.
 */
package com.synerel.delivery.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synerel.delivery.R;
import com.synerel.delivery.dbhelper.VipConstDBHelper;
import com.synerel.delivery.model.VipConst;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeliverySMSTypwAdapter extends BaseAdapter {

	public interface OnPaySelectedListener {
		public void onPaySelectedListener(DeliverySMSTypwAdapter adapter,
				View v, int position);
	}

	private Context mContext;
	private LayoutInflater inflater;
	private List<VipConst> mDatas;
	/**
	 * Rows are cached per position for the adapter's lifetime; because the list is fixed at
	 * construction, the position-to-item mapping behind each cached row does not change.
	 */
	private Map<Integer, View> viewsMap;
	private DisplayMetrics dm;

	public DeliverySMSTypwAdapter(Context context) {
		mContext = context;
		mDatas = VipConstDBHelper.queryListByTypeCode(mContext, "DELIVERY_SMS");
		inflater = LayoutInflater.from(mContext);
		viewsMap = new HashMap<Integer, View>();
		dm = new DisplayMetrics();
		dm = mContext.getResources().getDisplayMetrics();
	}

	@Override
	public int getCount() {
		return (mDatas == null || mDatas.size() <= 0) ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return (mDatas == null || mDatas.size() <= 0) ? null : mDatas
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (viewsMap.get(position) == null) {
			view = inflater.inflate(R.layout.listview_delivery_sms, null);
			holder = new ViewHolder();
			holder.tv = (TextView) view.findViewById(R.id.tv);
			view.setTag(holder);
			viewsMap.put(position, view);
		} else {
			view = viewsMap.get(position);
			holder = (ViewHolder) view.getTag();
		}
		// getItem returns null only for a null or empty list, and getCount is 0 in that case.
		VipConst vipConst = (VipConst)getItem(position);
		holder.tv.setText(vipConst.getStype_name());
		return view;
	}
	
	private class ViewHolder {
		public TextView tv;
	}

}
