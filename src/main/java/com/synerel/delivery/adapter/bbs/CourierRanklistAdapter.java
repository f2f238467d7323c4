/*
 * Shows courier rankings: position with a "#", name, value, and a detail line of count1, a label,
 * count2 and "总数". The type field picks the label, "好评数/" for 1 and "妥投数/" for any other value.
 * Each row is inflated and filled only the first time its position is requested, then kept in
 * viewsMap and returned without refilling. If the data at an existing position changes, the cached
 * row still shows the old text.
 */
package com.synerel.delivery.adapter.bbs;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synerel.delivery.R;
import com.synerel.delivery.model.bbs.Rank;
import com.synerel.delivery.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class CourierRanklistAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Cache of built rows keyed by position; it is never cleared.
     */
    private SparseArray<View> viewsMap = new SparseArray<>();
    private List<Rank> mData;
    private LayoutInflater mInflater;
    private int type = 1;//用来是想显示好评率排行榜 或者是 送货累计排行榜（1 为好评率排行榜）

    /**
     * Starts with an empty list, so it shows zero rows, and type stays 1.
     */
    public CourierRanklistAdapter(Context context) {
        mData = new ArrayList<Rank>();
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public CourierRanklistAdapter(Context context, List<Rank> data, int type) {
        mData = new ArrayList<Rank>();
        // The caller's list replaces the fresh ArrayList and is kept by reference; a null list
        // gives zero rows.
        mData = data;
        this.type = type;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Rank rank = (Rank) getItem(position);
        View view = null;
        // Filling happens only in this branch, so a row's content is fixed once it is built.
        if (viewsMap.get(position) == null) {
            ViewHolder holder = new ViewHolder();
            view = mInflater.inflate(R.layout.listview_ranklist, null);
            holder.tv_serial_num = (TextView) view.findViewById(R.id.tv_serial_num);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_rate_detail = (TextView) view.findViewById(R.id.tv_rate_detail);
            holder.tv_rate = (TextView) view.findViewById(R.id.tv_rate);
            // A null rank leaves the inflated layout with its default text.
            if (rank != null) {
                holder.tv_serial_num.setText("#" + rank.getPos());
                holder.tv_name.setText(rank.getName());
                holder.tv_rate.setText(rank.getVal());

                // isown 1 gives the row the highlight background; both branches use the same
                // serial-number color.
                if (rank.getIsown() == 1) {//该用户是否为自己的排名
                    view.setBackgroundColor(mContext.getResources().getColor(R.color.bg_color_ranklist_mine));
                    holder.tv_serial_num.setTextColor(mContext.getResources().getColor(R.color.blue_radio_text));
                } else {
                    holder.tv_serial_num.setTextColor(mContext.getResources().getColor(R.color.blue_radio_text));
                    view.setBackgroundResource(R.drawable.selector_bgmain_2_white);
                }

                // Example: count1 "12", count2 "20" and type 1 build "12好评数/20总数"; an empty count
                // becomes "0", so the line is never missing a number.
                String rate_detail = "";

                if (!StringHelper.isEmpty(rank.getCount1())) {//好评数
                    rate_detail += rank.getCount1();
                } else {
                    rate_detail += "0";
                }
                if (type == 1) {//显示好评排行榜
                    rate_detail += "好评数/";
                } else {//送货累计排行榜
                    rate_detail += "妥投数/";
                }

                if (!StringHelper.isEmpty(rank.getCount2())) {//总数
                    rate_detail += rank.getCount2();
                } else {

                    rate_detail += "0";
                }

                rate_detail += "总数";
                holder.tv_rate_detail.setText(rate_detail);
            }
            viewsMap.put(position, view);
        } else {
            view = viewsMap.get(position);
        }
        return view;
    }

    class ViewHolder {
        TextView tv_serial_num;//序号
        TextView tv_name;//名称
        TextView tv_rate;//排名数值
        TextView tv_rate_detail;//分别对应数量 总数
    }
}
