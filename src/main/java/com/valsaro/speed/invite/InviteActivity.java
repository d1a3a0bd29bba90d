/*
 * Fetches the invite-centre summary and fills the header texts, the share-password row and one
 * grid per privilege category from that single response. The request runs from initView, after
 * every view field has been found, because the callback writes into those fields. The current
 * password is kept in sharePwd. The password row passes it to SecretActivity, and onActivityResult
 * takes the edited value back under REQ_SECRET. setSharePwd is the one place that updates both the
 * field and its label.
 */
package com.valsaro.speed.invite;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.VipHttpManager;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.base.BaseTitleActivity;
import com.valsaro.speed.entity.IndexCombine;
import com.valsaro.speed.entity.VipIndexData;
import com.valsaro.speed.entity.VipShareData;
import com.valsaro.speed.utils.InvokeControler;
import com.valsaro.speed.utils.MoneyUtil;
import com.valsaro.speed.vip.VipActivity;

import java.util.List;

/**
 * Invite centre (user/vipShareIndex): notices, estimated and accumulated commission, fan count,
 * the share password (set through SecretActivity), the shareable privileges and the invite
 * button, which opens InviteShareActivity. "规则" opens vip_share_rule_url.
 */
public class InviteActivity extends BaseTitleActivity {
    /**
     * Request code that lets onActivityResult tell the SecretActivity answer apart from other
     * results.
     */
    private static final int REQ_SECRET = 0x1526;

    TextView notifyText, prepareFeeText, withdrawFeeText, inviteNumText, sharePwdText;
    LinearLayout listLayout;
    /**
     * Last known share password. Null or empty means none is set: the label then reads "去设置" and
     * the value is not passed to SecretActivity.
     */
    String sharePwd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionTitle("邀请好友");
        notifyText = findViewById(R.id.notifyText);
        prepareFeeText = findViewById(R.id.prepareFeeText);
        withdrawFeeText = findViewById(R.id.withdrawFeeText);
        inviteNumText = findViewById(R.id.inviteNumText);
        sharePwdText = findViewById(R.id.sharePwdText);
        listLayout = findViewById(R.id.listLayout);

        findViewById(R.id.sharePwdLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(that, SecretActivity.class);
                // With no password the extra is left out, so SecretActivity starts with nothing to
                // edit.
                if (!TextUtils.isEmpty(sharePwd)) {
                    intent.putExtra(SecretActivity.EXTRA_SECRET, sharePwd);
                }
                startActivityForResult(intent, REQ_SECRET);
            }
        });
        findViewById(R.id.inviteBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTargetActivity(InviteShareActivity.class);
            }
        });
        findViewById(R.id.ruleBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rule link comes from the dynamic config. With no config or an empty URL, the
                // tap does nothing.
                if (AppConfig.getDynamicConfig() != null && !TextUtils.isEmpty(AppConfig.getDynamicConfig().getVip_share_rule_url())) {
                    goWeb(AppConfig.getDynamicConfig().getVip_share_rule_url());
                }
            }
        });
        // Runs after every findViewById above, since the response handler writes into those
        // fields.
        request();
    }

    private void request() {
        // The spinner is hidden again in each of the three callbacks: success, error and
        // disconnect.
        showLoadingProgressBar();
        VipHttpManager.getInstance().vipShareIndex(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                hideLoadingProgressBar();
                VipShareData data = (VipShareData) response;
                // Any s other than 1 is a failure. The server's err_str is shown and the views
                // keep their layout values.
                if (data.getS() != 1) {
                    showMsg(data.getErr_str());
                    return;
                }
                // A success without a body leaves the screen as laid out.
                if (data.d == null) {
                    return;
                }
                // Notices are joined into one line with four spaces between them, e.g. ["a","b"]
                // becomes "a    b". setSelected(true) starts a marquee scroll if the layout gives
                // the text marquee ellipsizing.
                if (data.d.notify_msg != null && data.d.notify_msg.size() > 0) {
                    notifyText.setVisibility(View.VISIBLE);
                    notifyText.setText(TextUtils.join("    ", data.d.notify_msg));
                    notifyText.setSelected(true);
                } else {
                    notifyText.setVisibility(View.GONE);
                }
                // Both fees go through MoneyUtil.formatMoney, while invite_num is shown as a plain
                // number.
                prepareFeeText.setText(MoneyUtil.formatMoney(data.d.prepare_fee));
                withdrawFeeText.setText(MoneyUtil.formatMoney(data.d.withdraw_fee));
                inviteNumText.setText(String.valueOf(data.d.invite_num));
                setSharePwd(data.d.share_pwd);
                createItem(data.d.user_vip_share_purview);
            }

            @Override
            public void onError(String message) {
                hideLoadingProgressBar();
                super.onError(message);
            }

            @Override
            public void onNetDisconnect() {
                hideLoadingProgressBar();
                super.onNetDisconnect();
            }
        });
    }

    /**
     * Used by both the response and the SecretActivity result, so the stored password and its
     * label never disagree.
     */
    private void setSharePwd(String pwd) {
        sharePwd = pwd;
        sharePwdText.setText(TextUtils.isEmpty(pwd) ? "去设置" : pwd);
    }

    /**
     * One titled 4-column grid per privilege category, in the invite colours; a tap opens the
     * item's link.
     */
    private void createItem(List<VipIndexData.VipPurviewItem> purviewItems) {
        // Old sections are removed first, so a repeat call replaces the grids instead of stacking
        // them. A null list leaves the section empty.
        listLayout.removeAllViews();
        if (purviewItems == null) {
            return;
        }
        for (VipIndexData.VipPurviewItem item : purviewItems) {
            View view = getLayoutView(R.layout.vip_purview_layout);
            TextView titleText = view.findViewById(R.id.titleText);
            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
            titleText.setText(item.cate_name);
            // Items are drawn by VipActivity's adapter with 1 as its third argument, in a grid
            // four columns wide.
            VipActivity.NavAdapter navAdapter = new VipActivity.NavAdapter(that, item.items, 1);
            recyclerView.setLayoutManager(new GridLayoutManager(that, 4));
            navAdapter.bindToRecyclerView(recyclerView);
            navAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    // Each item is an IndexCombine.HomeNav. Its link is parsed to a Uri and handed
                    // to InvokeControler with false as the last argument.
                    IndexCombine.HomeNav homeNav = (IndexCombine.HomeNav) baseQuickAdapter.getItem(i);
                    InvokeControler.InvokeTTKVOD(that, Uri.parse(homeNav.getLink()), false);
                }
            });
            listLayout.addView(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SecretActivity always answers with the password it ends with.
        if (requestCode == REQ_SECRET && resultCode == RESULT_OK && data != null) {
            // A null extra clears the stored password and shows "去设置" again.
            setSharePwd(data.getStringExtra(SecretActivity.EXTRA_SECRET));
        }
    }
}
