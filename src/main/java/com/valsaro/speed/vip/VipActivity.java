/*
 * Shows the VIP member page: a card with the user's name, total discount, points and expiry, plus
 * a list of privilege categories, each a four-column grid of links. initView binds the views and
 * click handlers and starts requestData. A good response triggers requestMoney and builds the
 * category list, and the points callback then sets up the expiry card. onResume switches between
 * member and non-member layouts from has_exchanged each time the page comes to the front. Every
 * path reads AppConfig.getLoginAccount() without a null check, so the page expects a stored login
 * account.
 */
package com.valsaro.speed.vip;

import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.VipHttpManager;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.IndexCombine;
import com.valsaro.speed.entity.LoginData;
import com.valsaro.speed.entity.VipIndexData;
import com.valsaro.speed.home.JifenUtil;
import com.valsaro.speed.imageloader.ImageLoader;
import com.valsaro.speed.imageloader.glide.GlideImageConfig;
import com.valsaro.speed.invite.InviteActivity;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.utils.InvokeControler;
import com.valsaro.speed.utils.TimeUtils;

import java.util.Date;
import java.util.List;

public class VipActivity extends BaseActivity {

    TextView bottomBtn, moneyText1, moneyText2, jfText, userName, jfTime, expreText;
    LinearLayout listLayout;
    /**
     * Views switched between member and non-member states in onResume and setLimitTime.
     */
    View unLogView, vipLogLayout, cardLayout, jfLayout, expreLayout, vipMoneyListBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.vip_black_color;
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void initView() {
        setActionBgColor(R.color.vip_black_color);
        mToolBar.setTitleColor(R.color.white);
        mToolBar.setBackResource(R.drawable.qrcode_back_icon);
        setDarkStatusBar();
        setActionTitle("尊享会员");
        jfText = findViewById(R.id.jfText);
        jfTime = findViewById(R.id.jfTime);
        moneyText1 = findViewById(R.id.moneyText1);
        moneyText2 = findViewById(R.id.moneyText2);
        listLayout = findViewById(R.id.listLayout);
        unLogView = findViewById(R.id.unLogView);
        bottomBtn = findViewById(R.id.bottomBtn);
        vipLogLayout = findViewById(R.id.vipLogLayout);
        expreLayout = findViewById(R.id.expreLayout);
        cardLayout = findViewById(R.id.cardLayout);
        expreText = findViewById(R.id.expreText);
        jfLayout = findViewById(R.id.jfLayout);
        userName = findViewById(R.id.userName);
        vipMoneyListBtn=findViewById(R.id.vipMoneyListBtn);
        bottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only members are sent to the invite page; for others this handler does nothing.
                if (AppConfig.getLoginAccount().getHas_exchanged() == 1) {//如果已经是会员了，跳转到分享页面
                    goTargetActivity(InviteActivity.class);
                }
            }
        });

        vipMoneyListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTargetActivity(VipMoneyListActivity.class);
            }
        });

        jfLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        expreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTargetActivity(InviteActivity.class);
            }
        });

        // The name is set once at creation, while the membership views are refreshed on every
        // onResume.
        userName.setText(AppConfig.getLoginAccount().getNickname());
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after initView and on each return to this page, so the check reflects the latest
        // stored account. Members get the record and points area and a prompt to share the
        // privilege for 100 yuan cash each; others get the not-joined view and a prompt to
        // recharge.
        if (AppConfig.getLoginAccount().getHas_exchanged() == 1) {//是会员
            unLogView.setVisibility(View.GONE);
            vipLogLayout.setVisibility(View.VISIBLE);
            jfLayout.setVisibility(View.VISIBLE);
            bottomBtn.setText("分享尊享特权，赚现金100元/个");
        } else {
            unLogView.setVisibility(View.VISIBLE);
            vipLogLayout.setVisibility(View.GONE);
            jfLayout.setVisibility(View.GONE);
            bottomBtn.setText("去充值激活会员");
        }

    }

    /**
     * 创建列表
     */
    private void createItem(List<VipIndexData.VipPurviewItem> vipPurviewItems) {
        // Old categories are removed first, so a repeated request replaces the list instead of
        // appending to it.
        listLayout.removeAllViews();
        for (VipIndexData.VipPurviewItem item : vipPurviewItems) {
            View view = getLayoutView(R.layout.vip_purview_layout);
            TextView titleText = view.findViewById(R.id.titleText);
            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
            titleText.setText(item.cate_name);
            // The two-argument constructor sets isInvite to 0, so the layout's text colours are
            // kept.
            NavAdapter navAdapter = new NavAdapter(that, item.items);
            recyclerView.setLayoutManager(new GridLayoutManager(that, 4));
            navAdapter.bindToRecyclerView(recyclerView);
            navAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    // The position is resolved against this adapter's own data, so the link opened
                    // is the tapped tile's.
                    IndexCombine.HomeNav homeNav= (IndexCombine.HomeNav) baseQuickAdapter.getItem(i);
                    InvokeControler.InvokeTTKVOD(that,Uri.parse(homeNav.getLink()),false);
                }
            });
            listLayout.addView(view);
        }
    }

    /**
     * 积分时间与到期时间
     */
    private void setLimitTime(long time, int money) {
        // The expiry shows only when both money and time are above 0; otherwise the date and the
        // renewal banner are both hidden. Example: time 10 days ahead gives a 180dp card with "10"
        // in the banner, while time two years ahead gives a 150dp card and no banner.
        if (money > 0 && time > 0) {//如果有积分
            jfTime.setVisibility(View.VISIBLE);
            jfTime.setText(TimeUtils.formatDate(new Date(time), "yyyy-MM-dd") + " 到期");
            // The window is one year in milliseconds, and the long suffixes make the product a
            // long. Past dates give a negative difference and also fall in this branch, so an
            // expired membership still shows the banner.
            if (time - System.currentTimeMillis() <= 1000 * 60 * 60 * 24l * 365l) {//一年内到期
                cardLayout.getLayoutParams().height = AppUtils.dp2px(that, 180);
                expreLayout.setVisibility(View.VISIBLE);
                if (time - System.currentTimeMillis() < 0) {//已到期
                    expreText.setText("尊享会员已到期，邀请好友立即续期");
                    jfTime.setText("会员已到期");
                } else {
                    // Integer division rounds down, so 1.9 days left shows as 1 and anything under
                    // 24 hours shows 0.
                    int preTime = (int) ((time - System.currentTimeMillis()) / (24 * 60 * 60 * 1000));
                    String text = "尊享会员将于" + preTime + "天后到期，邀请好友立即续期";
                    // The six-character prefix "尊享会员将于" puts the number at index 6, so the span
                    // covers exactly its digits; e.g. 15 days colours indices 6 to 8, end
                    // exclusive.
                    expreText.setText(getSpannableString(text, 6, String.valueOf(preTime).length() + 6));
                }
            } else {
                cardLayout.getLayoutParams().height = AppUtils.dp2px(that, 150);
                expreLayout.setVisibility(View.GONE);

            }
        } else {
            jfTime.setVisibility(View.GONE);
            expreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 给文字中 start 到 end 的部分加上强调色
     */
    private Spannable getSpannableString(String str, int start, int end) {
        // Null text gives null instead of a span.
        if (str == null) {
            return null;
        }
        SpannableString spannableInfo = new SpannableString(str);
        // SPAN_EXCLUSIVE_EXCLUSIVE leaves text inserted at either edge unstyled.
        spannableInfo.setSpan(new CustomSpan(that), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableInfo;
    }

    /**
     * 无下划线的强调色文字
     */
    private class CustomSpan extends ClickableSpan {

        BaseActivity baseActivity;

        public CustomSpan(BaseActivity baseActivity) {
            this.baseActivity = baseActivity;
        }

        @Override
        public void onClick(View widget) {
        }

        /**
         * Only the drawing hook does anything: the underline is turned off and the text takes
         * colorAccent from the outer activity. The empty onClick means a tap does nothing.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(getResources().getColor(R.color.colorAccent));
        }
    }

    /**
     * 请求会员首页信息
     */
    private void requestData() {
        // A status other than 1 shows the server message and leaves the page unchanged; the points
        // request is made only after a good response.
        VipHttpManager.getInstance().vipIndex(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                VipIndexData vipIndexData = (VipIndexData) response;
                if (vipIndexData.getS() != 1) {
                    showMessage(vipIndexData.getErr_str());
                } else {
                    requestMoney(false);
                    // discount_fee is an integer whose last two digits are the decimal part: 0
                    // shows "0" ".00元", 7 shows "0" ".07元", 45 shows "0" ".45元", and 1234 shows
                    // "12" ".34元".
                    String money = String.valueOf(vipIndexData.d.discount_fee);
                    if (vipIndexData.d.discount_fee == 0) {
                        moneyText1.setText("0");
                        moneyText2.setText(".00元");
                    } else if (vipIndexData.d.discount_fee <= 99) {
                        moneyText1.setText("0");
                        moneyText2.setText("." + (money.length() == 1 ? "0" + money : money) + "元");
                    } else {
                        // Above 99 the string has at least three digits, so both substrings stay
                        // in range.
                        moneyText1.setText(money.substring(0, money.length() - 2));
                        moneyText2.setText("." + money.substring(money.length() - 2, money.length()) + "元");
                    }
                    createItem(vipIndexData.d.user_vip_purview);
                }
            }
        });
    }

    /**
     * 请求积分
     */
    private void requestMoney(boolean mustRequest) {
        // This page always passes false for mustRequest; the value goes to JifenUtil unchanged.
        JifenUtil.requestJifen(that, new JifenUtil.OnGetJifenListener() {
            @Override
            public void onGetJi(int intMoney, int expire_at, LoginData.Fee inviterMoney) {
                // The balance label is built from the stored account's amount plus a fixed ".00",
                // not from the callback's intMoney.
                jfText.setText("抵扣余额 " + AppConfig.getLoginAccount().getAmount() + ".00");
                // expire_at is in seconds. It is multiplied by 1000L so the product is a long and
                // cannot overflow. The card's gate is the points shown above (amount).
                setLimitTime(expire_at * 1000L, AppConfig.getLoginAccount().getAmount());
            }
        }, mustRequest);
    }

    /**
     * 分类列表Adapter
     */
    public static class NavAdapter extends BaseQuickAdapter<IndexCombine.HomeNav, BaseViewHolder> {

        List<IndexCombine.HomeNav> lists;
        BaseActivity baseActivity;
        /**
         * A value of 1 switches title and summary to the invite colours; any other value keeps the
         * layout's colours.
         */
        int isInvite;

        public NavAdapter(BaseActivity baseActivity, List<IndexCombine.HomeNav> data, int isInvite) {
            super(R.layout.item_home_nav_layout, data);
            this.baseActivity = baseActivity;
            this.lists = data;
            this.isInvite = isInvite;

        }


        /**
         * Default for screens that are not the invite page: isInvite is 0.
         */
        public NavAdapter(BaseActivity baseActivity, List<IndexCombine.HomeNav> data) {
            this(baseActivity, data, 0);
        }


        @Override
        protected void convert(BaseViewHolder helper, IndexCombine.HomeNav item) {
            ImageView navImage = helper.getView(R.id.navImage);
            TextView navTitle = helper.getView(R.id.navTitle);
            TextView navDes = helper.getView(R.id.navDes);
            ImageView tipImage = helper.getView(R.id.tipImage);
            // An empty or null mark_icon hides the badge. Visibility is set in both branches
            // because rows are recycled and could still show a previous item's badge.
            if (TextUtils.isEmpty(item.getMark_icon())) {
                tipImage.setVisibility(View.GONE);
            } else {
                tipImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(tipImage, new GlideImageConfig.Builder().imageView(tipImage).url(item.getMark_icon()).build());
            }
            navTitle.setText(item.getTitle());
            // The summary is always made visible, which resets any state left by a recycled row.
            navDes.setVisibility(View.VISIBLE);
            navDes.setText(item.getSummary());
            ImageLoader.getInstance().loadImage(navImage, new GlideImageConfig.Builder().imageView(navImage).url(item.getIcon()).build());
            // isInvite is fixed per adapter, so every row of one adapter gets the same colours.
            if (isInvite == 1) {
                navTitle.setTextColor(baseActivity.getResources().getColor(R.color.invite_text_color));
                navDes.setTextColor(baseActivity.getResources().getColor(R.color.invite_shallow_text_color));
            }

        }
    }

}
