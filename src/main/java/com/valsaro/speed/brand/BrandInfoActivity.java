/*
 * Brand detail screen that reads a BrandInfo from its Intent, shows the brand header and pages
 * that brand's goods into a two-column grid. Pull to refresh resets page to 1, and load-more
 * raises it; both go through requestCategory. requestCategory numbers each request so that only
 * the newest reply is applied. A page 1 reply replaces the list, later pages append, and an empty
 * page ends load-more.
 */
package com.valsaro.speed.brand;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.GoodsHttpManager;
import com.valsaro.speed.app.base.BaseTitleActivity;
import com.valsaro.speed.detail.GoodsJumpUtil;
import com.valsaro.speed.entity.CategroyListData;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.home.HomeAdapter;
import com.valsaro.speed.imageloader.ImageLoader;
import com.valsaro.speed.imageloader.glide.GlideImageConfig;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.widget.GridItemDecoration;
import com.valsaro.speed.widget.ReferLayout;

import java.util.ArrayList;
import java.util.List;

public class BrandInfoActivity extends BaseTitleActivity {
    /**
     * Intent key under which BrandAdapter puts the BrandInfo this screen reads.
     */
    public static final String EXTRA_BRAND_INFO = "extraBrandInfo";

    ReferLayout referLayout;
    RecyclerView recyclerView;
    List<GoodsInfo> lists = new ArrayList<>();
    HomeAdapter homeAdapter;
    /**
     * Page asked for by the next request. It starts at 1, is reset to 1 on refresh, is raised by
     * load-more and is lowered again when a load-more fails.
     */
    int page = 1;
    /**
     * Counts the requests sent; a reply to any but the last one (a refresh since) is dropped.
     */
    int requests = 0;
    BrandInfo brandInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_brand_info;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionTitle("品牌专区");
        brandInfo = (BrandInfo) getIntent().getSerializableExtra(EXTRA_BRAND_INFO);
        // Without a BrandInfo no request can be built, so the screen closes; the return leaves the
        // views and listeners below unset.
        if (brandInfo == null) {
            finish();
            showMsg("数据错误");
            return;
        }
        referLayout = findViewById(R.id.referLayout);
        TextView brandName = findViewById(R.id.brandName);
        TextView brandDes = findViewById(R.id.brandDes);
        brandName.setText(brandInfo.brand_name);
        brandDes.setText(brandInfo.one_word);

        ImageView imageView = findViewById(R.id.brandImage);
        ImageLoader.getInstance().loadImage(imageView, new GlideImageConfig.Builder()
                .imageView(imageView)
                .url(brandInfo.brand_logo)
                .build());

        recyclerView = findViewById(R.id.recyclerView);


        // Two-column grid with 5 dp spacing, filled by HomeAdapter from the lists field.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new GridItemDecoration(AppUtils.dp2px(that, 5), false));
        homeAdapter = new HomeAdapter(that, lists);
        homeAdapter.bindToRecyclerView(recyclerView);
        homeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                GoodsJumpUtil.goGoodsInfo(that, homeAdapter.getItem(i));
            }
        });
        referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1, and the reply handler clears the list when page is
                // 1.
                page = 1;
                requestCategory();
            }
        });
        homeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is raised before the request is sent; if the reply fails, the handler
                // lowers it back.
                page++;
                requestCategory();
            }
        }, recyclerView);
        requestCategory();
    }

    private void requestCategory() {
        // Taking a new number makes every earlier request stale. For example, a load-more sent as
        // 3 and then a refresh sent as 4 leave requests at 4, so reply 3 is ignored.
        final int request = ++requests;
        GoodsHttpManager.getInstance().getBrandInfo(brandInfo.brand_id, page, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object o, boolean b) {
                // A stale reply changes nothing, not even the spinner or the load-more state; the
                // newest request's reply settles those.
                if (request != requests) {
                    return;
                }
                // Both indicators are stopped before the status check, so they end whether the
                // reply succeeded or not.
                referLayout.setRefreshing(false);
                homeAdapter.loadMoreComplete();
                CategroyListData categroyListData = (CategroyListData) o;
                if (categroyListData.getS() != 1) {
                    showMsg(categroyListData.getErr_str());
                    // a failed load-more gives its page back and shows the retry row
                    if (page > 1) {
                        page--;
                        homeAdapter.loadMoreFail();
                    }
                    return;
                }
                // Page 1 is a fresh list, so old items are dropped before its items are added.
                if (page == 1) {
                    lists.clear();
                }
                // A missing or empty page ends load-more and adds nothing, and page keeps the
                // number that came back empty. An empty page 1 leaves the list cleared.
                if (categroyListData.getD() == null || categroyListData.getD().getData() == null || categroyListData.getD().getData().size() == 0) {
                    homeAdapter.loadMoreEnd();
                } else {
                    lists.addAll(categroyListData.getD().getData());
                }
                // A full notify covers both the replace and the append case.
                homeAdapter.notifyDataSetChanged();
            }
        });
    }
}
