/*
 * Loads one platform's favourites page by page into lists, which FavAdapter shows directly, and
 * adds pull-to-refresh, load-more, select mode, select-all and batch delete. getInstance sets the
 * platform code pt; the pt 1 fragment requests in initView, the others on their first init call.
 * requestEmit fetches the current page: page 1 replaces lists, later pages append, and a reply of
 * fewer than 10 items ends paging. Delete sends the selected ids as a comma-separated string and,
 * on success, removes the selected entries locally.
 */
package com.valsaro.speed.fav;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.BaseEntity;
import com.valsaro.speed.Volleyhttp.UserHttpManager;
import com.valsaro.speed.detail.GoodsInfoActivity;
import com.valsaro.speed.entity.FavListData;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.home.BaseMainFragment;
import com.valsaro.speed.widget.ReferLayout;

import java.util.ArrayList;
import java.util.List;

public class FavListFragment extends BaseMainFragment {
    RecyclerView recyclerView;
    FavAdapter favAdapter;
    List<GoodsInfo> lists = new ArrayList<>();
    /**
     * One-based page number: load-more increments it and refresh resets it to 1.
     */
    int page = 1;
    /**
     * Set only through getInstance; requestEmit maps 1, 2 and 3 to TYPE_TAOBAO, TYPE_JD and
     * TYPE_PDD.
     */
    int pt = 1;

    View deleteLayout, selectAll, emptyView, deleteText;

    ReferLayout referLayout;

    /**
     * Set on the first init, so later page selections do not reload.
     */
    boolean isInit = false;

    /**
     * Set when a page comes back null or short; load-more then calls loadMoreEnd instead of
     * requesting, until a refresh clears it.
     */
    boolean isNoMoreData = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fav_list;
    }


    public static FavListFragment getInstance(int pt) {
        FavListFragment favListFragment = new FavListFragment();
        favListFragment.pt = pt;
        return favListFragment;
    }

    @Override
    protected void initialize() {


    }


    /**
     * isCancel true always leaves select mode; false toggles it. Leaving keeps each item's
     * isSelect flag, so old checks reappear when select mode is turned on again.
     */
    public void setShowDelete(TextView textView, boolean isCancel) {
        // Any exception here is caught and dropped, so a call made before initView has built the
        // views changes nothing.
        try {
            if (!favAdapter.isShowSelect() && !isCancel) {
                deleteLayout.setVisibility(View.VISIBLE);
                favAdapter.setShowSelect(true);
                textView.setText("取消");
            } else {
                favAdapter.setShowSelect(false);
                deleteLayout.setVisibility(View.GONE);
                textView.setText("编辑");
            }
        } catch (Exception e) {

        }
    }


    @Override
    public void init() {

        // the first platform loads itself in initView
        if (pt == 1 || isInit) {
            return;
        }

        // Set before the request starts, so selecting the page again while it is pending does not
        // send a second one.
        isInit = true;
        requestEmit();
    }

    @Override
    protected void initView() {
        deleteLayout = findViewById(R.id.deleteLayout);
        selectAll = findViewById(R.id.selectAll);
        emptyView = findViewById(R.id.emptyView);
        deleteText = findViewById(R.id.deleteText);
        referLayout = findViewById(R.id.referLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false));
        // The adapter gets lists itself, so each change to lists below only needs a notify call.
        favAdapter = new FavAdapter(baseActivity, lists);
        favAdapter.bindToRecyclerView(recyclerView);

        favAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // In select mode a tap flips isSelect between 0 and 1, with any other value
                // becoming 1; otherwise it opens the detail screen with the item under
                // extraGoodsInfo.
                if (favAdapter.isShowSelect()) {
                    if (lists.get(position).getIsSelect() == 1) {
                        lists.get(position).setIsSelect(0);
                    } else {
                        lists.get(position).setIsSelect(1);
                    }
                    favAdapter.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(baseActivity, GoodsInfoActivity.class);
                    intent.putExtra("extraGoodsInfo", lists.get(position));
                    startActivity(intent);
                }
            }
        });

        referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the reply replace the list and lets load-more run
                // again.
                isNoMoreData = false;
                page = 1;
                requestEmit();
            }
        });
        favAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (isNoMoreData) {
                    favAdapter.loadMoreEnd();
                } else {
                    page++;
                    requestEmit();
                }

            }
        }, recyclerView);


        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks only the items loaded so far; later pages arrive unselected.
                for (GoodsInfo favGoods : lists) {
                    favGoods.setIsSelect(1);
                }
                favAdapter.notifyDataSetChanged();
            }
        });
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each selected id is followed by a space, then trimmed and joined with commas:
                // ids 5 and 9 give "5 9 ", then "5 9", then "5,9". With nothing selected, an empty
                // string is sent.
                String ids = "";
                for (GoodsInfo goodsInfo : lists) {
                    if (goodsInfo.getIsSelect() == 1) {
                        ids += goodsInfo.getId() + " ";
                    }
                }

                ids = ids.trim().replaceAll(" ", ",");


                UserHttpManager.getInstance().favoriteDelete(ids, new AbstractHttpRepsonse() {

                    @Override
                    public void onSucces(Object obj, boolean cache) {
                        BaseEntity baseEntity = (BaseEntity) obj;
                        if (baseEntity.getS() != 1) {
                            showMessage(baseEntity.getErr_str());
                        } else {
                            showMessage("取消收藏成功");
                            // After removing at i, the next item shifts into i, so i and len both
                            // step back: for [A*, B*, C], A goes at 0, B goes at 0 again, and C
                            // stays.
                            int len = lists.size();
                            for (int i = 0; i < len; i++) {
                                if (lists.get(i).getIsSelect() == 1) {
                                    lists.remove(i);
                                    i--;
                                    len--;
                                }
                            }
                            favAdapter.notifyDataSetChanged();

                            if (lists.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        });

        // The pt 1 page loads here because init returns early for it.
        if (pt == 1) {
            requestEmit();
        }


    }


    private void requestEmit() {
        UserHttpManager.getInstance().favoriteList(page, pt, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object obj, boolean cache) {
                // Stops the refresh spinner and ends the load-more state before the status is
                // checked, so both stop on errors too.
                referLayout.setRefreshing(false);

                favAdapter.loadMoreComplete();
                // A page 1 reply clears lists before the status check, so a refresh replaces
                // rather than appends.
                if(page == 1){
                    lists.clear();
                }
                FavListData data = (FavListData) obj;
                if (data.getS() == 1) {

                    // A short page ends paging: 7 items on page 2 set the flag, while exactly 10
                    // leave it off, so the next load-more asks for page 3.
                    if (data.d.data == null || data.d.data.size() < 10) {
                        isNoMoreData = true;
                        favAdapter.loadMoreEnd();
                    }

                    if (data.d.data != null) {
                        for (GoodsInfo goodsInfo : data.d.data) {
                            // Tags each item with the platform type for pt, which FavAdapter uses
                            // to pick the badge in front of the shop title.
                            if (pt == 1) {
                                goodsInfo.setUser_type(GoodsInfo.TYPE_TAOBAO);
                            } else if (pt == 2) {
                                goodsInfo.setUser_type(GoodsInfo.TYPE_JD);
                            } else if (pt == 3) {
                                goodsInfo.setUser_type(GoodsInfo.TYPE_PDD);
                            }
                        }

                        lists.addAll(data.d.data);
                    }
                    favAdapter.notifyDataSetChanged();
                    if (lists.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }else{
                    // On a status other than 1, only the server's error text is shown.
                    showMessage(data.getErr_str());
                }
            }
        });
    }

    /**
     * The empty body skips the superclass implementation entirely.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {

    }
}
