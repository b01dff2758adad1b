/*
 * Binds each BannerBean to a row, showing its name as text and loading its img into a drawee image
 * through FrescoUtil.
 */
package com.galtaren.app.tab4;

import android.content.Context;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtaren.app.R;
import com.galtaren.app.bean.BannerBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.util.FrescoUtil;

import java.util.List;

public class IconAdapter extends BaseRecyclerAdapter<BannerBean> {
    public IconAdapter(Context context, int layoutResId, List<BannerBean> data) {
        super(context, layoutResId, data);
    }


    @Override
    protected void bindTheData(BaseViewHolder holder, BannerBean data, int position) {
        // Views are looked up by id on each bind, so the row layout must contain iv_pic and
        // tv_text.
        SimpleDraweeView iv_pic = holder.findViewById(R.id.iv_pic);
        TextView tv_text = holder.findViewById(R.id.tv_text);
        tv_text.setText(data.name);
        FrescoUtil.setImg(mContext, iv_pic, data.img);
    }
}
