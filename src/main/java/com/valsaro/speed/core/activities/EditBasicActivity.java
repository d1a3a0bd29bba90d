/*
 * Lets the user edit one profile text field, the nickname or the signature, chosen by the
 * EXTRA_EDIT_TYPE int extra and prefilled from EXTRA_CONTENT. initView sets up the input for the
 * chosen type and wires a confirm menu item. That item rejects empty text and otherwise sends the
 * value through requestUpdateBasic. On a successful server reply the cached login account is
 * updated and the activity finishes with RESULT_OK, so a caller that started it for a result can
 * refresh.
 */
package com.valsaro.speed.core.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.BaseEntity;
import com.valsaro.speed.Volleyhttp.UserHttpManager;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.UserInfo;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.widget.AppToolBar;
import com.valsaro.speed.widget.SimpleTextChangedListener;

/**
 * 编辑基本资料，如：昵称
 */
public class EditBasicActivity extends BaseActivity {
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_EDIT_TYPE = "edit_type";

    public static final int TYPE_NICKNAME = 1;
    public static final int TYPE_SIGN = 2;

    /**
     * Set once in initView from the intent. Both the input setup and the confirm handler branch on
     * it, so a value other than the two TYPE_ constants leaves the input unconfigured and makes
     * confirm do nothing.
     */
    private int mEditType;

    private EditText mInputView;
    private View mClearView;
    private TextView mHintView;

    private String mContent;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_fname;
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }


    @Override
    protected void initView() {
        setLightStatusBar();

        mInputView = findViewById(R.id.et_name);
        mClearView = findViewById(R.id.btn_clear);
        mHintView = findViewById(R.id.tv_hint);

        // A missing extra falls back to nickname editing.
        mEditType = getIntent().getIntExtra(EXTRA_EDIT_TYPE, TYPE_NICKNAME);
        mContent = getIntent().getStringExtra(EXTRA_CONTENT);

        switch (mEditType) {
            case TYPE_NICKNAME:
                setActionTitle("昵称");

                mInputView.setHint("输入昵称");
                // Caps the nickname at 10 characters as the user types.
                mInputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                mHintView.setText("4-10个字符,可由中英文数字组成");
                break;
            case TYPE_SIGN:
                setActionTitle("个性签名");

                mInputView.setHint("输入个性签名");
                // An empty filter array removes any length limit, so a signature has no cap here.
                mInputView.setFilters(new InputFilter[]{});
                mInputView.setMinHeight(AppUtils.dp2px(this, 80));
                mInputView.setGravity(Gravity.TOP);
                mHintView.setText("设置个性签名");
                break;
        }

        // Runs after the type-specific filters, and TextView applies filters in setText, so a
        // prefilled nickname longer than 10 characters is shortened on display.
        mInputView.setText(mContent);

        setActionRightMenu(new AppToolBar.ActionMenuItem(1, "确定",
                        getResources().getColor(R.color.text_content_color))
                , new AppToolBar.ActionMenuOnClickListener() {
                    @Override
                    public void onItemClick(AppToolBar.ActionMenuItem actionMenuItem) {
                        switch (mEditType) {
                            case TYPE_NICKNAME:
                                String name = mInputView.getText().toString();
                                if (AppUtils.isEmpty(name)) {
                                    showMessage("请输入昵称");
                                } else {
                                    requestUpdateName(name);
                                }
                                break;

                            case TYPE_SIGN:
                                String sign = mInputView.getText().toString();
                                if (AppUtils.isEmpty(sign)) {
                                    showMessage("请输入个性签名");
                                } else {
                                    requestUpdateSign(sign);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });


        mInputView.addTextChangedListener(new SimpleTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while there is text; INVISIBLE keeps its layout
                // space so the input does not shift.
                mClearView.setVisibility(AppUtils.isEmpty(s) ? View.INVISIBLE
                        : View.VISIBLE);
            }
        });

        mClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputView.setText("");
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    /**
     * 请求修改昵称
     *
     * @param nickname
     */
    private void requestUpdateName(final String nickname) {
        // Null marks the fields that are not being changed; requestUpdateBasic skips them when
        // updating the cache.
        requestUpdateBasic(nickname, null, null);
    }

    /**
     * 请求修改个性签名
     *
     * @param sign
     */
    private void requestUpdateSign(final String sign) {
        // Same pattern as requestUpdateName, with only the signature set.
        requestUpdateBasic(null, sign, null);
    }

    /**
     * 请求修改用户资料
     *
     * @param name
     * @param sign
     * @param headerUrl
     */
    private void requestUpdateBasic(final String name, final String sign, final String headerUrl) {
        // The argument order differs from this method's: updateInfo takes the name, then the
        // header URL, then the sign, then a fourth null.
        UserHttpManager.getInstance().updateInfo(name, headerUrl, sign, null, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object object, boolean whetherCache) {
                BaseEntity baseEntity = (BaseEntity) object;
                // A status other than 1 counts as failure. The server's error string is shown and
                // the screen stays open so the user can retry.
                if (baseEntity.getS() != 1) {
                    showMsg(baseEntity.getErr_str());
                } else {
                    showMessage("修改成功");

                    //写入缓存更新昵称,个性签名
                    UserInfo user = AppConfig.getLoginAccount();
                    // Only non-empty values overwrite the cache. For a nickname edit, sign and
                    // headerUrl are null, so the cached signature and avatar stay as they were.
                    if (!TextUtils.isEmpty(name)) {
                        user.setNickname(name);
                    }
                    if (!TextUtils.isEmpty(sign)) {
                        user.setSign(sign);
                    }
                    if (!TextUtils.isEmpty(headerUrl)) {
                        user.setAvatar(headerUrl);
                    }
                    // Writes the changed account back so later reads of AppConfig.getLoginAccount
                    // see the new value.
                    AppConfig.setLoginAccount(user);

                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

}
