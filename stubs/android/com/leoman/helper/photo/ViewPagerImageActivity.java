package com.leoman.helper.photo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.leoman.helper.bean.ImageBean;
import com.leoman.helper.util.FrescoUtil;

import java.util.List;

/**
 * Stand-in for the helper library com.leoman.helper, which no registry serves: only the members
 * this app calls, written from its callers.
 * <p>
 * Shows the extra "images" (a Serializable List&lt;ImageBean&gt;, each page its url) in a
 * ViewPager, starting at the int extra "index".
 */
public class ViewPagerImageActivity extends Activity {

    private List<ImageBean> images;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        images = (List<ImageBean>) getIntent().getSerializableExtra("images");
        ViewPager viewPager = new ViewPager(this);
        viewPager.setBackgroundColor(Color.BLACK);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SimpleDraweeView iv_image = new SimpleDraweeView(ViewPagerImageActivity.this);
                iv_image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                FrescoUtil.setImg(ViewPagerImageActivity.this, iv_image, images.get(position).url);
                container.addView(iv_image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return iv_image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
        setContentView(viewPager);
    }
}
