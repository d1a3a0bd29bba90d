/*
 * Screen that shows brands in a vertical list with pull to refresh. On start and on each refresh,
 * request() asks GoodsHttpManager for the brand list. A successful reply replaces the contents of
 * the list the adapter shares; a failed one only shows the server's error text.
 */
package com.valsaro.speed.brand;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.GoodsHttpManager;
import com.valsaro.speed.app.base.BaseTitleActivity;
import com.valsaro.speed.entity.BrandListData;
import com.valsaro.speed.widget.ReferLayout;

import java.util.ArrayList;
import java.util.List;

public class BrandActivity extends BaseTitleActivity {
    ReferLayout referLayout;
    RecyclerView recyclerView;
    BrandAdapter brandAdapter;
    /**
     * Backing list shared with brandAdapter by reference. request() changes it in place and then
     * notifies the adapter, so it must never be swapped for a new list.
     */
    List<BrandInfo> lists = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_brand;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionTitle("品牌清仓");
        referLayout = findViewById(R.id.referLayout);
        referLayout.setColorSchemeColors(ContextCompat.getColor(that, R.color.colorAccent));
        recyclerView = findViewById(R.id.recyclerView);
        brandAdapter = new BrandAdapter(that, lists);
        recyclerView.setLayoutManager(new LinearLayoutManager(that,
                LinearLayoutManager.VERTICAL, false));
        brandAdapter.bindToRecyclerView(recyclerView);
        referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
            @Override
            public void onRefresh() {
                request();
            }
        });
        // Initial load. The same request() runs again on each pull to refresh.
        request();
    }

    private void request() {
        GoodsHttpManager.getInstance().getBrand(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object o, boolean b) {
                // The spinner is stopped before the status check, so it ends whether the reply
                // succeeded or not.
                referLayout.setRefreshing(false);
                BrandListData brandListData = (BrandListData) o;
                // A status other than 1 shows the server's error and leaves the current list as it
                // was.
                if (brandListData.getS() != 1) {
                    showMsg(brandListData.getErr_str());
                } else {
                    // Clearing and then adding replaces the whole list, so repeated refreshes
                    // never duplicate brands.
                    lists.clear();
                    lists.addAll(brandListData.d.data);
                    brandAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
