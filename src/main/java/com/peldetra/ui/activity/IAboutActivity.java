/*
 * Shows a fixed about screen. onCreate inflates the layout, styles the shared top bar, then fills
 * one text view with a multi-paragraph description. The back arrow finishes the activity, and
 * nothing is loaded or saved.
 */
package com.peldetra.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldetra.base.BaseActivity;

/**
 * 关于
 * 
 * 
 */
public class IAboutActivity extends BaseActivity {
	private LinearLayout topLl; // 顶部导航条
	private RelativeLayout topRl; // 顶部导航条背景
	private ImageView back; // 返回按钮
	private TextView titleTv; // 文字
	private TextView functionTv; // 功能按钮
	private TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_about);

		// The header is set up after setContentView, since every lookup here uses findViewById on
		// the inflated layout.
		initActionBarView();
		initView();
	}

	private void initView() {
		tv = (TextView) findViewById(R.id.i_about_tv);
		// Each paragraph starts with a newline and eight spaces, which gives a blank line and a
		// first-line indent in place of paragraph styling.
		tv.setText("\n        作为互联网金融服务提供商、投资组合管理服务提供商，金钱豹致力于在稳健、保守的风险管理体系基础上，通过专业、负责的个人金融服务，协助客户遴选金融产品，以节省成本、提高收益、实现长期财务健康。\n"
				+ "\n        金钱豹管理团队拥有优异的教育背景和国内外顶尖机构的从业经历，在银行、信托、互联网、风险投资、地产基金等领域各有出色的表现，谙熟资本市场业务和金融服务，直接参与设计开发的金融产品涵盖各主流投资品种。金钱豹以复合型的人才架构极大地提高了投资产品的甄别能力和风险控制水平。\n"
				+ "\n        在产品选择上，金钱豹以MOM(Manager of managers, 精选管理人)模式为核心，专注于研究、遴选优质的符合条件的投资管理机构和个人，跟踪投资管理人的业绩表现、监督产品运行情况，并及时调整资产配置方案。通过对投资管理人的资本实力，投研能力，投资策略，管理经验，风控水平，过往业绩等要素的综合考量，对具体项目的基础资产，综合质量和风控手段的研判，同时结合第三方评级机构的意见，实现在全市场范围内选择优质的投资管理人和分散配置资产，构建更多元化的投资组合，从而获得持续稳定的投资回报。");
	}

	// 初始化导航条
	public void initActionBarView() {
		topLl = (LinearLayout) findViewById(R.id.i_about_top);
		topRl = (RelativeLayout) topLl.findViewById(R.id.i_base_top_rl);
		topRl.setBackgroundResource(R.color.white);
		back = (ImageView) topLl.findViewById(R.id.i_base_top_back_tv);
		back.setImageResource(R.drawable.i_arrow_left_gray);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleTv = (TextView) topLl.findViewById(R.id.i_base_top_title_tv);
		titleTv.setText(getResources().getString(R.string.i_about_title));
		titleTv.setTextColor(getResources().getColor(R.color.cs_text_grayff989898));
		// functionTv is looked up but gets no text or listener on this screen.
		functionTv = (TextView) topLl.findViewById(R.id.i_base_top_function_tv);
	}
}
