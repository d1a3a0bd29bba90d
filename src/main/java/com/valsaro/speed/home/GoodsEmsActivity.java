/*
 * Shows a two-column grid of goods under a header holding a four-column grid of category titles.
 * initView styles the toolbar, builds the grid, adds the header, then requests the
 * best_chosen_goods_list block from indexCombine. A successful response replaces the shared list
 * wholesale; a failed one shows the server message and keeps the old list.
 */
package com.valsaro.speed.home;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.GoodsHttpManager;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.entity.IndexCombine;
import com.valsaro.speed.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsEmsActivity extends BaseActivity {

	RecyclerView recyclerView;
	List<GoodsInfo> lists = new ArrayList<>();
	HomeAdapter adapter;
	RecyclerView emsHeadRecyclerView;
	View headView;

	/**
	 * Twelve fixed labels shown as three rows of four in the header grid; the second six repeat
	 * the first six.
	 */
	String[] titles = {"全部类目", "日用百货", "百度好看", "快递到付", "到付回复", "王婆卖瓜",
			"全部类目", "日用百货", "百度好看", "快递到付", "到付回复", "王婆卖瓜"};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_goods_ems;
	}

	@Override
	protected void initView() {
		setActionTitle("9.9包邮");
		setActionTitleColor(R.color.white);
		setActionBgColor(R.color.colorAccent);
		mToolBar.setBackResource(R.drawable.qrcode_back_icon);
		setDarkStatusBar();
		recyclerView = findViewById(R.id.recyclerView);
		// The adapter must exist before initHead, which adds the header to it.
		adapter = new HomeAdapter(that, lists, true);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(that, 2);
		recyclerView.setLayoutManager(gridLayoutManager);
		// 10 dp of spacing between cells, converted to pixels for the screen density.
		recyclerView.addItemDecoration(new SpacesItemDecoration(AppUtils.dp2px(that, 10.0F)));
		adapter.bindToRecyclerView(recyclerView);
		initHead();
		requestCategory();
	}

	private void requestCategory() {
		GoodsHttpManager.getInstance().indexCombine("best_chosen_goods_list", new AbstractHttpRepsonse() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				IndexCombine indexCombine = (IndexCombine) response;
				if (indexCombine.getS() != 1) {
					showMessage(indexCombine.getErr_str());
				} else {
					lists.clear();
					lists.addAll(indexCombine.getD().getBest_chosen_goods_list().getData());
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void initHead() {
		headView = getLayoutView(R.layout.ems_head_layout);
		adapter.addHeaderView(headView);
		emsHeadRecyclerView = headView.findViewById(R.id.emsHeadRecyclerView);
		emsHeadRecyclerView.setLayoutManager(new GridLayoutManager(that, 4));
		List<String> titleLists = new ArrayList<>();
		for (String s : titles) {
			titleLists.add(s);
		}
		HeadAdapter headAdapter = new HeadAdapter(that, titleLists);
		headAdapter.bindToRecyclerView(emsHeadRecyclerView);
	}


	@Override
	public int getStatusBarColor() {
		return R.color.colorAccent;
	}

	@Override
	protected boolean isShowToolBar() {
		return true;
	}
}
