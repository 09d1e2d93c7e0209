package com.peldetra.custom.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.List;

/**
 * 折线图：依次画出 0~100 的各值
 */
public class BrokenLine extends View {

	private final List<Integer> values;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BrokenLine(Context context, List<Integer> values) {
		super(context);
		this.values = values;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth();
		float h = getHeight();
		// 底线
		paint.setColor(0xff989898);
		canvas.drawLine(0, h - 1, w, h - 1, paint);
		if (values.size() < 2) {
			return;
		}
		Path path = new Path();
		float step = w / (values.size() - 1);
		for (int i = 0; i < values.size(); i++) {
			float y = h - h * values.get(i) / 100f;
			if (0 == i) {
				path.moveTo(0, y);
			} else {
				path.lineTo(i * step, y);
			}
		}
		paint.setColor(0xfff16248);
		canvas.drawPath(path, paint);
	}
}
