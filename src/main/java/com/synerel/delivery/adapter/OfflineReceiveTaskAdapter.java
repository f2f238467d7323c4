/*
 * Shows a list of offline receive tasks as rows of the delivery-task layout, reading most fields
 * from each entry's wrapped DeliveryTask and adding the entry's own sync message to the address.
 * The caller's list is kept by reference and not copied. getView reuses the convertView it is
 * handed and then sets every field again on each call, so a reused row carries nothing over from
 * its last position. The letter-index header and its divider are always hidden.
 */
package com.synerel.delivery.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synerel.delivery.R;
import com.synerel.delivery.model.DeliveryTask;
import com.synerel.delivery.model.OfflineReceiveTask;
import com.synerel.delivery.utils.DateTimeUtil;
import com.synerel.delivery.utils.StringHelper;

import java.util.List;

/**
 * 离线接单任务列表显示
 *
 */
public class OfflineReceiveTaskAdapter extends BaseAdapter {
    /**
     * Held by reference; a null list gives zero rows.
     */
    private List<OfflineReceiveTask> mDatas;
    private Context mContext;
    private LayoutInflater mInflater;

    public OfflineReceiveTaskAdapter(Context context, List<OfflineReceiveTask> datas) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }


    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; otherwise List.get decides what happens for an
        // out-of-range position.
        if (mDatas != null && mDatas.size() > 0) {
            return mDatas.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads the list directly, so this relies on being called only for positions below
        // getCount; dt may still be null, and each field below falls back to empty text in that
        // case.
        DeliveryTask dt = mDatas.get(position).getDeliveryTask();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_delivery_task, null);
        }
        // 每次都重新绑定，复用的视图也会刷新内容
        ViewHolder mHolder = new ViewHolder();
        // The holder is built again on every call and stored as the tag at the end, but this
        // method never reads it back.
        mHolder.tv_letter_category = (TextView) convertView.findViewById(R.id.tv_letter_category);
        mHolder.line_letter = convertView.findViewById(R.id.line_letter);
        mHolder.tv_letter_category.setVisibility(View.GONE);
        mHolder.line_letter.setVisibility(View.GONE);

        mHolder.tv_serial_num = (TextView) convertView.findViewById(R.id.tv_serial_num);
        // Serial numbers start at 1: position 0 shows "1".
        mHolder.tv_serial_num.setText(String.valueOf(position + 1));

        mHolder.tv_truename = (TextView) convertView.findViewById(R.id.tv_truename);
        // The name is filled only when the task has one.
        if (dt != null && !StringHelper.isEmpty(dt.getDelivery_name())) {
            mHolder.tv_truename.setText(dt.getDelivery_name());
        } else {
            mHolder.tv_truename.setText("");
        }

        mHolder.tv_order_id = (TextView) convertView.findViewById(R.id.tv_order_id);
        if (dt != null && !StringHelper.isEmpty(dt.getOrder_id())) {
            // A notice_flag of 1 shows the order id in red through an HTML font tag, e.g. "(A1)"
            // in red; any other flag shows plain "(A1)".
            if (dt.getNotice_flag() == 1) {//加急单
                mHolder.tv_order_id.setText(Html.fromHtml("<font color='#ff0000'>(" + dt.getOrder_id() + ")</font>"));
            } else {
                mHolder.tv_order_id.setText("(" + dt.getOrder_id() + ")");
            }
        } else {
            mHolder.tv_order_id.setText("");
        }

        mHolder.tv_alram_date = (TextView) convertView.findViewById(R.id.tv_alram_date);//预约时间
        mHolder.tv_receive_time = (TextView) convertView.findViewById(R.id.tv_receive_time);//接单时间
        // Exactly one of the two time views is visible: the appointment when it is non-empty and
        // not "00-00", otherwise the receive time from date_time.
        if (dt != null && !StringHelper.isEmpty(dt.getAppointment_date()) && !dt.getAppointment_date().equals("00-00")) { // 有预约时间，则显示预约时间
            String time = dt.getAppointment_date();

            // For a value shaped like "yyyy-MM-dd HH:mm", today's entries keep only the part after
            // the space, and other days keep characters 5-7 and 8-10, which form "MM-dd". A value
            // with no space is shown unchanged.
            if (time.split(" ").length > 1) {//带有日期和时间：今天只显示时间，否则显示月-日
                if (DateTimeUtil.isToday(time, "yyyy-MM-dd")) {
                    time = time.split(" ")[1];
                } else {
                    time = time.substring(5, 7) + "-" + time.substring(8, 10);
                }
            }

            mHolder.tv_alram_date.setVisibility(View.VISIBLE);
            mHolder.tv_receive_time.setVisibility(View.GONE);
            mHolder.tv_alram_date.setText(time);
        } else {
            mHolder.tv_alram_date.setVisibility(View.GONE);
            mHolder.tv_receive_time.setVisibility(View.VISIBLE);
            mHolder.tv_receive_time.setText(dt != null ? dt.getDate_time() : "");
        }


        mHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
        String address=dt != null ? dt.getAddress() : "";
        OfflineReceiveTask task=mDatas.get(position);
        // A non-empty sync message follows the address after a hyphen, e.g. address "A" with
        // message "M" shows "A-M".
        if(!StringHelper.isEmpty(task.getSyncMsg())){
            address+="-"+task.getSyncMsg();
        }
        mHolder.tv_address.setText(address);

        convertView.setTag(mHolder);
        return convertView;
    }

    /**
     * Groups the row's child views for one getView call.
     */
    class ViewHolder {
        TextView tv_letter_category;//分割索引
        View line_letter;
        TextView tv_serial_num;//序号
        TextView tv_truename;//收件人
        TextView tv_order_id;//订单编号
        TextView tv_alram_date;//预约时间
        TextView tv_receive_time;//接单时间
        TextView tv_address;//取货地址
    }
}
