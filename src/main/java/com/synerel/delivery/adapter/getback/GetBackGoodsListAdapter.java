/*
 * Binds a list of Goods to ListView rows for a take-back screen. Each position's row is inflated
 * once, cached in a SparseArray and returned as is on later calls; convertView is never used. A
 * new row shows the picture (tap opens it in a dialog), name, spec, quantity, reason, remark and
 * two counts, a fetched count and a special count. When the adapter is editable, minus and plus
 * buttons step each count between 0 and the goods' quantity; otherwise the buttons are hidden and
 * the fields disabled. Counts stay only in the row's EditText, since nothing here writes them back
 * to Goods.
 */
package com.synerel.delivery.adapter.getback;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.synerel.delivery.R;
import com.synerel.delivery.model.getback.Goods;
import com.synerel.delivery.utils.DialogUtils;
import com.synerel.delivery.utils.StringHelper;
import com.synerel.delivery.utils.U;

import java.util.List;

public class GetBackGoodsListAdapter extends BaseAdapter
{

	private Context mContext;

	private LayoutInflater mInflater;

	private List<Goods> mDatas;

	/**
	 * Rows keyed by list position; once a position holds a row it is returned unchanged, and
	 * nothing here clears the map.
	 */
	private SparseArray<View> viewMaps;

	/**
	 * Read only when a row is first inflated, so it fixes whether that row's buttons show and its
	 * fields accept input.
	 */
	private boolean mEditable = true;

	/**
	 * Created from the first row inflated with non-null goods, then shared for every later photo
	 * load.
	 */
	private AQuery aq;

	public GetBackGoodsListAdapter()
	{
		super();
	}

	public GetBackGoodsListAdapter(Context context, List<Goods> datas, boolean editable)
	{
		super();
		mContext = context;
		mEditable = editable;
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
		viewMaps = new SparseArray<View>();
	}

	// 获取D条目条数
	@Override
	public int getCount()
	{
		// A null list counts as empty.
		return mDatas != null ? mDatas.size() : 0;
	}

	// 获取D（pos）条目
	@Override
	public Object getItem(int position)
	{
		// Gives null for a null or empty list; for a non-empty list, a position out of range still
		// throws from List.get.
		return mDatas != null && mDatas.size() > 0 ? mDatas.get(position) : null;
	}

	// 获取D条目ID
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final Goods goods = (Goods) getItem(position);
		View view;
		// A row is built only for a position not yet in viewMaps; otherwise the cached row is
		// returned.
		if (viewMaps.get(position) == null)
		{
			view = mInflater.inflate(R.layout.listview_getback_goods, null);
			ViewHolder holder = new ViewHolder();

			holder.iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
			holder.tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
			holder.tv_goods_size = (TextView) view.findViewById(R.id.tv_goods_size);
			holder.tv_goods_id = (TextView) view.findViewById(R.id.tv_goods_id);
			holder.tv_goods_count = (TextView) view.findViewById(R.id.tv_goods_count);

			holder.ll_getback_reason = view.findViewById(R.id.ll_getback_reason);
			holder.tv_getback_reason = (TextView) view.findViewById(R.id.tv_getback_reason);
			holder.tv_getback_reason.setText("");

			holder.tv_count_del = (TextView) view.findViewById(R.id.tv_count_del);
			holder.edt_count = (EditText) view.findViewById(R.id.edt_count);
			holder.tv_count_add = (TextView) view.findViewById(R.id.tv_count_add);
			holder.tv_spec_count_del = (TextView) view.findViewById(R.id.tv_spec_count_del);
			holder.edt_spec_count = (EditText) view.findViewById(R.id.edt_spec_count);
			holder.tv_spec_count_add = (TextView) view.findViewById(R.id.tv_spec_count_add);
			holder.edt_spec_ps = (TextView) view.findViewById(R.id.edt_spec_ps);

			if (goods != null)
			{
				holder.tv_goods_name.setText(goods.getGoods_name());
				holder.tv_goods_size.setText(goods.getGoods_spec());
				holder.tv_goods_id.setText(goods.getGoods_code());
				holder.tv_goods_id.setText(goods.getGoods_num() + "");
			}

			if (mEditable)
			{
				// Each row captures its own EditText, so the listeners change only that row's
				// count.
				final EditText edt_count_do = holder.edt_count;
				holder.tv_count_del.setVisibility(View.VISIBLE);
				holder.tv_count_add.setVisibility(View.VISIBLE);
				holder.edt_spec_count.setEnabled(true);
				holder.edt_count.setEnabled(true);
				holder.edt_spec_ps.setEnabled(true);
				holder.tv_count_del.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// Text that is empty or not a number counts as 0, so minus then does
						// nothing; "3" becomes "2", "0" stays "0".
						Integer count = parseCount(edt_count_do.getText().toString());
						if (count > 0)
						{
							count--;
							edt_count_do.setText(count + "");
						}
					}
				});
				holder.tv_count_add.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Integer count = parseCount(edt_count_do.getText().toString());
						// The goods' quantity is the ceiling: with quantity 5, "4" becomes "5" and
						// "5" stays; unreadable text counts as 0 and becomes "1".
						if (goods != null && count < goods.getGoods_num())
						{
							count++;
							edt_count_do.setText(count + "");
						}
					}
				});

				final EditText edt_spec_count_do = holder.edt_spec_count;
				holder.tv_spec_count_del.setVisibility(View.VISIBLE);
				holder.tv_spec_count_add.setVisibility(View.VISIBLE);

				holder.tv_spec_count_del.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Integer count = parseCount(edt_spec_count_do.getText().toString());
						if (count > 0)
						{
							count--;
							edt_spec_count_do.setText(count + "");
						}
					}
				});
				holder.tv_spec_count_add.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Integer count = parseCount(edt_spec_count_do.getText().toString());
						// Checked against the same quantity as the fetched count, but each count
						// is bounded on its own.
						if (goods != null && count < goods.getGoods_num())
						{
							count++;
							edt_spec_count_do.setText(count + "");
						}
					}
				});
			} else
			{
				holder.tv_count_del.setVisibility(View.GONE);
				holder.tv_count_add.setVisibility(View.GONE);
				holder.tv_spec_count_del.setVisibility(View.GONE);
				holder.tv_spec_count_add.setVisibility(View.GONE);
				holder.edt_spec_count.setEnabled(false);
				holder.edt_count.setEnabled(false);
				holder.edt_spec_ps.setEnabled(false);
			}

			if (goods != null)
			{
				if (aq == null)
					aq = new AQuery(view);
				final String photo = goods.getGoods_pic_url();
				// With an empty URL no load starts and the view keeps whatever the layout gives
				// it.
				if (!StringHelper.isEmpty(photo))
				{
					U.catchPhoto(aq, holder.iv_photo, mContext, photo, R.drawable.ic_launcher,
							R.anim.imageview_alpha);
				}
				// Set even without a URL; a tap then does nothing.
				holder.iv_photo.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						if (!StringHelper.isEmpty(photo))
						{
							DialogUtils.getImageDialog(mContext, photo).show();
						}
					}
				});

				holder.tv_goods_name.setText(goods.getGoods_name());
				holder.tv_goods_size.setText(goods.getGoods_spec());
				holder.tv_goods_id.setText(goods.getGoods_code());
				holder.tv_goods_count.setText(goods.getGoods_num() + "");

				holder.tv_getback_reason.setText(goods.getReason());
				// A zero or negative stored count shows as "0".
				if (goods.getFetch_goods_num() > 0)
				{
					holder.edt_count.setText(goods.getFetch_goods_num() + "");
				} else
				{
					holder.edt_count.setText("0");
				}
				if (goods.getSpecial_goods_num() > 0)
				{
					holder.edt_spec_count.setText(goods.getSpecial_goods_num() + "");
				} else
				{
					holder.edt_spec_count.setText("0");
				}
				holder.edt_spec_ps.setText(goods.getRemark());
			}

			// The holder rides on the row so the cached branch can recover it from the view.
			view.setTag(holder);
			viewMaps.put(position, view);
		} else
		{
			view = viewMaps.get(position);
			ViewHolder holder = (ViewHolder) view.getTag();
		}

		return view;
	}

	/**
	 * Surrounding spaces are trimmed first; anything Integer.parseInt rejects, including a value
	 * beyond int range, yields 0 instead of an exception.
	 */
	private static int parseCount(String text)
	{
		try
		{
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/**
	 * Keeps the row's child views so each is looked up only once, when the row is inflated.
	 */
	class ViewHolder
	{
		ImageView iv_photo;
		TextView tv_goods_name;

		TextView tv_goods_size;

		TextView tv_goods_id;

		TextView tv_goods_count;

		View ll_getback_reason;
		TextView tv_getback_reason;// 退单申请原因

		TextView tv_count_del;

		EditText edt_count;
		TextView tv_count_add;

		TextView tv_spec_count_del;

		EditText edt_spec_count;
		TextView tv_spec_count_add;

		TextView edt_spec_ps;
	}
}
