/*
 * Builds the home page list rows from HPageListItemEntity items. Each row shows a title and a
 * multi-line description over a colored background image, and tapping the row opens
 * ILiCaiProductActivity for that item. updateAdapter supplies the data and triggers a redraw, and
 * getView binds rows through a ViewHolder cached in each row's tag.
 */
package com.peldetra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldetra.base.adapter.IBaseAdapter;
import com.peldetra.model.HPageListItemEntity;
import com.peldetra.ui.activity.ILiCaiProductActivity;
import com.peldetra.ui.activity.R;

import java.util.List;

/**
 * 该类主要实现首页listView的adapter
 */
public class IHomePageAdapter extends IBaseAdapter{
	//数据
	private List<HPageListItemEntity> hlist;
	private Context con;
	private LayoutInflater inflater;
	public IHomePageAdapter( Context context) {
		super(context);
		con = context;
		inflater = LayoutInflater.from(con);
	}
	public void updateAdapter( List<HPageListItemEntity> list){
		// A null list is ignored, so the current rows remain.
		if(list!=null){
			hlist = list;
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return hlist==null?0:hlist.size();
	}

	@Override
	public HPageListItemEntity getItem(int position) {
		return hlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 重写方法
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView ==null){
			convertView = inflater.inflate(R.layout.i_home_page_list_item, null);
			holder = new ViewHolder(convertView, con);
			convertView.setTag(holder);
		}else{
			 holder = (ViewHolder) convertView.getTag();
		}
		//获取具体的目标
		final HPageListItemEntity h = getItem(position);
		// Turns each two-character sequence of a backslash followed by n in the stored text into a
		// real line break, so "a\nb" written that way in the data shows on two lines.
		String temp = h.getItemDescribe().replace("\\n", "\n");
		//设置信息
		holder.describe.setText(temp);
		holder.name.setText(h.getItemTitle());
		//增加点击事件
		holder.ll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent licaiIntent = new Intent(con,ILiCaiProductActivity.class);
				licaiIntent.putExtra("tenderId", h.getTypeId());
				licaiIntent.putExtra("tenderName", h.getItemTitle());
				// The context must be an Activity, since the fade transition that follows casts
				// it.
				con.startActivity(licaiIntent);
				((Activity)con).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		//设置不同的背景
		if(0 == position){
			holder.iv.setImageResource(R.drawable.i_home_page_lvbg_green);
		}else  if (1 == position) {
			holder.iv.setImageResource(R.drawable.i_home_page_lvbg_blue);
		}else if(2 == position){
			holder.iv.setImageResource(R.drawable.i_home_page_lvbg_yellow);
		}else{
			holder.iv.setImageResource(R.drawable.i_home_page_lvbg_green);
		}
		return convertView;
	}
	/**
	 * item文件的 具体文件控件，防止重复的初始化操作
	 *
	 */
	static class ViewHolder{
		//声明控件
		private ImageView iv;
		private TextView name,describe;
		private LinearLayout ll;
		public ViewHolder(View v,Context c) {
			//初始化控件
			ll = (LinearLayout) v.findViewById(R.id.i_home_page_lv_ll1);
			name = (TextView) v.findViewById(R.id.i_home_page_list_item_titleNameTv1);
			describe = (TextView) v.findViewById(R.id.i_home_page_list_item_decribeTv1);
			iv = (ImageView) v.findViewById(R.id.i_home_page_list_item_iv);
		}
	}
}
