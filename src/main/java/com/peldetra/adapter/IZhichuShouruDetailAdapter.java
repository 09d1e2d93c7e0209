/*
 * Feeds a list view with money-entry detail rows. updateAdapter swaps in a new list and asks the
 * view to redraw, and getCount and getItem read that list. getView fills each row, recycled or
 * freshly inflated, through a ViewHolder kept in the row's tag. The constructor's isZhichu flag
 * picks one icon for every row: the i_jian_green drawable when true and i_jia_red when false.
 */
package com.peldetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldetra.base.adapter.IBaseAdapter;
import com.peldetra.model.ZhichuShouruDetailItemEntity;
import com.peldetra.ui.activity.R;
import com.peldetra.util.MyDateUtils;

import java.util.List;

public class IZhichuShouruDetailAdapter extends IBaseAdapter {
	private List<ZhichuShouruDetailItemEntity> list;
	private Context con;
	private LayoutInflater inflater;
	private boolean isZhichu;

	public IZhichuShouruDetailAdapter(Context context, boolean isZhichu) {
		super(context);
		this.isZhichu = isZhichu;
		this.con = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Stores the caller's list reference rather than a copy, so later changes to that list appear
	 * on the next redraw. Passing null makes getCount return 0.
	 */
	public void updateAdapter(List<ZhichuShouruDetailItemEntity> newlist) {
		this.list = newlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public ZhichuShouruDetailItemEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is offered. A recycled row already carries
		// its ViewHolder in its tag, which avoids repeating the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.i_zhichu_shouru_detail_item,
					null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ZhichuShouruDetailItemEntity entity = getItem(position);

		viewHolder.moneyNumberTv.setText(entity.getMoneyNumber());
		// The entity's time must be a numeric string. It is parsed to a long and formatted twice,
		// once as a date and once as an hour. A non-numeric string throws NumberFormatException
		// here.
		Long time = Long.parseLong(entity.getTime());
		viewHolder.timeMonthTv.setText(MyDateUtils.getFormatData(time));
		viewHolder.timeHourTv.setText(MyDateUtils.getHour(time));
		// The icon depends on the adapter's fixed flag, not on the entity, so all rows of one
		// adapter look alike.
		if(isZhichu){
			viewHolder.inORoutIv.setImageResource(R.drawable.i_jian_green);
		}else{
			viewHolder.inORoutIv.setImageResource(R.drawable.i_jia_red);
		}
		viewHolder.xiangmuTv.setText(entity.getXiangmuName());
		return convertView;
	}

	/**
	 * Caches the five child views of one row, so getView only has to set their contents.
	 */
	class ViewHolder {
		private TextView timeMonthTv;
		private TextView timeHourTv;
		private TextView xiangmuTv;
		private TextView moneyNumberTv;
		private ImageView inORoutIv;

		public ViewHolder(View view) {
			timeMonthTv = (TextView) view
					.findViewById(R.id.i_zhichu_detail_item_time_month_tv);
			timeHourTv = (TextView) view
					.findViewById(R.id.i_zhichu_detail_item_time_hour_tv);
			xiangmuTv = (TextView) view
					.findViewById(R.id.i_zhichu_detail_item_xiangmu_tv);
			moneyNumberTv = (TextView) view
					.findViewById(R.id.i_zhichu_detail_item_money_tv);
			inORoutIv = (ImageView) view
					.findViewById(R.id.i_zhichu_detail_item_inorout_iv);
		}
	}

}
