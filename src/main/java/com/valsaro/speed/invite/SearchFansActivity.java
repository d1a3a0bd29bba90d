/*
 * Searches the user's fans by a typed keyword and lists the matches in a RecyclerView. Two tab
 * layouts set the shared `type` field. The keyboard's send or Enter action calls requestEmit with
 * the current text, and so does a tab click when the text is not empty. requestEmit resets paging,
 * sets up the shared adapter and calls one of two UserHttpManager list endpoints. Its callback
 * refills the shared `lists` in place and toggles the empty view and the end-of-loading state. The
 * keyboard opens shortly after start, and the cancel button closes the screen.
 */
package com.valsaro.speed.invite;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.UserHttpManager;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.FansListData;
import com.valsaro.speed.entity.UserInfo;
import com.valsaro.speed.widget.SearchEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Search screen over two fan lists. TYPE_MY queries directFansList and shows phone numbers;
 * TYPE_RECOMM queries recommFansList and hides them.
 */
public class SearchFansActivity extends BaseActivity {

    private SearchEditText mSearchInputView;
    View emptyView;
    View btn_cancle;
    View myLayout;
    View recommLayout;
    View myLine;
    View recommLine;

    RecyclerView recyclerView;
    FansListFragment.FansListAdapter adapter;
    /**
     * The same list instance is given to the adapter, and the callback changes it in place before
     * notifying, so reassigning this field would leave the adapter showing a stale list.
     */
    List<UserInfo> lists = new ArrayList<>();
    /**
     * Reset to 1 by every search; while it is 1 the callback clears the old rows before adding new
     * ones.
     */
    int page = 1;
    /**
     * Starts on my fans and is changed only by the tab listener in setPt; requestEmit and its
     * callback both read it.
     */
    int type = FansListFragment.TYPE_MY;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_fans;
    }

    @Override
    protected boolean isShowToolBar() {
        return false;
    }

    @Override
    protected void initView() {
        setDarkStatusBar();
        mSearchInputView = findViewById(R.id.et_search);
        emptyView = findViewById(R.id.emptyView);
        btn_cancle = findViewById(R.id.btn_cancle);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(that, LinearLayoutManager.VERTICAL, false));
        // Built as TYPE_MY, but requestEmit overwrites adapter.type on every search.
        adapter = new FansListFragment.FansListAdapter(that, lists, FansListFragment.TYPE_MY);
        adapter.bindToRecyclerView(recyclerView);
        setPt();
        mSearchInputView.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSearchInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // IME actions usually arrive with a null keyEvent, hence the null check; hardware
                // Enter arrives as a key event. Unlike a tab switch, this path also sends an empty
                // trimmed string.
                if (i == EditorInfo.IME_ACTION_SEND || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //搜索点击了
                    requestEmit(mSearchInputView.getText().trim());
                }
                // Returning false leaves the event unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });
        mSearchInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchInputView.setFocusable(true);
            }
        });
        // Focus and the soft keyboard are requested 100 ms later, once the view has had time to
        // attach, because showSoftInput only acts on a focused view in the window.
        mSearchInputView.getInputView().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSearchInputView.getInputView().requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                //显示
                if (imm != null) {
                    imm.showSoftInput(mSearchInputView.getInputView(), 0);
                }
            }
        }, 100);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Starts a first-page search of the list chosen by `type` for the given keyword.
     */
    private void requestEmit(String str) {
        page = 1;
        // Rows follow the searched list's type (the "推荐N人" link only for my fans).
        adapter.type = type;
        // Captured at call time so that the callback can compare it with the `type` current when
        // the answer arrives.
        final int requestType = type;
        AbstractHttpRepsonse abstractHttpRepsonse = new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                // A late answer for the other tab is dropped: the list now belongs to this one.
                if (requestType != type) {
                    return;
                }
                adapter.loadMoreComplete();
                FansListData baseEntity = (FansListData) response;
                // Any status other than 1 is a failure; only the error text is shown, and the list
                // and empty view stay as they were.
                if (baseEntity.getS() != 1) {
                    showMessage(baseEntity.getErr_str());
                } else {
                    if (page == 1) {
                        lists.clear();
                    }
                    // An empty result on page 1 leaves the list cleared, so the notify shows no
                    // rows, loadMoreEnd stops paging, and the empty view appears.
                    if (baseEntity.d.data == null || baseEntity.d.data.size() == 0) {
                        adapter.notifyDataSetChanged();
                        adapter.loadMoreEnd();
                        emptyView.setVisibility(View.VISIBLE);
                        return;
                    }
                    // A short page is treated as the last one: 7 rows ends loading, while 10 rows
                    // leaves it open.
                    if(baseEntity.d.data.size()<10){
                        adapter.loadMoreEnd();
                    }
                    emptyView.setVisibility(View.GONE);
                    lists.addAll(baseEntity.d.data);
                    adapter.notifyDataSetChanged();
                }
            }
        };
        // A `type` value that matches neither branch sends no request.
        if (type == FansListFragment.TYPE_MY) {
            adapter.setShowPhone(true);
            UserHttpManager.getInstance().directFansList(page, "", str, 0, abstractHttpRepsonse);
        } else if (type == FansListFragment.TYPE_RECOMM) {
            adapter.setShowPhone(false);
            UserHttpManager.getInstance().recommFansList(0, page, "", str, 0, abstractHttpRepsonse);
        }
    }

    /**
     * Finds the two tab layouts and their underlines, and gives both tabs one shared click
     * listener.
     */
    private void setPt() {
        myLayout = findViewById(R.id.myLayout);
        recommLayout = findViewById(R.id.recommLayout);
        myLine = findViewById(R.id.myLine);
        recommLine = findViewById(R.id.recommLine);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both underlines are hidden first and then only the clicked tab's one is shown,
                // so at most one is visible.
                myLine.setVisibility(View.INVISIBLE);
                recommLine.setVisibility(View.INVISIBLE);
                switch (view.getId()) {
                    case R.id.myLayout:
                        myLine.setVisibility(View.VISIBLE);
                        type = FansListFragment.TYPE_MY;
                        break;
                    case R.id.recommLayout:
                        recommLine.setVisibility(View.VISIBLE);
                        type = FansListFragment.TYPE_RECOMM;
                        break;
                }
                // With empty text the tab only changes which list the next search will use.
                String str = mSearchInputView.getText().trim();
                if (!TextUtils.isEmpty(str)) {
                    requestEmit(str);
                }
            }
        };
        myLayout.setOnClickListener(onClickListener);
        recommLayout.setOnClickListener(onClickListener);
    }

    @Override
    public int getStatusBarColor() {
        return R.color.colorAccent;
    }
}
