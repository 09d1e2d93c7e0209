/*
 * Shows the member's balance figures and offers a withdrawal, plus a drop-down for switching to
 * income or expense details. The balance is requested on every onStart. The withdraw button first
 * checks the available amount shown on screen, then asks the server whether a bank card is bound.
 * Both replies return through loadSuccess, which tells them apart by action and either fills the
 * four text views or opens the withdrawal screen. pWindow holds the drop-down while it is open and
 * is set to null whenever it is dismissed, which lets the title work as a toggle.
 */
package com.peldetra.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldetra.base.BaseActivity;
import com.peldetra.model.BankItemEntity;
import com.peldetra.model.User;
import com.peldetra.model.YuEEntity;
import com.peldetra.util.FinalContact;
import com.peldetra.util.HandleException;
import com.peldetra.util.JsonParse;
import com.peldetra.util.LoadingDialogUtil;
import com.peldetra.util.LogUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @FUNCTION: 余额账户 界面
 */
public class IYuEActivity extends BaseActivity {

	private ImageView back;
	private TextView titleTv, functionTv;
	private PopupWindow pWindow;
	private TextView yuETv;
	private TextView yuEhaveTv;
	private TextView tixianDongjieTv;
	private TextView yuyueDonejieTv;
	private LinearLayout topLl;
	/**
	 * Created once in onCreate and passed to JsonParse.parseBankCardInfo; the request methods
	 * build a fresh User for the member id.
	 */
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_yu_e);
		initActionBarView();
		user = new User(this);
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loading here rather than in onCreate refreshes the figures each time the screen returns
		// to the foreground, for example after the withdrawal screen closes.
		loadData();
	}

	private void loadData() {
		// This dialog is dismissed in loadSuccess as soon as a reply arrives. After a failed
		// request it stays until onDestroy dismisses it.
		LoadingDialogUtil.show(IYuEActivity.this);
		try {
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			// putParParams receives the request URL as well as the parameters.
			paramsMap.put("member_id", new User(this).getUid());
			sendPost(FinalContact.URL_YU_E,
					getMD5().putParParams(paramsMap, FinalContact.URL_YU_E));
		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}
	
	private void initViews() {
		yuETv = (TextView) findViewById(R.id.i_yu_e_money_tv);
		yuEhaveTv = (TextView) findViewById(R.id.i_yu_e_money_have_tv);
		tixianDongjieTv = (TextView) findViewById(R.id.i_yu_e_money_tixian_dongjie_tv);
		yuyueDonejieTv = (TextView) findViewById(R.id.i_yu_e_money_yuyue_dongjie_tv);
	}

	private void initActionBarView() {
		topLl = (LinearLayout) findViewById(R.id.i_yu_e_top);
		// 左
		back = (ImageView) topLl.findViewById(R.id.i_title_with_icon_back_tv);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (pWindow != null) {
					pWindow.dismiss();
					pWindow = null;
				}
				finish();
			}
		});

		// 中
		titleTv = (TextView) topLl.findViewById(R.id.i_title_with_icon_tv);
		titleTv.setText(getResources().getString(R.string.i_yu_e_title));
		titleTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A non-null pWindow means the drop-down is open, so one title tap closes it and
				// the next builds a new one.
				if (pWindow != null) {
					pWindow.dismiss();
					pWindow = null;
				} else {
					showClassifyPop(view);
				}
			}
		});

		// 右边功能键
		functionTv = (TextView) topLl.findViewById(R.id.i_title_with_icon_function_tv);
		functionTv.setText("提现");
		functionTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pWindow != null) {
					pWindow.dismiss();
					pWindow = null;
				}
				// The available amount is read back from its text view. It stays empty until the
				// balance reply fills it, and in that case the error toast is shown.
				String moneyText = yuEhaveTv.getText().toString().trim();
				if (moneyText != null && !moneyText.equals("")) {
					// The cast truncates: "0.99" gives 0 and the too-little toast, while "12.50"
					// gives 12 and goes on to the bank card check.
					int money = (int) Double.parseDouble(moneyText);
					if (money == 0) {
						showLongToast("您的可提现余额少于1元,不足以提现");
					} else {
						loadIsBindBankCard();
					}
				} else {
					showLongToast("您的数据有误,请返回重试");
				}
			}
		});
	}

	// 查看是否绑定银行卡
	private void loadIsBindBankCard() {
		// The same loading dialog as the balance request; loadSuccess dismisses it for either
		// reply.
		LoadingDialogUtil.show(IYuEActivity.this);
		try {
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("member_id", new User(this).getUid());
			sendPost(FinalContact.URL_IS_BIND_BANK,
					getMD5().putParParams(paramsMap, FinalContact.URL_IS_BIND_BANK));
		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}
	

	/**
	 * Inflates a full-screen drop-down below the given view and wires its rows. The balance row
	 * and the dark mask only close it. The other two rows open IZhichuShouruDetailActivity with
	 * "inorout" false or true.
	 */
	protected void showClassifyPop(View v) {
		View pView = LayoutInflater.from(this).inflate(R.layout.i_yu_e_zhichu_shouru_popwindow, null);
		pView.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_ins));
		pWindow = new PopupWindow(pView);
		pWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		pWindow.setBackgroundDrawable(new BitmapDrawable());
		pWindow.showAsDropDown(v);
		pWindow.setContentView(pView);
		RelativeLayout yuERl =  (RelativeLayout) pView.findViewById(R.id.i_yu_e_pop_yu_e_rl);
		RelativeLayout shouRuRl =  (RelativeLayout) pView.findViewById(R.id.i_yu_e_pop_shou_ru_rl);
		RelativeLayout zhiChuRl =  (RelativeLayout) pView.findViewById(R.id.i_yu_e_pop_zhi_chu_rl);
		ImageView yuEIv =  (ImageView) pView.findViewById(R.id.i_yu_e_pop_yu_e_iv);
		ImageView shouRuIv =  (ImageView) pView.findViewById(R.id.i_yu_e_pop_shou_ru_iv);
		ImageView zhiChuIv =  (ImageView) pView.findViewById(R.id.i_yu_e_pop_zhi_chu_iv);
		View blackMask = pView.findViewById(R.id.i_yu_e_pop_black_view);
		// Only the balance row's indicator is made visible, marking the screen the user is on.
		yuEIv.setVisibility(View.VISIBLE);
		shouRuIv.setVisibility(View.GONE);
		zhiChuIv.setVisibility(View.GONE);
		yuERl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (pWindow != null) {
					pWindow.dismiss();
					pWindow = null;
				}
			}
		});
		shouRuRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (pWindow != null) {
					pWindow.dismiss();
					pWindow = null;
				}
				Intent shouruZhichu = new Intent(IYuEActivity.this,IZhichuShouruDetailActivity.class);
				shouruZhichu.putExtra("inorout", false);
				startActivity(shouruZhichu);
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		});
		
		zhiChuRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (pWindow != null) {
					pWindow.dismiss();
					pWindow = null;
				}
				Intent shouruZhichu = new Intent(IYuEActivity.this,IZhichuShouruDetailActivity.class);
				shouruZhichu.putExtra("inorout", true);
				startActivity(shouruZhichu);
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		});
		blackMask.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (pWindow != null) {
					pWindow.dismiss();
					pWindow = null;
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a loading dialog still showing after a request that got no reply, and closes
		// any open drop-down.
		LoadingDialogUtil.dismiss();
		if (pWindow != null) {
			pWindow.dismiss();
			pWindow = null;
		}
	}
	
	@Override
	public void loadSuccess(Object object) {
		super.loadSuccess(object);
		LogUtil.i("-------------余额----------" + object.toString());
		try {
			// Dismissed before parsing, so any reply ends the loading state, even one that fails
			// to parse.
			LoadingDialogUtil.dismiss();
			JSONObject json = JsonParse.parseServerJson(object);
			// A null result from parseServerJson is ignored, with no toast.
			if (json != null) {
				int signal = json.getInt("signal");
				String msg = json.getString("msg");
				String action = json.getString("action");
				if (FinalContact.SIGNAL == signal && "balance.do".equals(action)) {
					YuEEntity entity = JsonParse.parseYuE(json);
					showContent(entity);
				} else if (FinalContact.SIGNAL == signal && "isBindCard.do".equals(action)) {
					// is_card 0 shows a toast and 1 opens the withdrawal screen; any other value
					// does nothing.
					int isBind = json.getInt("is_card");
					if (isBind == 0) {
						showLongToast("您尚未绑定银行卡,无法提现");
					} else if (1 == isBind) {
						List<BankItemEntity> bankCardEntityList = JsonParse
								.parseBankCardInfo(json, user);
						// The first card in the parsed list is passed on, or null when the list is
						// empty.
						BankItemEntity bankentity = null;
						if (bankCardEntityList.size() != 0) {
							bankentity = bankCardEntityList.get(0);
						}
						Intent tixianIntent = new Intent(
								FinalContact.ACTION_ACTIVITY_ITiXianActivity);
						// NEW_TASK is needed because the application context, not this activity,
						// starts the withdrawal screen.
						tixianIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						tixianIntent.putExtra("bankentity", bankentity);
						// The available amount is passed as the displayed string, the same text
						// the withdraw button checked.
						tixianIntent.putExtra("usefulYuE",yuEhaveTv.getText().toString().trim());
						MyApplication.getInstenc().startActivity(tixianIntent);
						overridePendingTransition(
								android.R.anim.fade_in,
								android.R.anim.fade_out);
					}
				} else {
					showLongToast(msg);
				}
			}
		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}

	/**
	 * Values are shown as the entity returns them. yuEhaveTv's text must stay parseable by
	 * Double.parseDouble, because the withdraw button parses it.
	 */
	private void showContent(YuEEntity entity){
		yuETv.setText(entity.getYuE());
		yuEhaveTv.setText(entity.getYuEhave());
		tixianDongjieTv.setText(entity.getTixianMoney());
		yuyueDonejieTv.setText(entity.getYuyueMoney());
	}
}
