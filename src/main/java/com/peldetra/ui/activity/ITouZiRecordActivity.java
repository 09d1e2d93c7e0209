/*
 * Shows a paged list of records, either for the signed-in member (isFromMy) or for one tender id
 * taken from the intent. A pull-down refresh resets to page 1 and replaces the list, while a
 * pull-up increments p and appends; both go through loadNetData. Replies arrive in loadSuccess,
 * which hands successful ones to handleJson. isLoadingStart, set by whichever refresh callback ran
 * last, decides between replacing and appending. isNextPage, derived from the reply's page
 * numbers, tells the list whether more pages exist.
 */
package com.peldetra.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldetra.adapter.ITouziRecordAdapter;
import com.peldetra.base.BaseActivity;
import com.peldetra.custom.ui.PullToRefreshBase;
import com.peldetra.custom.ui.PullToRefreshListView;
import com.peldetra.model.TouZiRecordItemEntity;
import com.peldetra.model.User;
import com.peldetra.util.FinalContact;
import com.peldetra.util.HandleException;
import com.peldetra.util.JsonParse;
import com.peldetra.util.LogUtil;
import com.peldetra.util.SPFUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 交易记录页
 */
public class ITouZiRecordActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>{

    private LinearLayout topLl;
    private TextView titleTv;
    private TextView functionTv;
    private ImageView back;
    private PullToRefreshListView pullToRefreshListView;
    private ITouziRecordAdapter adapter;
    /**
     * Holds every loaded page in order; the adapter is handed this same list after each successful
     * reply.
     */
    private List<TouZiRecordItemEntity> list = new ArrayList<TouZiRecordItemEntity>();

    // 判断是否是由我的中心进入
    private boolean isFromMy;
    // 标的ID
    private int tenderId;

    /**
     * 1-based number of the page most recently requested.
     */
    private int p = 1;
    /**
     * Passed to the list as its has-more flag; a failed reply keeps the previous value.
     */
    private boolean isNextPage = true;
    private boolean isLoadingStart = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.i_touzi_record);
        isFromMy = getIntent().getBooleanExtra("isFromMy", false);
        if (!isFromMy) {
            // Defaults to -1 when the extra is absent; it is only read when not entered from my
            // center.
            tenderId = getIntent().getIntExtra("tenderId", -1);
        }
        initActionBarView();
        initViews();
        pullToRefreshListView.doPullRefreshing(true, 500);
    }

    @SuppressLint({ "InlinedApi", "ResourceAsColor" })
    private void initViews() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.i_touzi_record_lv);
        adapter = new ITouziRecordAdapter(this);
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setScrollLoadEnabled(true);
        pullToRefreshListView.setLastUpdatedLabel(SPFUtil.getHomeReTime(this));
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setHasMoreData(true);
        pullToRefreshListView.getRefreshableView().setAdapter(adapter);
        pullToRefreshListView.getRefreshableView().setCacheColorHint(0);
        pullToRefreshListView.getRefreshableView().setSelector(R.drawable.i_transparent);
        pullToRefreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.i_transparent));
        pullToRefreshListView.getRefreshableView().setDividerHeight(1);
        pullToRefreshListView.getRefreshableView().setFooterDividersEnabled(false);
    }

    /** 加载数据 */
    private void loadNetData(int p) {

        try {
            // The two requests differ: the member variant sends member_id and passes the URL to
            // putParParams, while the tender variant sends tender_id in a String map and calls
            // putParParams without the URL.
            if (isFromMy) {
                HashMap<String, Object> sortMap = new HashMap<String, Object>();
                sortMap.put("p", p + "");
                sortMap.put("pp", FinalContact.PP + "");
                sortMap.put("member_id", new User(this).getUid());

                sendPost(FinalContact.URL_TOUZI_RECORD_MY, getMD5().putParParams(sortMap, FinalContact.URL_TOUZI_RECORD_MY));

            } else {
                HashMap<String, String> sortMap = new HashMap<String, String>();
                sortMap.put("p", p + "");
                sortMap.put("pp", FinalContact.PP + "");
                sortMap.put("tender_id",tenderId+ "");
                sendPost(FinalContact.URL_TOUZI_RECORD, getMD5().putParParams(sortMap));
            }
        } catch (Exception e) {
            HandleException.handleException(e);
        }
    }

    public void initActionBarView(){
        topLl = (LinearLayout) findViewById(R.id.i_touzi_record_top);
        back = (ImageView) topLl.findViewById(R.id.i_base_top_back_tv);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        titleTv = (TextView) topLl.findViewById(R.id.i_base_top_title_tv);
        functionTv = (TextView) topLl.findViewById(R.id.i_base_top_function_tv);

        // Only the tender view gets a refresh action in the top bar; the member view shows an
        // empty function text.
        if (!isFromMy) {
            titleTv.setText(getResources().getString(R.string.i_touzi_record_title));
            functionTv.setText("刷新");
            functionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    pullToRefreshListView.doPullRefreshing(true, 500);
                }
            });

        } else {
            titleTv.setText(getResources().getString(R.string.i_mine_text_touzi_record));
            functionTv.setText("");
        }
    }

    @Override
    public void loadSuccess(Object object) {
        super.loadSuccess(object);
        LogUtil.i("-------------投资/交易记录----------" + object.toString());
        try {
            // The raw reply is parsed directly for orderList.do, while investList.do is parsed
            // again through JsonParse.parseServerJson before its signal is read.
            JSONObject json = new JSONObject(object.toString());
            String action = json.getString("action");
            if (json != null) {
                if("orderList.do".equals(action)){
                    int signal = json.getInt("signal");
                    String msg = json.getString("msg");
                    if (FinalContact.SIGNAL == signal) {
                        handleJson(json);
                    } else {
                        // On a failed signal the refresh indicators are ended and the has-more
                        // flag is left as before.
                        setPullListViewLoadOver(isNextPage);
                        showLongToast(msg);
                    }
                }if("investList.do".equals(action)){
                    JSONObject investJson = JsonParse.parseServerJson(object);
                    int signal = investJson.getInt("signal");
                    String msg = investJson.getString("msg");
                    if (FinalContact.SIGNAL == signal) {
                        handleJson(investJson);
                    } else {
                        setPullListViewLoadOver(isNextPage);
                        showLongToast(msg);
                    }
                }
            }
        } catch (Exception e) {
            // Parse failures also end both refresh indicators, so the list does not stay in a
            // loading state.
            setPullListViewLoadOver(isNextPage);
            HandleException.handleException(e);
        }
    }
    
    public void handleJson(JSONObject json) throws Exception {
        
        // Compares the reply's page numbers: p 1 with lastP 3 gives true and allows scroll
        // loading; p 3 with lastP 3 gives false.
        isNextPage = json.getInt("p") != json.getInt("lastP");
        
        JSONArray dataObj = json.getJSONArray("data");
        List<TouZiRecordItemEntity> recordList = JsonParse.parseRecordItem(dataObj);
        // A first-page reply replaces the list and records the refresh time that
        // setPullListViewLoadOver then shows as the label. The "no data" toast appears only for an
        // empty first page; an empty later page simply appends nothing.
        if(isLoadingStart){
            if(recordList.size() == 0){
                showLongToast("目前没有数据");
            }
            list.clear();
            list.addAll(recordList);
            SPFUtil.savehomeRefrashTime(MyApplication.getInstenc(), System.currentTimeMillis());
        }else{
            list.addAll(recordList);
        }
        
        setPullListViewLoadOver(isNextPage);
        adapter.updateAdapter(list);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets paging so the next reply replaces the list instead of appending to it.
        p = 1;
        isLoadingStart = true;
        loadNetData(p);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is advanced before the request, so p always names the page being asked for.
        p++;
        isLoadingStart = false;
        loadNetData(p);
    }
    
    /**
     * Ends both pull-down and pull-up states whichever one was running, then applies the has-more
     * flag and the saved refresh time.
     */
    public void setPullListViewLoadOver(boolean isNext){
        pullToRefreshListView.onPullDownRefreshComplete();
        pullToRefreshListView.onPullUpRefreshComplete();
        pullToRefreshListView.setHasMoreData(isNext);
        pullToRefreshListView.setLastUpdatedLabel(SPFUtil.getHomeReTime(MyApplication.getInstenc()));
    }
}
