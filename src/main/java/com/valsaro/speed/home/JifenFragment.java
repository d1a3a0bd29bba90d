/*
 * Shows the logged-in user's balance and its expiry date, and reloads them on resume, when the
 * page becomes the visible menu page, on each login event, and on pull-to-refresh. Every reload
 * goes through initUserView and then requestMoney, which calls JifenUtil.requestJifen; the
 * callback writes the balance and shows or hides the expiry line. A logged-out user sees 0 and no
 * expiry. The buttons open the app market after posting a five-star reward, switch MainActivity to
 * its store tab, open RiverActivity, or open the invite screen.
 */
package com.valsaro.speed.home;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.UserHttpManager;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.core.MainActivity;
import com.valsaro.speed.core.activities.RiverActivity;
import com.valsaro.speed.entity.LoginData;
import com.valsaro.speed.entity.event.LoginEventMessage;
import com.valsaro.speed.invite.InviteActivity;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.utils.TimeUtils;
import com.valsaro.speed.utils.UserHelper;
import com.valsaro.speed.widget.ReferLayout;

import java.util.Date;

import org.greenrobot.eventbus.Subscribe;

public class JifenFragment extends BaseMainFragment {
    View hearLayout;
    TextView jifenText;
    TextView timeText;
    View rechageJfBtn;
    View jifenListBtn;
    View inviteBtn;
    public static JifenFragment newInstance() {
        return new JifenFragment();
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_jifen;
    }
    View statusBar;
    ReferLayout referLayout;
    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {
        rechageJfBtn=findViewById(R.id.rechageJfBtn);
        referLayout=findViewById(R.id.referLayout);
        statusBar=findViewById(R.id.status_bar_bg);
        inviteBtn=findViewById(R.id.inviteBtn);
        hearLayout = findViewById(R.id.hearLayout);
        jifenListBtn=findViewById(R.id.jifenListBtn);
        jifenText=findViewById(R.id.jifenText);
        timeText=findViewById(R.id.timeText);
        // Sizes the status-bar placeholder view to the real status bar height, so the content
        // below starts under it.
        int height = AppUtils.getStatusBarHeight(baseActivity);
        statusBar.getLayoutParams().height = height;
        findViewById(R.id.goAppStore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reward call is made before leaving for the market, and the click does not
                // wait for its result.
                UserHttpManager.getInstance().addFiveStarReward(baseActivity);
                AppUtils.gotoAppMarket(baseActivity);
            }
        });
        findViewById(R.id.goShareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast assumes the host activity is MainActivity; any other host would throw
                // ClassCastException here and in the goBuyShop handler.
                MainActivity mainActivity = (MainActivity) baseActivity;
                mainActivity.mStoreTab.performClick();
            }
        });
        findViewById(R.id.goBuyShop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = (MainActivity) baseActivity;
                mainActivity.mStoreTab.performClick();
            }
        });
        jifenListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.goTargetActivity(RiverActivity.class);
            }
        });
        inviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserHelper.isLogin(baseActivity, true)) {
                    baseActivity.goTargetActivity(InviteActivity.class);
                }
            }
        });
        // A dynamic-config value of 1 hides the invite entry; any other value shows it.
        inviteBtn.setVisibility(AppConfig.getDynamicConfig().getIs_hidden_invite()==1?View.GONE:View.VISIBLE);
        referLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorAccent));
        referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes true as mustRequest; the automatic reloads in
                // initUserView pass false.
                requestMoney(true);
            }
        });
        initUserView();
    }

    /**
     * Runs for each LoginEventMessage delivered through EventBus, so the balance follows login and
     * logout.
     */
    @Subscribe
    public void onEvent(LoginEventMessage event) {
        initUserView();
    }

    public JifenFragment() {

    }
    /**
     * expire_at is in milliseconds here. The expiry line shows only when both the balance and the
     * expiry are above zero. INVISIBLE keeps the line's space, so the layout does not shift.
     */
    private void setLimitTime(long expire_at, int available_money) {
        if (timeText != null) {
            if (available_money>0&&expire_at>0) {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText("有效期至：" + TimeUtils.formatDate(new Date(expire_at), "yyyy-MM-dd"));
            } else {
                timeText.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * The null checks cover calls made before initView has bound the views, since
     * setMenuVisibility can run before the view exists. Any exception is swallowed, so a failed
     * refresh leaves the old text in place.
     */
    private void initUserView() {
        try {
            if (UserHelper.isLogin(baseActivity, false)) {
                    requestMoney(false);
            } else {
                if (jifenText != null && timeText != null) {
                    jifenText.setText(String.valueOf(0));
                    timeText.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception ex) {
        }
    }
    private void requestMoney(boolean isMustRequest){
        JifenUtil.requestJifen(baseActivity, new JifenUtil.OnGetJifenListener() {
            @Override
            public void onGetJi(int ji, int expire_at, final LoginData.Fee inviteMoney) {
                // The spinner is stopped in both onGetJi and onFail, so a pull-to-refresh never
                // stays spinning after a reply.
                if (referLayout!=null){
                    referLayout.setRefreshing(false);
                }
                if (jifenText!=null){
                    // All three branches write the same text: the raw integer plus ".00", so ji 25
                    // shows "25.00" whatever the exchange state.
                    if(AppConfig.getLoginAccount().getHas_exchanged()!=1) {
                        if(ji==0) {
                            jifenText.setText(String.valueOf(ji)+".00");
                        }else{
                            jifenText.setText(String.valueOf(ji)+".00");
                        }
                    }else{
                        jifenText.setText(String.valueOf(ji)+".00");
                    }
                }
                // The int seconds value is multiplied by a long, so the product is computed in
                // long and cannot overflow int. For example, 2000000 s becomes 2000000000 ms.
                // Passing ji as the balance means a zero balance hides the expiry.
                setLimitTime(expire_at * 1000L, ji);
            }

            @Override
            public void onFail() {
                if (referLayout!=null){
                    referLayout.setRefreshing(false);
                }
            }
        },isMustRequest);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
           initUserView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initUserView();
    }



}
