/*
 * Fills the rows of a product list from LiCaiItemEntity items. Each row shows the yield with a
 * percent label, the term number and text, the amount with a 万 unit, the issuing company, the
 * product name, and a round progress bar with its percentage text. updateAdapter replaces the list
 * and redraws, and getView reuses each row through the ViewHolder stored in its tag.
 */
package com.peldetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldetra.base.adapter.IBaseAdapter;
import com.peldetra.custom.ui.RoundProgressBar;
import com.peldetra.model.LiCaiItemEntity;
import com.peldetra.ui.activity.R;
import com.peldetra.util.MoneyNumberFormatUtil;
import com.peldetra.util.NumberFormatUtil;

import java.util.List;

public class ILiCaiProductAdapter extends IBaseAdapter{
	
	private List<LiCaiItemEntity> list;
	private Context con;
	private LayoutInflater inflater;
	public ILiCaiProductAdapter(Context context) {
		super(context);
		con = context;
		inflater = LayoutInflater.from(con);
	}
	
	/**
	 * Null is accepted and stored, which makes getCount return 0 and empties the list.
	 */
	public void updateAdapter(List<LiCaiItemEntity> newlist){
		list = newlist;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public LiCaiItemEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView ==null){
			convertView = inflater.inflate(R.layout.i_licai_product_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			 holder = (ViewHolder) convertView.getTag();
		}
		
		LiCaiItemEntity entity = list.get(position);
		holder.perNumberTv.setText(entity.getYuqiNianhua());
		holder.perTextTv.setText("%");
		holder.timeNumberTv.setText(entity.getTimeNumber());
		holder.timeTextTv.setText(entity.getTimeText());
		// The money value is turned into a string before it is passed to
		// MoneyNumberFormatUtil.getWanFormat; the 万 unit is set in its own view.
		holder.moneyNumberTv.setText(MoneyNumberFormatUtil.getWanFormat(entity.getMoneyNumber()+""));
		holder.moneyTextTv.setText("万");
		holder.companyTv.setText(entity.getCompanyName());
		holder.productTv.setText(entity.getProductName());
		// The string from NumberFormatUtil.getSisheWuru must be a whole number, or parseInt throws
		// NumberFormatException and the exception leaves getView.
		int progress = Integer.parseInt(NumberFormatUtil.getSisheWuru(entity.getYiRongziPer()));
		
		// A value of exactly 100 resets the bar to 0 and grays the percentage texts. Any other
		// value, such as 37, fills the bar to 37 and colors the texts red. Both branches set the
		// bar and both text colors, so a recycled row never keeps the previous item's bar or
		// color.
		if(100==progress){
			holder.bar.setProgress(0);
			holder.percenTv.setTextColor(con.getResources().getColor(R.color.cs_text_grayff989898));
			holder.percenMarkTv.setTextColor(con.getResources().getColor(R.color.cs_text_grayff989898));
		}else{
			holder.bar.setProgress(progress);
			holder.percenTv.setTextColor(con.getResources().getColor(R.color.cs_text_redfff16248));
			holder.percenMarkTv.setTextColor(con.getResources().getColor(R.color.cs_text_redfff16248));
		}
		// The text shows the same rounded value that drives the bar, so a full item still reads
		// 100 while its bar is empty.
		holder.percenTv.setText(NumberFormatUtil.getSisheWuru(entity.getYiRongziPer()));
		return convertView;
	}

	class ViewHolder {
		//声明控件
		private TextView perNumberTv, perTextTv,						//收益
										 timeNumberTv, timeTextTv,							//期限
										 moneyNumberTv, moneyTextTv,		//金额
										 companyTv,											//发行公司
										 productTv;											//产品名称
		private RoundProgressBar bar ;									//进度条
		private TextView percenTv, percenMarkTv;					//百分比
		public ViewHolder(View v) {
			//初始化控件
			perNumberTv = (TextView) v.findViewById(R.id.i_licai_product_item_perNumber_tv);
			perTextTv = (TextView) v.findViewById(R.id.i_licai_product_item_perText_tv);

			timeNumberTv = (TextView) v.findViewById(R.id.i_licai_product_item_timeNumber_tv);
			timeTextTv = (TextView) v.findViewById(R.id.i_licai_product_item_timeText_tv);

			moneyNumberTv = (TextView) v.findViewById(R.id.i_licai_product_item_moneyNumber_tv);
			moneyTextTv = (TextView) v.findViewById(R.id.i_licai_product_item_moneyText_tv);

			companyTv = (TextView) v.findViewById(R.id.i_licai_product_item_company_tv);

			productTv = (TextView) v.findViewById(R.id.i_licai_product_item_product_tv);

			bar = (RoundProgressBar) v.findViewById(R.id.i_licai_product_item_precent_pb);

			percenTv = (TextView) v.findViewById(R.id.i_licai_product_item_precent_tv);
			percenMarkTv = (TextView) v.findViewById(R.id.i_licai_product_item_precent_mark_tv);
		}
	}
}
