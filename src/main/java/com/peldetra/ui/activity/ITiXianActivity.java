/*
 * Runs a withdrawal from the account balance to the bank card passed in the launching intent.
 * onCreate reads the card entity and the usable balance string, and keeps the balance truncated to
 * whole units in money; views and click listeners are bound only when a card was supplied.
 * Submitting checks the transaction password length and the amount locally, then chains two
 * requests. First comes the password check. When loadSuccess sees a successful reply for that
 * action, it sends the order-creation request with the amount held in commitMoney. A successful
 * order reply closes the page.
 */
package com.peldetra.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldetra.base.BaseActivity;
import com.peldetra.model.BankItemEntity;
import com.peldetra.model.User;
import com.peldetra.util.AssetsUtil;
import com.peldetra.util.FinalContact;
import com.peldetra.util.HandleException;
import com.peldetra.util.JsonParse;
import com.peldetra.util.LoadingDialogUtil;
import com.peldetra.util.LogUtil;
import com.peldetra.util.NumberFormatUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 提现页
 */
public class ITiXianActivity extends BaseActivity {

    private LinearLayout topLl;
    private TextView titleTv;
    private TextView functionTv;
    private ImageView back;
    private ImageView bankLogoIv;
    private TextView bankNameTv;
    private TextView bankNumbTv;
    /** 帐户余额 */
    private TextView yuEMoneyTv;
    private EditText inputMoneyEt;
    private TextView tiAllMoneyTv;
    /** 交易密码 */
    private EditText dealPwdEt;
    private TextView forgetPwdTv;
    private Button commitBt;

    private BankItemEntity bankEntity;
    private String usefulYuE;
    /**
     * Usable balance truncated toward zero, e.g. "123.75" becomes 123; it is both the value the
     * full-withdraw link fills in and the upper bound checked on submit.
     */
    private int money;

    private String orderId;
    // 提交数额
    private int commitMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.i_tixian);
        initActionBarView();
        bankEntity = (BankItemEntity) getIntent().getSerializableExtra("bankentity");
        usefulYuE = getIntent().getStringExtra("usefulYuE");
        // A missing extra makes parseDouble throw NullPointerException and a non-numeric one
        // NumberFormatException; the int cast drops any fraction.
        money = (int) Double.parseDouble(usefulYuE);
        // Without a card entity no views are found and no listeners are set, so the submit path
        // can never run.
        if(bankEntity != null){
            initViews();
        }
    }
    
    /** 初始化界面数据 */
    private void initViews(){
        bankLogoIv = (ImageView) findViewById(R.id.i_tixian_banklogo_iv);
        // A failed logo lookup only prints the trace; the image view keeps whatever the layout
        // gives it.
        try {
            Bitmap bm = AssetsUtil.getBankLogoFromAssets(this, bankEntity.getCardCode());
            if(bm != null){
                bankLogoIv.setImageBitmap(bm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        bankNameTv = (TextView) findViewById(R.id.i_tixian_bankname_tv);
        bankNameTv.setText(bankEntity.getCardName());
        bankNumbTv = (TextView) findViewById(R.id.i_tixian_banknumb_tv);
        // The tail digits come from the stored User's bank number, not from bankEntity.
        bankNumbTv.setText("尾号"+ NumberFormatUtil.getBankNoLastFour( new User(this).getBankNumber()));
        yuEMoneyTv = (TextView) findViewById(R.id.i_tixian_sum_money_tv);
        yuEMoneyTv.setText(usefulYuE);
        inputMoneyEt = (EditText) findViewById(R.id.i_tixian_input_money_et);
        tiAllMoneyTv = (TextView) findViewById(R.id.i_tixian_ti_allmoney_tv);
        tiAllMoneyTv.setOnClickListener(this);
        dealPwdEt = (EditText) findViewById(R.id.i_tixian_input_dealpwd_et);
        forgetPwdTv = (TextView) findViewById(R.id.i_tixian_forgetpwd_tv);
        forgetPwdTv.setOnClickListener(this);
        commitBt = (Button) findViewById(R.id.i_tixian_commit_bt);
        commitBt.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.i_tixian_ti_allmoney_tv: // 全提
                // Fills the whole-unit balance, so a fractional remainder is never offered for
                // withdrawal.
                inputMoneyEt.setText(money+"");
                break;
            case R.id.i_tixian_forgetpwd_tv: // 忘记密码
                Intent intent = new Intent(this,IGetbackDealpwdActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.i_tixian_commit_bt: // 提交订单
                String dealPwd = dealPwdEt.getText().toString().trim();
                // Only the length is checked here; the characters are not limited to digits.
                if(dealPwd.length() != 6){
                    showLongToast("请输入六位数字密码");
                    return;
                }
                
                String moneyStr = inputMoneyEt.getText().toString().trim();
                // Rejects empty text and any leading zero, so "0" and "050" both fail; decimal
                // input such as "12.5" fails in parseInt below.
                if(moneyStr.startsWith("0")||"".equals(moneyStr)){
                    showLongToast("您的提现金额输入有误,请重新输入");
                    return;
                }
                int moneyInt;
                try {
                    moneyInt = Integer.parseInt(moneyStr);
                } catch (NumberFormatException e) {
                    showLongToast("您的提现金额输入有误,请重新输入");
                    return;
                }
                // The checks run in order: over balance, over the 50000 cap per withdrawal, then
                // the small-balance rule. With money 80, an input of 50 is refused and only 80
                // passes; with money 300, 50 passes.
                if(moneyInt > money){
                    showLongToast("您的可提现金额不足,请重新输入");
                    return;
                }
                if(moneyInt > 50000){
                    showLongToast("您每次可提取金额最高为50000元");
                    return;
                }
                if(money<100 && moneyInt !=money){
                    showLongToast("您的可提现余额低于100元请一次提完");
                    return;
                }
                
                // Only the password check is sent here; the order request is started from
                // loadSuccess when that check succeeds.
                loadConfirmDealPwd(dealPwd,moneyInt);// 第一步:校验交易密码成功后生成订单
                break;
        }
    }

    /** 校验交易密码 */
    private void loadConfirmDealPwd(String dealpwd, int cmoney) {
        // Must be stored before sending, because the reply handler has no other access to the
        // amount.
        this.commitMoney = cmoney;
        LoadingDialogUtil.show(this);
        try {
            HashMap<String,Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("member_id", new User(this).getUid());
            paramsMap.put("cash_password", dealpwd);
            
            sendPost(FinalContact.URL_JUDGE_DEAL_PWD,getMD5().putParParams(paramsMap, FinalContact.URL_JUDGE_DEAL_PWD));
        } catch (Exception e) {
            HandleException.handleException(e);
        }
    }
    
    private void initActionBarView(){
        topLl = (LinearLayout) findViewById(R.id.i_tixian_top);
        back = (ImageView) topLl.findViewById(R.id.i_base_top_back_tv);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        titleTv = (TextView) topLl.findViewById(R.id.i_base_top_title_tv);
        titleTv.setText(getResources().getString(R.string.i_tixian_title));
        functionTv = (TextView) topLl.findViewById(R.id.i_base_top_function_tv);
    }

    private void loadCreateOrderData() {
        // Guards against the field's default of 0, i.e. order creation without a preceding submit.
        if (commitMoney == 0) {
            showLongToast("您的提现金额输入有误,请重新输入");
            return;
        }
        LoadingDialogUtil.show(this);
        try {
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("member_id", new User(this).getUid());
            // The card id comes from the stored User, not from the bankEntity shown on screen.
            paramsMap.put("bankcard_id", new User(ITiXianActivity.this).getBankCardId());
            paramsMap.put("amount", commitMoney + "");
            sendPost(FinalContact.URL_CREATE_TIXIAN_ORDER, getMD5().putParParams(paramsMap, FinalContact.URL_CREATE_TIXIAN_ORDER));
        } catch (Exception e) {
            HandleException.handleException(e);
        }
    }
    
    @Override
    public void loadSuccess(Object object) {
        super.loadSuccess(object);
        LogUtil.i("-------------提现----------"+object.toString());
        try {
            // The dialog is dismissed for either request before parsing, so it also closes when
            // parsing throws.
            LoadingDialogUtil.dismiss();
            JSONObject json = JsonParse.parseServerJson(object);
            if(json != null){
                int signal = json.getInt("signal");
                String msg = json.getString("msg");
                String action = json.getString("action");
                
                // Replies are told apart by action; a failed signal for either action, or any
                // other action, shows the server's msg. A null parse result shows nothing.
                if(FinalContact.SIGNAL == signal && "checkCashPwd.do".equals(action)){ // 校验交易密码
                    loadCreateOrderData();
                }else if(FinalContact.SIGNAL == signal && "balanceCash.do".equals(action)){ // 提交订单
                    showLongToast("提交成功,请注意查收");
                    finish();
                }else{
                    showLongToast(msg);
                }
            }
        } catch (Exception e) {
            HandleException.handleException(e);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still shown for a pending request when the page goes away.
        LoadingDialogUtil.dismiss();
    }
}
