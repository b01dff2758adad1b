/*
 * Grid adapter for a list of picked images capped at size entries. Each image cell shows the
 * picture with a delete button, and while the cap is not reached one extra empty cell follows the
 * images. A tap on a delete button reports the cell's position to the listener given in the
 * constructor; this adapter does not change the list itself.
 */
package com.galtaren.app.tab3.add;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtaren.app.R;
import com.leoman.helper.bean.ImageBean;
import com.leoman.helper.listener.OnClickListener;
import com.leoman.helper.util.FrescoUtil;
import com.leoman.helper.util.ViewHolder;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;    // 视图容器
    private List<ImageBean> list;// 图片地址
    /**
     * Maximum number of cells; getCount never returns more than this.
     */
    private int size;
    private Context context;
    private OnClickListener listener;

    public ImageGridAdapter(Context context, List<ImageBean> list, int size, OnClickListener listener) {
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.size = size;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // With size 9, three images give 4 cells (3 images plus the empty one), and nine images
        // give 9 cells with no empty cell.
        return list.size() < size ? list.size() + 1 : size;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.image_grid_item, parent, false);
        }
        SimpleDraweeView iv_image = ViewHolder.get(convertView, R.id.iv_pic);
        ImageView iv_image_delete = ViewHolder.get(convertView, R.id.iv_image_delete);
        // The cell just past the last image is the empty slot: its image is cleared and its delete
        // button hidden.
        if (position == list.size()) {
            iv_image.setImageURI("");
            if (position == size) {
                iv_image.setVisibility(View.GONE);
            }
            iv_image_delete.setVisibility(View.GONE);
        } else {
            if (list.get(position) != null) {
                FrescoUtil.setImg(context, iv_image, list.get(position).imgsrc);
            }
            iv_image_delete.setVisibility(View.VISIBLE);
        }
        // The tag is set again on every bind so a recycled view reports its current position, not
        // the one it was first inflated for.
        iv_image_delete.setTag(position);
        iv_image_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.click(v, (Integer) v.getTag());
                }
            }
        });
        return convertView;
    }
}
