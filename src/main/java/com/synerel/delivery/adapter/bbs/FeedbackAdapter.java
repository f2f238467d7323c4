/*
 * Shows the user's feedback history. Each row has the add time formatted as "yyyy-MM-dd HH:mm:ss",
 * the feedback type, the question indented with two ideographic spaces, and a reply block that
 * appears only when an answer is present. Rows are built and filled once per position and kept in
 * a SparseArray. Later calls return the cached row, so edits to an entry already shown do not
 * appear.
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
import com.synerel.delivery.model.bbs.FeedBackHistory;
import com.synerel.delivery.utils.DateTimeUtil;
import com.synerel.delivery.utils.StringHelper;

import java.util.List;

/**
 * 反馈历史记录显示
 */
public class FeedbackAdapter extends BaseAdapter {
    private List<FeedBackHistory> mDatas;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Position-keyed cache of built rows; it is never cleared.
     */
    private SparseArray<View> views = new SparseArray<>();

    public FeedbackAdapter(Context context, List<FeedBackHistory> data) {
        mDatas = data;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedBackHistory feedback = (FeedBackHistory) getItem(position);
        View view = null;
        if (views.get(position) == null) {
            ViewHolder holder = new ViewHolder();
            view = mInflater.inflate(R.layout.listview_feedback_history, null);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);//添加时间
            holder.tv_type = (TextView) view.findViewById(R.id.tv_type);//反馈类型
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);//反馈内容
            holder.ll_reply = view.findViewById(R.id.ll_reply);//回复反馈
            holder.tv_reply = (TextView) view.findViewById(R.id.tv_reply);

            if (feedback != null) {
                // addtime is passed to DateTimeUtil.second2String with an explicit pattern.
                holder.tv_time.setText(DateTimeUtil.second2String(feedback.getAddtime(), "yyyy-MM-dd HH:mm:ss"));
                holder.tv_type.setText(feedback.getType());
                // The two leading ideographic spaces indent the first line of the question.
                holder.tv_content.setText("　　" + feedback.getQuestion());

                // With no answer the whole reply block is GONE, which removes its space from the
                // row instead of leaving a blank area.
                if (!StringHelper.isEmpty(feedback.getAnswer())) {
                    holder.ll_reply.setVisibility(View.VISIBLE);
                    holder.tv_reply.setText(feedback.getAnswer());
                } else {
                    holder.ll_reply.setVisibility(View.GONE);
                }
            }
            view.setTag(holder);
            views.put(position, view);
        } else {
            // A cached row is returned as it was first filled; nothing is set again here.
            view = views.get(position);
            ViewHolder holder = (ViewHolder) view.getTag();
        }
        return view;
    }

    class ViewHolder {
        TextView tv_time;
        TextView tv_type;
        TextView tv_content;
        View ll_reply;
        TextView tv_reply;
    }
}
