/*
 * Shows the about screen: a fixed version label and description, plus four contact lines read from
 * the dynamic config's contact data. Each contact line gets an OnClick that copies its value to
 * the clipboard when tapped.
 */
package com.valsaro.speed.core.activities;

import android.app.Service;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.valsaro.speed.R;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.base.BaseActivity;

public class AboutUsActivity extends BaseActivity {
    TextView  kfqqGroupText,kfWxText,kfqqText,kfEmailText,desText;
    String desStr="随时随地分享赚钱的APP--0囤货，0投资，0成本，0风险，0门槛，汇聚了淘宝/天猫/京东/拼多多等电商平台，还支持本地生活、汽车加油、美食咖啡、视频音乐、外卖等分享赚钱；有月入几千的新手，也有月入百万的大牛，淘个个创业版APP是学生党，上班族，家庭主妇，自由职业者等创业赚钱首选";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initView() {
        setLightStatusBar();
        setActionTitle("关于我们");
        ((TextView)findViewById(R.id.tv_app_version)).setText("v1.5.2.22");
        kfqqGroupText=findViewById(R.id.kfqqGroupText);
        kfWxText=findViewById(R.id.kfWxText);
        kfqqText=findViewById(R.id.kfqqText);
        kfEmailText=findViewById(R.id.kfEmailText);
        desText=findViewById(R.id.desText);
        desText.setText(desStr);
        // The displayed values are trimmed, but the listeners below receive the raw values, so the
        // copied text keeps any surrounding whitespace.
        kfqqGroupText.setText("淘粉QQ群："+AppConfig.getDynamicConfig().getContact().getFans_qq_group_id().trim());
        kfWxText.setText("客服微信号："+AppConfig.getDynamicConfig().getContact().getWx().trim());
        kfqqText.setText("客服QQ号："+AppConfig.getDynamicConfig().getContact().getQq().trim());
        kfEmailText.setText("电子邮箱："+AppConfig.getDynamicConfig().getContact().getEmail().trim());

        kfqqGroupText.setOnClickListener(new OnClick(AppConfig.getDynamicConfig().getContact().getFans_qq_group_id()));
        kfWxText.setOnClickListener(new OnClick(AppConfig.getDynamicConfig().getContact().getWx()));
        kfqqText.setOnClickListener(new OnClick(AppConfig.getDynamicConfig().getContact().getQq()));
        kfEmailText.setOnClickListener(new OnClick(AppConfig.getDynamicConfig().getContact().getEmail()));
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }
    /**
     * Holds one contact value and, on tap, shows the success message and then writes
     * String.valueOf(copyStr) to the clipboard. A null value would be copied as the text "null".
     */
    class  OnClick implements View.OnClickListener{
        Object copyStr;

        public OnClick(Object copyStr) {
            this.copyStr = copyStr;
        }

        @Override
        public void onClick(View view) {
            showMsg("复制成功");
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Service.CLIPBOARD_SERVICE);
            clipboardManager.setText(String.valueOf(copyStr));
        }
    }
}
