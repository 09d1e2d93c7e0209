package com.peldetra.adver;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peldetra.model.HPageNewsPicEntity;
import com.peldetra.ui.activity.IAdvertisementActivity;
import com.peldetra.ui.activity.R;
import com.peldetra.util.HandleException;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

/**
 * 首页广告适配器：无限循环时页码按广告数取模
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context context;
	private List<HPageNewsPicEntity> list;
	private boolean isInfiniteLoop;
	// 已下载的图片，按地址缓存
	private final HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImagePagerAdapter(Context context, List<HPageNewsPicEntity> list) {
		this.context = context;
		this.list = list;
	}

	/** 是否无限循环 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	@Override
	public int getCount() {
		int size = ListUtils.getSize(list);
		return isInfiniteLoop && size > 0 ? Integer.MAX_VALUE : size;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final HPageNewsPicEntity ad = list.get(position % ListUtils.getSize(list));
		final ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(
				R.layout.i_home_page_adver_imageview, container, false);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, IAdvertisementActivity.class);
				intent.putExtra("adurl", ad.getLinkAdUrl());
				context.startActivity(intent);
			}
		});
		Bitmap bitmap = bitmaps.get(ad.getPicUrl());
		if (null != bitmap) {
			imageView.setImageBitmap(bitmap);
		} else {
			loadImage(ad.getPicUrl(), imageView);
		}
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/** 后台线程下载图片，主线程显示 */
	private void loadImage(final String picUrl, final ImageView imageView) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(picUrl).openConnection();
					InputStream in = conn.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					conn.disconnect();
					if (null == bitmap) {
						return;
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							bitmaps.put(picUrl, bitmap);
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					HandleException.handleException(e);
				}
			}
		}.start();
	}
}
