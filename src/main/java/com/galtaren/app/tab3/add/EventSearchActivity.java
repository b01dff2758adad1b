/*
 * Searches events by name and lets the user pick one or, when nothing matches, create a temporary
 * event under the category id from the "id" extra. Pressing the keyboard's search action starts
 * the refresh view, whose refresh callback sends the search request with tag 1; the results
 * replace the contents of the list shared with the adapter. The add request uses tag 2. Either a
 * committed selection or the newly added event goes back to the caller as the "data" extra before
 * the screen closes.
 */
package com.galtaren.app.tab3.add;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.EventBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.listener.OnDlg1ParamListener;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.JsonKit;
import com.leoman.helper.util.RefreshUtil;
import com.leoman.helper.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索事件
 */
public class EventSearchActivity extends BaseActivity {
    @BindView(R.id.pull_refresh_view)
    BGARefreshLayout pull_refresh_view;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;
    @BindView(R.id.et_search)
    EditText et_search;
    private EventChildAdapter adapter;
    private String cate_id;

    /**
     * The adapter is built on this same list object, so results are cleared and added in place
     * rather than the field being replaced.
     */
    private List<EventBean> list = new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_event_search;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        cate_id = getIntent().getStringExtra("id");
        initTitle("事件搜索");
        setLayoutManager(recycleView, RecyclerView.VERTICAL, true);
        adapter = new EventChildAdapter(this, R.layout.item_event_three, list);
        recycleView.setAdapter(adapter);
        initSearch();
        initRefresh();
    }

    @Override
    protected void initData() {

    }

    private void initSearch() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Only checks the text and starts the refresh animation. The request itself is sent from
     * onBGARefreshLayoutBeginRefreshing, which reads the text again, so pull-to-refresh and the
     * search key share one path.
     */
    private void search() {
        CloseKeyboard();
        name = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(this, "请输入事件名称");
        } else {
            CloseKeyboard();
            pull_refresh_view.beginRefreshing();
        }
    }

    @OnClick({R.id.tv_commit})
    void click(View view) {
        switch (view.getId()) {
            case R.id.tv_commit:
                // An empty result list makes getSelect return a blank bean, so commit does nothing
                // until there is a row to select.
                if (!TextUtils.isEmpty(adapter.getSelect().name)) {
                    setResult(RESULT_OK, getIntent().putExtra("data", adapter.getSelect()));
                    onBackPressed();
                }
                break;
        }
    }

    private void initRefresh() {
        pull_refresh_view.setDelegate(this);
        RefreshUtil.getInstance().initRefresh(this, pull_refresh_view);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        name = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(this, "请输入事件名称");
            pull_refresh_view.endRefreshing();
        } else {
            CloseKeyboard();
            tv_no_data.setVisibility(View.GONE);
            WebServiceApi.getInstance().eventSearchRequest(name, this, this, 1);
        }
    }

    /**
     * Paging is off: loading more ends at once and returns false.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        pull_refresh_view.endLoadingMore();
        return false;
    }

    /**
     * Search text last read by search or by the refresh callback. addRequest sends it, so the
     * temporary event gets the name that found no match.
     */
    private String name;

    private void addRequest() {
        DialogUtils.getInstance().show(this);
        WebServiceApi.getInstance().addTemporaryEventRequest(name, cate_id, this, this, 2);
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        DialogUtils.getInstance().cancel();
        if (tag == 1) {
            pull_refresh_view.endRefreshing();
            list.clear();
            list.addAll(JSONArray.parseArray(apiResponse.json, EventBean.class));
            adapter.notifyDataSetChanged();
            // When nothing matches, the empty view and a dialog are shown. Confirming the dialog
            // calls addRequest, and its loading dialog is cancelled at the top of OnSuccessData.
            if (list.size() <= 0) {
                tv_no_data.setVisibility(View.VISIBLE);
                DialogUtils.getInstance().showQuitDlg(this, 1, new OnDlg1ParamListener() {
                    @Override
                    public void click(String content) {
                        addRequest();
                    }
                });
            } else {
                tv_no_data.setVisibility(View.GONE);
            }
        } else if (tag == 2) {
            ToastUtil.showToast(this, "临时事件添加成功");
            // The server's reply is parsed into the new event and returned the same way as a
            // picked row.
            EventBean bean = JsonKit.parse(apiResponse.json, EventBean.class);
            setResult(RESULT_OK, getIntent().putExtra("data", bean));
            onBackPressed();
        }
    }

    /**
     * Stops the refresh and shows the empty view only if no earlier results remain. Network
     * failures get the same handling below.
     */
    @Override
    public void OnErrorData(String error, Integer tag) {
        super.OnErrorData(error, tag);
        if (pull_refresh_view != null) {
            pull_refresh_view.endRefreshing();
            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void OnFailureData(String error, Integer tag) {
        super.OnFailureData(error, tag);
        if (pull_refresh_view != null) {
            pull_refresh_view.endRefreshing();
            tv_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }
}
