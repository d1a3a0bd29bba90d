/*
 * Toolbar that hosts the widget_app_toolbar layout instead of its built-in views. The constructor
 * clears the insets, inflates the content at full size and keeps references to its parts, and the
 * public setters edit only those views. createMenuView builds menu entries in code from
 * ActionMenuItem values. Every click reaches a single ActionMenuOnClickListener with the item, so
 * callers tell entries apart by Id.
 */
package com.valsaro.speed.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.speed.R;

import java.util.List;

/**
 * Title bar of every BaseActivity: back button (with an optional left menu item next to it), a
 * centred title and right menu items. setTitleColor, setBackGroundColor take colour RESOURCE ids;
 * ActionMenuItem and the menu text colours take colour ints.
 */
public class AppToolBar extends Toolbar {
    private ImageView mBackView;
    private View mLeftLayout;
    private LinearLayout mLeftMenuLayout;
    private LinearLayout mRightMenuLayout;
    private TextView mTitleView;

    public AppToolBar(Context context) {
        this(context, null);
    }

    public AppToolBar(Context context, AttributeSet attrs) {
        // Uses the theme's toolbarStyle attribute as the default style.
        this(context, attrs, R.attr.toolbarStyle);
    }

    public AppToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Zero insets let the inflated content start at the left edge, even with a navigation
        // icon, instead of after the Toolbar's default keyline.
        setContentInsetsAbsolute(0, 0);
        setContentInsetStartWithNavigation(0);
        // Inflated without attaching so it can be added with Toolbar.LayoutParams that fill the
        // bar; the views are looked up once and reused by every setter.
        View content = LayoutInflater.from(context).inflate(R.layout.widget_app_toolbar, this, false);
        addView(content, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLeftLayout = content.findViewById(R.id.toolbar_left_layout);
        mBackView = content.findViewById(R.id.toolbar_back);
        mLeftMenuLayout = content.findViewById(R.id.toolbar_left_menu);
        mRightMenuLayout = content.findViewById(R.id.toolbar_right_menu);
        mTitleView = content.findViewById(R.id.toolbar_title);
    }

    /**
     * The Toolbar's own title is not used (setSupportActionBar would put the window title there);
     * the shown title is the centred one, set with setTitleText.
     */
    @Override
    public void setTitle(CharSequence title) {
    }

    public void setGoBackBtnListener(View.OnClickListener listener) {
        mBackView.setOnClickListener(listener);
    }

    public void setTitleText(String text) {
        mTitleView.setText(text);
    }

    /** @param colorRes colour resource id */
    public void setTitleColor(int colorRes) {
        // The id is resolved through ContextCompat, so passing a colour int instead of a resource
        // id fails with Resources.NotFoundException.
        mTitleView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /** @param drawableRes drawable resource id of the back icon */
    public void setBackResource(int drawableRes) {
        mBackView.setImageResource(drawableRes);
    }

    /** @param colorRes colour resource id */
    public void setBackGroundColor(int colorRes) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /**
     * @param color hex without '#', e.g. "ff6600"; a malformed value throws
     *              IllegalArgumentException
     */
    public void setBgColorByString(String color) {
        // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB", so six digits, or eight with alpha
        // first, such as "80ff6600" for half-transparent.
        setBackgroundColor(Color.parseColor("#" + color));
    }

    /** Shows or hides the whole left side (back button and left menu). */
    public void setLeftMenuEnable(boolean isEnable) {
        mLeftLayout.setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }

    /** Puts item on the left in place of the back button. */
    public void setLeftMenuItem(ActionMenuItem item, ActionMenuOnClickListener listener) {
        // Only one left item exists at a time, and the back button stays hidden while it shows.
        mLeftMenuLayout.removeAllViews();
        mLeftMenuLayout.addView(createMenuView(item, listener));
        mBackView.setVisibility(View.GONE);
    }

    /** Replaces the right menu with items, in order. */
    public void setRightMenuItem(List<ActionMenuItem> items, ActionMenuOnClickListener listener) {
        // An empty list just clears the right menu.
        mRightMenuLayout.removeAllViews();
        for (ActionMenuItem item : items) {
            mRightMenuLayout.addView(createMenuView(item, listener));
        }
    }

    /** @param color colour int for the left menu's text items */
    public void setLeftMenuTextColor(int color) {
        // Changes only the text entries present now; icons are untouched, and entries added later
        // take their own ActionMenuItem colour.
        setTextColor(mLeftMenuLayout, color);
    }

    public void setLeftMenuClickable(boolean isClickable) {
        setClickable(mLeftMenuLayout, isClickable);
    }

    /** @param color colour int for the right menu's text items */
    public void setRightMenuTextColor(int color) {
        setTextColor(mRightMenuLayout, color);
    }

    public void setRightMenuClickable(boolean isClickable) {
        setClickable(mRightMenuLayout, isClickable);
    }

    /** Removes the left menu item; the back button shows again. */
    public void removeLeftMenu() {
        mLeftMenuLayout.removeAllViews();
        mBackView.setVisibility(View.VISIBLE);
    }

    public void removeRightMenu() {
        mRightMenuLayout.removeAllViews();
    }

    private View createMenuView(final ActionMenuItem item, final ActionMenuOnClickListener listener) {
        int padding = dp(12);
        View view;
        // An icon id other than 0 makes an image entry; otherwise the text and colour from the
        // text constructor are used.
        if (item.iconRes != 0) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(item.iconRes);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setPadding(padding, padding, padding, padding);
            // Icon entries are 48 dp wide with 12 dp padding on every side, leaving a 24 dp icon
            // area, and they fill the bar's height.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(dp(48), ViewGroup.LayoutParams.MATCH_PARENT));
            view = imageView;
        } else {
            TextView textView = new TextView(getContext());
            textView.setText(item.text);
            textView.setTextColor(item.color);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setGravity(Gravity.CENTER);
            // Text entries wrap their width with 12 dp on each side, with 15 sp text centred in
            // the bar's height.
            textView.setPadding(padding, 0, padding, 0);
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view = textView;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, entries react to nothing.
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
        return view;
    }

    private static void setTextColor(LinearLayout layout, int color) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            }
        }
    }

    /** A menu that cannot be clicked is also shown dimmed. */
    private static void setClickable(LinearLayout layout, boolean isClickable) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.setEnabled(isClickable);
            child.setClickable(isClickable);
            // Enabled and clickable are set together so a dimmed entry also stops taking touches;
            // alpha goes back to 1 when it is enabled again.
            child.setAlpha(isClickable ? 1f : 0.4f);
        }
    }

    private int dp(int value) {
        // Rounds to nearest like AppUtils.dp2px: 12 dp at density 1.5 gives 18 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** One menu entry: an icon, or a text in a colour (colour int). */
    public static class ActionMenuItem {
        /**
         * The toolbar never reads it; it only travels back to the caller through onItemClick.
         */
        public int Id;
        private int iconRes;
        private String text;
        private int color;

        public ActionMenuItem(int id, int iconRes) {
            this.Id = id;
            this.iconRes = iconRes;
        }

        public ActionMenuItem(int id, String text, int color) {
            this.Id = id;
            this.text = text;
            this.color = color;
        }
    }

    public interface ActionMenuOnClickListener {
        void onItemClick(ActionMenuItem item);
    }
}
