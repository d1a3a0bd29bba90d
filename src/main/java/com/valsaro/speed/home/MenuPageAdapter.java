/*
 * Pages the home navigation entries. Each page is one inner list of HomeNav, drawn as a
 * five-column grid RecyclerView that instantiateItem builds and destroyItem removes. The page view
 * is itself the key object, so isViewFromObject only has to compare identity. Tapping an entry
 * opens its link through InvokeControler. When the entry has a happy11 value, the link is opened
 * from the callback handed to HappyUtils.checkShow instead of directly.
 */
package com.valsaro.speed.home;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.IndexCombine.HomeNav;
import com.valsaro.speed.imageloader.ImageLoader;
import com.valsaro.speed.imageloader.glide.GlideImageConfig;
import com.valsaro.speed.utils.HappyUtils;
import com.valsaro.speed.utils.InvokeControler;

import java.util.List;

class MenuPageAdapter extends PagerAdapter {
    /**
     * The outer list holds the pages and each inner list holds one page's entries, so getCount is
     * the number of pages.
     */
    private List<List<HomeNav>> data;
    BaseActivity baseActivity;
    public MenuPageAdapter(BaseActivity baseActivity, List<List<HomeNav>> data) {
        this.data = data;
        this.baseActivity=baseActivity;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A new grid is built each time a page is instantiated; nothing is cached between visits.
        View view=createItemView(data.get(position));
        // Each page fills the pager in both directions.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem added and returned as the key.
        container.removeView((View) object);
    }
    public View createItemView(final List<HomeNav> item) {
        baseActivity.debugError("createItemView");
        RecyclerView recyclerView =new RecyclerView(baseActivity);
        HomeNavAdapter adapter = new HomeNavAdapter(baseActivity,item);
        // Five columns per row, so a page of 8 entries gives one full row of 5 and a second row of
        // 3.
        recyclerView.setLayoutManager(new GridLayoutManager(baseActivity, 5));
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // The handler reads from the captured page list, which is the same list the grid
                // adapter binds, so position indexes the tapped entry.
                if (item.get(position).getHappy11()!=null){
                    HappyUtils.getInstance(baseActivity).checkShow(item.get(position).getHappy11(), new HappyUtils.OnClickCallBack() {
                        @Override
                        public void onClick() {
                            InvokeControler.InvokeTTKVOD(baseActivity, Uri.parse(item.get(position).getLink()), false);                        }
                    });
                }else {
                    InvokeControler.InvokeTTKVOD(baseActivity, Uri.parse(item.get(position).getLink()), false);
                }
            }
        });
        return recyclerView ;
    }
    /**
     * A static nested adapter that other screens can reuse. The two-argument constructor uses
     * item_home_nav_layout, and the three-argument one takes any row layout that has the same view
     * ids.
     */
    public static class HomeNavAdapter extends BaseQuickAdapter<HomeNav, BaseViewHolder> {
        public HomeNavAdapter(BaseActivity baseActivity,List<HomeNav> data){
            this(baseActivity,data,R.layout.item_home_nav_layout);
        }
        BaseActivity baseActivity;
        List<HomeNav> lists;
        public HomeNavAdapter(BaseActivity baseActivity,List<HomeNav> data, int layoutResId) {
            super( layoutResId,data);
            this.baseActivity=baseActivity;
            this.lists=data;
        }

        @Override
        protected void convert(BaseViewHolder holder, HomeNav indexNav) {
            ImageView navImage = holder.getView(R.id.navImage);
            TextView navTitle=holder.getView(R.id.navTitle);
            ImageView tipImage = holder.getView(R.id.tipImage);
            // An empty or null mark icon hides the badge. The explicit VISIBLE branch restores the
            // badge on recycled holders.
            if (TextUtils.isEmpty(indexNav.getMark_icon())) {
                tipImage.setVisibility(View.GONE);
            } else {
                tipImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(tipImage, new GlideImageConfig.Builder().imageView(tipImage).url(indexNav.getMark_icon()).build());
            }
            navTitle.setText(indexNav.getTitle());
            ImageLoader.getInstance().loadImage(navImage, new GlideImageConfig.Builder().imageView(navImage).url(indexNav.getIcon()).build());
        }
    }
}
