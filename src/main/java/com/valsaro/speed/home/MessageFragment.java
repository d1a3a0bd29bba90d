/*
 * Lists message categories from GoodsHttpManager.getMessageList. The first load (TYPE_INIT,
 * started from initialize) replaces the whole list. Later, each time the page becomes the visible
 * menu page, a TYPE_FRESH request merges incoming records field by field, through JSON, into
 * stored ones with the same module_name. lists is shared with the adapter, so a change followed by
 * notifyDataSetChanged redraws the rows. A banner offering the settings screen shows while push is
 * disabled and can be closed.
 */
package com.valsaro.speed.home;

import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.GoodsHttpManager;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.core.activities.SettingActivity;
import com.valsaro.speed.entity.MessageListData;
import com.valsaro.speed.utils.InvokeControler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class MessageFragment extends BaseMainFragment {
    /**
     * Both constants are sent as the request type and decide whether a reply replaces the list or
     * merges into it.
     */
    public static final int TYPE_INIT = 1;
    public static final int TYPE_FRESH = 2;
    RecyclerView recyclerView;
    MessageFragmentAdapter adapter;
    List<MessageListData.MessageInfo> lists;
    /**
     * The first visible call only sets this flag, since initialize has already loaded; every later
     * visible call does a TYPE_FRESH request.
     */
    boolean isInit;
    int type;
    View notifyLayout;
    View closeBtn;
    View goSetting;
    public static MessageFragment newInstance() {
        MessageFragment messageFragment = new MessageFragment();
        return messageFragment;
    }

    public MessageFragment() {
        // The list is created once here, so the adapter and the response callbacks always work on
        // the same instance.
        lists = new ArrayList<>();
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initialize() {
        type = TYPE_INIT;
        request();
    }

    private void request() {
        // The reply is applied as the request's own type, even if a later request has changed type.
        final int requestType = type;
        GoodsHttpManager.getInstance().getMessageList(type, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                MessageListData messageListData = (MessageListData) response;
                if (messageListData.getS() != 1) {
                    showMessage(messageListData.getErr_str());
                } else if (requestType == TYPE_INIT) {
                    // clear then addAll keeps the list object the adapter holds, rather than
                    // swapping in a new one.
                    lists.clear();
                    lists.addAll(messageListData.d.data);
                    adapter.notifyDataSetChanged();
                } else if (requestType == TYPE_FRESH) {
                    try {
                        // An empty reply leaves the list and the adapter unchanged.
                        if (messageListData.d.data.size()>0){
                            for (MessageListData.MessageInfo incomingInfo : messageListData.d.data) {
                            // Incoming records with no stored match are dropped, not added. Keys
                            // absent from the incoming JSON keep their stored values: stored
                            // {module_name a, summary x, state 1} plus incoming {module_name a,
                            // summary y} gives summary y and state 1.
                            JSONObject incomingJson = new JSONObject(MessageListData.MessageInfo.tojson(incomingInfo));
                            for (MessageListData.MessageInfo storedInfo : lists) {
                                if (incomingInfo.module_name.equals(storedInfo.module_name)) {
                                    JSONObject storedJson = new JSONObject(MessageListData.MessageInfo.tojson(storedInfo));
                                    try {
                                        Iterator<String> sIterator = incomingJson.keys();
                                        while (sIterator.hasNext()) {
                                            // 获得key
                                            String key = String.valueOf(sIterator.next());
                                            // 根据key获得value, value也可以是JSONObject,JSONArray,使用对应的参数接收即可
                                            String value = String.valueOf(incomingJson.get(key));
                                            // Each value is put back in its string form, so
                                            // numbers and nested objects become strings before
                                            // toMessageInfo parses the JSON.
                                            storedJson.put(key, value);
                                        }
                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                    }

                                    // ArrayList.set does not change the list's structure, so
                                    // replacing an element during the for-each over lists does not
                                    // throw ConcurrentModificationException.
                                    lists.set(lists.indexOf(storedInfo),MessageListData.MessageInfo.toMessageInfo(storedJson.toString()));
                                }
                            }
                            }
                        debugError(lists);
                        adapter.notifyDataSetChanged();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (notifyLayout!=null) {
            // Checks the push setting again on resume, for example after the user returns from
            // SettingActivity. The null check covers a resume before initView has bound the
            // banner.
            notifyLayout.setVisibility(AppConfig.isEnablePush() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
        notifyLayout=findViewById(R.id.notifyLayout);
        closeBtn=findViewById(R.id.closeBtn);
        goSetting=findViewById(R.id.goSetting);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false));
        adapter = new MessageFragmentAdapter(baseActivity, lists);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The link comes from the adapter's item at the tapped position; InvokeControler
                // opens it.
                Uri uri = Uri.parse(MessageFragment.this.adapter.getItem(position).link);
                InvokeControler.InvokeTTKVOD(baseActivity, uri, false);
            }
        });
        notifyLayout.setVisibility(AppConfig.isEnablePush()?View.GONE:View.VISIBLE);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing hides the banner only until the next onResume, which shows it again
                // while push is still disabled.
                notifyLayout.setVisibility(View.GONE);
            }
        });
        goSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.goTargetActivity(SettingActivity.class);
            }
        });
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            if (!isInit) {
                isInit = true;
            } else if (isInit) {
                type = TYPE_FRESH;
                request();
            }
        }
    }
}
