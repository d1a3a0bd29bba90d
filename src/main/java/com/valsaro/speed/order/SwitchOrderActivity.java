/*
 * Shows two order tabs, each backed by its own OrderFragment (TYPE_MY and TYPE_FANS), and swaps
 * them in one container without a ViewPager. A FragmentPagerAdapter is driven by hand, with each
 * tab's TextView id used as the item position, so the view id picks the fragment from
 * mTabToFragmentMap. Clicking a tab moves the highlight background and calls addFragment, which
 * detaches the shown fragment and attaches the chosen one. curFramgentId holds the shown tab's
 * view id and tells screenBtn which fragment's menu to toggle.
 */
package com.valsaro.speed.order;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class SwitchOrderActivity extends BaseActivity {

    RelativeLayout mFragmentContent;
    private FragmentManager mFragmentManager;
    private FragmentPagerAdapter mFpAdapter;
    TextView myOrderText, fansOrderText;
    public static final String EXTRA_TYPE = "extraType";
    int type;
    public static final int TYPE_MY = 1;
    public static final int TYPE_FANS = 2;

    OrderFragment myOrderFragment;
    OrderFragment fansOrderFragment;

    /**
     * View id of the tab whose fragment is attached; 0 until the first addFragment call.
     */
    int curFramgentId;

    View screenBtn;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Both highlights are cleared first so only the clicked tab ends up with the
            // background.
            myOrderText.setBackgroundResource(0);
            fansOrderText.setBackgroundResource(0);

            if (v.getId() == myOrderText.getId()) {
                myOrderText.setBackgroundResource(R.drawable.switch_order_item_bg);
            } else if (v.getId() == fansOrderText.getId()) {
                fansOrderText.setBackgroundResource(R.drawable.switch_order_item_bg);
            }

            addFragment(v.getId());

        }
    };

    private Map<Integer, OrderFragment> mTabToFragmentMap = new HashMap<>();

    @Override
    protected boolean isShowToolBar() {
        return false;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_switch_order;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.colorAccent;
    }


    @Override
    protected void initView() {

        setDarkStatusBar();

        // Without the extra the screen opens on TYPE_MY.
        type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_MY);

        myOrderText = findViewById(R.id.myOrderText);
        fansOrderText = findViewById(R.id.fansOrderText);
        screenBtn = findViewById(R.id.screenBtn);
        myOrderText.setOnClickListener(onClickListener);
        fansOrderText.setOnClickListener(onClickListener);

        mFragmentContent = findViewById(R.id.fragmentContent);
        mFragmentManager = getSupportFragmentManager();

        // Keys are the tab views' ids, the same values addFragment passes as positions; the fields
        // keep direct references for screenBtn.
        mTabToFragmentMap.put(myOrderText.getId(), myOrderFragment = OrderFragment.newInstance(TYPE_MY));
        mTabToFragmentMap.put(fansOrderText.getId(), fansOrderFragment = OrderFragment.newInstance(TYPE_FANS));


        mFpAdapter = new FragmentPagerAdapter(mFragmentManager) {

            @Override
            public int getCount() {
                return mTabToFragmentMap.size();
            }

            @Override
            public Fragment getItem(int arg0) {
                // arg0 is a tab view id, not an index from 0, because addFragment passes view ids
                // as positions; an id missing from the map gives null.
                return mTabToFragmentMap.get((arg0));
            }
        };

        // Any type other than TYPE_MY opens the fans tab.
        addFragment(type == TYPE_MY ? myOrderText.getId() : fansOrderText.getId());
        // Backgrounds change here only for TYPE_FANS. Other values keep whatever the layout set.
        if (type == TYPE_FANS) {
            myOrderText.setBackgroundResource(0);
            fansOrderText.setBackgroundResource(R.drawable.switch_order_item_bg);
        }

        screenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any current id other than the my-orders tab toggles the fans fragment's menu.
                if (curFramgentId == myOrderText.getId()) {
                    myOrderFragment.toggeMenu();
                } else {
                    fansOrderFragment.toggeMenu();
                }
            }
        });
    }

    private void addFragment(int id) {

        // The tab shown so far is detached first (its view leaves the container), so only the
        // chosen tab's fragment is shown. 0 means none is shown yet.
        if (curFramgentId != 0 && curFramgentId != id) {
            mFpAdapter.destroyItem(mFragmentContent, curFramgentId, mTabToFragmentMap.get(curFramgentId));
        }
        this.curFramgentId = id;

        // instantiateItem reuses a fragment already in the manager under a tag built from this id,
        // or else takes getItem(id), and queues its attach or add.
        Fragment curFragment = (Fragment) mFpAdapter.instantiateItem(mFragmentContent, id);
        mFpAdapter.setPrimaryItem(mFragmentContent, 0, curFragment);
        // Commits the transaction that destroyItem and instantiateItem queued; without it the swap
        // would not take effect.
        mFpAdapter.finishUpdate(mFragmentContent);
    }

}
