/*
 * Shows one category's goods as a five-column grid of subcategory shortcuts above a two-column,
 * paged goods grid with three sort controls. Sort clicks, pull-to-refresh and load-more each set
 * `page` and `flag`, then call `requestEmit`. Its callback clears `lists` when `flag` is 1 and
 * appends otherwise. `homeAdapter` displays that same `lists` object. `category` must be set
 * through `newInstance` before `initView`, since both `initView` and `requestEmit` dereference it.
 * The first fetch comes from `init`, and the `isInit` guard means it runs only once.
 */
package com.valsaro.speed.home;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.GoodsHttpManager;
import com.valsaro.speed.cate.CateListActivity;
import com.valsaro.speed.cate.ChildCateListActivity;
import com.valsaro.speed.cate.ItemListAdapter;
import com.valsaro.speed.detail.GoodsInfoActivity;
import com.valsaro.speed.entity.Category;
import com.valsaro.speed.entity.CategroyListData;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.widget.GridItemDecoration;
import com.valsaro.speed.widget.ReferLayout;

import java.util.ArrayList;
import java.util.List;

public class CategoryListFragment extends BaseMainFragment {

    RecyclerView cateRecyclerView;
    TextView zhText;
    TextView totalSalesText;
    ImageView dsTipImage;
    TextView dsText;
    View dsLayout;
    HomeAdapter homeAdapter;
    ReferLayout referLayout;
    RecyclerView recyclerView;
    Category category;

    /**
     * Shared with `homeAdapter`. It is changed in place and then `notifyDataSetChanged` is called,
     * so it must never be reassigned.
     */
    List<GoodsInfo> lists = new ArrayList<>();
    /**
     * An empty string asks for the default order. The other values the click handler sets are
     * `total_sales_desc`, `price_asc` and `price_desc`.
     */
    String sort = "";
    /**
     * One-based page number. It goes back to 1 on refresh or a sort change, rises before each
     * load-more, and is rolled back if a load-more fails.
     */
    int page = 1;
    /**
     * When this is 1, the next successful response replaces the list. When it is 2, the response
     * is appended. It starts at 0, so the very first load appends to the empty list.
     */
    int flag = 0;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // All three controls are reset to the unselected look before the clicked one is
            // highlighted.
            totalSalesText.setTextColor(getResources().getColor(R.color.coupon_text_color_gone));
            dsText.setTextColor(getResources().getColor(R.color.coupon_text_color_gone));
            zhText.setTextColor(getResources().getColor(R.color.coupon_text_color_gone));
            dsTipImage.setImageResource(R.drawable.ds_icon_null);

            if (view.getId() == R.id.zhText) {
                zhText.setTextColor(getResources().getColor(R.color.colorAccent));
                // Tapping the sort that is already active only re-highlights it, with no request.
                // The price control instead toggles on every tap.
                if (sort.equals(""))
                    return;
                sort = "";
            } else if (view.getId() == R.id.totalSalesText) {
                totalSalesText.setTextColor(getResources().getColor(R.color.colorAccent));
                if (sort.equals("total_sales_desc"))
                    return;
                sort = "total_sales_desc";
            } else if (view.getId() == R.id.dsLayout) {
                dsText.setTextColor(getResources().getColor(R.color.colorAccent));
                // From `price_asc` it moves to `price_desc`, and from any other sort it moves to
                // `price_asc`. For example, the first tap gives ascending with the up icon, and
                // the second gives descending with the down icon.
                if (sort.equals("price_asc")) {
                    sort = "price_desc";
                    dsTipImage.setImageResource(R.drawable.ds_icon_bottom);

                } else {
                    sort = "price_asc";
                    dsTipImage.setImageResource(R.drawable.ds_icon_top);
                }
            }
            // A new sort restarts at page 1 with a replacing fetch, and the list jumps to the top.
            page = 1;
            flag = 1;
            recyclerView.scrollToPosition(0);
            requestEmit();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_category_list;
    }


    @Override
    protected void initialize() {
    }

    /**
     * Callers must use this factory, because the category is stored only in the field and is not
     * passed as arguments.
     */
    public static CategoryListFragment newInstance(Category category) {
        CategoryListFragment goodsCategoryFragment = new CategoryListFragment();
        goodsCategoryFragment.category = category;
        return goodsCategoryFragment;
    }

    @Override
    protected void initView() {
        dsLayout = findViewById(R.id.dsLayout);
        dsText = findViewById(R.id.dsText);
        totalSalesText = findViewById(R.id.totalSalesText);
        zhText = findViewById(R.id.zhText);
        dsTipImage = findViewById(R.id.dsTipImage);
        cateRecyclerView = findViewById(R.id.cateRecyclerView);

        List<Category> categories = new ArrayList<>();
        if (category.subs != null) {
            // With more than ten subcategories, only indices 0 to 8 are kept, plus a "more" cell.
            // For example, 14 subs become 9 plus the more cell, which makes 10 cells in two rows
            // of five. Exactly ten subs are all shown.
            if (category.subs.size() > 10) {
                categories.addAll(category.subs.subList(0, 9));
                // This is a placeholder whose `isMore` is 1. It shadows the field only inside this
                // block, so the click listener below still sees the fragment's category.
                Category category = new Category();
                category.isMore = 1;
                categories.add(category);
            } else {
                categories.addAll(category.subs);
            }
        }
        ItemListAdapter adapter = new ItemListAdapter(baseActivity, categories);
        cateRecyclerView.setLayoutManager(new GridLayoutManager(baseActivity, 5));
        adapter.bindToRecyclerView(cateRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // A real subcategory opens the child list with both the parent and the child. The
                // "more" cell opens the full category list for the parent.
                if (adapter.getItem(i).isMore == 0) {
                    Intent intent = new Intent();
                    intent.setClass(baseActivity, ChildCateListActivity.class);
                    intent.putExtra("extraCate", category);
                    intent.putExtra("extraChildCate", adapter.getItem(i));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(baseActivity, CateListActivity.class);
                    intent.putExtra("extraCate", category);
                    startActivity(intent);
                }
            }
        });
        referLayout = findViewById(R.id.referLayout);
        recyclerView = findViewById(R.id.recyclerView);
        homeAdapter = new HomeAdapter(baseActivity, lists);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(baseActivity, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridItemDecoration(AppUtils.dp2px(baseActivity, 5), false));
        homeAdapter.bindToRecyclerView(recyclerView);
        homeAdapter.setLoadMoreView(new AppLoadMoreView());
        referLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorAccent));
        referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
            @Override
            public void onRefresh() {
                // Refresh keeps the current sort and replaces the list from page 1.
                page = 1;
                flag = 1;
                requestEmit();
            }
        });
        homeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request. A non-success response takes it back.
                flag = 2;
                page++;
                requestEmit();
            }
        }, recyclerView);
        homeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent = new Intent(baseActivity, GoodsInfoActivity.class);
                // The index maps straight into `lists`, because the adapter shows that same list.
                intent.putExtra("extraGoodsInfo", lists.get(i));
                startActivity(intent);
            }
        });
        zhText.setOnClickListener(onClickListener);
        totalSalesText.setOnClickListener(onClickListener);
        dsLayout.setOnClickListener(onClickListener);
        GoTopUtil.initGoTop(recyclerView, findViewById(R.id.goTopBtn));
    }

    /**
     * Set after the first request, so later calls to `init` do nothing.
     */
    boolean isInit = false;

    @Override
    public void init() {
        if (!isInit) {
            requestEmit();
            isInit = true;
        }
    }

    private void requestEmit() {
        // Sends the category's `cat` value, the current page and the sort. Only the success
        // callback is overridden here.
        GoodsHttpManager.getInstance().categroyList(category.cat, page, sort, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                // The refresh spinner and load-more indicator are stopped whatever status the
                // response carries.
                referLayout.setRefreshing(false);
                homeAdapter.loadMoreComplete();
                CategroyListData categroyListData = (CategroyListData) response;
                if (categroyListData.getS() == 1) {
                    if (flag == 1) {
                        lists.clear();
                        // This turns load-more back on after an earlier empty page had switched it
                        // off.
                        homeAdapter.setEnableLoadMore(true);
                    }
                    // An empty or missing page ends paging by disabling load more (a refresh or new
                    // sort turns it on again). The list stays as it was, apart from the clear for flag 1.
                    if (categroyListData.getD() == null || categroyListData.getD().getData() == null || categroyListData.getD().getData().size() == 0) {
                        homeAdapter.setEnableLoadMore(false);
                    } else {
                        lists.addAll(categroyListData.getD().getData());
                    }
                    homeAdapter.notifyDataSetChanged();
                } else {
                    // On a non-success status the list is not touched. Only the server's error
                    // text is shown, and a failed load more gives its page back.
                    if (flag == 2) {
                        page--;
                    }
                    showMessage(categroyListData.getErr_str());
                }
            }
        });
    }

    /**
     * The empty body does not call `super`, so the base class's menu-visibility handling never
     * runs for this fragment.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
    }
}
