/*
 * Shows every comment for one item, whose id arrives as an intent extra, in a paged list with
 * three filter tabs. initView wires the RecyclerView and CommentAdapter over the shared lists
 * field. Load-more and tab clicks change page or type and then call request. The request callback
 * merges each reply into lists. Replies to stale requests are dropped, so only the latest page or
 * tab choice reaches the screen.
 */
package com.valsaro.speed.detail;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.GoodsHttpManager;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.CommentData;

import java.util.ArrayList;
import java.util.List;

//  所有评论
public class CommentActivity extends BaseActivity {

    /**
     * Intent extra key for the item id. A missing extra reads as 0, which initView treats as
     * invalid and closes the screen.
     */
    public static final String EXTRA_ID = "extraId";

    RecyclerView recyclerView;

    long id;
    /**
     * 1-based page index. Load-more raises it before a request, a tab switch resets it to 1, and a
     * failed load lowers it again.
     */
    int page = 1;
    /**
     * Backing list shared with commentAdapter. It is mutated in place, cleared on page 1 and
     * appended to otherwise, so the adapter sees the changes after notifyDataSetChanged.
     */
    List<CommentData.CommentInfo> lists;
    CommentAdapter commentAdapter;

    /**
     * Filter codes sent as the type argument of the comment request. The type field starts at 0,
     * so the all tab is the initial filter.
     */
    private static final int ALL_TYPE = 0;
    private static final int ADD_TYPE = 2;
    private static final int IMAGE_TYPE = 3;
    int type;
    /**
     * Counts the requests sent; a reply to any but the last one (another tab since) is dropped.
     */
    int requests;

    TextView imageTypeText;
    TextView allTypeText;
    TextView addTypeText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.white;
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void initView() {
        setLightStatusBar();
        setActionTitle("全部评价");
        setActionBgColor(R.color.white);

        id = getIntent().getLongExtra(EXTRA_ID, 0);
        // With id 0 the screen finishes before any view, list or adapter is set up, so no request
        // is sent.
        if (id == 0) {
            showMsg("id错误");
            finish();
        } else {
            lists = new ArrayList<>();
            imageTypeText = findViewById(R.id.imageTypeText);
            addTypeText = findViewById(R.id.addTypeText);
            allTypeText = findViewById(R.id.allTypeText);
            recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(that, LinearLayoutManager.VERTICAL, false));
            commentAdapter = new CommentAdapter(that, lists);
            commentAdapter.bindToRecyclerView(recyclerView);

            commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    page++;
                    request();
                }
            }, recyclerView);

            imageTypeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initRequest(IMAGE_TYPE);
                }
            });

            allTypeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initRequest(ALL_TYPE);
                }
            });

            addTypeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initRequest(ADD_TYPE);
                }
            });
            // First load is page 1 of the all filter.
            request();
        }
    }

    /**
     * Tapping the tab that is already active does nothing, so the list is not fetched again.
     * Otherwise every tab gets the unselected look, the chosen one is highlighted, and page 1 of
     * the new filter is requested. The old rows stay on screen until that reply clears them. Any
     * code other than ALL_TYPE or ADD_TYPE highlights the image tab.
     */
    private void initRequest(int type) {
        if (this.type != type) {

            addTypeText.setBackgroundResource(R.drawable.comm_type_select_false);
            allTypeText.setBackgroundResource(R.drawable.comm_type_select_false);
            imageTypeText.setBackgroundResource(R.drawable.comm_type_select_false);

            addTypeText.setTextColor(getResources().getColor(R.color.text_shallow_content_666));
            allTypeText.setTextColor(getResources().getColor(R.color.text_shallow_content_666));
            imageTypeText.setTextColor(getResources().getColor(R.color.text_shallow_content_666));

            if (type == ALL_TYPE) {
                allTypeText.setBackgroundResource(R.drawable.comm_type_select_true);
                allTypeText.setTextColor(getResources().getColor(R.color.colorAccent));
            } else if (type == ADD_TYPE) {
                addTypeText.setBackgroundResource(R.drawable.comm_type_select_true);
                addTypeText.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                imageTypeText.setBackgroundResource(R.drawable.comm_type_select_true);
                imageTypeText.setTextColor(getResources().getColor(R.color.colorAccent));

            }
            this.type = type;
            page = 1;
            request();
        }
    }


    private void request() {
        // Stamps this call with a new sequence number that the callback captures, so replies that
        // arrive out of order can be told apart.
        final int request = ++requests;
        GoodsHttpManager.getInstance().getCommRequest(that, id, page, type, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                if (request != requests) {
                    return;
                }
                // Ends the load-more spinner on every reply to the last request, including ones
                // where the server reports failure.
                commentAdapter.loadMoreComplete();
                CommentData commentData = (CommentData) response;
                // Any status other than 1 counts as failure.
                if (commentData.getS() != 1) {
                    // Undoes the page++ of the failed load, never going below 1. For example,
                    // failing on page 3 sets page back to 2, and the retry row asks for 3 again.
                    if (page > 1) {
                        commentAdapter.loadMoreFail();
                    }
                    page = Math.max(1, page - 1);
                    showMsg(commentData.getErr_str());
                } else {
                    // A missing or empty page marks the end and stops further load-more calls. On
                    // page 1 this also leaves the list empty after the clear below.
                    if (commentData.getD().rate_list == null || commentData.getD().rate_list.size() == 0) {
                        commentAdapter.loadMoreEnd();
                    }

                    // Page 1 replaces the list and refreshes the tab counts from pic_count and
                    // append_count; later pages only append.
                    if (page == 1) {
                        imageTypeText.setText("有图(" + commentData.getD().pic_count + ")");
                        addTypeText.setText("追加(" + commentData.getD().append_count + ")");
                        lists.clear();
                    }

                    if (commentData.getD().rate_list != null) {
                        lists.addAll(commentData.getD().rate_list);
                    }
                    commentAdapter.notifyDataSetChanged();
                    // Jumps back to the top so a newly chosen filter starts at its first row.
                    if (page == 1) {
                        recyclerView.scrollToPosition(0);
                    }
                }
            }
        });
    }


}
