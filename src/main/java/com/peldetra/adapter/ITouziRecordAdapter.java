/*
 * Shows investment records as rows with a masked phone number, an amount in 元, and the record time
 * split into a date part and an hour part. updateAdapter replaces the list and redraws, and
 * getView binds each TouZiRecordItemEntity into a row whose ViewHolder is cached in the row's tag.
 */
package com.peldetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldetra.base.adapter.IBaseAdapter;
import com.peldetra.model.TouZiRecordItemEntity;
import com.peldetra.ui.activity.R;
import com.peldetra.util.MyDateUtils;
import com.peldetra.util.NumberFormatUtil;

import java.util.List;

public class ITouziRecordAdapter extends IBaseAdapter{
	
	private List<TouZiRecordItemEntity> list;
	private Context con;
	private LayoutInflater inflater;
	public ITouziRecordAdapter(Context context) {
		super(context);
		con = context;
		inflater = LayoutInflater.from(con);
	}
	
	/**
	 * Null is stored as given, which makes getCount return 0.
	 */
	public void updateAdapter(List<TouZiRecordItemEntity> newlist){
		list = newlist;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public TouZiRecordItemEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.i_touzi_record_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		TouZiRecordItemEntity entity = getItem(position);
		// The raw phone number is shown only after it passes through
		// NumberFormatUtil.hidePhoneNumber.
		holder.phoneNumberTv.setText(NumberFormatUtil.hidePhoneNumber(entity.getPhoneNumber()));
		// The amount is converted to text by string concatenation, and its 元 unit goes into a
		// separate view.
		holder.moneyNumberTv.setText(entity.getMoneyNumber()+"");
		holder.moneyTextTv.setText("元");
		
		// getTime must hold a number in string form, otherwise Long.parseLong throws
		// NumberFormatException. The same parsed value feeds both the date text and the hour text.
		holder.timeMonthTv.setText(MyDateUtils.getFormatData(Long.parseLong(entity.getTime())));
		holder.timeHourTv.setText(MyDateUtils.getHour(Long.parseLong(entity.getTime())));
		return convertView;
	}

	class ViewHolder {
		//声明控件
		private TextView moneyNumberTv, moneyTextTv;
		private TextView timeMonthTv,timeHourTv;
		private TextView phoneNumberTv;
		public ViewHolder(View v) {
			//初始化控件
			timeMonthTv = (TextView) v.findViewById(R.id.i_touzi_record_item_time_month_tv);
			timeHourTv = (TextView) v.findViewById(R.id.i_touzi_record_item_time_hour_tv);
			phoneNumberTv = (TextView) v.findViewById(R.id.i_touzi_record_item_phone_tv);
			
			moneyNumberTv = (TextView) v.findViewById(R.id.i_touzi_record_item_money_tv);
			moneyTextTv = (TextView) v.findViewById(R.id.i_touzi_record_item_money_text_tv);
		}
	}
}
