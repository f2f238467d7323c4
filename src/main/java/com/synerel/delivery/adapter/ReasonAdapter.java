/*
 * Shows a caller-supplied VipConst list as reason rows, reusing the payment-way row layout and
 * putting each entry's stype_value in the text view. Views are cached by position and never
 * cleared; convertView is ignored, and the text and selection are set again on each call.
 * getConvertView gives direct access to a cached row.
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
import com.synerel.delivery.model.VipConst;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReasonAdapter extends BaseAdapter {
    private Context mContext;
    private List<VipConst> mDatas;
    private LayoutInflater inflater;
    /**
     * Keyed by position; an entry exists only for rows that getView has already built.
     */
    private Map<Integer, View> viewsMap;// 用于缓存视图，可以提高效率
    private int pay_type;

    private DisplayMetrics dm;

    public ReasonAdapter(Context context, List<VipConst> datas) {
        mContext = context;
        mDatas = datas;
        inflater = LayoutInflater.from(mContext);
        this.viewsMap = new HashMap<Integer, View>();

        dm = new DisplayMetrics();
        dm = mContext.getResources().getDisplayMetrics();

        // This assigns the field to itself, so pay_type keeps its default of 0.
        this.pay_type = pay_type;
    }

    @Override
    public int getCount() {
        return mDatas != null && mDatas.size() > 0 ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas != null && mDatas.size() > 0 ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (viewsMap.get(position) == null) {
            view = inflater.inflate(R.layout.listview_pay_way, null);
            viewHolder = new ViewHolder();

            viewHolder.tv_pay_way = (TextView) view.findViewById(R.id.tv_pay_way);
            view.setTag(viewHolder);
            viewsMap.put(position, view);
        } else {
            view = viewsMap.get(position);
            viewHolder = (ViewHolder) view.getTag();
        }
        VipConst vipConst = (VipConst) getItem(position);
        // The text is stype_value, unlike the payment-way list, which shows stype_name.
        viewHolder.tv_pay_way.setText(vipConst.getStype_value());
        // With pay_type at 0, a row is selected only when its stype_value is "0".
        if (vipConst.getStype_value().equals(pay_type + ""))
            view.setSelected(true);
        else
            view.setSelected(false);
        return view;
    }

    /**
     * Returns null for a position whose row has not been built yet.
     */
    public View getConvertView(int position) {
        return viewsMap.get(position);
    }

    private class ViewHolder {
        TextView tv_pay_way;
    }

}
