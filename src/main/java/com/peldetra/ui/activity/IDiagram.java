/*
 * Builds 48 sample values and draws them as a BrokenLine view inside the layout's RelativeLayout.
 * Indices 0 to 7 and 12, 18, 20, 28, 30 and 34 are fixed at 0, and all others are random.
 */
package com.peldetra.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.peldetra.custom.ui.BrokenLine;

import java.util.ArrayList;
import java.util.List;

public class IDiagram extends Activity {
	RelativeLayout linear;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.i_line_diagram);
		List<Integer> lists = new ArrayList<Integer>();
		for (int i = 0; i < 48; i++) {
			if ((i < 8) || ((i == 12) || (i == 18) || (i == 20) || (i == 28) || (i == 30) || (i == 34))) {
				lists.add(0);
			} else {
				lists.add(getRandom(0, 100));
			}
		}
		linear = (RelativeLayout) findViewById(R.id.linear);
		BrokenLine ll = new BrokenLine(this, lists);
		linear.addView(ll);
	}

	/**
	 * 生成一个随机数
	 */
	public int getRandom(int min, int max) {
		// Math.random is in [0,1), so rounding gives min to max inclusive, e.g. 0.996 * 100 rounds
		// to 100.
		int rank = (int) Math.round(Math.random() * (max - min) + min);
		return rank;
	}
}
