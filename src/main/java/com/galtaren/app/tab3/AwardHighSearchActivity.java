/*
 * Collects a keyword, a status id and an optional start and end date, then either opens a result
 * screen with them or hands them back to the caller, depending on the "flag" extra. The status
 * choices come from two arrays paired by index, which a flag of 2 replaces with arrays sent by the
 * caller. Both date dialogs are built once in initData, reused on every tap and dismissed in
 * onDestroy. The dates are checked for order only when Commit is pressed.
 */
package com.galtaren.app.tab3;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.listener.OnDlg1ParamListener;
import com.leoman.helper.listener.OnWheel2ParamListener;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.DataUtil;
import com.leoman.helper.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class AwardHighSearchActivity extends BaseActivity {

    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_end)
    TextView tvEnd;
    @BindView(R.id.et_search)
    EditText etSearch;

    private String start;
    private String end;
    private String status;
    private String search;
    /**
     * Read from the intent and 0 when absent: 0 and 1 open the result screen, 2 also swaps in the
     * caller's status arrays, and any other value returns the filters.
     */
    private int flag;
    private Dialog dlg_start;
    private Dialog dlg_end;
    /**
     * Copy of statusNames that the wheel dialog shows; its positions index straight into
     * statusIds.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Paired with statusIds by index: picking position 2 shows the third name and sends id "0",
     * and the first entry maps to "", which sends no status.
     */
    private String[] statusNames = {"全部状态", "拟稿", "待初审", "待终审", "审核通过"};
    private String[] statusIds = {"", "4", "0", "1", "2"};

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_award_high_search;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("高级筛选");
        flag = getIntent().getIntExtra("flag", 0);
        // The caller must send an id in "str_id" for every name in "str", because a wheel position
        // from the names is used to index the ids.
        if (flag == 2) {
            statusNames = getIntent().getStringArrayExtra("str");
            statusIds = getIntent().getStringArrayExtra("str_id");
        }
    }

    @Override
    protected void initData() {
        // Each callback keeps the picked date string in a field and shows it, so the text view and
        // the field stay in step until Clear or Commit.
        dlg_start = DialogUtils.getInstance().showDateDlg(this, 2, new OnDlg1ParamListener() {
            @Override
            public void click(String str) {
                start = str;
                tvStart.setText(start);
            }
        });
        dlg_end = DialogUtils.getInstance().showDateDlg(this, 2, new OnDlg1ParamListener() {
            @Override
            public void click(String str) {
                end = str;
                tvEnd.setText(end);
            }
        });
        // Filled here rather than at declaration, so it holds the caller's names when initView has
        // swapped the arrays.
        list.addAll(Arrays.asList(statusNames));
    }

    @OnClick({R.id.tv_clear, R.id.tv_status, R.id.tv_start, R.id.tv_end, R.id.tv_commit})
    void click(View v){
        switch (v.getId()){
            case R.id.tv_clear:
                // Resets to empty strings, not null, so the next commit sends "" for each filter,
                // the same id the first status entry maps to.
                status = "";
                search = "";
                start = "";
                end = "";
                etSearch.setText(search);
                tvStart.setText(start);
                tvEnd.setText(end);
                tvStatus.setText(status);
                break;
            case R.id.tv_status:
                DialogUtils.getInstance().showWheelDlg(this, list, null, new OnWheel2ParamListener() {
                    @Override
                    public void click(int pos, int pos2) {
                        // For example, position 3 stores id "1" and shows the fourth name.
                        status = statusIds[pos];
                        tvStatus.setText(list.get(pos));
                    }
                });
                break;
            case R.id.tv_start:
                dlg_start.show();
                break;
            case R.id.tv_end:
                dlg_end.show();
                break;
            case R.id.tv_commit:
                // The order is checked only when both dates are set, so a lone start or end date
                // passes. Equal dates pass as well, since only a start strictly after the end is
                // refused.
                if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                    long startStamp = DataUtil.time2LongTimeStamp2(start, "yyyy-MM-dd");
                    long endStamp = DataUtil.time2LongTimeStamp2(end, "yyyy-MM-dd");
                    if (startStamp > endStamp) {
                        ToastUtil.showToast(this, "结束时间不能小于开始时间");
                        return;
                    }
                }
                // The keyword is read at commit time, so edits typed after the last Clear are
                // included.
                search = etSearch.getText().toString();
                // Flags 0 and 1 open the result screen with type 1 or 2. Any other flag hands the
                // filters back to the caller on its own intent with RESULT_OK.
                if (flag == 0 || flag == 1) {
                    Intent intent = new Intent(this, AwardHighResultActivity.class);
                    intent.putExtra("theme", search);
                    intent.putExtra("start", start);
                    intent.putExtra("end", end);
                    intent.putExtra("status", status);
                    // Flag 0 becomes type 1 and flag 1 becomes type 2.
                    intent.putExtra("type", flag + 1);
                    startActivity(intent);
                } else {
                    // Reuses the incoming intent, so the caller also gets back its own extras,
                    // such as "flag", next to the filters.
                    setResult(RESULT_OK, getIntent()
                            .putExtra("theme", search)
                            .putExtra("start", start)
                            .putExtra("end", end)
                            .putExtra("status", status));
                    onBackPressed();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from outliving the activity's
        // window.
        if (dlg_start != null) {
            dlg_start.dismiss();
            dlg_start = null;
        }
        if (dlg_end != null) {
            dlg_end.dismiss();
            dlg_end = null;
        }
    }
}
