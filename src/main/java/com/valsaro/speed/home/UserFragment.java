/*
 * Builds a user-center screen: one inflated header view holds the profile, earnings, VIP and
 * invite controls, and sits as the header of a two-column, paged goods list. initView binds the
 * header views and click handlers, fills the header from the login state, builds config-driven
 * tool and block grids, then sets up the goods list and requests ad data. The goods list shares
 * the lists and page fields. requestData reloads page 1 and replaces the contents, while load-more
 * increments page and appends. onResume, setMenuVisibility and pull-to-refresh repeat these
 * requests, so the header and list catch up after the user logs in or out elsewhere. headView must
 * be inflated before initRecommData adds it as the list header.
 */
package com.valsaro.speed.home;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.GoodsHttpManager;
import com.valsaro.speed.Volleyhttp.UserHttpManager;
import com.valsaro.speed.app.AdConfig;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.core.activities.MyBasicActivity;
import com.valsaro.speed.core.activities.SettingActivity;
import com.valsaro.speed.detail.GoodsJumpUtil;
import com.valsaro.speed.entity.BestChosenGoodsListData;
import com.valsaro.speed.entity.ContactData;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.entity.IndexCombine;
import com.valsaro.speed.entity.LoginData;
import com.valsaro.speed.entity.LunchDialogData;
import com.valsaro.speed.entity.NavData;
import com.valsaro.speed.entity.UserInfo;
import com.valsaro.speed.imageloader.ImageLoader;
import com.valsaro.speed.imageloader.glide.GlideImageConfig;
import com.valsaro.speed.invite.InviteShareActivity;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.utils.HappyUtils;
import com.valsaro.speed.utils.InvokeControler;
import com.valsaro.speed.utils.MoneyUtil;
import com.valsaro.speed.utils.UserHelper;
import com.valsaro.speed.wallet.WalletActivity;
import com.valsaro.speed.wallet.WalletListActivity;
import com.valsaro.speed.widget.GridItemDecoration;
import com.valsaro.speed.widget.ReferLayout;
import com.valsaro.speed.widget.RoundImageView;
import com.valsaro.speed.widget.dialog.ContactDialog;
import com.valsaro.speed.widget.dialog.SaleDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses baseActivity from its superclass for inflation, navigation, messages and login checks, and
 * reads user and dynamic settings from AppConfig each time a handler or fill method runs.
 */
public class UserFragment extends BaseMainFragment {

    /**
     * Goods shown by homeAdapter; it is handed to the adapter once and then only cleared or
     * appended in place, each time followed by notifyDataSetChanged, and item clicks index into it
     * directly.
     */
    List<GoodsInfo> lists = new ArrayList<>();
    HomeAdapter homeAdapter;
    RecyclerView homeRecyclerView;
    /**
     * Last requested goods page. requestData resets it to 1, and load-more increments it before
     * requesting. For example, after the first load page is 1 and the next scroll asks for 2; if
     * that reply has s != 1, page drops back to 1, so the following scroll asks for 2 again.
     */
    int page = 1;

    /**
     * Inflated once in initView; every header field below is looked up inside it rather than in
     * the fragment layout.
     */
    View headView;
    private RoundImageView mHeaderView;// 头像
    private TextView mNameView;// 昵称
    private TextView mRemainingView;
    ImageView imageView3;
    private TextView vipLevelText;// 等级
    private TextView yesterdayPreFeeText;// 昨日预估
    private TextView todayPreFeeText;// 今日预估
    private TextView curMonthFeeText;// 当月预估
    private TextView lastMonthFeeText;// 上月预估
    private TextView vipExpText;// 会员到期时间
    private TextView inviteCodeText;// 邀请码
    private View userVipImageIcon;
    private View vipFlagLayout;
    private View vipLayout;
    private View updateVipImageTip;
    private View vipStatusLayout;
    private View vipGoIcon;
    private View inviteCodeLayout;
    View costomCodeLayout;
    private View goWriteWxBtn;
    private View walletBtn;
    private View userInfoParentLayout;
    private View statusBar;
    private ReferLayout referLayout;
    private View cardLayout;
    LinearLayout utilsLayout;
    LinearLayout blockLayout;
    TextView copyCodeText;
    ViewPager adViewPager;
    AdConfig adConfig;
    /**
     * Created here so that requestPurEmit and onDestroy can use it without a null check.
     */
    public UserFragment() {
        adConfig = new AdConfig();
    }

    public static UserFragment newInstance() {
        return new UserFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user;
    }

    /**
     * Left empty; all setup happens in initView.
     */
    @Override
    protected void initialize() {

    }

    /**
     * The order matters: header views are bound first, listeners next, then initUserView fills
     * them, and initRecommData attaches the filled headView to the list and starts the first load.
     */
    @Override
    protected void initView() {
        // The inflated header is not attached to the screen here; it only appears once
        // initRecommData passes it to addHeaderView.
        headView = baseActivity.getLayoutView(R.layout.user_home_head_layout);
        mHeaderView = headView.findViewById(R.id.iv_header);
        mNameView = headView.findViewById(R.id.tv_nickname);
        mRemainingView = headView.findViewById(R.id.tv_remaining_money);
        vipLevelText = headView.findViewById(R.id.vipLevelText);
        adViewPager = headView.findViewById(R.id.adViewPager);
        statusBar = headView.findViewById(R.id.status_bar_bg);
        cardLayout = headView.findViewById(R.id.cardLayout);



        walletBtn = headView.findViewById(R.id.walletBtn);
        vipFlagLayout = headView.findViewById(R.id.vipFlagLayout);
        vipLayout = headView.findViewById(R.id.vipLayout);
        updateVipImageTip = headView.findViewById(R.id.updateVipImageTip);
        userVipImageIcon = headView.findViewById(R.id.userVipImageIcon);
        vipStatusLayout = headView.findViewById(R.id.vipStatusLayout);
        vipGoIcon = headView.findViewById(R.id.vipGoIcon);
        inviteCodeLayout = headView.findViewById(R.id.inviteCodeLayout);
        goWriteWxBtn = headView.findViewById(R.id.goWriteWxBtn);
        costomCodeLayout = headView.findViewById(R.id.costomCodeLayout);
        userInfoParentLayout = headView.findViewById(R.id.userInfoParentLayout);
        todayPreFeeText = headView.findViewById(R.id.todayPreFeeText);
        yesterdayPreFeeText = headView.findViewById(R.id.yesterdayPreFeeText);
        curMonthFeeText = headView.findViewById(R.id.curMonthFeeText);
        lastMonthFeeText = headView.findViewById(R.id.lastMonthFeeText);
        vipExpText = headView.findViewById(R.id.vipExpText);
        inviteCodeText = headView.findViewById(R.id.inviteCodeText);
        copyCodeText = headView.findViewById(R.id.copyCodeText);
        // Paint.setFlags replaces all paint flags with underline only, which is why anti-aliasing
        // is switched back on in the next line.
        copyCodeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        copyCodeText.getPaint().setAntiAlias(true);
        utilsLayout = headView.findViewById(R.id.utilsLayout);
        blockLayout = headView.findViewById(R.id.blockLayout);
        imageView3 = headView.findViewById(R.id.imageView3);


        // On KitKat and later the status bar background view is given the status bar height from
        // AppUtils; on older versions it keeps its layout height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int height = AppUtils.getStatusBarHeight(baseActivity);
            statusBar.getLayoutParams().height = height;
        }

        // Unlike the header views, the refresh layout belongs to the fragment's own layout.
        referLayout = findViewById(R.id.referLayout);
        referLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorAccent));
        referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
            @Override
            public void onRefresh() {
                // A logged-out refresh stops the spinner at once. Otherwise the spinner is stopped
                // by requestMoney's callbacks, which is why requestMoney runs on each refresh.
                if (!UserHelper.isLogin(baseActivity, false)) {
                    referLayout.setRefreshing(false);
                } else {
                    // true here, while initUserView passes false; the flag goes through unchanged
                    // to JifenUtil.requestJifen.
                    requestMoney(true);
                    requestData();
                }
            }
        });

        // Shared by walletBtn and walletBtn1, so both open WalletActivity only after the login
        // check passes.
        View.OnClickListener walletClick=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserHelper.isLogin(baseActivity, true)) {
                    baseActivity.goTargetActivity(WalletActivity.class);
                }
            }
        };

        // Shared by vipFlagLayout and cardLayout. The link is read from the dynamic config on each
        // click, so the latest config value is used.
        View.OnClickListener updateVipClick=new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (UserHelper.isLogin(baseActivity, true)) {
                    InvokeControler.InvokeTTKVOD(baseActivity,Uri.parse( AppConfig.getDynamicConfig().getUpdate_super_vip_link()),false);
                }
            }
        };
        vipFlagLayout.setOnClickListener(updateVipClick);
        cardLayout.setOnClickListener(updateVipClick);
        walletBtn.setOnClickListener(walletClick);
        headView.findViewById(R.id.walletBtn1).setOnClickListener(walletClick);
        headView.findViewById(R.id.settingBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSetting();
            }
        });
        goWriteWxBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserHelper.isLogin(baseActivity, true)) {
                    baseActivity.goWeb(AppConfig.getDynamicConfig().getWebview_model_urls().getSet_wx());
                }
            }
        });

        // Opens a fixed URI through InvokeControler with no login check, as does the fans handler
        // below.
        headView.findViewById(R.id.order_river).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InvokeControler.InvokeTTKVOD(baseActivity,Uri.parse( "appscheme://host.example?res=user&page=fanli_order"),false);
            }
        });
        headView.findViewById(R.id.fansLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InvokeControler.InvokeTTKVOD(baseActivity,Uri.parse( "appscheme://host.example?res=user&page=fans"),false);
            }
        });
        ((ViewGroup) mHeaderView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserHelper.isLogin(baseActivity, true)) {
                    startActivity(new Intent(getContext(), MyBasicActivity.class));
                }
            }
        });

        headView.findViewById(R.id.inviteBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserHelper.isLogin(baseActivity, true)) {
                    startActivity(new Intent(getContext(), InviteShareActivity.class));
                }
            }
        });
        headView.findViewById(R.id.msgBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserHelper.isLogin(baseActivity, true)) {

                    baseActivity.goTargetActivity(MessageActivity.class);
                }
            }
        });
        // No login check is needed for the copy, because initUserView shows inviteCodeLayout only
        // in the logged-in branch. The code comes from the stored login account, not from
        // inviteCodeText.
        inviteCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMessage("邀请码已复制，快去邀请好友吧！");
                ClipboardManager clipboardManager = (ClipboardManager)baseActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(AppConfig.getLoginAccount().getInvite_code());

            }
        });


        // Does the same as updateVipClick but is written out separately; initUserView shows
        // vipLayout only for vip_level 1.
        vipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserHelper.isLogin(baseActivity, true)) {
                    InvokeControler.InvokeTTKVOD(baseActivity,Uri.parse( AppConfig.getDynamicConfig().getUpdate_super_vip_link()),false);
                }
            }
        });
        // Reachable only when logged in with an empty custom invite code, because initUserView
        // hides the layout in every other case.
        costomCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.goWeb(AppConfig.getDynamicConfig().getWebview_model_urls().getSet_invite_code());

            }
        });

        // The tool and block grids are built once from the dynamic config that is current at this
        // point. Later config changes only show after initView runs again.
        initUserView();
        initPurview(utilsLayout,AppConfig.getDynamicConfig().getUser_center_tools());
        initBlockView(blockLayout,AppConfig.getDynamicConfig()
                .getUser_center_blocks());

        initRecommData();
        requestPurEmit();

    }

    /**
     * Fills container with a two-column grid of nav blocks spaced 5dp apart, or hides container
     * when navs is null or empty. A click on a block with a happy11 value defers opening its link
     * to HappyUtils.checkShow's callback; any other block opens its link directly.
     */
    private void initBlockView(ViewGroup container, List<IndexCombine.HomeNav> navs) {
        baseActivity.debugError( "initBlockView = " + navs);
        if (navs == null || navs.size() == 0) {
            container.setVisibility(View.GONE);
            return;
        }
        // Clears earlier children so that only the new grid is left in the container.
        container.removeAllViews();
        RecyclerView recyclerView = new RecyclerView(baseActivity);
        recyclerView.setLayoutManager(new GridLayoutManager(baseActivity, 2));
        recyclerView.addItemDecoration(new GridItemDecoration(AppUtils.dp2px(baseActivity, 5), false));

        {
            UserBlockAdapter blockAdapter = new UserBlockAdapter(baseActivity,
                    navs);
            blockAdapter.bindToRecyclerView(recyclerView);
            blockAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    // The position i indexes navs directly; the happy11 path and the direct path
                    // both parse the same nav's link.
                    if( navs.get(i).getHappy11() != null){
                        HappyUtils.getInstance(baseActivity).checkShow(navs.get(i).getHappy11(), new HappyUtils.OnClickCallBack() {
                            @Override
                            public void onClick() {
                                InvokeControler.InvokeTTKVOD(baseActivity,Uri.parse( navs.get(i).getLink()),false);
                            }
                        });
                    }else {
                        InvokeControler.InvokeTTKVOD(baseActivity,Uri.parse( navs.get(i).getLink()),false);
                    }
                }
            });

        }

        container.addView(recyclerView);


    }

    /**
     * Fetches nav data for ads. On s == 1 the user_center_ad part of the reply is handed to
     * adConfig to fill adViewPager; otherwise the error string is shown.
     */
    private void requestPurEmit() {
        UserHttpManager.getInstance().getPurviewNavIcons(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                NavData navData = (NavData) response;
                if (navData.getS() != 1) {
                    showMessage(navData.getErr_str());
                } else {
          adConfig.initAdViewPager(baseActivity, navData.d.user_center_ad,adViewPager);
                }
            }
        });
    }


    /**
     * Sets up the goods list under the header: a two-column grid with 10dp spacing, a custom
     * load-more footer, scroll-driven paging and item clicks, then starts the first load.
     */
    private void initRecommData() {
        homeRecyclerView = findViewById(R.id.recyclerView);
        homeAdapter = new HomeAdapter(baseActivity, lists, true, 10);
        homeRecyclerView.setLayoutManager(new GridLayoutManager(baseActivity, 2));
        homeRecyclerView.addItemDecoration(new SpacesItemDecoration(AppUtils.dp2px(baseActivity, 10)));
        homeAdapter.bindToRecyclerView(homeRecyclerView);
        homeAdapter.setLoadMoreView(new AppLoadMoreView());
        // Added as a header, the profile block scrolls together with the goods instead of staying
        // fixed above them.
        homeAdapter.addHeaderView(headView);
        homeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Incremented before the request so the reply belongs to the new page; the failure
                // branch below undoes it.
                page++;
                // Later pages come from bestChosenGoodsList, 20 items per call. Page 1 comes from
                // indexCombine in requestData.
                GoodsHttpManager.getInstance().bestChosenGoodsList(page, 20, new AbstractHttpRepsonse() {
                    @Override
                    public void onSucces(Object response, boolean isCache) {
                        // Called before the status check, so the loading footer resets whether the
                        // reply succeeds or fails.
                        homeAdapter.loadMoreComplete();
                        BestChosenGoodsListData bestChosenGoodsListData = (BestChosenGoodsListData) response;
                        if (bestChosenGoodsListData.getS() != 1) {
                            // The page was not added, so the next load-more asks for it again.
                            page--;
                            showMessage(bestChosenGoodsListData.getErr_str());
                        } else {
                            lists.addAll(bestChosenGoodsListData.getD().getData());
                            homeAdapter.notifyDataSetChanged();

                            // has_next of 0 marks the last page. After loadMoreEnd no further
                            // load-more requests fire until requestData runs again.
                            if (bestChosenGoodsListData.getD().getHas_next() == 0) {
                                homeAdapter.loadMoreEnd();
                            }
                        }
                    }
                });
            }
        }, homeRecyclerView);
        // i is used as an index into lists, the same list the adapter was built with.
        homeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                GoodsJumpUtil
                        .goGoodsInfo(baseActivity, lists.get(i));
            }
        });
        // Initial load. Pull-to-refresh also calls requestData.
        requestData();
    }

    /**
     * Reloads the first page of goods through indexCombine and replaces the list. page is reset to
     * 1 before the request, so it stays 1 even if the reply fails. On s != 1 the current items
     * stay and only the error is shown.
     */
    private void requestData() {
        //重新刷新 页面

        page = 1;
        GoodsHttpManager.getInstance().indexCombine("best_chosen_goods_list", new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                homeAdapter.loadMoreComplete();
                IndexCombine indexCombine = (IndexCombine) response;
                if (indexCombine.getS() != 1) {
                    showMessage(indexCombine.getErr_str());
                } else {

                    // Checked before the list is replaced. With has_next 0 the footer is ended, so
                    // a one-page result never asks for page 2.
                    if (indexCombine.getD().getBest_chosen_goods_list().getHas_next() == 0) {
                        homeAdapter.loadMoreEnd();
                    }
                    // Clearing before adding makes a refresh replace the items instead of
                    // appending the same page twice.
                    lists.clear();
                    lists.addAll(indexCombine.getD().getBest_chosen_goods_list().getData());
                    homeAdapter.notifyDataSetChanged();
                }
            }
        });

    }


    /**
     * Fills container with a four-column grid of tool icons, or hides the container's parent (not
     * the container itself) when navs is null or empty. A click opens the item's link once its
     * start_time has passed and otherwise opens NewGuyActivity.
     */
    private void initPurview(LinearLayout container, List<IndexCombine.HomeNav> navs) {
        if (navs == null || navs.size() == 0) {
            ((View)container.getParent()).setVisibility(View.GONE);
            return;
        }
        container.removeAllViews();
        RecyclerView recyclerView = new RecyclerView(baseActivity);
        MenuPageAdapter.HomeNavAdapter navAdapter = new MenuPageAdapter.HomeNavAdapter(baseActivity, navs, R.layout.item_user_home_nav_layout);
        recyclerView.setLayoutManager(new GridLayoutManager(baseActivity, 4));
        navAdapter.bindToRecyclerView(recyclerView);
        navAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                IndexCombine.HomeNav nav = (IndexCombine.HomeNav) baseQuickAdapter.getItem(i);
                // Both sides are in whole seconds. With start_time 1000 and now 1500 the
                // difference is -500, so the link opens; with start_time 2000 it is 500, so
                // NewGuyActivity opens instead. A start_time of 0 always opens the link.
                if (nav.getStart_time() - getCurTime() <= 0) {
                    InvokeControler.InvokeTTKVOD(baseActivity,Uri.parse( nav.getLink()),false);
                } else {
                    baseActivity.goTargetActivity(NewGuyActivity.class);
                }
            }
        });
        container.addView(recyclerView);


    }

    /**
     * Stored per user, because the key includes the user id; for user id 42 the key is
     * "exchangeVip42".
     */
    public static void setExchangeVip(boolean value) {
        AppConfig.setBooleanByKey("exchangeVip" + AppConfig.getUserId(), value);
    }

    public static boolean getExchangeVip() {
        return AppConfig.getBooleanByKey("exchangeVip" + AppConfig.getUserId());
    }


    /**
     * Current time in whole seconds, for example 1,700,000,000,123 ms becomes 1,700,000,000, which
     * matches the nav start_time comparison.
     */
    public static int getCurTime() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * Fills the header for the current login state. Logged out, it shows a login prompt, zeroed
     * amounts and hidden account controls. Logged in, it shows the avatar, nickname, invite code
     * and VIP state, and starts the money and contact requests. Any exception inside is caught and
     * ignored, so views set before the failure keep their new state.
     */
    private void initUserView() {
        try {
            if (!UserHelper.isLogin(baseActivity, false)) {
                mHeaderView.setImageResource(R.drawable.user_empty_icon);
                // The prompt text means "log in now"; the header click handler then sends the user
                // to log in via UserHelper.isLogin.
                setNickname("立即登录");
                mRemainingView.setText("0.00");
                todayPreFeeText.setText("0.00");
                yesterdayPreFeeText.setText("0.00");
                curMonthFeeText.setText("0.00");
                lastMonthFeeText.setText("0.00");
                vipFlagLayout.setVisibility(View.GONE);
                vipLayout.setVisibility(View.GONE);
                vipExpText.setVisibility(View.GONE);
                userVipImageIcon.setVisibility(View.VISIBLE);
                updateVipImageTip.setVisibility(View.VISIBLE);
                vipStatusLayout.setVisibility(View.GONE);
                vipStatusLayout.setVisibility(View.GONE);
                goWriteWxBtn.setVisibility(View.GONE);
                inviteCodeLayout.setVisibility(View.GONE);
                vipGoIcon.setVisibility(View.VISIBLE);
                walletBtn.setVisibility(View.GONE);
                cardLayout.setVisibility(View.GONE);
                costomCodeLayout.setVisibility(View.GONE);
                // The header parent is 120dp logged out and 180dp logged in. The height is changed
                // on the existing layout params, not through a new params object.
                userInfoParentLayout.getLayoutParams().height = AppUtils.dp2px(baseActivity, 120);

            } else {
                UserInfo userInfo = AppConfig.getLoginAccount();
                setHeader(userInfo.getAvatar());
                setNickname(userInfo.getNickname());
                // Runs on each logged-in call, so onResume and every page switch trigger a fresh
                // earnings request.
                requestMoney(false);
                inviteCodeLayout.setVisibility(View.VISIBLE);
                walletBtn.setVisibility(View.VISIBLE);
                cardLayout.setVisibility(View.VISIBLE);
                if(TextUtils.isEmpty(userInfo.getCustom_invite_code())){
                    costomCodeLayout.setVisibility(View.VISIBLE);
                }else{
                    costomCodeLayout.setVisibility(View.GONE);

                }
                userInfoParentLayout.getLayoutParams().height = AppUtils.dp2px(baseActivity, 180);
                // toUpperCase turns an invite code such as "ab12" into "AB12" for display; the
                // clipboard handler copies the stored value as is.
                inviteCodeText.setText("邀请码：" + userInfo.getInvite_code().toUpperCase());
                if (TextUtils.isEmpty(userInfo.getWx())) {
                    goWriteWxBtn.setVisibility(View.VISIBLE);
                } else {
                    goWriteWxBtn.setVisibility(View.GONE);
                }

                // Only levels 1 and 2 change the VIP views. Any other level leaves them as the
                // previous call or the layout left them.
                if (userInfo.getVip_level() ==1) {
                    vipFlagLayout.setVisibility(View.VISIBLE);
                    vipLayout.setVisibility(View.VISIBLE);
                    vipLevelText.setText("合伙人");
                    vipExpText.setVisibility(View.GONE);
                    userVipImageIcon.setVisibility(View.VISIBLE);
                    updateVipImageTip.setVisibility(View.VISIBLE);
                    vipStatusLayout.setVisibility(View.GONE);
                    vipGoIcon.setVisibility(View.GONE);

                    imageView3.setImageResource(R.drawable.invite_vip_icon);



                }else if(userInfo.getVip_level() ==2){

                    vipFlagLayout.setVisibility(View.VISIBLE);
                    userVipImageIcon.setVisibility(View.VISIBLE);
                    vipExpText.setVisibility(View.VISIBLE);
                    vipLayout.setVisibility(View.GONE);
                    updateVipImageTip.setVisibility(View.GONE);
                    vipStatusLayout.setVisibility(View.VISIBLE);
                    vipGoIcon.setVisibility(View.VISIBLE);
                    vipLevelText.setText("超级合伙人");
                    imageView3.setImageResource(R.drawable.invite_super_vip_icon);

                }
                // Requested on every logged-in call of this method, including those from onResume
                // and setMenuVisibility. A ContactDialog is shown each time the reply has s == 1
                // and a non-null dialog.
                UserHttpManager.getInstance().getContactDialog(new AbstractHttpRepsonse() {
                    @Override
                    public void onSucces(Object response, boolean isCache) {
                        ContactData contactData = (ContactData) response;
                        if (contactData.s != 1) {
                            baseActivity.showMsg(contactData.getErr_str());
                        } else {
                            if (contactData.d.dialog != null) {
                                ContactDialog contactDialog = new ContactDialog.Builder(baseActivity).setContactData(contactData).create();
                                contactDialog.show();
                            }
                        }
                    }
                });
            }

        } catch (Exception e) {

        }
    }

    /**
     * Loads earnings through JifenUtil and passes isMustRequest through. Both callbacks stop the
     * refresh spinner. Only the invite fee data is shown, and a null fee object leaves the amounts
     * as they were.
     */
    private void requestMoney(boolean isMustRequest) {
        JifenUtil.requestJifen(baseActivity, new JifenUtil.OnGetJifenListener() {
            @Override
            public void onGetJi(int amount, int expire_at, LoginData.Fee inviteMoney) {
                referLayout.setRefreshing(false);

                if (inviteMoney != null) {
                    //  头部显示
                    setRemaining(inviteMoney.getAll_pre_fee());
                    todayPreFeeText.setText(MoneyUtil.formatMoney(inviteMoney.getToday_pre_fee()));
                    yesterdayPreFeeText.setText(MoneyUtil.formatMoney(inviteMoney.getYesterday_pre_fee()));
                    curMonthFeeText.setText(MoneyUtil.formatMoney(inviteMoney.getCurrent_month_pre_fee()));
                    lastMonthFeeText.setText(MoneyUtil.formatMoney(inviteMoney.getLast_month_pre_fee()));

                }
            }

            @Override
            public void onFail() {
                referLayout.setRefreshing(false);
            }
        }, isMustRequest);
    }

    /**
     * The pager calls this when the page becomes visible or hidden; only the visible case
     * refreshes the header.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            initUserView();
        }
    }

    /**
     * Refreshes the header on each return to the screen and clears the per-user exchangeVip flag
     * if it was set.
     */
    @Override
    public void onResume() {
        super.onResume();
        initUserView();
        if (getExchangeVip()) {
            setExchangeVip(false);
        }

    }

    @Override
    public void onDestroy() {
        // Lets adConfig release its ad pager before the fragment is torn down.
        adConfig.onDestory();
        super.onDestroy();
    }

    /**
     * The same empty-user icon is used as placeholder and error image, so a null or failing avatar
     * URL still shows the default icon.
     */
    private void setHeader(String url) {
        ImageLoader.getInstance()
                .loadImage(baseActivity,
                        mHeaderView,
                        GlideImageConfig.builder()
                                .errorPic(R.drawable.user_empty_icon)
                                .placeholder(R.drawable.user_empty_icon)
                                .imageView(mHeaderView)
                                .url(url)
                                .build());
    }

    private void setNickname(String nickname) {
        mNameView.setText(nickname);
    }

    /**
     * The amount is an int and is formatted only by MoneyUtil.formatMoney.
     */
    private void setRemaining(int money) {
        mRemainingView.setText(MoneyUtil.formatMoney(money));
    }

    /**
     * Opens WalletListActivity only when the login check passes.
     */
    private void gotoRivers() {
        if (UserHelper.isLogin(baseActivity, true)) {
            startActivity(new Intent(getContext(), WalletListActivity.class));
        }
    }

    private void gotoSetting() {
        startActivity(new Intent(getContext(), SettingActivity.class));
    }

    /**
     * Reports the five-star reward request, then opens the app market through AppUtils.
     */
    private void gotoAppStore() {
        UserHttpManager.getInstance().addFiveStarReward(baseActivity);
        AppUtils.gotoAppMarket(getContext());
    }

    /**
     * Builds dialog data in code rather than from a server reply: a fixed size of 810 by 855, a
     * fixed URI and a local background drawable. It is shown with the close button hidden.
     */
    private void showBeVip() {

        LunchDialogData lunchDialogData = new LunchDialogData();
        lunchDialogData.setData(new LunchDialogData.Data());
        lunchDialogData.getData().setWidth(810);
        lunchDialogData.getData().setHeight(855);
        lunchDialogData.getData().setUrl("appscheme://host.example?res=user&page=vip");
        lunchDialogData.getData().setDrawableId(R.drawable.vip_dialog_bg);
        SaleDialog saleDialog = new SaleDialog.Builder(baseActivity).setHideClose(true).setLunchDialogData(lunchDialogData).create();
        saleDialog.show();
    }
}
