/*
 * Collects a text value and sends it as the fourth argument of UserHttpManager.updateInfo, passing
 * null for the other three. On success it writes the value into the cached login account from
 * AppConfig and returns it to the caller under the "wx" extra with RESULT_OK. The underlined later
 * link finishes without setting a result.
 */
package com.valsaro.speed.invite;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.BaseEntity;
import com.valsaro.speed.Volleyhttp.UserHttpManager;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.base.BaseTitleActivity;
import com.valsaro.speed.entity.UserInfo;

public class WriteWxActivity extends BaseTitleActivity {
  TextView laterText;
  EditText inputWx;

  @Override
  protected void initView() {
    super.initView();
    setActionTitle("填写微信号");
    laterText = findViewById(R.id.laterText);
    // setFlags replaces every paint flag, including anti-aliasing, which is why anti-aliasing is
    // switched back on right after.
    laterText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    laterText.getPaint().setAntiAlias(true);
    inputWx = findViewById(R.id.inputWx);

    laterText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // No setResult here, so the caller receives Activity's default RESULT_CANCELED.
        finish();
      }
    });

    findViewById(R.id.confimBtn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Trimmed input must not be empty; whitespace alone shows the prompt and sends nothing.
        if(inputWx.getText().toString().trim().length()==0){
          showMessage("请输入微信号");
        }else {
          UserHttpManager.getInstance().updateInfo(null, null, null, inputWx.getText().toString().trim(), new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
              BaseEntity baseEntity = (BaseEntity) response;
              // Any status other than 1 shows the server's error; the cached account and the
              // result stay untouched.
              if(baseEntity.getS()!=1){
                showMessage(baseEntity.getErr_str());
              }else{
                // Keeps the locally stored login account in step with the value the server just
                // accepted.
                UserInfo userInfo  = AppConfig.getLoginAccount();
                userInfo.setWx(inputWx.getText().toString().trim());
                AppConfig.setLoginAccount(userInfo);
                Intent intent = new Intent();
                intent.putExtra("wx",inputWx.getText().toString().trim());
                setResult(RESULT_OK,intent);
                finish();
              }
            }
          });

        }
      }
    });
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_write_wx;
  }
}
