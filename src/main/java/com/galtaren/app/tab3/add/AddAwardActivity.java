/*
 * Edits a list of award/deduction rows, each holding an event, the users it applies to and picked
 * images, then hands the whole list to a confirmation screen. Rows start as one blank row, or as
 * the server's rows for a task when flag is 1. Each row click stores its position in index, and
 * the event picks, user picks and image compression callbacks that come back later all apply to
 * the row at that index. Whenever an event or user set is chosen, each affected user's points are
 * reset from the event's ranges by the same rule. Commit validates every row, works out the
 * reviewers and the copy list, and opens TopicActivity; an OK result from it closes this screen
 * with OK too.
 */
package com.galtaren.app.tab3.add;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.galtaren.app.PointApplication;
import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.AddAwardBean;
import com.galtaren.app.bean.AddAwardData;
import com.galtaren.app.bean.EventBean;
import com.galtaren.app.bean.UserBean;
import com.galtaren.app.bean.UserMoreBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.util.DialogUtils;
import com.galtaren.app.util.SharedPreferencesUtils;
import com.leoman.helper.bean.ImageBean;
import com.leoman.helper.listener.OnClickListener;
import com.leoman.helper.luban.OnCompressListener;
import com.leoman.helper.photo.PhotoHelper;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.JsonKit;
import com.leoman.helper.util.ToastUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @des 添加奖扣/编辑奖扣
 */
public class AddAwardActivity extends BaseActivity {
    @BindView(R.id.recycleView)
    RecyclerView recycleView;

    private AddAwardAdapter adapter;
    /**
     * Kept non-empty: initData adds a blank row, delete refuses to remove the last one, and an
     * empty task reply is replaced by a blank row. The footer and commit rely on this when they
     * read list.get(0).
     */
    private List<AddAwardBean> list = new ArrayList<>();
    private PhotoHelper photoHelper;
    /**
     * Server parameters from the tag 1 reply: events, reviewers and participants. The field stays
     * null until that reply arrives, which the event-picker click checks.
     */
    private AddAwardData data;

    /**
     * The row of the most recent click. Later results, including asynchronous compression
     * callbacks, are written to whichever row it names at the time they arrive.
     */
    private int index;
    /**
     * The image limit per row, used both as the picker's count and as the cap checked when album
     * paths return.
     */
    private int size = 9;
    private String taskId;
    /**
     * Candidate people for the user picker; it is set from the tag 1 reply and replaced by the
     * list the picker returns.
     */
    public List<UserMoreBean> participant;

    private int flag;//1为任务框进来 0普通

    //编辑进来的数据
    private AddAwardBean modifyData;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_add_award;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);

        // With flag 1 the add-row footer is hidden, and the task's rows are loaded instead of
        // starting blank.
        flag = getIntent().getIntExtra("flag", 0);
        if (flag == 1) {
            taskId = getIntent().getStringExtra("taskId");
        }

        initTitle(modifyData == null ? "添加奖扣" : "编辑奖扣");

        setLayoutManager(recycleView, RecyclerView.VERTICAL, true);
        adapter = new AddAwardAdapter(this, R.layout.item_add_award, list, new OnClickListener() {
            @Override
            public void click(View view, int position) {

                // Every view reports its row, a user's iv_cancel too, so each acts on that row.
                index = position;
                switch (view.getId()) {
                    case R.id.fl_view:
                    case R.id.tv_photo:
                        //选择图片
                        photoHelper.showDlg(0, size);

                        break;
                    case R.id.tv_name:


                        //选择事件
                        if (data == null) {
                            ToastUtil.showToast(AddAwardActivity.this, "未获取到事件");
                            return;
                        }
                        // The result comes back as request 101 in onActivityResult, which rejects
                        // a special-review event if the list already has more than one row.
                        startActivityForResult(new Intent(AddAwardActivity.this, EventOneActivity.class).putExtra("data", (Serializable) data.event), 101);
                        break;
                    case R.id.tv_des:
                        //科目描述
                        DialogUtils.getInstance().showEventDesDlg(AddAwardActivity.this, list.get(index).event);
                        break;
                    case R.id.tv_delete:
                        //删除
                        if (list.size() > 1) {
                            // Deletion happens only while more than one row exists, which keeps
                            // list.get(0) valid.
                            list.remove(position);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.iv_cancel:
                        //取消添加我自己
                        list.get(index).isAddMine = false;
                        // Recomputes the flag from whether the current user id is still among the
                        // row's users; nothing is removed here.
                        for (UserBean bean : list.get(index).users) {
                            if (bean.id.equals(SharedPreferencesUtils.getInstance().getString("userId"))) {
                                list.get(index).isAddMine = true;
                                break;
                            }
                        }

                        adapter.notifyDataSetChanged();
                        break;
                    case R.id.tv_add_mine:
                        //添加我
                        if (list.get(index).event == null) {
                            ToastUtil.showToast(AddAwardActivity.this, "请先添加事件");
                            return;
                        }
                        // The flag stops the current user from being added twice to the same row.
                        if (!list.get(index).isAddMine) {

                            list.get(index).isAddMine = true;
                            UserBean bean = new UserBean();
                            bean.name = SharedPreferencesUtils.getInstance().getString("name");
                            bean.id = SharedPreferencesUtils.getInstance().getString("userId");
                            bean.integral_a = list.get(index).integral_a;
                            bean.integral_b = list.get(index).integral_b;
                            bean.piece_rate = list.get(index).piece_rate;

                            //公式
                            if (list.get(index).event.integral_b_end < 0) {
                                // A negative integral_b_end marks a deduction, and the end values
                                // are negated into positive amounts. For example, ends of -5 and
                                // -10 give integral_a 5 and integral_b 10, with both buckle flags
                                // set; otherwise the start values are used. The integral values
                                // copied from the row just above are overwritten either way, and
                                // only piece_rate keeps the row's value.
                                bean.integral_a = list.get(index).event.integral_a_end * -1;
                                bean.integral_b = list.get(index).event.integral_b_end * -1;
                                bean.isBuckle = true;
                                bean.isBuckleA = true;
                            } else {
                                bean.integral_a = list.get(index).event.integral_a_start;
                                bean.integral_b = list.get(index).event.integral_b_start;

                                bean.isBuckle = false;
                                bean.isBuckleA = false;
                            }

                            list.get(index).users.add(bean);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.tv_add_people:
                        //选择用户
                        if (list.get(index).event == null) {
                            ToastUtil.showToast(AddAwardActivity.this, "请先添加事件");
                            return;
                        }

                        if (participant == null || participant.size() <= 0) {
                            ToastUtil.showToast(AddAwardActivity.this, "未获取到人员");
                            return;
                        }

                        // The picker works on this shared application list, seeded with the row's
                        // current users; the 102 result reads the chosen users back from it.
                        PointApplication.getInstance().userList.clear();
                        PointApplication.getInstance().userList.addAll(list.get(index).users);
                        startActivityForResult(new Intent(AddAwardActivity.this, UserMoreActivity.class).putExtra("list", (Serializable) participant).putExtra("title", "添加人员"), 102);
                        break;
                }
            }
        });

        recycleView.setAdapter(adapter);

        View footerView = LayoutInflater.from(this).inflate(R.layout.bottom_award_add, recycleView, false);
        adapter.setFooterView(footerView);

        // Rows loaded for a task cannot be added to.
        if (flag == 1) footerView.setVisibility(View.GONE);

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the first row is checked here, so a special-review event in row 0 blocks
                // new rows; the 101 result separately blocks picking such an event once there are
                // several rows.
                if (list.get(0).event == null) {
                    ToastUtil.showToast(AddAwardActivity.this, "请先上传事件");
                    return;
                }

                if (list.get(0).event.is_check != 0) {
                    ToastUtil.showToast(AddAwardActivity.this, "专审事件一次只能添加一个");
                    return;
                }

                list.add(new AddAwardBean());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initData() {
        // The blank first row makes the screen and list.get(0) usable before any reply arrives.
        list.add(new AddAwardBean());
        adapter.notifyDataSetChanged();

        if (photoHelper == null) photoHelper = new PhotoHelper(this);

        // The first reply to reach OnSuccessData closes this dialog, whichever tag it has.
        DialogUtils.getInstance().show(this);
        //获取数据
        if (flag == 1) getTaskRequest();

        WebServiceApi.getInstance().getIntegralParameterRequest(1, this, this, 1);
    }

    @OnClick({R.id.tv_cancel, R.id.tv_commit})
    void click(View view) {
        switch (view.getId()) {
            case R.id.tv_commit:
                //下一步
                for (AddAwardBean bean : list) {
                    // Each row needs an event and at least one user. For piece-rate events
                    // (is_piece 1), every user also needs a nonzero piece_rate. The first failure
                    // shows a toast and stops the commit.
                    if (bean.event == null) {
                        ToastUtil.showToast(this, "请添加事件");
                        return;
                    }

                    if (bean.users.size() <= 0) {
                        ToastUtil.showToast(this, "请添加人员");
                        return;
                    }

                    for (UserBean bean1 : bean.users) {
                        if (bean.event.is_piece == 1 && bean1.piece_rate == 0) {
                            ToastUtil.showToast(this, "计件不能为0");
                            return;
                        }
                    }
                }


                List<UserBean> copyList = new ArrayList<>();
                List<UserBean> firstList;
                List<UserBean> lastList;

                // Reviewers follow row 0 only. A special-review event supplies separate first and
                // last reviewer lists, and both go into the copy list. Otherwise the server's
                // check_users serve as both first and last and are copied once.
                if (list.get(0).event.is_check != 0) {
                    firstList = list.get(0).event.first_check_list;
                    lastList = list.get(0).event.last_check_list;

                    //抄送人两个人审核
                    copyList.addAll(firstList);
                    copyList.addAll(lastList);
                } else {
                    firstList = data.check_users;
                    lastList = data.check_users;

                    //抄送人一个人审核
                    copyList.addAll(firstList);
                }


                // Only the first entry matching the current user id is dropped. Because copyList
                // is a separate list, firstList and lastList keep that user.
                Iterator<UserBean> it = copyList.iterator();
                while (it.hasNext()) {
                    UserBean user = it.next();
                    if (user.id.equals(SharedPreferencesUtils.getInstance().getString("userId"))) {
                        it.remove();
                        break;
                    }
                }
                // The result comes back as request 103, where OK closes this screen with OK.
                startActivityForResult(new Intent(this, TopicActivity.class)
                        .putExtra("taskId", taskId)
                        .putExtra("data", (Serializable) list)
                        .putExtra("first", (Serializable) firstList)
                        .putExtra("last", (Serializable) lastList)
                        .putExtra("copy", (Serializable) copyList)
                        .putExtra("default", data.default_check_users), 103);

                break;
            case R.id.tv_cancel:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Inside this method, data is the returned Intent, which shadows the AddAwardData field.
        // Any result other than RESULT_OK is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    if (photoHelper != null) {
                        // An empty path from the camera is treated as missing permission.
                        String picUrl = photoHelper.getPic_path();
                        if (TextUtils.isEmpty(picUrl)) {
                            ToastUtil.showToast(this, "请在设置中打开相册和相机权限");
                            return;
                        }
                        Log.e("picUrl", picUrl);
                        compressFile(picUrl);
                    }
                    break;
                case 1002:
                    ArrayList<String> result = (ArrayList<String>) data.getExtras().getSerializable("paths");
                    if (result != null) {
                        // The whole pick is rejected when it would exceed the cap. For example, 7
                        // existing images plus 3 picked makes 10, which is over 9, so none are
                        // compressed.
                        if (list.get(index).imageList.size() + result.size() > size) {
                            ToastUtil.showToast(this, "一次最多只能上传" + size + "张,请重新选择");
                            return;
                        }

                        for (int i = 0; i < result.size(); i++) {
                            Log.e("path", result.get(i));
                            compressFile(result.get(i));
                        }
                    }
                    break;
                case 101:
                    EventBean eventBean = (EventBean) data.getSerializableExtra("data");

                    // A special-review event can only be set while the list has a single row.
                    if (list.size() > 1 && eventBean.is_check != 0) {
                        ToastUtil.showToast(this, "专审事件不能跟其他事件同时添加");
                    } else {
                        list.get(index).event = eventBean;

                        // Users already in the row are re-scored for the new event with the same
                        // rule used when adding oneself.
                        for (UserBean bean : list.get(index).users) {
                            //公式
                            if (list.get(index).event.integral_b_end < 0) {
                                bean.integral_a = list.get(index).event.integral_a_end * -1;
                                bean.integral_b = list.get(index).event.integral_b_end * -1;
                                bean.isBuckle = true;
                                bean.isBuckleA = true;
                            } else {
                                bean.integral_a = list.get(index).event.integral_a_start;
                                bean.integral_b = list.get(index).event.integral_b_start;
                                bean.isBuckle = false;
                                bean.isBuckleA = false;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    break;
                case 102:
                    participant = (List<UserMoreBean>) data.getSerializableExtra("list");

                    // The row's users are rebuilt from the shared list the picker filled, and the
                    // current-user flag is recomputed as they are added. The event read below is
                    // always set here, because the picker opens only after an event exists.
                    list.get(index).users.clear();
                    list.get(index).isAddMine = false;
                    for (UserBean bean : PointApplication.getInstance().userList) {
                        //公式
                        if (list.get(index).event.integral_b_end < 0) {
                            bean.integral_a = list.get(index).event.integral_a_end * -1;
                            bean.integral_b = list.get(index).event.integral_b_end * -1;
                            bean.isBuckle = true;
                            bean.isBuckleA = true;
                        } else {
                            bean.integral_a = list.get(index).event.integral_a_start;
                            bean.integral_b = list.get(index).event.integral_b_start;
                            bean.isBuckle = false;
                            bean.isBuckleA = false;
                        }

                        list.get(index).users.add(bean);
                        if (bean.id.equals(SharedPreferencesUtils.getInstance().getString("userId"))) {
                            list.get(index).isAddMine = true;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 103:
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;

            }
        }
    }

    private void compressFile(String url) {
        // Compression finishes later; the result goes to the row named by index when the callback
        // runs.
        photoHelper.compressFile(url, new OnCompressListener() {
            @Override
            public void onCompressStart(int tag) {

            }

            @Override
            public void onCompressSuccess(File file, int tag) {
                Log.e("压缩成功==", file.getAbsolutePath());
                String picUrl = file.getAbsolutePath();
                ImageBean bean = new ImageBean();
                bean.imgsrc = "file://" + picUrl;
                bean.picUrl = picUrl;
                bean.url = bean.imgsrc;
                list.get(index).imageList.add(bean);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCompressError(Throwable e, int tag) {
                // On failure the image is not added to the row, and the user is told so.
                Log.e("压缩失败==", String.valueOf(e));
                ToastUtil.showToast(AddAwardActivity.this, "图片压缩失败");
            }
        }, 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 获取任务对应的奖扣列表
     */
    private void getTaskRequest() {
        // The reply arrives as tag 2 and replaces the row list.
        WebServiceApi.getInstance().submitTaskRequest(taskId, this, this, 2);
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        DialogUtils.getInstance().cancel();
        if (tag == 1) {
            // Tag 1 carries the events, reviewers and participants that the clicks and commit use.
            data = JsonKit.parse(apiResponse.json, AddAwardData.class);

            participant = data.participant;
        } else if (tag == 2) {
            // Task rows replace the blank row; an empty array falls back to one blank row.
            list.clear();
            list.addAll(JSONArray.parseArray(apiResponse.json, AddAwardBean.class));
            if (list.size() <= 0) {
                list.add(new AddAwardBean());
            } else {
                for (AddAwardBean bean : list) {
                    // Every loaded row is marked as already including the current user, which
                    // stops tv_add_mine from adding them to it.
                    bean.isAddMine = true;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }


}
