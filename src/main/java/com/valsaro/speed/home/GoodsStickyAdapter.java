/*
 * Renders a goods list that mixes product cards with category-menu rows in one RecyclerView. Each
 * GoodsInfo's item type picks the row: type 11 inflates cate_menu_layout into a holder whose view
 * tag is true, any other type inflates an item_goods card tagged false, so code reading the tag
 * can tell the two apart. Binding a card loads its image, prefixes the title with a shop badge and
 * fills the coupon, sales and price fields; menu rows bind nothing.
 */
package com.valsaro.speed.home;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.core.adapters.RecommendAdapter;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.imageloader.glide.RoundedCornersTransform;
import com.valsaro.speed.utils.AppUtils;

import java.util.List;

public class GoodsStickyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	List<GoodsInfo> lists;
	BaseActivity baseActivity;

	public GoodsStickyAdapter(BaseActivity baseActivity, List<GoodsInfo> lists) {
		this.baseActivity = baseActivity;
		this.lists = lists;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
		baseActivity.debugError("viewType = " + viewType);
		// The type comes straight from getItemViewType, which passes each item's own type through
		// unchanged.
		return viewType == 11 ? new GoodsStickyViewHolder(baseActivity.getLayoutView(R.layout.cate_menu_layout)) :
				new GoodsViewHolder(baseActivity, baseActivity.getLayoutView(R.layout.item_goods));
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof GoodsViewHolder) {
			((GoodsViewHolder) holder).bindData(lists.get(position));
		}
		if (holder instanceof GoodsStickyViewHolder) {
			((GoodsStickyViewHolder) holder).bindData(lists.get(position));
		}
	}

	@Override
	public int getItemViewType(int position) {
		return lists.get(position).getItemType();
	}

	@Override
	public int getItemCount() {
		return lists.size();
	}

	class GoodsViewHolder extends RecyclerView.ViewHolder {
		View itemView;
		ImageView imageView;
		TextView tv_title;
		TextView tv_new_price;
		TextView tv_old_price;
		TextView tv_sale_count;
		TextView tvValue;
		BaseActivity baseActivity;

		public GoodsViewHolder(BaseActivity baseActivity, @NonNull View itemView) {
			super(itemView);
			this.baseActivity = baseActivity;
			this.itemView = itemView;
			itemView.setTag(false);
			imageView = itemView.findViewById(R.id.iv_image);
			tv_title = itemView.findViewById(R.id.tv_title);
			tvValue = itemView.findViewById(R.id.tv_value);
			tv_sale_count = itemView.findViewById(R.id.tv_sale_count);
			tv_new_price = itemView.findViewById(R.id.tv_new_price);
			tv_old_price = itemView.findViewById(R.id.tv_old_price);
		}

		public void bindData(GoodsInfo item) {
			// Corner radius is 5 dp, and only the first two of the four corner flags are enabled.
			RoundedCornersTransform transform = new RoundedCornersTransform(baseActivity, AppUtils.dp2px(baseActivity, 5.0F));
			transform.setNeedCorner(true, true, false, false);
			RequestOptions options = RequestOptions.bitmapTransform(transform);
			// Requests a 300 by 300 image, shows empty_image while loading or on error, and caches
			// both source and transformed result on disk.
			Glide.with(itemView)
					.asDrawable()
					.load(item.getPict_url())
					.apply(options.error(R.drawable.empty_image)
							.override(300, 300)
							.placeholder(R.drawable.empty_image)
							.diskCacheStrategy(DiskCacheStrategy.ALL))
					.into(imageView);

			// Two leading spaces: the first is covered by the badge span below, the second leaves
			// a gap before the title.
			SpannableString spannableString = new SpannableString("  " + item.getTitle());
			// Taobao items get tb_tip_icon; every other user type gets tm_tip_icon.
			Drawable drawable = baseActivity.getResources().getDrawable(item.getUser_type() == GoodsInfo.TYPE_TAOBAO ? R.drawable.tb_tip_icon : R.drawable.tm_tip_icon);
			// A drawable in a span needs bounds, or it draws at zero size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			spannableString.setSpan(new RecommendAdapter.VerticalImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_title.setText(spannableString);

			// Hiding the badge when there is no coupon info also clears one left by an item
			// previously bound to this recycled holder.
			if (item.getCoupon_info() != null) {
				tvValue.setText(item.getCoupon_info().getCoupon_amount() + "元券");
				tvValue.setVisibility(View.VISIBLE);
			} else {
				tvValue.setVisibility(View.GONE);
			}

			tv_sale_count.setText(HomeAdapter.initNum(item.getVolume()) + "人付款");

			String newPrice = "￥" + item.getZk_final_price();
			tv_new_price.setText(AppUtils.makeGoodsPriceSpannableString(newPrice, 14));

			tv_old_price.setText(item.getOrigin_price());
			tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
		}

	}


	class GoodsStickyViewHolder extends RecyclerView.ViewHolder {

		public GoodsStickyViewHolder(@NonNull View itemView) {
			super(itemView);
			itemView.setTag(true);
		}

		public void bindData(GoodsInfo item) {

		}

	}


}
