/*
 * Shows a document described by a Source passed in the intent under EXTRA_LOAD_SOURCE. Text
 * sources are shown in place. HTML sources are passed to WebActivity as a URL, and this activity
 * then finishes.
 */
package com.valsaro.speed.core.activities;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;

import java.io.Serializable;

public class AgreementActivity extends BaseActivity {
    public static final String EXTRA_LOAD_SOURCE = "extra_load_source";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.app_backgroud_color;
    }

    @Override
    protected void initView() {
        setLightStatusBar();
        TextView content = findViewById(R.id.tv_content);

        // With no Source extra, nothing is set. A type other than the two constants sets only the
        // title.
        Source source = (Source) getIntent().getSerializableExtra(EXTRA_LOAD_SOURCE);
        if (source != null) {
            setActionTitle(source.title);
            if (source.type == Source.TYPE_TEXT) {

                content.setText(source.content);
            } else if (source.type == Source.TYPE_HTML) {
                // For TYPE_HTML, content is parsed as the URI for WebActivity and the title goes
                // in the web_title extra; finish() removes this screen from the back stack.
                startActivity(new Intent(this, WebActivity.class).putExtra("web_title", source.title).setData(Uri.parse(source.content)));
                finish();
            }
        }
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    /**
     * Serializable so it can travel as an intent extra; its fields are final and set only in the
     * constructor.
     */
    public static class Source implements Serializable {
        public static final int TYPE_HTML = 2;
        public static final int TYPE_TEXT = 1;

        public final int type;
        public final String title;
        public final String content;

        public Source(int type, String title, String content) {
            this.type = type;
            this.title = title;
            this.content = content;
        }
    }
}
