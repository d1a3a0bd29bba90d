/*
 * Shows the signed-in user's fans on two swipeable pages, "my" fans and recommended fans, under a
 * header with the total fan count and the inviter's card. The page list, the tab views and the
 * ViewPager share one index: 0 is the TYPE_MY list and 1 is the TYPE_RECOMM list. The intent extra
 * picks the starting page. The header is filled only when the TYPE_MY fragment reports its fixed
 * data through a callback. Tapping the inviter card copies the inviter's WeChat id to the
 * clipboard. The "write WeChat" button opens an editor and is hidden again when that editor
 * returns RESULT_OK.
 */
package com.valsaro.speed.invite;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaro.speed.R;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.base.BaseTitleActivity;
import com.valsaro.speed.entity.FansListData;
import com.valsaro.speed.home.BaseMainFragment;
import com.valsaro.speed.imageloader.ImageLoader;
import com.valsaro.speed.imageloader.glide.GlideImageConfig;
import com.valsaro.speed.widget.AppToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-page fan list. Page 0 holds FansListFragment.newInstance(TYPE_MY) and page 1 holds
 * newInstance(TYPE_RECOMM). The header shows the inviter using data from page 0's fragment.
 */
public class FansActivity extends BaseTitleActivity {
    ViewPager viewPager;
    View layout1, layout2;
    TextView title1, title2;
    View line1, line2;
    /**
     * The order of this list is the page order. The adapter and onPageSelected both index into it,
     * so the TYPE_MY fragment must stay at position 0 and TYPE_RECOMM at 1.
     */
    List<BaseMainFragment> listFragments = new ArrayList<>();
    FansListFragment myFansFragment;
    FansListFragment recommFansFragment;
    ImageView userHeadImage;
    TextView userName;//-用户名称
    TextView userWxText;//-微信号：xxxx
    View copyText;//复制微信号
    View inviteUserLayout;//隐藏和显示
    TextView fansNumText;

    public static final String EXTRA_TYPE = "extraType";

    public static final int TYPE_DIRECT = 0;
    public static final int TYPE_RECOMM = 1;

    /**
     * Starting page index. TYPE_DIRECT (0) and TYPE_RECOMM (1) double as ViewPager positions and
     * tab indexes for changeState.
     */
    int type;

    /**
     * Looked up only after the TYPE_MY data listener is registered. The listener reads it when it
     * fires, not when it is registered.
     */
    View writeWxBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fans;
    }

    @Override
    protected void initView() {
        super.initView();

        //init menu
        AppToolBar.ActionMenuItem search = new AppToolBar.ActionMenuItem(1, R.drawable.white_search_icon);
        List<AppToolBar.ActionMenuItem> rights = new ArrayList<>();
        rights.add(search);
        // Only the single item with id 1 is registered, and it opens the fan search screen. Any
        // other id is ignored.
        mToolBar.setRightMenuItem(rights, new AppToolBar.ActionMenuOnClickListener() {
            @Override
            public void onItemClick(AppToolBar.ActionMenuItem item) {
                if (item.Id == 1) {
                    goTargetActivity(SearchFansActivity.class);
                }

            }
        });

        setActionTitle("我的粉丝");

        // When the extra is missing, the default is TYPE_DIRECT, so the activity opens on page 0.
        type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_DIRECT);

        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);
        title1 = findViewById(R.id.title1);
        title2 = findViewById(R.id.title2);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        userHeadImage = findViewById(R.id.userHeadImage);
        userName = findViewById(R.id.userName);
        userWxText = findViewById(R.id.userWxText);
        copyText = findViewById(R.id.copyText);
        inviteUserLayout = findViewById(R.id.inviteUserLayout);
        fansNumText = findViewById(R.id.fansNumText);

        myFansFragment = FansListFragment.newInstance(FansListFragment.TYPE_MY);
        // Fires with the TYPE_MY list's fixed header data. It fills the fan count and the inviter
        // card, and decides whether the write-WeChat button shows.
        myFansFragment.setOnRequestDataListener(new FansListFragment.OnRequestDataListener() {
            @Override
            public void onRequestData(FansListData.FixedData dara) {
                fansNumText.setText(String.valueOf(dara.all_funs_num));
                // The button is hidden first and shown again only while the logged-in account has
                // no WeChat id. An empty id leaves it visible, and any non-empty id keeps it gone.
                writeWxBtn.setVisibility(View.GONE);//默认先隐藏
                // Shown while the user's own WeChat id is not filled in.
                if (TextUtils.isEmpty(AppConfig.getLoginAccount().getWx())) {
                    writeWxBtn.setVisibility(View.VISIBLE);
                }
                if (dara.parent_info != null) {
                    inviteUserLayout.setVisibility(View.VISIBLE);
                    userName.setText("邀请人：" + dara.parent_info.getNickname());
                    userWxText.setText("微信号：" + dara.parent_info.getWx());
                    // The tag carries the inviter's WeChat id to the card's click handler, which
                    // copies it.
                    copyText.setTag(dara.parent_info.getWx());
                    ImageLoader.getInstance().loadImage(userHeadImage, new GlideImageConfig.Builder().imageView(userHeadImage).errorPic(R.drawable.user_empty_icon).placeholder(R.drawable.user_empty_icon).url(dara.parent_info.getAvatar()).build());
                } else {
                    inviteUserLayout.setVisibility(View.GONE);
                }
            }
        });
        recommFansFragment = FansListFragment.newInstance(FansListFragment.TYPE_RECOMM);

        listFragments.add(myFansFragment);
        listFragments.add(recommFansFragment);

        viewPager = this.findViewById(R.id.viewPager);
        writeWxBtn = findViewById(R.id.writeWxBtn);
        inviteUserLayout = findViewById(R.id.inviteUserLayout);
        // The adapter hands out fragments from listFragments, so its count is the list size, two.
        viewPager.setAdapter(new WalletPagerAdapter(this.getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each time a page becomes selected, that page's fragment gets init(), and its tab
                // is highlighted.
                listFragments.get(position).init();
                changeState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // changeState both highlights the tab and moves the pager to type, so the next call moves
        // it to the same position again.
        changeState(type);
        viewPager.setCurrentItem(type);

        // Tab clicks only call changeState. Its setCurrentItem then triggers onPageSelected, which
        // runs init() on the fragment and changeState again for that page.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.layout1:
                        changeState(0);
                        break;
                    case R.id.layout2:
                        changeState(1);
                        break;
                }
            }
        };
        layout1.setOnClickListener(onClickListener);
        layout2.setOnClickListener(onClickListener);

        writeWxBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(that, WriteWxActivity.class);
                // This request code must match the one checked in onActivityResult.
                startActivityForResult(intent, 326);
            }
        });

        inviteUserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is null until the TYPE_MY data arrives with an inviter, and in that case
                // an empty string is copied.
                String wx = copyText.getTag() == null ? "" : String.valueOf(copyText.getTag());
                showMessage("微信号已复制！");
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将信息复制到手机粘贴板
                cm.setText(wx);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // WriteWxActivity saved the id: nothing left to fill in.
        if (requestCode == 326 && resultCode == RESULT_OK) {
            writeWxBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the prebuilt fragments in list order. The titles are empty because the tab headers
     * are separate views switched by changeState.
     */
    private class WalletPagerAdapter extends FragmentPagerAdapter {

        public WalletPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return listFragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getCount() {
            return listFragments.size();
        }
    }

    /**
     * Both tabs are first reset to the plain colour with their underline hidden, then the tab at
     * type is highlighted. A type other than 0 or 1 still moves the pager but highlights no tab.
     */
    private void changeState(int type) {
        viewPager.setCurrentItem(type);
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        title1.setTextColor(this.getResources().getColor(R.color.text_deep_content));
        title2.setTextColor(this.getResources().getColor(R.color.text_deep_content));
        switch (type) {
            case 0:
                line1.setVisibility(View.VISIBLE);
                title1.setTextColor(this.getResources().getColor(R.color.colorAccent));
                break;
            case 1:
                line2.setVisibility(View.VISIBLE);
                title2.setTextColor(this.getResources().getColor(R.color.colorAccent));
                break;
        }
    }

}
