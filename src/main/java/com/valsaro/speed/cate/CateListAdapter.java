/*
 * Renders the top-level category rows and holds the single selected position. The selected row
 * shows its tip marker on the app background colour, and every other row hides the marker on
 * white.
 */
package com.valsaro.speed.cate;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.Category;

import java.util.List;

public class CateListAdapter  extends  BaseQuickAdapter<Category,BaseViewHolder> {

BaseActivity baseActivity;
    /**
     * Starts at 0, which matches the row CateListActivity shows when no category extra is given.
     */
    int selectIndex = 0;
    public CateListAdapter(BaseActivity baseActivity, List<Category> data) {
        super(R.layout.item_cate_list, data);
        this.baseActivity =baseActivity;
    }


    public void setSelectIndex(int selectIndex){
        this.selectIndex = selectIndex;
        // A full rebind repaints both the old and the new selected rows, because convert compares
        // each row's position against this value.
        notifyDataSetChanged();
    }

    public int getSelectIndex(){
        return this.selectIndex;
    }

    @Override
    protected void convert(BaseViewHolder helper, Category item) {

        helper.setText(R.id.titleText,item.name);

        View bgLayout = helper.getView(R.id.bgLayout);
        View selectTip = helper.getView(R.id.selectTip);
        if(selectIndex == helper.getAdapterPosition()){

            selectTip.setVisibility(View.VISIBLE);
            bgLayout.setBackgroundColor(baseActivity.getResources().getColor(R.color.app_backgroud_color));

        }else {
            // INVISIBLE rather than GONE keeps the marker's space, so rows line up whether
            // selected or not.
            selectTip.setVisibility(View.INVISIBLE);
            bgLayout.setBackgroundColor(baseActivity.getResources().getColor(R.color.white));
        }
    }
}
