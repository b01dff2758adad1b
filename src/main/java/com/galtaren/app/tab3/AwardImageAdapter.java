/*
 * Binds each ImageBean to the iv_pic SimpleDraweeView of its row by loading the bean's url through
 * FrescoUtil. The row layout passed in must contain that view.
 */
package com.galtaren.app.tab3;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtaren.app.R;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.bean.ImageBean;
import com.leoman.helper.util.FrescoUtil;

import java.util.List;

public class AwardImageAdapter extends BaseRecyclerAdapter<ImageBean> {

    public AwardImageAdapter(Context context, int layoutId, List<ImageBean> data) {
        super(context, layoutId, data);

    }

    @Override
    protected void bindTheData(BaseViewHolder holder, ImageBean data, int position) {
        SimpleDraweeView iv_pic = holder.findViewById(R.id.iv_pic);
        FrescoUtil.setImg(mContext, iv_pic, data.url);
    }
}
