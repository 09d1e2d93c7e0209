/*
 * Feeds a list view with XiangmuEntity items, each shown as a single CustomTextView line that
 * combines title and description. The host calls updateAdapter with a list, which triggers a
 * redraw. getView then inflates a row once, caches its ViewHolder in the row's tag, and reuses
 * that holder when the list view recycles the row.
 */
package com.peldetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldetra.base.adapter.IBaseAdapter;
import com.peldetra.custom.ui.CustomTextView;
import com.peldetra.model.XiangmuEntity;
import com.peldetra.ui.activity.R;

import java.util.List;

public class ICustomTextViewAdapter extends IBaseAdapter{
	
	private List<XiangmuEntity> hlist;
	private Context con;
	private LayoutInflater inflater;
	public ICustomTextViewAdapter( Context context) {
		super(context);
		con = context;
		inflater = LayoutInflater.from(con);
	}
	/**
	 * A null list is ignored, so the previous items stay on screen and no redraw is requested.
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
		// 0, so the list view requests no items.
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
			convertView = inflater.inflate(R.layout.i_text_custom_item, null);
			holder = new ViewHolder(convertView, con);
			convertView.setTag(holder);
		}else{
			 holder = (ViewHolder) convertView.getTag();
		}
		
		XiangmuEntity h = getItem(position);
		// Title and description are joined with " : " and passed to setLinketext together with the
		// context, so both appear in one view.
		holder.tv.setLinketext(con, h.getTitle() + " : "+ h.getDescribe());
		
		return convertView;
	}

	class ViewHolder{
		private CustomTextView tv;
		public ViewHolder(View v,Context c) {
			tv = (CustomTextView) v.findViewById(R.id.i_custom_tv);
		}
	}
}
