/*
 * Feeds a list view with XiangmuEntity items, each row showing a numbered title above its
 * description in two TextViews. updateAdapter swaps in a new list and requests a redraw. getView
 * inflates each row layout once and keeps its ViewHolder in the row's tag for reuse.
 */
package com.peldetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldetra.base.adapter.IBaseAdapter;
import com.peldetra.model.XiangmuEntity;
import com.peldetra.ui.activity.R;

import java.util.List;

public class ICustomTwoTextViewAdapter extends IBaseAdapter{
	
	private List<XiangmuEntity> hlist;
	private Context con;
	private LayoutInflater inflater;
	public ICustomTwoTextViewAdapter( Context context) {
		super(context);
		con = context;
		inflater = LayoutInflater.from(con);
	}

	/**
	 * Null is ignored, leaving the current list and count unchanged.
	 */
	public void updateAdapter( List<XiangmuEntity> list){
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
	public XiangmuEntity getItem(int position) {
		// Expects a list to be set and a position below getCount; while no list is set getCount is
		// 0, so the list view asks for no items.
		return hlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView ==null){
			convertView = inflater.inflate(R.layout.i_text_two_custom_item, null);
			holder = new ViewHolder(convertView, con);
			convertView.setTag(holder);
		}else{
			 holder = (ViewHolder) convertView.getTag();
		}
		
		XiangmuEntity h = getItem(position);
		// Numbering is 1-based: position 0 with title "Alpha" shows "1、Alpha".
		holder.titleTv.setText((position+1)+"、"+h.getTitle());
		holder.descTv.setText(h.getDescribe());
		
		return convertView;
	}

	class ViewHolder{
		private TextView titleTv;
		private TextView descTv;
		public ViewHolder(View v,Context c) {
			titleTv = (TextView) v.findViewById(R.id.i_custom_title_tv);
			descTv = (TextView) v.findViewById(R.id.i_custom_desc_tv);
		}
	}
}
