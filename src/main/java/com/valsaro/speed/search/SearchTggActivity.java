/*
 * Runs a product search screen with suggestions, history, hot keywords and a platform selector.
 * Typing fetches suggestions from SearchRequest into a list. Picking a suggestion, history or hot
 * item, a platform tab or the keyboard action calls showSearchResult, which records history and
 * swaps a new SearchInfoFragment into the result container. History is stored through AppConfig,
 * newest first and capped at ten. A banner carousel at the top is advanced by a Timer whose ticks
 * are posted to a Handler, and it pauses while the user touches it.
 */
package com.valsaro.speed.search;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Px;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.core.activities.HtmlWebActivity;
import com.valsaro.speed.core.adapters.BasePageAdapter;
import com.valsaro.speed.entity.Banner;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.entity.SearchData;
import com.valsaro.speed.imageloader.ImageLoader;
import com.valsaro.speed.imageloader.glide.GlideImageConfig;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.utils.HappyUtils;
import com.valsaro.speed.utils.InvokeControler;
import com.valsaro.speed.widget.SearchEditText;
import com.valsaro.speed.widget.dialog.TextDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchTggActivity extends BaseActivity {
    public static final String EXTRA_KEYWORDS = "extraKeywords";
    public static final String EXTRA_EXT = "extraExt";
    public static final String EXTRA_PT = "extraPt";
	private SearchEditText mSearchInputView;


	ScrollView scrollView;
	RecyclerView recyclerView;

	/**
	 * Backed by searchList itself, so the suggestion callback refreshes the list by mutating
	 * searchList and then notifying this adapter.
	 */
	SearchNameAdapter searchNameAdapter;
	List<String> searchList = new ArrayList<String>();
	ViewGroup searchHisLayout;
	ViewGroup searchHotLayout;
	View clearHisBtn;

	View content_containter;
	View btn_cancle;
	View backBtn;
	View sqLayout;
	TextView sqTitleText;
    View hisParentLayout;
	TextView topTitleName;

	SearchInfoFragment mSearchResultFragment;
	/**
	 * False while the guide panel sqLayout is shown and true once it has been collapsed; each tap
	 * on sqTitleText flips it.
	 */
	boolean isHideSq;
	String keywords;
	String ext;
	/**
	 * Defaults to 1 when the launching intent carries no EXTRA_PT.
	 */
	int pt=1;//1淘宝 2天猫 3京东 4拼多多
	@Override
	protected int getLayoutId() {
		return R.layout.activity_search_tgg;
	}
	@Override
	public int getStatusBarColor() {
		return R.color.colorAccent;
	}
	@Override
	protected boolean isShowToolBar() {
		return false;
	}


	@Override
	protected void initView() {
		setDarkStatusBar();
		keywords=getIntent().getStringExtra(EXTRA_KEYWORDS);
		ext=getIntent().getStringExtra(EXTRA_EXT);
		pt=getIntent().getIntExtra(EXTRA_PT,1);
        bannerPagerLayout=findViewById(R.id.bannerPagerLayout);
		bannerPager=findViewById(R.id.banner_pager);
		pagerGroup=findViewById(R.id.pagerGroup);
		mSearchInputView=findViewById(R.id.et_search);
		recyclerView=findViewById(R.id.recyclerView);
		scrollView=findViewById(R.id.scrollView);
		content_containter=findViewById(R.id.content_containter);
		btn_cancle=findViewById(R.id.btn_cancle);
		clearHisBtn=findViewById(R.id.clearHisBtn);
        hisParentLayout=findViewById(R.id.hisParentLayout);
		sqTitleText=findViewById(R.id.sqTitleText);
		sqLayout=findViewById(R.id.sqLayout);
		topTitleName=findViewById(R.id.topTitleName);
		searchNameAdapter=new SearchNameAdapter(that,searchList);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(that, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(linearLayoutManager);
		searchNameAdapter.bindToRecyclerView(recyclerView);
		searchNameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				recyclerView.setVisibility(View.GONE);
				showSearchResult(searchList.get(position),"");
			}
		});
        // Must run after the banner views are looked up just above, since initHeaderData resizes
        // and fills them.
        initTopView(AppConfig.getDynamicConfig().getSearch_banner());
		setPt();
		// performClick runs the shared tab listener, which moves the underline and sets pt again;
		// its search step runs only if the input already holds text, and the field is filled from
		// keywords only further down.
		if(pt==3){
			jdLayout.performClick();
		}else if(pt==4){
			pddLayout.performClick();
		}
		sqTitleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The first tap opens the search guide page and collapses the panel; the next tap
				// restores it.
				if(!isHideSq) {
				    Intent intent=new Intent(that,HtmlWebActivity.class);
				    intent.putExtra("url", AppConfig.getDynamicConfig().getUser_search_guide_url());
				    startActivity(intent);
					sqLayout.setVisibility(View.GONE);
					sqTitleText.setText("如何搜索更多优惠券？");
					isHideSq=true;
				}else {
					isHideSq=false;
					sqLayout.setVisibility(View.VISIBLE);
					sqTitleText.setText("3步轻松省钱攻略");
				}
			}
		});
		backBtn=findViewById(R.id.btn_goback);

		btn_cancle.setVisibility(View.VISIBLE);
		backBtn.setVisibility(View.GONE);
		searchHisLayout=findViewById(R.id.searchHisLayout);
		searchHotLayout=findViewById(R.id.searchHotLayout);
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Leaves result mode: restores the cancel button, clears the query and hides the result
		// container.
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_cancle.setVisibility(View.VISIBLE);
				backBtn.setVisibility(View.GONE);
				mSearchInputView.setText("");
				content_containter.setVisibility(View.GONE);
			}
		});

		clearHisBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TextDialog	  textDialog =new TextDialog.Builder(that).setMessage("确认删除全部搜索记录？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// An empty list is saved rather than null; createHisItem treats both as no
						// history.
						AppConfig.saveSearchRecord(new ArrayList<String>());
						hisParentLayout.setVisibility(View.GONE);
						searchHisLayout.removeAllViews();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

					}
				}).create();

				textDialog.show();
			}
		});
		//监听输入事件
		mSearchInputView.addTextWatcher(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Consumes the one-shot skip set by showSearchResult so that filling the field
				// from code does not fire a suggestion request.
				if(!isCanRequeest){
					isCanRequeest=true;
				}else {
					String text = mSearchInputView.getText().toString().trim();
					if (TextUtils.isEmpty(text)) {
						recyclerView.setVisibility(View.GONE);
					} else {
						recyclerView.setVisibility(View.VISIBLE);
					}
					// A request is sent for every edit, including empty text; only a response
					// whose status is 1 replaces the list, and any other response leaves the
					// previous suggestions in place.
					SearchRequest.suggest(that, text, new AbstractHttpRepsonse() {
						@Override
						public void onSucces(Object response, boolean isCache) {
							SearchData searchData = (SearchData) response;
							if (searchData.getS() == 1) {
								searchList.clear();
								searchList.addAll(searchData.getD().getData());
								searchNameAdapter.notifyDataSetChanged();
							}
						}
					});
				}
			}
		});
		//软键盘监听回车键
		mSearchInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false lets the editor continue its default handling of the action.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					showSearchResult(mSearchInputView.getText().toString().trim(),"");
				}
				return false;
			}
		});
		mSearchInputView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mSearchInputView.setFocusable(true);
			}
		});
		createHisItem();
		createHotItem();
		// With keywords from the intent, results show at once and the intent's ext goes to the
		// fragment. Otherwise focus and the soft keyboard are requested 100 ms later, after the
		// view has been laid out.
		if(!TextUtils.isEmpty(keywords)){
			mSearchInputView.setText(keywords);
			mSearchInputView.setSelection(keywords.length());
			isCanRequeest=false;
			showSearchResult(keywords,ext);
		}else {
			mSearchInputView.getInputView().postDelayed(new Runnable() {
				@Override
				public void run() {
					mSearchInputView.getInputView().requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.showSoftInput(mSearchInputView.getInputView(), 0);
					}
				}
			}, 100);
		}

	}
	View jdLayout;
	View jdLine;
	View pddLayout;
	View pddLine;

	View tbLayout;
	View tmLayout;
	View tbLine;
	View tmLine;
	/**
	 * One listener serves all four tabs. It hides every underline, shows the tapped one, sets pt
	 * from 1 to 4, and re-runs the current query on the new platform with an empty ext.
	 */
	private void setPt(){
		tbLayout=findViewById(R.id.tbLayout);
		tmLayout=findViewById(R.id.tmLayout);
		jdLayout=findViewById(R.id.jdLayout);
		pddLayout=findViewById(R.id.pddLayout);
		tbLine=findViewById(R.id.tbLine);
		tmLine=findViewById(R.id.tmLine);
		jdLine=findViewById(R.id.jdLine);
		pddLine=findViewById(R.id.pddLine);
		View.OnClickListener onClickListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tbLine.setVisibility(View.INVISIBLE);
				tmLine.setVisibility(View.INVISIBLE);
				jdLine.setVisibility(View.INVISIBLE);
				pddLine.setVisibility(View.INVISIBLE);
				switch (v.getId()){
					case R.id.tbLayout:
						tbLine.setVisibility(View.VISIBLE);
						pt=1;
						break;
					case R.id.tmLayout:
						tmLine.setVisibility(View.VISIBLE);
						pt=2;
						break;
					case R.id.jdLayout:
						jdLine.setVisibility(View.VISIBLE);
						pt=3;
						break;
					case R.id.pddLayout:
						pddLine.setVisibility(View.VISIBLE);
						pt=4;
						break;
				}
				String key=mSearchInputView.getText().toString().trim();
				if(!TextUtils.isEmpty(key)){
                    showSearchResult(key,"");
                }
			}
		};
		tbLayout.setOnClickListener(onClickListener);
		tmLayout.setOnClickListener(onClickListener);
		jdLayout.setOnClickListener(onClickListener);
		pddLayout.setOnClickListener(onClickListener);
	}

	/*
	 * 保存搜索记录
	 */
	public void addRecord(String keyword) {
		// Blank keywords are never stored.
		if(AppUtils.isEmpty(keyword)){
			return;
		}
		List<String> mSearchRecordList = AppConfig.getSearchRecord();
		if (mSearchRecordList == null) {
			mSearchRecordList = new ArrayList<>();
		}
		// Removing the keyword first keeps entries unique and moves a repeat to the front. Example
		// with ten stored entries a..j: adding k drops j and gives k,a..i; adding c removes c,
		// leaves nine entries and gives c,a,b,d..j.
		mSearchRecordList.remove(keyword);
		if(mSearchRecordList.size()>=10){
			mSearchRecordList.remove(mSearchRecordList.size()-1);
		}
		mSearchRecordList.add(0,keyword);
		AppConfig.saveSearchRecord(mSearchRecordList);
		// Rebuilds the history chips so the new order shows immediately.
		createHisItem();
	}

	//创建历史
	private void createHisItem(){
		// Views are cleared and recreated from storage on every call, so this method can be called
		// repeatedly without duplicating chips.
		searchHisLayout.removeAllViews();
		List<String> lists = AppConfig.getSearchRecord();
		if(lists == null || lists.size() == 0){
			hisParentLayout.setVisibility(View.GONE);
			return;
		}
		for(int i = 0; i < lists.size(); i++){
			View view= getLayoutView(R.layout.his_item);
			TextView textTitle=view.findViewById(R.id.textTitle);
			textTitle.setText(lists.get(i));
			textTitle.setBackgroundResource(R.drawable.his_text_bg);
			textTitle.setTextColor(getResources().getColor(R.color.text_shallow_content_666));
			searchHisLayout.addView(view);
			// Each chip is tagged with its keyword, so the shared click code reads the query back
			// from the view.
			view.setTag(lists.get(i));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showSearchResult((String)view.getTag(),"");
				}
			});
		}
		hisParentLayout.setVisibility(View.VISIBLE);
	}

	//创建热门搜索
	private void createHotItem(){
		// Built once from the dynamic config with no clearing; chips use the same item layout as
		// history but keep its default look.
		List<String> lists = AppConfig.getDynamicConfig().getHot_search_keywords();
		for(int i = 0; i < lists.size(); i++){
			View view= getLayoutView(R.layout.his_item);
			TextView textTitle=view.findViewById(R.id.textTitle);
			textTitle.setText(lists.get(i));
			searchHotLayout.addView(view);
			view.setTag(lists.get(i));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showSearchResult((String)view.getTag(),"");
				}
			});
		}
	}

	 /**
	  * One-shot flag: false means the next text change came from code and must not request
	  * suggestions. afterTextChanged resets it to true.
	  */
	 boolean isCanRequeest=true;
	/**
	 * 显示搜索结果
	 */
	private void showSearchResult(String keyword,String ext) {
		// Switches to result mode: back button shown, cancel hidden, field unfocusable so it does
		// not reopen the keyboard.
		btn_cancle.setVisibility(View.GONE);
		backBtn.setVisibility(View.VISIBLE);
		mSearchInputView.setFocusable(false);
		// Set before setText below so that the watcher skips the suggestion request caused by this
		// programmatic edit.
		isCanRequeest=false;
		recyclerView.setVisibility(View.GONE);
		mSearchInputView.setText(keyword);
		mSearchInputView.setSelection(keyword.length());
		addRecord(keyword);
		content_containter.setVisibility(View.VISIBLE);
		AppUtils.hideInputMethod(this, mSearchInputView);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// A fresh fragment is created and replaces any previous one, so each search starts from
		// the keyword, ext and pt given here.
		mSearchResultFragment = SearchInfoFragment.newInstance(keyword,ext,pt);
		transaction.replace(R.id.content_containter, mSearchResultFragment);
		// commitAllowingStateLoss lets the swap happen even after the activity state has been
		// saved, instead of throwing.
		transaction.commitAllowingStateLoss();
	}

	 View bannerPagerLayout;
	 ViewPager bannerPager;
	 LinearLayout pagerGroup;
	private void initTopView(List<Banner> banners){
		GoodsInfo headGoods=new GoodsInfo();
		// Wraps the configured banners in a header GoodsInfo so initHeaderData reads them through
		// getBanners.
		headGoods.setItemType(11);
		headGoods.setBanners(banners);
		initHeaderData(headGoods);
	}

	private void initHeaderData(final GoodsInfo mGoods){
		final List<Banner> banners = mGoods.getBanners();
		if (banners != null && banners.size() > 0) {
			ViewGroup.LayoutParams params= bannerPagerLayout.getLayoutParams();
			int w=getScreenWidth()- AppUtils.dp2px(that, 20);
			// Gives an 8:3 banner area using integer division; for w = 1060 px, 1060/8 = 132 and
			// the height is 396 px.
			params.height=w/8*3;
			bannerPagerLayout.setLayoutParams(params);
			// Auto-advance is only started when there is more than one page to move to.
			if (banners.size() > 1) {
				startTimer();
			}
		    bannerPager.setVisibility(View.VISIBLE);
			final ImageView[] mGuideImageViews = new ImageView[banners.size()];/*动态创建长度*/
			pagerGroup.removeAllViews();
			for (int i = 0; i < banners.size(); i++) {
				ImageView mGuideCurSelect = new ImageView(that);
				// Indicator dots in pixels: the first, selected dot is 24x8 and the others 8x8,
				// each with a 10 px right margin.
				LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(
						i==0?24:8, 8);
				rl.setMargins(0, 0,10,0);
				mGuideCurSelect.setLayoutParams(rl);
				mGuideCurSelect.setScaleType(ImageView.ScaleType.CENTER);
				mGuideImageViews[i] = mGuideCurSelect;
				if (i == 0) {
					mGuideImageViews[i].setBackgroundResource(R.drawable.guide_select_true);
				} else {
					mGuideImageViews[i].setBackgroundResource(R.drawable.guide_select_false);
				}
				pagerGroup.addView(mGuideImageViews[i]);
			}
			bannerPager.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					// Pauses auto-scroll while a finger is down or moving. On release or cancel it
					// resumes and sets isNextTime so the timer restarts its count. Returning false
					// leaves the swipe to the ViewPager.
					if (event.getAction() == MotionEvent.ACTION_DOWN
							|| event.getAction() == MotionEvent.ACTION_MOVE) {
						isAutoSroll = false;
					} else if (event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL) {
						isAutoSroll = true;
						isNextTime = true;
					}
					return false;
				}
			});
			bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int i, float v, @Px int i1) {

				}
				@Override
				public void onPageSelected(int position) {
					// Keeping curSwitchIndex in step lets auto-advance continue from a page the
					// user swiped to.
					curSwitchIndex = position;
					// Every dot is reset to 8x8 unselected before the current one is widened and
					// marked, and the banner's title is shown in topTitleName.
					for (int i = 0; i < mGuideImageViews.length; i++) {
						LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(
								8, 8);
						rl.setMargins(0,0,10,0);
						mGuideImageViews[i].setLayoutParams(rl);
						mGuideImageViews[i].setBackgroundResource(R.drawable.guide_select_false);
					}
					LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(
							24, 8);
					rl.setMargins(0,0,10,0);
					mGuideImageViews[position].setLayoutParams(rl);
					mGuideImageViews[position].setBackgroundResource(R.drawable.guide_select_true);
					topTitleName.setText(banners.get(position).title);
				}
				@Override
				public void onPageScrollStateChanged(int i) {
				}
			});
			initBanner(banners,bannerPager);
		}else {
			bannerPager.setVisibility(View.GONE);
		}
	}
	/**
	 * Index of the shown banner, written by the page listener and the handler, both on the main
	 * thread.
	 */
	int curSwitchIndex;
	Timer timer;
	/**
	 * Counts one-second ticks since the last auto-advance.
	 */
	int timeIndex;
	Handler handler = new Handler() {
		// Timer ticks run off the main thread, so page changes are posted here to run on the
		// handler's thread. Past the last banner the index wraps to 0.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The only message sent is what == 1, from the timer task.
			if (msg.what == 1) {
				curSwitchIndex++;
				if (curSwitchIndex >= bannerPager.getAdapter().getCount()) {
					curSwitchIndex = 0;
				}
				bannerPager. setCurrentItem(curSwitchIndex, true);
			}
		}
	};
	/**
	 * Written from the touch listener and read on the timer thread.
	 */
	boolean isAutoSroll=true;
	/**
	 * Set on touch release so that the next tick only resets the tick count.
	 */
	boolean isNextTime;
	/**
	 * Guarded so only one Timer exists. It ticks every 1000 ms, starting immediately, and every
	 * fourth tick with auto-scroll on posts an advance, giving a page about every 4 s. After a
	 * release, the first tick resets the count, so the next advance comes about five ticks later.
	 */
	public void startTimer(){
		if(timer==null) {
			timeIndex = 0;
			timer = new Timer();
			TimerTask task = new TimerTask() {
				public void run() {
					if (isAutoSroll) {
						if (isNextTime) {
							isNextTime = false;
							timeIndex = 0;
						} else {
							timeIndex++;
							if (timeIndex >= 4) {
								handler.sendEmptyMessage(1);
								timeIndex = 0;
							}
						}
					}
				}
			};
			timer.schedule(task, 0, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the timer thread so it no longer posts page changes after the activity
		// is gone; nulling it lets startTimer create a new one.
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
	}
	/**
	 * Each page is an ImageView loaded from the banner's pic_url with rounded corners. A tap opens
	 * the banner's link through InvokeControler. When happy11 is set, opening is routed through
	 * HappyUtils.checkShow and happens only in its callback.
	 */
	private void initBanner(final List<Banner> banners,ViewPager viewPager){
		viewPager.setAdapter(new BasePageAdapter<Banner>(banners) {
			@Override
			public View createItemView(final Banner item) {
				ImageView imageView = new ImageView(that);
				ImageLoader.getInstance().loadImage(that,imageView,
						GlideImageConfig.builder()
								.setRoundEpt(5)
								.imageView(imageView)
								.url(item.pic_url)
								.build());
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (null != item.happy11) {
							HappyUtils.getInstance(that)
									.checkShow(item.happy11, new HappyUtils.OnClickCallBack() {
										@Override
										public void onClick() {
											Uri uri = Uri.parse(item.link);
											InvokeControler.InvokeTTKVOD(that,uri,false);
										}
									});
						} else {
							Uri uri = Uri.parse(item.link);
							InvokeControler.InvokeTTKVOD(that,uri,false);
						}
					}
				});
				return imageView;
			}
		});
	}
}
