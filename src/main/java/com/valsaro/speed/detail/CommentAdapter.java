/*
 * Binds each comment to an item_comment row. A row shows the avatar, nickname, text, a date plus
 * sku line, an optional picture grid and an optional follow-up section with its own grid.
 * setAdapter sizes each grid by its picture count, fills it through GridPicAdapter, and opens a
 * gallery when a picture is tapped.
 */
package com.valsaro.speed.detail;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.CommentData;
import com.valsaro.speed.imageloader.ImageLoader;
import com.valsaro.speed.imageloader.glide.GlideImageConfig;
import com.valsaro.speed.widget.images.ImageGalleryActivity;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CommentData.CommentInfo, BaseViewHolder> {

    /**
     * Used as the Context for the picture adapters and for starting the gallery.
     */
    BaseActivity baseActivity;

    public CommentAdapter(BaseActivity baseActivity, List<CommentData.CommentInfo> data) {
        super(R.layout.item_comment, data);
        this.baseActivity = baseActivity;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentData.CommentInfo item) {
        ImageView headImage = helper.getView(R.id.headImage);
        ImageLoader.getInstance().loadImage(headImage, GlideImageConfig.builder().imageView(headImage).url(item.user_head_pic).build());

        helper.setText(R.id.userName, item.user_nick);
        helper.setText(R.id.contentText, item.feedback);

        GridView gridView = helper.getView(R.id.gridView);
        GridView addGridView = helper.getView(R.id.addGridView);

        View addLayout = helper.getView(R.id.addLayout);
        TextView timeDesText = helper.getView(R.id.timeDesText);

        // Builds "name:value" pairs, each followed by four spaces; trim drops the trailing gap.
        // For example, two pairs give "color:red    size:L" after the date.
        String skuStr = "";
        if (item.sku_map != null) {
            for (CommentData.SkuMap skuMap : item.sku_map) {
                skuStr += skuMap.sku_name + ":" + skuMap.sku_value + "    ";
            }
        }

        timeDesText.setText(item.feedback_date + "   " + skuStr.trim());

        // Rows are recycled, so each branch sets visibility both ways to clear a previous item's
        // grid or follow-up section.
        if (item.share_pic_list == null || item.share_pic_list.size() == 0) {
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            setAdapter(gridView, item.share_pic_list);
        }

        // A null appended_feed hides the whole follow-up block; its picture grid is hidden
        // separately when it has no images.
        if (item.appended_feed == null) {
            addLayout.setVisibility(View.GONE);
        } else {
            addLayout.setVisibility(View.VISIBLE);
            helper.setText(R.id.addContentText, item.appended_feed.feedback);
            helper.setText(R.id.addTimeText, "用户" + item.appended_feed.interval_day + "天后追加");

            if (item.appended_feed.pic_list == null || item.appended_feed.pic_list.size() == 0) {
                addGridView.setVisibility(View.GONE);
            } else {
                addGridView.setVisibility(View.VISIBLE);
                setAdapter(addGridView, item.appended_feed.pic_list);
            }
        }
    }

    /**
     * Only called with a non-empty list. Counts of 1, 2 and 4 use two columns, so 4 fills a 2x2
     * block; every other count uses three, as with 3 or 5 pictures.
     */
    private void setAdapter(GridView gridView, final List<String> images) {
        switch (images.size()) {
            case 1:
            case 2:
            case 4: {
                gridView.setNumColumns(2);
            }
            break;
            default: {
                gridView.setNumColumns(3);
            }
        }
        GridPicAdapter gridPicAdapter = new GridPicAdapter(baseActivity, images);
        gridView.setAdapter(gridPicAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Copies into an ArrayList because Intent.putExtra has no overload for a plain
                // List, while ArrayList is Serializable. The tapped position becomes the gallery's
                // start index.
                ArrayList<String> lists = new ArrayList<>();
                for (String image : images) {
                    lists.add(image);
                }
                Intent intent = new Intent(baseActivity, ImageGalleryActivity.class);
                intent.putExtra("images", lists);
                intent.putExtra("show_position", i);
                intent.putExtra("can_operate", true);
                baseActivity.startActivity(intent);
            }
        });
    }


}
