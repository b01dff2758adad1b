/*
 * Binds one user row inside a topic card: the name, the A and B scores, a status label when the
 * user has a lottery ticket, and a divider under every row but the last. In piece mode each score
 * is shown as its product with piece_rate, with the formula that produced it on a second line in
 * grey.
 */
package com.galtaren.app.tab3.add;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.UserBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.util.StringUtil;

import java.util.List;

public class TopicUserAdapter extends BaseRecyclerAdapter<UserBean> {
    /**
     * When true, scores are multiplied by piece_rate; the parent sets it from the item's is_piece
     * flag.
     */
    private boolean isReckon;
    private boolean isTicket;

    public TopicUserAdapter(Context context, int layoutId, List<UserBean> data, boolean isReckon, boolean isTicket) {
        super(context, layoutId, data);
        this.isReckon = isReckon;
        this.isTicket = isTicket;
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, final UserBean data, int position) {
        TextView tv_status = holder.findViewById(R.id.tv_status);
        TextView tv_name = holder.findViewById(R.id.tv_name);
        TextView tv_A = holder.findViewById(R.id.tv_A);
        TextView tv_B = holder.findViewById(R.id.tv_B);
        View line = holder.findViewById(R.id.line);
        tv_name.setText(data.name);
        if (isReckon) {
            // For example, integral_a 3 and piece_rate 2, if both are integers, give "A  6", a
            // line break and "3*2"; the grey span runs from the text length minus the formula
            // length to the end, covering just the formula.
            String formulaA = data.integral_a + "*" + data.piece_rate;
            tv_A.setText("A  " + data.integral_a * data.piece_rate + "\n" + formulaA);
            StringUtil.changeTextColor(tv_A, tv_A.getText().length() - formulaA.length(), tv_A.getText().length(), ContextCompat.getColor(mContext, R.color.gray_99));
            String formulaB = data.integral_b + "*" + data.piece_rate;
            tv_B.setText("B  " + data.integral_b * data.piece_rate + "\n" + formulaB);
            StringUtil.changeTextColor(tv_B, tv_B.getText().length() - formulaB.length(), tv_B.getText().length(), ContextCompat.getColor(mContext, R.color.gray_99));
        } else {
            tv_A.setText("A  " + data.integral_a);
            tv_B.setText("B  " + data.integral_b);
        }
        tv_status.setVisibility(data.is_lottery_ticket == 1 ? View.VISIBLE : View.GONE);
        // The last row has no divider under it.
        line.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }
}
