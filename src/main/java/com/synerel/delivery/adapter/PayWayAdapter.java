/*
 * Shows payment ways as selectable rows, built from the VipConst list that VipConstDBHelper
 * returns when the adapter is constructed, either the full list or one narrowed by a where string.
 * Each row shows the entry's stype_name, and the row is marked selected when its stype_value
 * equals pay_type written as text. Rows are cached by position in viewsMap and convertView is
 * ignored, so each position is inflated once and the same view is returned after that. The list is
 * read only in the constructor; later database changes appear only in a new adapter.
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

public class PayWayAdapter extends BaseAdapter {
    private Context mContext;
    private List<VipConst> mDatas;
    private LayoutInflater inflater;
    /**
     * Keyed by position and never cleared, so it ends up holding one view for every row that has
     * been shown.
     */
    private Map<Integer, View> viewsMap;// 用于缓存视图，可以提高效率
    private int pay_type;//付款方式

    private DisplayMetrics dm;

    public PayWayAdapter(Context context, int pay_type) {
        mContext = context;
        mDatas = VipConstDBHelper.queryPayWapList(mContext);
        inflater = LayoutInflater.from(mContext);
        this.viewsMap = new HashMap<Integer, View>();

        dm = new DisplayMetrics();
        dm = mContext.getResources().getDisplayMetrics();

        this.pay_type = pay_type;
    }

    /**
     * The where string goes unchanged to the helper's filtered query.
     */
    public PayWayAdapter(Context context, int pay_type, String where) {
        mContext = context;
        mDatas = VipConstDBHelper.queryPayWapListByWhare(mContext, where);
        inflater = LayoutInflater.from(mContext);
        this.viewsMap = new HashMap<Integer, View>();

        dm = new DisplayMetrics();
        dm = mContext.getResources().getDisplayMetrics();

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
        // convertView is ignored; the position-keyed cache alone decides between inflating and
        // reusing.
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
        viewHolder.tv_pay_way.setText(vipConst.getStype_name());

        // Selection is set on every call, including for cached views; e.g. pay_type 2 matches only
        // an stype_value of "2".
        if (vipConst.getStype_value().equals(pay_type + "")) {
            view.setSelected(true);
        } else {
            view.setSelected(false);
        }

        return view;
    }

    private class ViewHolder {
        TextView tv_pay_way;
    }

    /**
     * Callback type that carries the adapter, the row view and an id.
     */
    public interface OnPaySelectedListener {
        public void onPaySelectedListener(PayWayAdapter adapter, View view, int id);
    }

}
