/*
 * Shows a two-pane category browser. The left pane is a vertical list of the top-level categories
 * from the dynamic config, and the right pane is a three-column grid of the selected category's
 * subs. CateListAdapter tracks which row is selected, and tapping a row moves that selection and
 * rebuilds the grid. Tapping a grid cell opens ChildCateListActivity with the selected parent and
 * the tapped sub as serializable extras. An incoming EXTRA_CATE picks the starting row by name.
 */
package com.valsaro.speed.cate;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valsaro.speed.R;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.Category;

import java.io.Serializable;
import java.util.List;

public class CateListActivity extends BaseActivity{

    /**
     * Extra key read in initView; the Category passed under it only decides which row starts
     * selected.
     */
    public static final  String EXTRA_CATE ="extraCate";

    RecyclerView firstRecyclerView;
    CateListAdapter cateListAdapter;
    LinearLayout listLayout;
    List<Category> lists;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cate_list;
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }
    Category category;
    @Override
    public int getStatusBarColor() {
        return R.color.colorAccent;
    }
    @Override
    protected void initView() {

        setActionTitle("商品分类");
        setActionBgColor(R.color.colorAccent);
        mToolBar.setBackResource(R.drawable.qrcode_back_icon);
        mToolBar.setTitleColor(R.color.white);
        setDarkStatusBar();
        // Null when the caller passes no extra; the else branch below handles that case.
        category = (Category) getIntent().getSerializableExtra(EXTRA_CATE);
        lists = AppConfig.getDynamicConfig().getCat();

        firstRecyclerView  = findViewById(R.id.firstRecyclerView);
        listLayout = findViewById(R.id.listLayout);
        cateListAdapter = new CateListAdapter(this,lists);
        firstRecyclerView.setLayoutManager(new LinearLayoutManager(that, LinearLayoutManager.VERTICAL, false));
        cateListAdapter.bindToRecyclerView(firstRecyclerView);
        cateListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Selection is updated before the grid is rebuilt, so a later grid tap reads the
                // parent from this index.
                cateListAdapter.setSelectIndex(position);
                createItem(lists.get(position));
            }
        });
        // Rows are matched by name equality; if no name matches, no grid is built and the
        // selection stays at its default of 0.
        if(category!=null){
            for (int i =0 ;i <lists.size();i++){
                if (category.name.equals( lists.get(i).name)){
                    createItem(lists.get(i));
                    cateListAdapter.setSelectIndex(i);
                    break;
                }
            }

        }else{
            // With no extra the first category is shown; this needs lists to be non-empty, since
            // get(0) on an empty list throws.
            createItem(lists.get(0));
        }
    }

    private void createItem(Category category){
        // Cleared first so only the grid of the newly chosen category remains.
        listLayout.removeAllViews();

        // The loop body runs exactly once, so each call inflates one grid view.
        for (int i =0; i<1;i++){
            View view = getLayoutView(R.layout.cate_item_layout);
            ItemListAdapter adapter = new ItemListAdapter(that,category.subs);

            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new GridLayoutManager(that,3));
            adapter.bindToRecyclerView(recyclerView);
            listLayout.addView(view);

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    Intent intent = new Intent();
                    intent.setClass(that, ChildCateListActivity.class);
                    // The parent comes from the adapter's current selection rather than from the
                    // category argument; both paths that build a grid also set that selection.
                    intent.putExtra(ChildCateListActivity.EXTRA_CATE,cateListAdapter.getItem(cateListAdapter.getSelectIndex()));
                    intent.putExtra(ChildCateListActivity.EXTRA_CHILD_CATE,(Serializable) adapter.getItem(position));
                    startActivity(intent);


                }
            });

        }

    }
}
