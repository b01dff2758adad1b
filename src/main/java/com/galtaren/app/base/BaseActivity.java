/*
 * Base for the app's screens. onCreate inflates the layout a subclass names, binds its views with
 * ButterKnife, then calls initView and initData in that order. Subclasses also act as the network
 * callback, so the shared error handlers here close the loading dialog and either show a toast or
 * open the expired-login dialog, which clears the task and starts LoginActivity. The remaining
 * methods are helpers for title bars, starting screens with extras, list layouts, tab spacing, a
 * verification-code countdown and reading asset files.
 */
package com.galtaren.app.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.galtaren.app.R;
import com.galtaren.app.http.APICallback;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.login.LoginActivity;
import com.galtaren.app.util.DialogUtils;
import com.galtaren.app.util.QuitUtil;
import com.leoman.helper.util.DisplayUtil;
import com.leoman.helper.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;

/**
 * 类说明：所有Activity的基类,初始化了Butterknife、标题栏及网络回调
 */
public abstract class BaseActivity extends AppCompatActivity
        implements APICallback.OnResponseListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Title bar views, found in initTitle; screens without a title bar leave them null.
     */
    protected TextView tv_title, tv_right;
    protected View rl_title, ll_back;

    /**
     * 初始化contentViewId
     */
    protected abstract int getContentViewLayoutID();

    /**
     * 初始化控件及控件事件
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * 初始化业务数据
     */
    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewLayoutID());
        // The layout must be set before ButterKnife.bind, or the @BindView fields would find no
        // views.
        ButterKnife.bind(this);
        // initView runs before initData so that adapters and listeners exist before any request
        // started in initData can answer.
        initView(savedInstanceState);
        initData();
    }

    /**
     * 初始化标题栏，返回键关闭当前界面
     */
    public void initTitle(String title) {
        // The views are looked up again on each call, and any of them can be missing from a
        // layout, hence the null checks.
        rl_title = findViewById(R.id.rl_title);
        ll_back = findViewById(R.id.ll_back);
        tv_title = findViewById(R.id.tv_title);
        tv_right = findViewById(R.id.tv_right);
        if (tv_title != null)
            tv_title.setText(title);
        if (ll_back != null)
            ll_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
    }

    /**
     * 初始化标题栏及右侧文字，右侧点击由子类处理
     */
    public void initTitle(String title, String right) {
        initTitle(title);
        if (tv_right != null) {
            tv_right.setText(right);
            // The right-hand text is only made visible here; its click is not wired in this class.
            tv_right.setVisibility(View.VISIBLE);
        }
    }

    public void gotoOtherActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void gotoFlagOtherActivity(Class<?> cls, int flag) {
        // The target reads the int under the "flag" extra; the sibling methods add "id" as a
        // String or "data" as a Serializable under fixed keys.
        startActivity(new Intent(this, cls).putExtra("flag", flag));
    }

    public void gotoFlagIdOtherActivity(Class<?> cls, String id, int flag) {
        startActivity(new Intent(this, cls).putExtra("id", id).putExtra("flag", flag));
    }

    public void gotoFlagDataOtherActivity(Class<?> cls, Serializable data, int flag) {
        startActivity(new Intent(this, cls).putExtra("data", data).putExtra("flag", flag));
    }

    /**
     * @param isScroll false for a list inside another scrolling view
     */
    public void setLayoutManager(RecyclerView recyclerView, int orientation, boolean isScroll) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, orientation, false));
        // With nested scrolling off, an enclosing scrolling parent takes the fling instead of this
        // list.
        recyclerView.setNestedScrollingEnabled(isScroll);
    }

    public void setGridLayoutManager(RecyclerView recyclerView, int span, boolean isScroll) {
        recyclerView.setLayoutManager(new GridLayoutManager(this, span));
        recyclerView.setNestedScrollingEnabled(isScroll);
    }

    /**
     * 在anchor下方弹出
     */
    public void showPop(PopupWindow popupWindow, View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public void CloseKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 设置每个tab的左右间距(dp)
     */
    public void changeWidth(TabLayout tabLayout, int margin) {
        // The first child of a TabLayout is the strip holding one view per tab. Each tab gets the
        // same left and right margin, so neighbours end up two margins apart: margin 10 at density
        // 2 gives 20 px per side and 40 px between tabs.
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        int px = DisplayUtil.dip2px(this, margin);
        for (int i = 0; i < strip.getChildCount(); i++) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) strip.getChildAt(i).getLayoutParams();
            params.leftMargin = px;
            params.rightMargin = px;
            strip.getChildAt(i).setLayoutParams(params);
        }
        tabLayout.invalidate();
    }

    /**
     * 验证码倒计时60秒
     */
    public void sentVerify(final TextView textView) {
        textView.setEnabled(false);
        // Runs for 60000 ms with a tick every 1000 ms, and the text shows whole seconds left, so
        // 59000 ms becomes "59s". The view stays disabled until onFinish re-enables it.
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                textView.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                textView.setEnabled(true);
                textView.setText("获取验证码");
            }
        }.start();
    }

    public String getFromAssets(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads in 4 KB chunks until read returns -1, then decodes all bytes at once as UTF-8,
            // so a multi-byte character split across two chunks still decodes whole.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 登录失效，退出登录并回到登录页
     */
    public void showTokenDialog() {
        // A dialog cannot be shown for an activity that is closing, so the call is dropped in that
        // case.
        if (isFinishing())
            return;
        // Because the dialog is not cancelable, back and outside touches do not dismiss it, and
        // the button is the only way out.
        new AlertDialog.Builder(this)
                .setMessage("登录已失效，请重新登录")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QuitUtil.quit(true);
                        // NEW_TASK combined with CLEAR_TASK removes every activity in the task and
                        // leaves LoginActivity alone in a new one.
                        startActivity(new Intent(BaseActivity.this, LoginActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    }
                }).show();
    }

    /**
     * Empty here; subclasses override it, call super, then handle the result by its tag.
     */
    @Override
    public void OnSuccessData(APIResponse response, Integer tag) {

    }

    @Override
    public void OnErrorData(String errorMsg, Integer tag) {
        // The loading dialog shown before a request is closed first, whatever the error.
        DialogUtils.getInstance().cancel();
        // An error message of exactly "100" opens the expired-login dialog; any other message is
        // shown to the user as it is.
        if ("100".equals(errorMsg))
            showTokenDialog();
        else
            ToastUtil.showToast(this, errorMsg);
    }

    @Override
    public void OnFailureData(String errorMsg, Integer tag) {
        DialogUtils.getInstance().cancel();
        // A fixed network-error text is shown, not errorMsg itself, and a null or empty message
        // shows nothing.
        if (!TextUtils.isEmpty(errorMsg))
            ToastUtil.showToast(this, "网络错误");
    }

    /**
     * Default no-ops for screens with a BGARefreshLayout; screens that refresh or page override
     * them.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }
}
