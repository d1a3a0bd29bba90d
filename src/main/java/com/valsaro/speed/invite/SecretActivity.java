/*
 * Lets the user set a share password once and returns the result to the caller. The current value
 * arrives in EXTRA_SECRET. If it is present it is shown, and the watcher that enables the confirm
 * button as the user types is never attached. Confirm requires at least 3 trimmed characters, asks
 * for confirmation in a dialog, and then calls VipHttpManager.setSharePwd. Because finish is
 * overridden, every exit returns RESULT_OK with whatever sharePwd holds at that moment.
 */
package com.valsaro.speed.invite;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.BaseEntity;
import com.valsaro.speed.Volleyhttp.VipHttpManager;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.widget.dialog.TextDialog;

public class SecretActivity extends BaseActivity {

    View videoParentLayout;
    View playImage;
    View playControllBtn;

    EditText inputName;
    View nameClear;
    View confimBtn;
    NestedScrollView scrollView;

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_secret;
    }

    /**
     * Holds the caller's value; it is replaced by the new password only after the server reports
     * success, and finish returns it.
     */
    String sharePwd;
    /**
     * The same key is used both for the incoming value and for the result extra.
     */
    public static final String EXTRA_SECRET = "extraSecret";

    @Override
    protected void initView() {
        setActionTitle("设置淘密令");
        inputName = findViewById(R.id.inputName);
        confimBtn = findViewById(R.id.confimBtn);
        nameClear = findViewById(R.id.nameClear);
        playImage = findViewById(R.id.playImage);
        videoParentLayout = findViewById(R.id.videoParentLayout);
        playControllBtn = findViewById(R.id.playControllBtn);
        scrollView = findViewById(R.id.scrollView);
        // The video container's height follows the screen width minus AppUtils.dp2px(that, 20), so
        // it scales with the device.
        videoParentLayout.getLayoutParams().height = getScreenWidth() - AppUtils.dp2px(that, 20);
        sharePwd = getIntent().getStringExtra(EXTRA_SECRET);
        // Focusing the scroll view and then scrolling to 0,0 after 200 ms leaves the screen at its
        // top once layout has settled.
        scrollView.requestFocus();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, 0);
            }
        }, 200);
        // With a password already set, typing never changes the clear button or the confirm
        // button's enabled state.
        if (!TextUtils.isEmpty(sharePwd)) {
            inputName.setText(sharePwd);
        } else {
            inputName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Checked again on each edit because sharePwd is filled in after a successful
                    // save; from then on the watcher stops toggling the controls.
                    if (TextUtils.isEmpty(sharePwd)) {
                        // Whitespace-only input counts as empty.
                        if (inputName.getText().toString().trim().length() > 0) {
                            nameClear.setVisibility(View.VISIBLE);
                            confimBtn.setEnabled(true);
                        } else {
                            nameClear.setVisibility(View.INVISIBLE);
                            confimBtn.setEnabled(false);
                        }
                    }
                }
            });
        }

        nameClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputName.setText("");
            }
        });

        confimBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String pwd = inputName.getText().toString().trim();
                // The length is measured after trimming: " ab " becomes "ab", length 2, and is
                // rejected.
                if (pwd.length() < 3) {
                    showMsg("最少输入3个字符");
                } else {
                    new TextDialog.Builder(that).setTitle("提示").setMessage("淘密令设置成功后无法修改，请确认设置")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        // Only this positive button sends the request; the negative listener has
                        // no body.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            VipHttpManager.getInstance().setSharePwd(pwd, new AbstractHttpRepsonse() {
                                @Override
                                public void onSucces(Object response, boolean isCache) {
                                    BaseEntity baseEntity = (BaseEntity) response;
                                    // A status of 1 means success; otherwise the server's error
                                    // text is shown and the screen stays open.
                                    if (baseEntity.getS() != 1) {
                                        showMessage(baseEntity.getErr_str());
                                    } else {
                                        showMessage("设置成功");
                                        confimBtn.setEnabled(false);
                                        nameClear.setVisibility(View.INVISIBLE);
                                        // Stored before finish so that the overridden finish puts
                                        // the new value into the result.
                                        sharePwd = pwd;
                                        finish();
                                    }
                                }
                            });
                        }
                    }).create().show();
                }
            }
        });
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SECRET, sharePwd);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
