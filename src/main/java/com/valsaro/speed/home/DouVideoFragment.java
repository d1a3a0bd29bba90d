/*
 * Shows a vertical, paged video feed where one item fills the screen and only that item's player
 * runs. Pages of videos come from getDouhuoList, keyed by a page id. Each non-empty response
 * appends to the shared list and saves the next page id per user, so a restart or a login resumes
 * from the saved page. The layout manager's selection and release callbacks start and stop
 * players, and lifecycle callbacks pause or resume the current one.
 */
package com.valsaro.speed.home;

import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.GoodsHttpManager;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.entity.DouHuoData;
import com.valsaro.speed.entity.event.LoginEventMessage;
import com.valsaro.speed.home.play.ReferVideoAdapter;
import com.valsaro.speed.home.play.VideoEntity;
import com.valsaro.speed.widget.listvideo.ListVideoView;
import com.valsaro.speed.widget.listvideo.OnViewPagerListener;
import com.valsaro.speed.widget.listvideo.ViewPagerLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class DouVideoFragment extends BaseMainFragment implements OnViewPagerListener {
	RecyclerView recyclerView;
	ReferVideoAdapter videoAdapter;
	List<VideoEntity> lists;
	/**
	 * Page id sent with the next request; it is replaced by the id each non-empty response
	 * carries, never incremented here.
	 */
	int pageid = 0;
	/**
	 * Adapter position last started by playVideo; pause, start and release in the lifecycle
	 * callbacks act on it.
	 */
	int curPosition;
	/**
	 * Page ids already requested by the load-more or page-selected path, so between them a page is
	 * asked for at most once; the initial and login loads do not mark it.
	 */
	Map<Integer, Boolean> pageRequestMap = new HashMap<>();
	int flag = 0;

	ViewPagerLayoutManager pagerLayoutManager;
	/**
	 * Last value given to setMenuVisibility, so onResume does not restart playback while this
	 * fragment is hidden.
	 */
	boolean menuVisible = true;

	public DouVideoFragment() {

	}

	public static DouVideoFragment newInstance() {
		DouVideoFragment douVideoFragment = new DouVideoFragment();
		return douVideoFragment;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_dou_video;
	}

	@Override
	protected void initialize() {
		EventBus.getDefault().register(this);
		lists = new ArrayList<>();
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Subscribe
	public void onEvent(LoginEventMessage loginEventMessage) {
		// On a login message the list is emptied and shown empty at once, then reloaded from the
		// page saved under the now current user id.
		lists.clear();
		videoAdapter.notifyDataSetChanged();
		pageid = getLasePageId();
		loadData();
	}

	@Override
	protected void initView() {
		recyclerView = findViewById(R.id.recyclerView);
		recyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getActionMasked();
				switch (action) {
					case MotionEvent.ACTION_UP:
						// 若手指松开时，Rv处于滑动状态且当前是第一个item，则停止滑动
						if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING
								&& pagerLayoutManager.findSnapPosition() == 0
								&& recyclerView.getChildAt(0).getY() == 0
								&& recyclerView.canScrollVertically(1)) {
							recyclerView.stopScroll();
						}
						break;
				}
				// Returning false never consumes the touch, so the RecyclerView still handles it
				// after the optional stop.
				return false;
			}

		});

		pagerLayoutManager = new ViewPagerLayoutManager(baseActivity, OrientationHelper.VERTICAL);
		pagerLayoutManager.setOnViewPagerListener(this);
		videoAdapter = new ReferVideoAdapter(baseActivity, lists);
		recyclerView.setLayoutManager(pagerLayoutManager);
		videoAdapter.bindToRecyclerView(recyclerView);
		videoAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				// BaseQuickAdapter calls this near the list end; if pageid 3 is already in the
				// map, nothing is requested again.
				if (pageRequestMap.get(pageid) == null) {
					pageRequestMap.put(pageid, true);
					flag = 1;
					loadData();
				}

			}
		}, recyclerView);
		pageid = getLasePageId();
		loadData();
	}

	private void saveLastPageId(int pageid) {
		debugError("lastPageId = " + pageid);
		// The key joins "lastPageId" with the user id, so each user on the device resumes their
		// own feed.
		AppConfig.setIntByKey("lastPageId" + AppConfig.getUserId(), pageid);
	}

	private int getLasePageId() {
		return AppConfig.getIntByKey("lastPageId" + AppConfig.getUserId());
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		GoodsHttpManager.getInstance().getDouhuoList(pageid, new AbstractHttpRepsonse() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				// The load-more spinner ends before any branch, so it also stops on a server error
				// or an empty page.
				videoAdapter.loadMoreComplete();
				if (flag == 2) {
					lists.clear();
				}
				DouHuoData douHuoData = (DouHuoData) response;
				// Only status 1 is success; any other value shows the server's error text and
				// leaves the list and page id unchanged.
				if (douHuoData.getS() != 1) {
					baseActivity.showMsg(douHuoData.getErr_str());
				} else {
					if (douHuoData.getD() != null && douHuoData.getD().getData() != null && douHuoData.getD().getData().size() != 0) {
						lists.addAll(douHuoData.getD().getData());
						// This is still the page id the request was sent with: the first page gets
						// a full refresh, later pages a ranged insert.
						if (pageid == 0) {
							videoAdapter.notifyDataSetChanged();
						} else {
							// Only the appended range is notified: with 10 old rows and 5 new ones,
							// positions 10 to 14 are inserted.
							videoAdapter.notifyItemRangeInserted(lists.size() - douHuoData.getD().getData().size(), douHuoData.getD().getData().size());
						}
						// The next page id is taken from the response and persisted at once; an
						// empty page leaves both unchanged.
						pageid = douHuoData.d.page_id;
						saveLastPageId(pageid);
					}
				}
			}
		});
	}


	@Override
	public void onInitComplete() {
		playVideo(0);
	}

	@Override
	public void onPageSelected(int position, boolean isBottom) {
		playVideo(position);
		// Prefetches when the second-to-last item is selected: with 10 items, selecting position 8
		// calls loadData.
		if (position == lists.size() - 2) {
			if (pageRequestMap.get(pageid) == null) {
				pageRequestMap.put(pageid, true);
				loadData();
			}
		}
	}

	@Override
	public void onPageRelease(boolean isNext, int position) {
		releaseVideo(position);
	}


	private VideoEntity getCurPlayVideoInfo() {
		VideoEntity videoEntity = videoAdapter.getDataByPosition(curPosition);
		return videoEntity;
	}

	private void playVideo(int position) {
		VideoEntity videoEntity = videoAdapter.getDataByPosition(position);
		// Only laid-out positions have a holder; when it is null nothing plays and curPosition
		// keeps its old value.
		BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
		if (viewHolder != null) {
			ListVideoView videoView = viewHolder.getView(R.id.videoView);
			ImageView coverImage = viewHolder.getView(R.id.coverImage);
			ImageView videoPlayStart = viewHolder.getView(R.id.videoPlayStart);
			curPosition = position;
			// A player already running is left alone, so selecting the same page again does not
			// reload its source.
			if (viewHolder != null && !videoView.isPlaying()) {
				videoView.setVideoPath(videoEntity.getVideo_url());
				videoView.getMediaPlayer().setOnInfoListener(new IMediaPlayer.OnInfoListener() {
					@Override
					public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
						// The cover and play icon stay visible until the first frame renders.
						if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
							coverImage.setVisibility(View.INVISIBLE);
							videoPlayStart.setVisibility(View.GONE);
						}
						return false;
					}
				});

				videoView.getMediaPlayer().setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(IMediaPlayer mp) {
						// With looping off, this listener restarts the same view on completion, so
						// the video repeats.
						videoView.start();
					}
				});
				videoView.setLooping(false);
				videoView.prepareAsync();
			}
		}
	}

	private void releaseVideo(int position) {
		if (recyclerView != null) {
			BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
			if (viewHolder != null) {
				ListVideoView videoView = viewHolder.getView(R.id.videoView);
				if (videoView != null) {
					videoView.stopPlayback();
				}
			}
		}
	}

	private void pause(int position) {
		if (recyclerView != null) {
			BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
			if (viewHolder != null) {
				ListVideoView videoView = viewHolder.getView(R.id.videoView);
				if (videoView != null) {
					videoView.pause();
				}
			}
		}
	}

	private void start(int position) {
		if (recyclerView != null) {
			BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
			if (viewHolder != null) {
				ListVideoView videoView = viewHolder.getView(R.id.videoView);
				ImageView videoPlayStart = viewHolder.getView(R.id.videoPlayStart);
				if (videoView != null) {
					videoView.start();
					videoPlayStart.setVisibility(View.GONE);
				}
			}
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		if (menuVisible) {
			start(curPosition);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		pause(curPosition);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseVideo(curPosition);
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		this.menuVisible = menuVisible;
		if (menuVisible) {
			start(curPosition);
		} else {
			pause(curPosition);
		}
	}

}
