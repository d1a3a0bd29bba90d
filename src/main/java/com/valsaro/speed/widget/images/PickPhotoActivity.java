/*
 * Photo picker showing the MediaStore images in a 4-column grid. loadPhotos queries the paths on a
 * worker thread and fills the adapter on the UI thread. Tapping a cell calls toggle, which updates
 * mSelected, the list that holds selection order. The cells and the "done (n/max)" toolbar button
 * are both redrawn from that list. The done button returns mSelected as the result and finishes
 * the activity.
 */
package com.valsaro.speed.widget.images;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseTitleActivity;
import com.valsaro.speed.widget.AppToolBar;
import com.valsaro.speed.widget.GridItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's images (MediaStore, newest first). The user selects up to
 * "max_select_num" (default 1) and confirms with "完成"; the result carries the file paths in
 * "photo_paths" (ArrayList<String>), in the order they were selected. Needs
 * READ_EXTERNAL_STORAGE, which the caller asks for.
 */
public class PickPhotoActivity extends BaseTitleActivity {
    public static final String EXTRA_MAX_SELECT_NUM = "max_select_num";
    public static final String EXTRA_PHOTO_PATHS = "photo_paths";
    /**
     * This span count sets both the number of grid columns and the cell height, which makes each
     * cell square.
     */
    private static final int SPAN_COUNT = 4;

    private final List<String> mPhotos = new ArrayList<>();
    /**
     * The position of a path in this list is both its return order and the number shown on its
     * cell.
     */
    private final ArrayList<String> mSelected = new ArrayList<>();
    private int mMaxSelectNum;
    private PhotoAdapter mAdapter;
    private View mEmptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pick_photo;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionTitle("选择图片");
        // The limit is clamped to at least 1, so a 0 or negative extra still allows one photo.
        mMaxSelectNum = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_SELECT_NUM, 1));
        mEmptyView = findViewById(R.id.pick_photo_empty);
        RecyclerView recyclerView = findViewById(R.id.pick_photo_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        recyclerView.addItemDecoration(new GridItemDecoration(dp(2), false));
        mAdapter = new PhotoAdapter();
        recyclerView.setAdapter(mAdapter);
        // The menu is built before loading, so it shows "done(0/max)" and stays disabled while the
        // grid is empty.
        updateConfirmMenu();
        loadPhotos();
    }

    private void updateConfirmMenu() {
        // The menu is rebuilt on each change so that its label carries the current count.
        setActionRightMenu(new AppToolBar.ActionMenuItem(1, "完成(" + mSelected.size() + "/" + mMaxSelectNum + ")",
                getResources().getColor(R.color.white)), new AppToolBar.ActionMenuOnClickListener() {
            @Override
            public void onItemClick(AppToolBar.ActionMenuItem item) {
                Intent data = new Intent();
                data.putStringArrayListExtra(EXTRA_PHOTO_PATHS, mSelected);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        // Confirming is possible only when at least one photo is selected.
        setActionRightMenuClickable(!mSelected.isEmpty());
    }

    /** Reads the image paths off the main thread, then shows them. */
    private void loadPhotos() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> photos = new ArrayList<>();
                // Only the DATA column (the file path) is read, sorted by date added with the
                // newest first.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA}, null, null,
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
                if (cursor != null) {
                    try {
                        int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        while (cursor.moveToNext()) {
                            String path = cursor.getString(column);
                            // Rows without a path, or whose file no longer exists, are skipped so
                            // the grid never shows missing files.
                            if (path != null && new File(path).exists()) {
                                photos.add(path);
                            }
                        }
                    } finally {
                        // The cursor is closed even if reading the column fails.
                        cursor.close();
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the activity is finishing by the time the query completes, the result
                        // is dropped.
                        if (isFinishing()) {
                            return;
                        }
                        mPhotos.clear();
                        mPhotos.addAll(photos);
                        mAdapter.notifyDataSetChanged();
                        mEmptyView.setVisibility(mPhotos.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }).start();
    }

    private void toggle(String path) {
        // Removing a path shifts the numbers of the later selections down by one.
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() >= mMaxSelectNum) {
            showMessage("最多只能选择" + mMaxSelectNum + "张图片");
            return;
        } else {
            mSelected.add(path);
        }
        // The whole grid is refreshed because a removal renumbers other cells, not just the tapped
        // one.
        mAdapter.notifyDataSetChanged();
        updateConfirmMenu();
    }

    private int dp(int value) {
        // Rounded to the nearest pixel, e.g. 2 dp at density 2.75 gives 5.5 + 0.5, truncated to 6.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoHolder> {
        @Override
        public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pick_photo, parent, false);
            // The height equals the parent width divided by four, e.g. 1080 px across gives 270 px
            // cells.
            view.getLayoutParams().height = parent.getMeasuredWidth() / SPAN_COUNT;
            return new PhotoHolder(view);
        }

        @Override
        public void onBindViewHolder(PhotoHolder holder, int position) {
            final String path = mPhotos.get(position);
            Glide.with(PickPhotoActivity.this).load(new File(path))
                    .apply(RequestOptions.centerCropTransform())
                    .into(holder.image);
            // An index of -1 means unselected. Otherwise the cell is marked and shows its
            // one-based pick order.
            int index = mSelected.indexOf(path);
            holder.check.setSelected(index >= 0);
            holder.check.setText(index >= 0 ? String.valueOf(index + 1) : "");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(path);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mPhotos.size();
        }
    }

    private static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView check;

        PhotoHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.pick_photo_image);
            check = itemView.findViewById(R.id.pick_photo_check);
        }
    }
}
