/*
 * Shows one product's detail page. It reads a GoodsInfo from the launching intent, reuses or
 * fetches its details, and renders images, prices, coupon, commission and presale state. For
 * TYPE_TAOBAO and TYPE_TAMLL goods it also shows seller, review, detail-image and recommendation
 * sections. Control runs initView → requestInfoEmit → requestTimeInfo, requestInfo or a direct
 * render → fillingGoodsView → initData; each server response replaces the shared mGoods field, and
 * initData redraws the page from it. The purchase buttons go through requestExchange →
 * requestExchangeEmit → checkAuth → exchange, and userForListener then opens the resulting link
 * via goQuan. A login event re-runs the fetch so user-dependent values refresh.
 */
package com.valsaro.speed.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.auth.third.ui.context.CallbackContext;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.GoodsHttpManager;
import com.valsaro.speed.Volleyhttp.LogHttpManager;
import com.valsaro.speed.Volleyhttp.OnHttpResponseListener;
import com.valsaro.speed.Volleyhttp.TimeTickInfoData;
import com.valsaro.speed.Volleyhttp.UserHttpManager;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.core.adapters.RecommendAdapter;
import com.valsaro.speed.entity.FavData;
import com.valsaro.speed.entity.FloatDlg;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.entity.GoodsInfoData;
import com.valsaro.speed.entity.IntegraluseData;
import com.valsaro.speed.entity.IsFavedData;
import com.valsaro.speed.entity.LunchDialogData;
import com.valsaro.speed.entity.RecommendListByKeyData;
import com.valsaro.speed.entity.TbDetailData;
import com.valsaro.speed.entity.event.LoginEventMessage;
import com.valsaro.speed.home.HomeAdapter;
import com.valsaro.speed.home.JifenUtil;
import com.valsaro.speed.imageloader.ImageLoader;
import com.valsaro.speed.imageloader.glide.GlideImageConfig;
import com.valsaro.speed.imageloader.glide.RoundedCornersTransform;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.utils.CopyUtil;
import com.valsaro.speed.utils.HappyUtils;
import com.valsaro.speed.utils.InvokeControler;
import com.valsaro.speed.utils.MoneyUtil;
import com.valsaro.speed.utils.UserHelper;
import com.valsaro.speed.widget.GridItemDecoration;
import com.valsaro.speed.widget.dialog.SaleDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * The base class takes the layout from getLayoutId and the view setup from initView. isShowToolBar
 * returns false because the page draws its own fading title bar (titleBgLayout, actionTitle) over
 * a translucent status bar.
 */
public class GoodsInfoActivity extends BaseActivity {
    /**
     * Intent key for the Serializable GoodsInfo this screen displays. initView reads it, and
     * recommendation clicks use it to open another instance of this activity.
     */
    public static final String EXTRA_GOODS_INFO = "extraGoodsInfo";

    private TextView mGoodsNameView;
    private ViewPager mViewPager;
    private TextView mImageIndicatorView;
    private View mShareBtn;
    private TextView mNewPriceView;
    private TextView mOldPriceView;
    private TextView mSaleCountView;
    private TextView mCouponValueView;
    private TextView mCouponLimitView;
    private TextView mExchangeBtn;
    private View couponLayout;
    private View mGoBackBtn;
    private TextView mViewGoodsBtn;
    /**
     * The goods being shown. It starts as the intent extra and is replaced wholesale by
     * requestTimeInfo, requestInfo and the override merge in fillingGoodsView; all rendering and
     * click handlers read the current value at the time they run.
     */
    private GoodsInfo mGoods;

    TextView payPresaleMoneyText;
    TextView presaleMoneyText;
    TextView presaleFeeMoneyText;
    TextView presaleTimeText;
    View presaleTimeLayout;
    View presaleLayout;
    View bottomLayout;
    private ImageView posterAdImage;

    private View goHome;
    private TextView backFeeText, maxBackFeeText;
    private View btn_fav;
    private TextView buyBtn;
    private ImageView favImage;
    private TextView favText;
    private View vipLayout;
    private View upVipBtn;
    private View menuCouponBuyLayout;
    private TextView menuCouponBuyText;
    private TextView menuNoCouponBuyText;
    private TextView menuCouponBuyDesText;

    private RecyclerView recyclerView;
    private View loadLayout;
    private LinearLayout imageDetailLayout;
    private TextView sellerNameText;
    private ImageView sellerHeadImage;
    private View sellerLayout;
    private View commLayout;
    NestedScrollView scrollView;
    private TextView shopDesText, shopDesLevelText, sellerServerText, sellerServerLevelText, postServerText, postServerLevelText, commNumText;
    private ImageView commAvatar;
    private TextView commName, commContent;
    private View commentLayout;
    private View titleBgLayout;
    private TextView actionTitle;
    private View btn_go_back_black;
    private View recommTitleLayout;
    private ImageView platformImage;
    private TextView platformText;
    private View detaLayout;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_info;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call at the start of initView, so a finished page no longer
        // receives LoginEventMessage.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * After a login the page refetches with the same branch choice as requestInfoEmit, but always
     * over the network: it never takes the "already complete, render directly" shortcut.
     */
    @Subscribe
    public void onEvent(LoginEventMessage loginEventMessage) {
        if (mGoods.getUser_type() == GoodsInfo.TYPE_TIME) {
            requestTimeInfo();
        } else {
            requestInfo();
        }
    }

    @Override
    protected void initView() {
        // Registered before the intent is read. If mGoods is null the activity finishes, and
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        CopyUtil.isBackground = true;
        CopyUtil.showDialog(that);
        hideStatusBarView();
        // Needed because onCreate makes the status bar translucent on KitKat and later. Giving
        // status_bar_bg the status bar's height fills the area the content would otherwise draw
        // under.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int height = AppUtils.getStatusBarHeight(that);
            findViewById(R.id.status_bar_bg).getLayoutParams().height = height;
        }

        mViewPager = findViewById(R.id.pager_goods_image);
        mImageIndicatorView = findViewById(R.id.tv_image_indicator);
        mGoodsNameView = findViewById(R.id.tv_goods_name);
        mShareBtn = findViewById(R.id.btn_share);
        mNewPriceView = findViewById(R.id.tv_new_price);
        mOldPriceView = findViewById(R.id.tv_old_price);
        mSaleCountView = findViewById(R.id.tv_sale_count);
        mCouponValueView = findViewById(R.id.tv_coupon_value);
        mCouponLimitView = findViewById(R.id.tv_coupon_limit);
        mExchangeBtn = findViewById(R.id.btn_exchange);
        mGoBackBtn = findViewById(R.id.btn_go_back);
        mViewGoodsBtn = findViewById(R.id.btn_view_detail);
        couponLayout = findViewById(R.id.couponLayout);
        btn_go_back_black = findViewById(R.id.btn_go_back_black);
        presaleLayout = findViewById(R.id.presaleLayout);
        bottomLayout = findViewById(R.id.bottomLayout);
        presaleTimeLayout = findViewById(R.id.presaleTimeLayout);
        presaleMoneyText = findViewById(R.id.presaleMoneyText);
        payPresaleMoneyText = findViewById(R.id.payPresaleMoneyText);
        presaleFeeMoneyText = findViewById(R.id.presaleFeeMoneyText);
        presaleTimeText = findViewById(R.id.presaleTimeText);
        posterAdImage = findViewById(R.id.posterAdImage);
        goHome = findViewById(R.id.goHome);
        backFeeText = findViewById(R.id.backFeeText);
        maxBackFeeText = findViewById(R.id.maxBackFeeText);
        upVipBtn = findViewById(R.id.upVipBtn);

        menuCouponBuyDesText = findViewById(R.id.menuCouponBuyDesText);
        btn_fav = findViewById(R.id.btn_fav);
        favImage = findViewById(R.id.favImage);
        favText = findViewById(R.id.favText);
        buyBtn = findViewById(R.id.buyBtn);
        vipLayout = findViewById(R.id.vipLayout);
        menuNoCouponBuyText = findViewById(R.id.menuNoCouponBuyText);
        menuCouponBuyText = findViewById(R.id.menuCouponBuyText);
        menuCouponBuyLayout = findViewById(R.id.menuCouponBuyLayout);

        recyclerView = findViewById(R.id.recyclerView);
        loadLayout = findViewById(R.id.loadLayout);
        recommTitleLayout = findViewById(R.id.recommTitleLayout);
        imageDetailLayout = findViewById(R.id.imageDetailLayout);
        sellerNameText = findViewById(R.id.sellerNameText);
        sellerHeadImage = findViewById(R.id.sellerHeadImage);
        sellerLayout = findViewById(R.id.sellerLayout);
        commLayout = findViewById(R.id.commLayout);
        scrollView = findViewById(R.id.scrollView);
        titleBgLayout = findViewById(R.id.titleBgLayout);
        actionTitle = findViewById(R.id.actionTitle);

        shopDesText = findViewById(R.id.shopDesText);
        shopDesLevelText = findViewById(R.id.shopDesLevelText);
        sellerServerText = findViewById(R.id.sellerServerText);
        sellerServerLevelText = findViewById(R.id.sellerServerLevelText);
        postServerText = findViewById(R.id.postServerText);
        postServerLevelText = findViewById(R.id.postServerLevelText);
        commAvatar = findViewById(R.id.commAvatar);
        commName = findViewById(R.id.commName);
        commContent = findViewById(R.id.commContent);
        commNumText = findViewById(R.id.commNumText);
        commentLayout = findViewById(R.id.commentLayout);
        platformImage = findViewById(R.id.platformImage);
        detaLayout = findViewById(R.id.detaLayout);
        platformText = findViewById(R.id.platformText);
        // Shared width for the coupon strip and the poster ad: screen width minus 20dp. For
        // example, on a 1080px screen at density 3 this is 1080 − 60 = 1020px.
        int width = getScreenWidth() - AppUtils.dp2px(GoodsInfoActivity.this, 20);
        couponLayout.getLayoutParams().width = width;
        // Keeps the coupon background at a 4.5:1 aspect ratio. A 1020px width gives (int)(1020 /
        // 4.5) = 226px of height.
        couponLayout.getLayoutParams().height = (int) (width / 4.5f);
        // Paint.setFlags replaces the whole flag set rather than adding to it, so the paint keeps
        // only the underline flag. The same call style is used for the strike-through on the old
        // price.
        mViewGoodsBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ViewGroup parent = (ViewGroup) mViewPager.getParent();
        ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The pager's container becomes a square as wide as the screen, so product images get a
        // fixed square slot.
        layoutParams.height = AppUtils.getScreenSize(GoodsInfoActivity.this).x;
        // The poster is shown only when the dynamic config supplies one. Its height is a seventh
        // of the shared width, e.g. 1020 / 7 = 145px.
        final FloatDlg bottomAd = AppConfig.getDynamicConfig().getDetail_poster_happy11();
        if (bottomAd == null) {
            posterAdImage.setVisibility(View.GONE);
        } else {
            posterAdImage.setVisibility(View.VISIBLE);
            posterAdImage.getLayoutParams().height = width / 7;
            ImageLoader.getInstance().loadImage(posterAdImage, new GlideImageConfig.Builder()
                    .url(bottomAd.getImg())
                    .imageView(posterAdImage)
                    .errorPic(R.drawable.empty_image)
                    .placeholder(R.drawable.empty_image)
                    .build());
            posterAdImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HappyUtils.getInstance(that).checkShow(bottomAd.getHappy11(), new HappyUtils.OnClickCallBack() {
                        @Override
                        public void onClick() {

                        }
                    });
                }
            });
        }

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions run far past the image count, so the position is reduced modulo
                // the number of URLs in small_images, which includes any banner added by initData.
                // With 3 URLs, position 16385 gives 16385 % 3 = 2, shown as "3/3".
                int currentIndex = (position % mGoods.getSmall_images().size()) + 1 ;
                mImageIndicatorView.setText(currentIndex + "/" + mGoods.getSmall_images().size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Hidden until setGoodsImageAdapter finds more than one page to show.
        mImageIndicatorView.setVisibility(View.GONE);
        mGoBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a logged-in user can toggle the favourite. The server's d.action then
                // decides which state initFav draws, and a toast confirms the change.
                if (UserHelper.isLogin(that, true)){
                    UserHttpManager.getInstance().favorite(mGoods, new AbstractHttpRepsonse() {
                        @Override
                        public void onSucces(Object response, boolean isCache) {
                            FavData baseEntity = (FavData) response;
                            if (baseEntity.getS() != 1) {
                                showMsg(baseEntity.getErr_str());
                            } else {
                                initFav(baseEntity.d.action, true);
                            }
                        }
                    });
                }
            }
        });
        // The back button sits under the translucent status bar, so its top margin grows by the
        // bar's height. This runs once in initView; running it again would add the height twice.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mGoBackBtn.getLayoutParams();
        lp.topMargin += AppUtils.getStatusBarHeight(this);

        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCoupon();
            }
        });

        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestExchange();
            }
        });

        // Read after the listeners above are attached. Those listeners dereference mGoods only
        // when clicked, by which time it has been set or the activity is finishing.
        mGoods = (GoodsInfo) getIntent().getSerializableExtra(EXTRA_GOODS_INFO);
        goHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("demoapp://demoapp.example?res=home&page=index");
                InvokeControler.InvokeTTKVOD(that, uri, false);
            }
        });
        // Without the extra nothing is requested: the page shows "数据错误" and finishes.
        if (mGoods == null) {
            showMessage("数据错误");
            finish();
        } else {
            goodsAdapter = new HomeAdapter(this, lists);
            // Recommendations use a two-column grid with 5dp spacing. Tapping an item opens a new
            // GoodsInfoActivity for that item, which then goes through requestInfoEmit on its own.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.addItemDecoration(new GridItemDecoration(AppUtils.dp2px(this, 5), false));
            goodsAdapter.bindToRecyclerView(recyclerView);
            goodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    Intent intent = new Intent(that, GoodsInfoActivity.class);
                    intent.putExtra(GoodsInfoActivity.EXTRA_GOODS_INFO, lists.get(position));
                    startActivity(intent);
                }
            });
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int top, int oldScrollX, int oldScrollY) {
                    // Scroll offset maps to a stepped fade of the title bar. Up to 20px it is
                    // fully transparent; past 20, 100, 200, 300, 350 and 400 it reaches alpha 0.1,
                    // 0.3, 0.5, 0.7, 0.8 and 1.0. For example, top = 150 falls in the ≤200 step:
                    // info_title_color4 and alpha 0.3. The last two branches set the same values.
                    if (top <= 20) {
                        titleBgLayout.setBackgroundColor(getResources().getColor(R.color.info_title_color6));
                        actionTitle.setAlpha(0.0f);
                        btn_go_back_black.setAlpha(0.0f);
                    } else if (top <= 100) {
                        titleBgLayout.setBackgroundColor(getResources().getColor(R.color.info_title_color5));
                        actionTitle.setAlpha(0.1f);
                        btn_go_back_black.setAlpha(0.1f);
                    } else if (top <= 200) {
                        titleBgLayout.setBackgroundColor(getResources().getColor(R.color.info_title_color4));
                        actionTitle.setAlpha(0.3f);
                        btn_go_back_black.setAlpha(0.3f);
                    } else if (top <= 300) {
                        titleBgLayout.setBackgroundColor(getResources().getColor(R.color.info_title_color3));
                        actionTitle.setAlpha(0.5f);
                        btn_go_back_black.setAlpha(0.5f);
                    } else if (top <= 350) {
                        titleBgLayout.setBackgroundColor(getResources().getColor(R.color.info_title_color2));
                        actionTitle.setAlpha(0.7f);
                        btn_go_back_black.setAlpha(0.7f);
                    } else if (top <= 400) {
                        titleBgLayout.setBackgroundColor(getResources().getColor(R.color.info_title_color1));
                        actionTitle.setAlpha(0.8f);
                        btn_go_back_black.setAlpha(0.8f);
                    } else if (top <= 450) {
                        titleBgLayout.setBackgroundColor(getResources().getColor(R.color.info_title_color));
                        actionTitle.setAlpha(1.0f);
                        btn_go_back_black.setAlpha(1.0f);
                    } else if (top > 450) {
                        titleBgLayout.setBackgroundColor(getResources().getColor(R.color.info_title_color));
                        actionTitle.setAlpha(1.0f);
                        btn_go_back_black.setAlpha(1.0f);
                    }
                }
            });
            commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mGoods != null) {
                        Intent intent = new Intent(that, CommentActivity.class);
                        // The comment list is keyed by item_id under "extraId". The null check
                        // covers clicks that arrive after mGoods was replaced.
                        intent.putExtra("extraId", mGoods.getItem_id());
                        startActivity(intent);
                    }
                }
            });
            requestInfoEmit();
        }
    }
    /**
     * Time-limited goods (TYPE_TIME) are always refetched. Other goods render straight from the
     * intent data when it already has a title and at least one small image; otherwise they are
     * looked up with requestInfo.
     */
    private void requestInfoEmit() {
        if (mGoods.getUser_type() == GoodsInfo.TYPE_TIME) {
            requestTimeInfo();
        } else {
            if (mGoods != null && !TextUtils.isEmpty(mGoods.getTitle()) && mGoods.getSmall_images().size() > 0) {
                fillingGoodsView(false);
            } else {
                requestInfo();
            }
        }
    }

    private void isFaved() {
        // The favourite query needs a platform code: TYPE_JD sends 2, TYPE_PDD sends 3, and every
        // other type sends 1.
        int pt = 1;
        if (mGoods.getUser_type() == GoodsInfo.TYPE_JD) {
            pt = 2;
        } else if (mGoods.getUser_type() == GoodsInfo.TYPE_PDD) {
            pt = 3;
        } else {
            pt = 1;
        }
        GoodsHttpManager.getInstance().isFaved(mGoods.getItem_id(), pt, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                IsFavedData baseEntity = (IsFavedData) response;
                // A failed status is ignored here, so the favourite icon keeps its layout default.
                if (baseEntity.getS() == 1) {
                    initFav(baseEntity.d.is_faved, false);
                }
            }
        });
    }

    /**
     * An action of 1 draws the favourited state; any other value draws the unfavourited state.
     * isToast is true only for a user-initiated toggle, so the initial query in isFaved draws
     * silently.
     */
    private void initFav(int action, boolean isToast) {
        if (action == 1) {
            // 收藏
            if (isToast) {
                showMsg("收藏成功");
            }
            favText.setText("已收藏");
            favText.setTextColor(getResources().getColor(R.color.colorAccent));
            favImage.setImageResource(R.drawable.ic_fav_true);
        } else {
            if (isToast) {
                showMsg("已取消收藏");
            }
            favText.setText("收藏");
            favText.setTextColor(getResources().getColor(R.color.text_content_color));
            favImage.setImageResource(R.drawable.ic_my_menu_fav);
        }

    }
    /**
     * Backing list for goodsAdapter. requestRecommData clears and refills it in place so the
     * adapter keeps the same list reference.
     */
    List<GoodsInfo> lists = new ArrayList<>();
    HomeAdapter goodsAdapter;

    /**
     * Looked up by getId(), not item_id. The returned item replaces mGoods as is, so its user type
     * comes from the server rather than being copied over as requestInfo does.
     */
    private void requestTimeInfo() {
        GoodsHttpManager.getInstance().timeTickInfo(mGoods.getId(), new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                TimeTickInfoData baseEntity = (TimeTickInfoData) response;
                if (baseEntity.getS() != 1) {
                    showMsg(baseEntity.getErr_str());
                } else {
                    mGoods = baseEntity.d.item;
                    fillingGoodsView(isCache);
                }
            }
        });
    }

    private void requestInfo() {
        // Goods without an item_id (0) are looked up by their item_url instead.
        Object key = mGoods.getItem_id() == 0 ? mGoods.getItem_url() : mGoods.getItem_id();
        GoodsHttpManager.getInstance().itemByKey(key, mGoods.getUser_type(), new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                GoodsInfoData baseEntity = (GoodsInfoData) response;
                if (baseEntity.getS() != 1) {
                    showMessage(baseEntity.getErr_str());
                } else {
                    // A successful status with no data means the goods no longer exist: the page
                    // shows "该商品已过期" and closes.
                    if (baseEntity.getD().getData() == null) {
                        showMsg("该商品已过期");
                        finish();
                    } else {
                        // The user type from the intent is copied onto the fetched goods. Later
                        // branching in fillingGoodsView, checkAuth, goQuan and exchange therefore
                        // still follows the original platform.
                        baseEntity.getD().getData().setUser_type(mGoods.getUser_type());
                        mGoods =  baseEntity.getD().getData();
                        fillingGoodsView(isCache);
                    }
                }
            }
        });
    }

    private void requestRecommData() {
        // Recommendations are fetched only for TYPE_TAMLL and TYPE_TAOBAO goods, using the same
        // id-or-url key as requestInfo. The loading view stays visible until the success callback
        // hides it.
        if (mGoods != null && (mGoods.getUser_type() == GoodsInfo.TYPE_TAMLL || mGoods.getUser_type() == GoodsInfo.TYPE_TAOBAO)) {
            Object key = mGoods.getItem_id() == 0 ? mGoods.getItem_url() : mGoods.getItem_id();
            loadLayout.setVisibility(View.VISIBLE);
            GoodsHttpManager.getInstance().recommendListByKey(key, new AbstractHttpRepsonse() {
                @Override
                public void onSucces(Object response, boolean isCache) {
                    loadLayout.setVisibility(View.GONE);
                    RecommendListByKeyData baseEntity = (RecommendListByKeyData) response;
                    if (baseEntity.getS() != 1) {
                        showMessage(baseEntity.getErr_str());
                    } else {
                        lists.clear();
                        lists.addAll(baseEntity.getD().getData());
                        // The section title is hidden when the server returns an empty list, so an
                        // empty grid has no header.
                        if (lists.size() == 0) {
                            recommTitleLayout.setVisibility(View.GONE);
                        } else {
                            recommTitleLayout.setVisibility(View.VISIBLE);
                        }
                        goodsAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    protected boolean isShowToolBar() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Marks the status bar translucent on KitKat and later before the base class runs.
        // initView then compensates with the status_bar_bg height and the back button's top
        // margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Shared Universal Image Loader options for detail pictures. The same placeholder is used for
     * loading, failure and empty URIs, images are cached in memory and on disk, and EXIF
     * orientation is honoured.
     */
    public DisplayImageOptions imageOption() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.empty_image);
        builder.showImageOnFail(R.drawable.empty_image);
        builder.showImageOnLoading(R.drawable.empty_image);
        builder.cacheOnDisk(true);
        builder.cacheInMemory(true);
        builder.bitmapConfig(Bitmap.Config.ALPHA_8);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.considerExifParams(true);
        return builder.build();
    }
    /**
     * Redraws every goods-dependent view from the current mGoods and rebinds the click handlers.
     * It can run twice per fetch: once directly from fillingGoodsView and again after the override
     * merge. Each run also reports a view through LogHttpManager.viewGoods.
     */
    private void initData() {
        if (mGoods != null) {
            LogHttpManager.getInstance().viewGoods(that, mGoods);
            if (mGoods.getSmall_images() != null) {
                if (mGoods.getDetail_banner_happy11() != null && !mGoods.getSmall_images().contains(mGoods.getDetail_banner_happy11().getImg())) {
                    // The banner URL is inserted into small_images itself, at the front, once (a
                    // second initData on the merged goods finds it there). The pager opens on the
                    // banner, and the banner is counted in the indicator total.
                    mGoods.getSmall_images().add(0, mGoods.getDetail_banner_happy11().getImg());
                }
                // A new adapter is built on each call, so a second initData rebuilds the pager
                // from the merged image list.
                setGoodsImageAdapter(new ImagePagerAdapter(that, mGoods.getSmall_images()));
                if (mGoods.getSmall_images().size() > 1) {
                    // start near the middle of the looping pager, on the first image
                    mViewPager.setCurrentItem((16383 / mGoods.getSmall_images().size() * mGoods.getSmall_images().size()), false);
                }
            }

            // The two leading spaces hold the platform icon: the span below replaces character 0
            // with the icon, and character 1 stays as a gap before the title.
            SpannableString ss = new SpannableString("  " + mGoods.getTitle());

            // Only these four types set a label. Any other type leaves platformText as it was.
            if (mGoods.getUser_type() == GoodsInfo.TYPE_TAOBAO) {
                platformText.setText("淘宝价 ");
            } else if (mGoods.getUser_type() == GoodsInfo.TYPE_TAMLL) {
                platformText.setText("天猫价 ");
            } else if (mGoods.getUser_type() == GoodsInfo.TYPE_JD) {
                platformText.setText("京东价 ");
            } else if (mGoods.getUser_type() == GoodsInfo.TYPE_PDD) {
                platformText.setText("拼多多 ");
            }
            platformImage.setImageDrawable(HomeAdapter.getPlaformTip(that, mGoods.getUser_type()));
            ss.setSpan(new RecommendAdapter.VerticalImageSpan(HomeAdapter.getPlaformTip(that, mGoods.getUser_type())), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mGoodsNameView.setText(ss);
            mNewPriceView.setText(AppUtils.makeGoodsPriceSpannableString("￥" + mGoods.getZk_final_price(), 20));
            mOldPriceView.setText("￥" + mGoods.getOrigin_price());
            mOldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mSaleCountView.setText("已售" + HomeAdapter.initNum(mGoods.getVolume()));
            // A coupon counts as present when coupon_info exists and its amount is not the string
            // "0". This branch switches the page to coupon mode: coupon strip and exchange button
            // visible, plain buy button hidden, share button shown.
            if (mGoods.getCoupon_info() != null && !"0".equals(mGoods.getCoupon_info().getCoupon_amount())) {
                couponLayout.setBackgroundResource(R.drawable.coupon_imge_true);
                mExchangeBtn.setVisibility(View.VISIBLE);
                String priceText = mGoods.getCoupon_info().getCoupon_amount() + "元优惠券";
                mCouponValueView.setText(priceText);
                mCouponLimitView.setText("使用期限：" + mGoods.getCoupon_info().getCoupon_start_time() + " - " + mGoods.getCoupon_info().getCoupon_end_time());
                menuCouponBuyText.setText(AppUtils.makeGoodsPriceSpannableString("￥" + mGoods.getZk_final_price(), 16));
                couponLayout.setVisibility(View.VISIBLE);
                buyBtn.setVisibility(View.GONE);
                mShareBtn.setVisibility(View.VISIBLE);
                menuCouponBuyLayout.setVisibility(View.VISIBLE);
                // Presale goods reuse the coupon strip with a presale background and note that the
                // coupon applies when the balance is paid.
                if (mGoods.getPresale() != null) {
                    couponLayout.setBackgroundResource(R.drawable.presale_coupon_imge_true);
                    mCouponLimitView.setText("付尾款时可用");
                }
                // The coupon amount is multiplied by 100 to match the unit of commission_fee
                // before formatting. For example, a coupon of "5" and a commission of 120 give 120
                // + 500 = 620. Integer.parseInt requires the amount to be a whole-number string;
                // "5.5" or an empty string throws NumberFormatException.
                menuCouponBuyDesText.setText("自购省￥" + MoneyUtil.formatMoney(mGoods.getCommission_fee() + Integer.parseInt(mGoods.getCoupon_info().getCoupon_amount()) * 100));
            } else {
                // Without a coupon, the plain buy button replaces share and the coupon-buy menu
                // only when the commission is 0. With a non-zero commission those three views keep
                // whatever visibility they already had.
                if (mGoods.getCommission_fee() == 0) {
                    buyBtn.setVisibility(View.VISIBLE);
                    mShareBtn.setVisibility(View.GONE);
                    menuCouponBuyLayout.setVisibility(View.GONE);
                }
                menuCouponBuyText.setText(AppUtils.makeGoodsPriceSpannableString("￥" + mGoods.getZk_final_price(), 16));
                couponLayout.setVisibility(View.VISIBLE);
                couponLayout.setBackgroundResource(R.drawable.coupon_imge_false);
                mExchangeBtn.setVisibility(View.GONE);
                mCouponLimitView.setText("来晚了一步");
                mCouponValueView.setText("该商品券已领完");
                mCouponLimitView.setTextColor(getResources().getColor(R.color.coupon_text_color_gone));
                mCouponValueView.setTextColor(getResources().getColor(R.color.coupon_text_color_gone));
                menuCouponBuyDesText.setText("自购省￥" + MoneyUtil.formatMoney(mGoods.getCommission_fee()));
            }

            // VIP level 1 shows the upgrade button. When the user is not logged in, its visibility
            // is left unchanged.
            if (UserHelper.isLogin(that, false)) {
                if (AppConfig.getLoginAccount().getVip_level() == 1) {
                    upVipBtn.setVisibility(View.VISIBLE);
                } else {
                    upVipBtn.setVisibility(View.GONE);
                }
            }
            backFeeText.setText("可赚佣金￥" + MoneyUtil.formatMoney(mGoods.getCommission_fee()));
            // Logged-in users above level 1 do not see the VIP upsell. Everyone else gets the
            // max-commission figure in maxBackFeeText. Both branches write the same share text.
            if (UserHelper.isLogin(that, false) && AppConfig.getLoginAccount().getVip_level() != 1) {
                menuNoCouponBuyText.setText("分享赚￥" + MoneyUtil.formatMoney(mGoods.getCommission_fee()));
                vipLayout.setVisibility(View.GONE);
            } else {
                menuNoCouponBuyText.setText("分享赚￥" + MoneyUtil.formatMoney(mGoods.getCommission_fee()));
                maxBackFeeText.setText("赚￥" + MoneyUtil.formatMoney(mGoods.getMax_commission_fee()));
            }

            // This block runs after the coupon block. For presale goods it hides
            // menuCouponBuyLayout even when the coupon block has just shown it; otherwise it
            // shows it unless the plain buy button has taken its place.
            if (mGoods.getPresale() == null) {
                presaleLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                presaleTimeLayout.setVisibility(View.GONE);
                menuCouponBuyLayout.setVisibility(buyBtn.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            } else {
                menuCouponBuyLayout.setVisibility(View.GONE);
                presaleLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                presaleTimeLayout.setVisibility(View.VISIBLE);
                String depositText = "定金￥" + mGoods.getPresale().getDeposit();
                presaleMoneyText.setText(String.valueOf(mGoods.getPresale().getDeposit()));
                payPresaleMoneyText.setText(AppUtils.makePresaleText(depositText, 16));
                presaleFeeMoneyText.setText(mGoods.getPresale().getDiscount_fee_text());
                if (!TextUtils.isEmpty(mGoods.getPresale().getTime_string())) {
                    presaleTimeText.setText(mGoods.getPresale().getTime_string());
                    presaleTimeText.setVisibility(View.VISIBLE);
                } else {
                    presaleTimeText.setVisibility(View.GONE);
                }
            }

            // Shared by the detail link and the plain buy button. Besides starting the exchange it
            // logs a goods-info event.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestExchange();
                    LogHttpManager.getInstance().logGoodsInfo(that, mGoods);
                }
            };
            mViewGoodsBtn.setOnClickListener(onClickListener);

            // With a coupon, tapping the presale bar only starts the exchange. Without one it uses
            // the shared listener, which also logs the event.
            if (mGoods.getCoupon_info() != null && !"0".equals(mGoods.getCoupon_info().getCoupon_amount())) {
                presaleTimeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestExchange();
                    }
                });
            } else {
                presaleTimeLayout.setOnClickListener(onClickListener);
            }

            menuCouponBuyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestExchange();
                }
            });
            // Listeners are set again on every initData, replacing the previous ones, so they
            // always see the latest mGoods.
            buyBtn.setOnClickListener(onClickListener);

            upVipBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UserHelper.isLogin(that, true)) {
                        InvokeControler.InvokeTTKVOD(that, Uri.parse(AppConfig.getDynamicConfig().getUpdate_super_vip_link()), false);
                    }
                }
            });
        }
    }

    /**
     * Entry point after goods data is available. It queries the favourite state, then for
     * TYPE_TAOBAO and TYPE_TAMLL starts the extra detail request and, for non-cached data, the
     * recommendations. It ends with a synchronous initData, so the basic page is drawn before the
     * detail response arrives. The isCache parameter describes the goods data passed in; the
     * detail callback's own isCache parameter shadows it inside that callback.
     */
    private void fillingGoodsView(final boolean isCache) {
        if (mGoods != null) {
            isFaved();
            if (mGoods.getUser_type() == GoodsInfo.TYPE_TAOBAO || mGoods.getUser_type() == GoodsInfo.TYPE_TAMLL) {
                InfoRequest.getInfo(that, mGoods.getItem_id(), new AbstractHttpRepsonse() {
                    @Override
                    public void onSucces(Object response, boolean isCache) {
                        TbDetailData baseEntity = (TbDetailData) response;
                        if (baseEntity.getS() != 1) {
                            showMsg(baseEntity.getErr_str());
                        } else if (baseEntity.getD() != null) {
                            try {
                                if (baseEntity.getD().override != null) {
                                    // Fields present in the override object replace the same
                                    // fields of the current goods. Both objects are turned into
                                    // JSON, and each override key that carries a value (unset
                                    // numbers come out as 0) is written over the goods' value. The
                                    // result is then parsed back into a new GoodsInfo.
                                    JSONObject overrideJson = new JSONObject(GoodsInfo.tojson(baseEntity.getD().override));
                                    JSONObject goodsJson = new JSONObject(GoodsInfo.tojson(mGoods));
                                    try {
                                        Iterator<String> it = overrideJson.keys();
                                        while (it.hasNext()) {// 遍历JSONObject
                                            String name = it.next();// json对象的属性名
                                            Object value = overrideJson.get(name);
                                            // Only numeric zeros are skipped. Strings, including
                                            // empty ones, booleans and nested objects from the
                                            // override always overwrite the goods' value.
                                            if (!(value instanceof Number && ((Number) value).doubleValue() == 0)) {
                                                goodsJson.put(name, value);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // mGoods becomes a new object built from the merged JSON.
                                    // Because goodsJson was made from mGoods after initData may
                                    // have inserted the banner, that insertion carries over.
                                    mGoods = GoodsInfo.toGoodsInfo(goodsJson.toString());
                                    initData();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (baseEntity.getD().seller == null) {
                                sellerLayout.setVisibility(View.GONE);
                            } else {
                                sellerLayout.setVisibility(View.VISIBLE);
                                sellerNameText.setText(baseEntity.getD().seller.shop_name);
                                // The avatar gets 3dp rounded corners on all four corners, is
                                // decoded at 300×300, and both source and result are cached on
                                // disk.
                                RoundedCornersTransform transform = new RoundedCornersTransform(that, AppUtils.dp2px(that, 3));
                                transform.setNeedCorner(true, true, true, true);
                                RequestOptions options = RequestOptions.bitmapTransform(transform);
                                Glide.with(sellerHeadImage).asDrawable().load(baseEntity.getD().seller.avatar).
                                        apply(options.error(R.drawable.empty_image).override(300, 300)
                                                .placeholder(R.drawable.empty_image).diskCacheStrategy(DiskCacheStrategy.ALL)).
                                        into(sellerHeadImage);
                                shopDesText.setText("宝贝描述  " + baseEntity.getD().seller.evaluates.desc.score);
                                shopDesLevelText.setText("" + baseEntity.getD().seller.evaluates.desc.level_txt);
                                sellerServerText.setText("卖家服务  " + baseEntity.getD().seller.evaluates.serv.score);
                                sellerServerLevelText.setText("" + baseEntity.getD().seller.evaluates.serv.level_txt);
                                postServerText.setText("物流服务  " + baseEntity.getD().seller.evaluates.post.score);
                                postServerLevelText.setText("" + baseEntity.getD().seller.evaluates.post.level_txt);
                            }
                            // The review block needs a purview summary with a positive total. Only
                            // the single purview entry in the response is shown, with the total
                            // count in brackets.
                            if (baseEntity.getD().rate_purview == null || baseEntity.getD().rate_purview.total_count == 0) {
                                commLayout.setVisibility(View.GONE);
                            } else {
                                commLayout.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().loadImage(that, commAvatar, GlideImageConfig.builder()
                                        .imageView(commAvatar)
                                        .url(baseEntity.getD().rate_purview.purview.user_head_pic)
                                        .build());
                                commName.setText(baseEntity.getD().rate_purview.purview.user_nick);
                                commContent.setText(baseEntity.getD().rate_purview.purview.feedback);
                                commNumText.setText("(" + baseEntity.getD().rate_purview.total_count + ")");
                            }
                            if (baseEntity.getD().detail_pics == null || baseEntity.getD().detail_pics.size() <= 0) {
                                detaLayout.setVisibility(View.GONE);
                            } else {
                                detaLayout.setVisibility(View.VISIBLE);
                                // Clearing first keeps a repeated detail response from appending a
                                // second copy of the pictures.
                                imageDetailLayout.removeAllViews();
                                for (String url : baseEntity.getD().detail_pics) {
                                    // Each ImageView is added at once in list order, so picture
                                    // order holds even when loads finish out of order. A failed
                                    // load leaves an empty view in place.
                                    final ImageView imageView = new ImageView(that);
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    imageDetailLayout.addView(imageView);
                                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(url, imageOption(), new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String s, View view) {

                                        }

                                        @Override
                                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                                        }

                                        @Override
                                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                            imageView.setImageBitmap(bitmap);
                                            // Each picture spans the screen width minus 20dp, with
                                            // height scaled by its aspect ratio. Example: a 1020px
                                            // width and a 750×1500 bitmap give a ratio of 2.0 and
                                            // a height of 2040px.
                                            int width = getScreenWidth() - AppUtils.dp2px(that, 20);
                                            imageView.getLayoutParams().width = width;
                                            float bili = bitmap.getHeight() / (float) bitmap.getWidth();
                                            int height = (int) (width * bili);
                                            imageView.getLayoutParams().height = height;
                                        }

                                        @Override
                                        public void onLoadingCancelled(String s, View view) {

                                        }
                                    });
                                }
                            }
                        }
                    }
                });
                // Recommendations are skipped when the goods came from cache.
                if (!isCache) {
                    requestRecommData();
                }
            }
            initData();
        }
    }

    /**
     * A null adapter hides the whole image area. Otherwise the indicator is shown only when the
     * adapter reports more than one page.
     */
    private void setGoodsImageAdapter(PagerAdapter adapter) {
        if (adapter == null) {
            ((ViewGroup) mViewPager.getParent()).setVisibility(View.GONE);
        } else {
            ((ViewGroup) mViewPager.getParent()).setVisibility(View.VISIBLE);
            mViewPager.setAdapter(adapter);
            if (adapter.getCount() > 1) {
                mImageIndicatorView.setVisibility(View.VISIBLE);
                mImageIndicatorView.setText("1/" + adapter.getCount());
            } else {
                mImageIndicatorView.setVisibility(View.GONE);
            }
        }
    }

    private void shareCoupon() {
        // Sharing needs a logged-in user, goods to share, and, for TYPE_TAOBAO and TYPE_TAMLL
        // goods, passing checkAuth. The whole GoodsInfo goes to ShareActivity as "extraGoods".
        if (UserHelper.isLogin(that, true) && mGoods != null) {
            if (checkAuth()) {
                Intent intent = new Intent(that, ShareActivity.class);
                intent.putExtra("extraGoods", mGoods);
                startActivity(intent);
            }
        }
    }

    /**
     * Runs after any promotional dialog in requestExchange. It requires login and platform
     * authorisation before exchange fires.
     */
    private void requestExchangeEmit() {
        if (UserHelper.isLogin(that, true)) {
            if (checkAuth()) {
                exchange(userForListener);
                
            }
        }
    }

    /**
     * Only TYPE_TAMLL and TYPE_TAOBAO goods need authorisation: a tb_relation_id of 0 or less
     * shows TaoBaoAuthDialog, whose button starts UserHelper.checkWebAuth, and returns false. All
     * other types return true. It reads the logged-in account, so callers check login first.
     */
    private boolean checkAuth() {
        boolean ret = true;
        if (mGoods.getUser_type() == GoodsInfo.TYPE_TAMLL || mGoods.getUser_type() == GoodsInfo.TYPE_TAOBAO) {
            if (AppConfig.getLoginAccount().getTb_relation_id() <= 0) {
                new TaoBaoAuthDialog.Builder(that).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserHelper.checkWebAuth(that);
                    }
                }).create().show();
                
                ret = false;
            }
        }
        return ret;
    }

    /**
     * When the dynamic config has an exchange-button promotion, it is shown first and the exchange
     * continues from its callback. Setting isShowLeftClose changes the shared config object
     * itself, so the flag stays set for later reads.
     */
    private void requestExchange() {
        if (AppConfig.getDynamicConfig().getExchange_btn_happy11() != null) {
            AppConfig.getDynamicConfig().getExchange_btn_happy11().action.getData().setIsShowLeftClose(1);
            HappyUtils.getInstance(that).checkShow(AppConfig.getDynamicConfig().getExchange_btn_happy11(), new HappyUtils.OnClickCallBack() {
                @Override
                public void onClick() {
                    requestExchangeEmit();
                }
            });
        } else {
            requestExchangeEmit();
        }
    }

    /**
     * Handles the result of exchange. Every outcome — success, error or disconnect — clears
     * isRequest so the user can try again.
     */
    OnHttpResponseListener userForListener = new OnHttpResponseListener() {

        @Override
        public void onSucces(Object response, boolean isCache) {
            isRequest = false;
            IntegraluseData baseEntity = (IntegraluseData) response;
            if (baseEntity.getS() != 1) {
                showMsg(baseEntity.getErr_str());
            } else {
                if (baseEntity.getD() != null) {
                    final LunchDialogData lunchDialogData = baseEntity.getD().getReward_dialog();
                    // An open reward dialog takes priority. It is shown with its close button
                    // hidden, and the method returns without opening any link or recording the
                    // exchange.
                    if (lunchDialogData != null && lunchDialogData.getIs_open() == 1 && lunchDialogData.getData() != null) {
                        SaleDialog saleDialog = new SaleDialog.Builder(that).setHideClose(true).setLunchDialogData(lunchDialogData).create();
                        saleDialog.show();
                        return;
                    }
                }
                // A success status that still carries an error string is shown as a message and
                // does not open the link.
                if (!TextUtils.isEmpty(baseEntity.getErr_str())) {
                    showMessage(baseEntity.getErr_str());
                } else {
                    // The key is the user id and item id joined as text; for example, user 12 and
                    // item 345 give "12345".
                    exchangeMap.put("" + AppConfig.getUserId() + mGoods.getItem_id(), true);
                    JifenUtil.saveIsJfChange();
                    // The server's link is preferred; the goods' own item_url is the fallback. The
                    // umeng event then reports the coupon amount, or "0" when there is no coupon.
                    if (baseEntity.getD() != null && !TextUtils.isEmpty(baseEntity.getD().getLink())) {
                        goQuan(baseEntity.getD().getLink());
                    } else {
                        goQuan(mGoods.getItem_url());
                    }
                    LogHttpManager.getInstance().logGoodsInfo(that, mGoods);
                    Map<String, String> mReveiveCouponMap = new HashMap<>();
                    mReveiveCouponMap.put("amount", mGoods.getCoupon_info() == null ? "0" :  mGoods.getCoupon_info().getCoupon_amount());
                    MobclickAgent.onEvent(that, "__receive_coupon", mReveiveCouponMap);
                }
            }
        }

        @Override
        public void onError(String error) {
            isRequest = false;
        }

        @Override
        public void onNetDisconnect() {
            isRequest = false;
        }
    };

    /**
     * Chooses the app-opening helper by platform: TYPE_JD and TYPE_PDD have their own, and every
     * other type goes through the URL-based opener. The URL is written to the debug log first.
     */
    private void goQuan(String url) {
        debugError("goQuan = " + url);
        if (mGoods.getUser_type() == GoodsInfo.TYPE_JD) {
            OpenJdUtil.openJdPage(that, url);
        } else if (mGoods.getUser_type() == GoodsInfo.TYPE_PDD) {
            OpenJdUtil.openPddPage(that, url);
        } else {
            OpenJdUtil.openTaoBaoByUrl(that, url);
        }
    }

    /**
     * Static, so entries outlive this activity and are shared by every instance. userForListener
     * adds one entry per successful exchange.
     */
    private static Map<String, Boolean> exchangeMap = new ArrayMap<>();
    /**
     * Set while an exchange request is in flight; userForListener clears it.
     */
    boolean isRequest;
    /**
     * The isRequest guard drops repeated taps while a request is pending. Each platform has its
     * own endpoint: JD also sends the item URL and the coupon link (empty when there is no
     * coupon), PDD sends only id and amount, and the rest send the goods' ref. A missing coupon is
     * sent as amount "0".
     */
    private void exchange(OnHttpResponseListener listener) {
        if (!isRequest) {
            isRequest = true;
            if (mGoods.getUser_type() == GoodsInfo.TYPE_JD) {
                GoodsHttpManager.getInstance().userForJd(mGoods.getItem_id(), mGoods.getCoupon_info() == null ? "0" : mGoods.getCoupon_info().getCoupon_amount(), mGoods.getItem_url(), mGoods.getCoupon_info() == null ? "" : mGoods.getCoupon_info().getLink(), listener);
            } else if (mGoods.getUser_type() == GoodsInfo.TYPE_PDD) {
                GoodsHttpManager.getInstance().useForPdd(mGoods.getItem_id(), mGoods.getCoupon_info() == null ? "0" : mGoods.getCoupon_info().getCoupon_amount(), listener);
            } else {
                GoodsHttpManager.getInstance().integralUse(mGoods.getItem_id(), mGoods.getCoupon_info() == null ? "0" : mGoods.getCoupon_info().getCoupon_amount(), mGoods.getRef(), listener);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the auth SDK's CallbackContext, which needs them to
        // complete authorisation flows it started from this activity.
        CallbackContext.onActivityResult(this, requestCode, resultCode, data);
    }

    // Image Pager Adapter ====================================================

    class ImagePagerAdapter extends PagerAdapter {
        /**
         * Looping image pager. It holds one ImageView per URL, at least four when there are
         * several images, and maps its huge virtual page range back onto them.
         */
        private Context mContext;
        private List<ImageView> mImageViews;

        public ImagePagerAdapter(Context context, final List<String> picUrls) {
            mContext = context;
            mImageViews = new ArrayList<>();
            initImageViews(picUrls);
        }

        /**
         * Every ImageView starts its own load, and its click handler acts only when its URL is the
         * detail banner's image. It then shows the banner's promotion with no callback.
         */
        private void initImageViews(final List<String> picUrls) {
            for (int i = 0; i < picUrls.size(); i++) {
                ImageView mImageView = new ImageView(mContext);
                ImageLoader.getInstance().loadImage(that, mImageView, GlideImageConfig.builder()
                        .imageView(mImageView)
                        .url(picUrls.get(i))
                        .build());
                mImageViews.add(mImageView);
                final int index = i;
                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            if (mGoods.getDetail_banner_happy11() != null) {
                                if (picUrls.get(index).equals(mGoods.getDetail_banner_happy11().getImg())) {
                                    HappyUtils.getInstance(that).checkShow(mGoods.getDetail_banner_happy11().getHappy11(), null);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // duplicate the views so the looping pager has enough pages to recycle
            if (mImageViews.size() > 1 && mImageViews.size() < 4) {
                initImageViews(picUrls);
            }
        }

        @Override
        public int getCount() {
            // Several images report 32767 pages so the user can swipe in either direction for a
            // long time. With 0 or 1 image the pager does not loop. initData's start position
            // lands on a multiple of the URL count, so it shows the first image.
            return mImageViews.size() <= 1 ? mImageViews.size() : 32767;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A view that is still attached cannot be added again. The view-count rule in
            // initImageViews keeps neighbouring positions on distinct views, and destroyItem
            // detaches views before they come back.
            ImageView mImageView = mImageViews.get(position % mImageViews.size());
            container.addView(mImageView);
            return mImageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaching the view here lets instantiateItem add the same ImageView again at another
            // position.
            container.removeView((View) object);
        }
    }
}
