/*
 * Lists one block's goods in a two-column grid, with paging, sorting and an optional category row.
 * initView reads the block type and title, wires the adapters, sort bar, refresh and go-top
 * button, then fires requestCates and requestGoods. Paging state lives in page, sort and cateId; a
 * change of sort or category, and pull to refresh, all go through reload, which rewinds to page 1
 * before requesting. requestGoods clears the list only for page-1 replies and appends otherwise,
 * and an empty reply ends load more.
 */
package com.valsaro.speed.home;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.GoodsHttpManager;
import com.valsaro.speed.app.base.BaseTitleActivity;
import com.valsaro.speed.detail.GoodsJumpUtil;
import com.valsaro.speed.entity.BLockCateData;
import com.valsaro.speed.entity.CategroyListData;
import com.valsaro.speed.entity.Category;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.widget.ReferLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods of one block (extras "extraTitle", "extraType": 2 抖音同款, 3 9.9包邮, 4 大额券), from
 * GoodsHttpManager.getBlockList. Blocks 2 and 3 get a row of their categories (block/getCategory);
 * a sort bar (综合/销量/价格), pull to refresh, load more and a go-top button.
 */
public class BlockListActivity extends BaseTitleActivity {
    public static final String EXTRA_TITLE = "extraTitle";
    public static final String EXTRA_TYPE = "extraType";

    /**
     * Block type from the extra, 0 if it is absent; it picks which category list requestCates
     * uses.
     */
    int type;
    /**
     * Category filter sent with every request; 0 until a category is tapped.
     */
    int cateId;
    /**
     * 1-based page; load more raises it before requesting, and reload sets it back to 1.
     */
    int page = 1;
    /**
     * "" default order, or "total_sales_desc", "price_asc", "price_desc".
     */
    String sort = "";
    /**
     * Backing list shared with homeAdapter; it is changed in place and the adapter notified, never
     * replaced.
     */
    List<GoodsInfo> lists = new ArrayList<>();
    List<Category> cates = new ArrayList<>();
    HomeAdapter homeAdapter;
    CateAdapter cateAdapter;
    ReferLayout referLayout;
    RecyclerView recyclerView;
    RecyclerView cateRecyclerView;
    View emptyView;
    TextView zhText, totalSalesText, dsText;
    ImageView dsTipImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_block_list;
    }

    @Override
    protected void initView() {
        super.initView();
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // A missing title extra shows an empty title instead of passing null.
        setActionTitle(title == null ? "" : title);

        referLayout = findViewById(R.id.referLayout);
        recyclerView = findViewById(R.id.recyclerView);
        cateRecyclerView = findViewById(R.id.cateRecyclerView);
        emptyView = findViewById(R.id.emptyView);
        zhText = findViewById(R.id.zhText);
        totalSalesText = findViewById(R.id.totalSalesText);
        dsText = findViewById(R.id.dsText);
        dsTipImage = findViewById(R.id.dsTipImage);
        zhText.setOnClickListener(sortListener);
        totalSalesText.setOnClickListener(sortListener);
        // The price option listens on the whole layout, so a tap on its arrow counts too;
        // sortListener tells the three options apart by view id.
        findViewById(R.id.dsLayout).setOnClickListener(sortListener);

        cateAdapter = new CateAdapter(cates);
        cateRecyclerView.setLayoutManager(new LinearLayoutManager(that, LinearLayoutManager.HORIZONTAL, false));
        cateAdapter.bindToRecyclerView(cateRecyclerView);
        cateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The selection is stored before notifying so convert redraws the highlight; the
                // new cateId then drives reload.
                cateAdapter.selectIndex = i;
                cateAdapter.notifyDataSetChanged();
                cateId = cates.get(i).id;
                reload();
            }
        });
        // Hidden until requestCates receives a non-empty list, so other block types never show it.
        cateRecyclerView.setVisibility(View.GONE);

        homeAdapter = new HomeAdapter(that, lists, true);
        recyclerView.setLayoutManager(new GridLayoutManager(that, 2));
        recyclerView.addItemDecoration(new SpacesItemDecoration(AppUtils.dp2px(that, 10)));
        homeAdapter.bindToRecyclerView(recyclerView);
        homeAdapter.setLoadMoreView(new AppLoadMoreView());
        homeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                GoodsJumpUtil.goGoodsInfo(that, lists.get(i));
            }
        });
        homeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is raised before the request, so the callback sees a requestPage above 1
                // and appends.
                page++;
                requestGoods();
            }
        }, recyclerView);
        referLayout.setColorSchemeColors(ContextCompat.getColor(that, R.color.colorAccent));
        referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        GoTopUtil.initGoTop(recyclerView, findViewById(R.id.goTopBtn));

        requestCates();
        requestGoods();
    }

    /**
     * Only the 抖音同款 (2) and 9.9包邮 (3) blocks have categories.
     */
    protected void requestCates() {
        if (type != 2 && type != 3) {
            return;
        }
        GoodsHttpManager.getInstance().getBlockCate(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                BLockCateData data = (BLockCateData) response;
                if (data.getS() != 1 || data.d == null || data.d.cates == null) {
                    return;
                }
                // Type 2 reads the douyin list and type 3 the free99 list; other types return
                // before the request.
                List<Category> list = type == 2 ? data.d.cates.douyin : data.d.cates.free99;
                if (list == null || list.size() == 0) {
                    return;
                }
                cates.clear();
                cates.addAll(list);
                // Restores the highlight for the current cateId; with cateId 0 and no category of
                // id 0, nothing is selected.
                cateAdapter.selectIndex = -1;
                for (int i = 0; i < cates.size(); i++) {
                    if (cates.get(i).id == cateId) {
                        cateAdapter.selectIndex = i;
                    }
                }
                cateAdapter.notifyDataSetChanged();
                cateRecyclerView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void reload() {
        // Resetting page and turning load more back on undoes an earlier loadMoreEnd, so the new
        // sort or category can page again.
        page = 1;
        homeAdapter.setEnableLoadMore(true);
        recyclerView.scrollToPosition(0);
        requestGoods();
    }

    private void requestGoods() {
        // Captures the page this request is for, because page can change before the reply arrives.
        final int requestPage = page;
        GoodsHttpManager.getInstance().getBlockList(cateId, requestPage, sort, type, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                // The refresh spinner and the load-more footer are stopped on every reply,
                // failures included.
                referLayout.setRefreshing(false);
                homeAdapter.loadMoreComplete();
                CategroyListData data = (CategroyListData) response;
                if (data.getS() != 1) {
                    showMsg(data.getErr_str());
                    return;
                }
                // Clearing only when the page-1 reply arrives keeps the old goods visible while a
                // reload is pending.
                if (requestPage == 1) {
                    lists.clear();
                }
                if (data.getD() == null || data.getD().getData() == null || data.getD().getData().size() == 0) {
                    // An empty or missing list marks the end, so load more stops firing until
                    // reload turns it back on.
                    homeAdapter.loadMoreEnd();
                } else {
                    lists.addAll(data.getD().getData());
                }
                homeAdapter.notifyDataSetChanged();
                // The empty view shows when nothing is listed after this reply, e.g. a page-1
                // reply with no goods.
                emptyView.setVisibility(lists.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    View.OnClickListener sortListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // All three options go back to the normal color and the price arrow is cleared before
            // the tapped option is highlighted.
            int normal = ContextCompat.getColor(that, R.color.text_shallow_content_666);
            int accent = ContextCompat.getColor(that, R.color.colorAccent);
            zhText.setTextColor(normal);
            totalSalesText.setTextColor(normal);
            dsText.setTextColor(normal);
            dsTipImage.setImageResource(R.drawable.ds_icon_null);
            String newSort;
            if (view.getId() == R.id.totalSalesText) {
                totalSalesText.setTextColor(accent);
                newSort = "total_sales_desc";
            } else if (view.getId() == R.id.dsLayout) {
                dsText.setTextColor(accent);
                // Price toggles ascending / descending.
                newSort = "price_asc".equals(sort) ? "price_desc" : "price_asc";
                // E.g. from sort "" the first price tap gives price_asc with the up arrow, and the
                // second gives price_desc with the down arrow.
                dsTipImage.setImageResource("price_asc".equals(newSort) ? R.drawable.ds_icon_top : R.drawable.ds_icon_bottom);
            } else {
                zhText.setTextColor(accent);
                newSort = "";
            }
            // Tapping the option already active does nothing; a price tap always differs from the
            // current sort, so every price tap reloads.
            if (!newSort.equals(sort)) {
                sort = newSort;
                reload();
            }
        }
    };

    class CateAdapter extends BaseQuickAdapter<Category, BaseViewHolder> {
        /**
         * Adapter position of the highlighted category, or -1 for none.
         */
        int selectIndex = -1;

        CateAdapter(List<Category> data) {
            super(R.layout.item_block_cate, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Category item) {
            helper.setText(R.id.cateText, item.name);
            // Compared by adapter position, so selectIndex must be an index into cates, not a
            // category id.
            boolean isSelect = helper.getAdapterPosition() == selectIndex;
            helper.setTextColor(R.id.cateText, ContextCompat.getColor(that, isSelect ? R.color.colorAccent : R.color.text_deep_content));
            helper.setVisible(R.id.cateLine, isSelect);
        }
    }
}
