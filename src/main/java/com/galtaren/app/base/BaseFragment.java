/*
 * Abstract fragment base that inflates the layout a subclass names and binds ButterKnife views to
 * it. Once the activity is created, it calls initView and then initData on that root. It also
 * gives default network-callback handling: both failure paths close the shared progress dialog,
 * failures show a fixed toast, and the error code "100" asks the host activity for its token
 * dialog. The refresh and click callbacks are empty defaults for subclasses.
 */
package com.galtaren.app.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.galtaren.app.http.APICallback;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.util.ToastUtil;
import com.leoman.helper.view.LazyFagment;

/**
 * 类说明：所有Fragment的基类,初始化了Butterknife
 */
public abstract class BaseFragment extends LazyFagment
        implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, APICallback.OnResponseListener {

    private Unbinder unbinder;

    /**
     * 初始化contentViewId
     */
    protected abstract int getContentViewLayoutID();

    /**
     * 初始化控件及控件事件
     *
     * @param rootView 当前视图的根视图View
     */
    protected abstract void initView(View rootView);

    /**
     * 初始化业务数据
     */
    protected abstract void initData();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView;
        // getContentViewLayoutID is called twice, once for this check and once to inflate; a value
        // of 0 throws IllegalArgumentException.
        if (getContentViewLayoutID() != 0) {
            rootView = inflater.inflate(getContentViewLayoutID(), container, false);
        } else {
            throw new IllegalArgumentException("You must return a right contentView layout resource Id");
        }
        // The Unbinder is kept so onDestroyView can release the bindings made to this root.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView returns the root from onCreateView, so initView sees views that are already
        // bound, and initData runs only after initView.
        initView(getView());
        initData();
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings from onCreateView, so bound view fields should not be used after
        // this point.
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void OnFailureData(String errorMsg, Integer tag) {
        // The dialog is cancelled even when no toast follows; a non-empty errorMsg shows a fixed
        // text, not the message itself.
        DialogUtils.getInstance().cancel();
        if (!TextUtils.isEmpty(errorMsg))
            ToastUtil.showToast(getActivity(), "网络错误");
    }

    @Override
    public void OnSuccessData(APIResponse response, Integer tag) {

    }

    @Override
    public void OnErrorData(String errorMsg, Integer tag) {
        DialogUtils.getInstance().cancel();
        // errorMsg must be non-null here, and for "100" the host activity must be a BaseActivity
        // or the cast throws.
        if (errorMsg.equals("100"))
            ((BaseActivity) getActivity()).showTokenDialog();
        else
            ToastUtil.showToast(getActivity(), errorMsg);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }
}
