package com.leoman.helper.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.leoman.helper.util.ToastUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the helper library com.leoman.helper, which no registry serves: only the members
 * this app calls, written from its callers.
 * <p>
 * The album of PhotoHelper: lists the image files under the device's public Pictures folder
 * (Environment.getExternalStoragePublicDirectory(DIRECTORY_PICTURES), sub-folders included,
 * newest first), lets the user tick up to the extra "max" and returns them as the Serializable
 * ArrayList&lt;String&gt; extra "paths" with RESULT_OK.
 */
public class PhotoPickActivity extends Activity {

    private List<File> files = new ArrayList<>();
    private ArrayList<String> selected = new ArrayList<>();
    private int max;
    private int cellSize;
    private TextView tv_done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        max = getIntent().getIntExtra("max", 9);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });
        cellSize = getResources().getDisplayMetrics().widthPixels / 3;
        int padding = cellSize / 10;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(padding, padding, padding, padding);
        TextView tv_cancel = new TextView(this);
        tv_cancel.setText("取消");
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title = new TextView(this);
        tv_title.setText("选择图片");
        tv_title.setGravity(Gravity.CENTER);
        tv_done = new TextView(this);
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("paths", (Serializable) selected));
                finish();
            }
        });
        bar.addView(tv_cancel);
        bar.addView(tv_title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(tv_done);
        root.addView(bar);

        if (files.isEmpty()) {
            TextView tv_empty = new TextView(this);
            tv_empty.setText("相册中没有图片");
            tv_empty.setGravity(Gravity.CENTER);
            root.addView(tv_empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        } else {
            GridView gridView = new GridView(this);
            gridView.setNumColumns(3);
            final PickAdapter adapter = new PickAdapter();
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String path = files.get(position).getAbsolutePath();
                    if (selected.contains(path)) {
                        selected.remove(path);
                    } else if (selected.size() < max) {
                        selected.add(path);
                    } else {
                        ToastUtil.showToast(PhotoPickActivity.this, "最多选择" + max + "张");
                        return;
                    }
                    showCount();
                    adapter.notifyDataSetChanged();
                }
            });
            root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        showCount();
        setContentView(root);
    }

    private void collect(File dir) {
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File file : list) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                collect(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                files.add(file);
            }
        }
    }

    private void showCount() {
        tv_done.setText("完成(" + selected.size() + "/" + max + ")");
    }

    private class PickAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(PhotoPickActivity.this);
                cell.setLayoutParams(new AdapterView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
                cell.addView(new SimpleDraweeView(PhotoPickActivity.this), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                CheckBox checkBox = new CheckBox(PhotoPickActivity.this);
                checkBox.setClickable(false);
                checkBox.setFocusable(false);
                cell.addView(checkBox, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            File file = files.get(position);
            SimpleDraweeView iv_image = (SimpleDraweeView) cell.getChildAt(0);
            iv_image.setController(Fresco.newDraweeControllerBuilder()
                    .setOldController(iv_image.getController())
                    .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(file)).setResizeOptions(new ResizeOptions(cellSize, cellSize)).build())
                    .build());
            ((CheckBox) cell.getChildAt(1)).setChecked(selected.contains(file.getAbsolutePath()));
            return cell;
        }
    }
}
