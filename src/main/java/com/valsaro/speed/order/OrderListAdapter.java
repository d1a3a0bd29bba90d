/*
 * Binds each OrderInfo to one order row: platform icon before the title, product image, order
 * number, time, amount, estimated fee and a status block. convert fills the row for one item and
 * passes the status images and colours to initStateText. It also sets a click listener on the
 * status area that opens an explanation dialog for states 0 and 1. Rows are recycled, so convert
 * rewrites the text, image and marker views on every call.
 */
package com.valsaro.speed.order;

import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valsaro.speed.R;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.core.adapters.RecommendAdapter;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.entity.OrderInfo;
import com.valsaro.speed.home.HomeAdapter;
import com.valsaro.speed.imageloader.glide.RoundedCornersTransform;
import com.valsaro.speed.utils.AppUtils;
import com.valsaro.speed.utils.ComputingTime;
import com.valsaro.speed.utils.MoneyUtil;
import com.valsaro.speed.widget.dialog.TextDialog;

import java.util.List;

public class OrderListAdapter extends BaseQuickAdapter<OrderInfo, BaseViewHolder> {

    BaseActivity baseActivity;
    List<OrderInfo> lists = null;
    /**
     * The activity supplies resources, the Glide context and the dialog owner; data is the list
     * the base adapter displays, the same list the fragment appends to.
     */
    public OrderListAdapter(BaseActivity baseActivity, List<OrderInfo> data) {
        super(R.layout.item_order_layout, data);
        this.baseActivity = baseActivity;
        lists = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, final OrderInfo orderInfo) {

        // Tmall rows get the Taobao platform icon. The item keeps its type, which the fragment's
        // item click opens the goods with.
        int iconType = orderInfo.type == GoodsInfo.TYPE_TAMLL ? GoodsInfo.TYPE_TAOBAO : orderInfo.type;

        //标题前的空格位置替换为平台图标
        SpannableString spannableString = new SpannableString("  " + orderInfo.item_title);
        // The span covers index 0 to 1, so only the first of the two leading spaces becomes the
        // icon and the second stays as a gap before the title text.
        spannableString.setSpan(new RecommendAdapter.VerticalImageSpan(HomeAdapter.getPlaformTip(baseActivity, iconType)),
                0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ImageView imageView = helper.getView(R.id.iv_image);
        ImageView newTipIcon = helper.getView(R.id.newTipIcon);
        ImageView stateImage = helper.getView(R.id.stateImage);
        TextView moneyTipText = helper.getView(R.id.moneyTipText);
        TextView userPreFeeText = helper.getView(R.id.userPreFeeText);

        // All four corners of the product image are rounded with a 5dp radius, converted to pixels
        // for this device.
        RoundedCornersTransform transformation = new RoundedCornersTransform(baseActivity, AppUtils.dp2px(baseActivity, 5));
        transformation.setNeedCorner(true, true, true, true);

        // A free order shows its own marker and ignores from_type; otherwise from_type 0 to 4
        // picks one of five markers and any other value hides it. Both branches set visibility, so
        // a recycled row never keeps the previous item's marker.
        if (orderInfo.is_free_order == 1){
            newTipIcon.setVisibility(View.VISIBLE);
            newTipIcon.setImageResource(R.drawable.new_order_tip_icon);
        }else{
            switch (orderInfo.from_type){
                case 0:
                    newTipIcon.setVisibility(View.VISIBLE);
                    newTipIcon.setImageResource(R.drawable.order_state_0);
                    break;
                case 1:
                    newTipIcon.setVisibility(View.VISIBLE);
                    newTipIcon.setImageResource(R.drawable.order_state_1);
                    break;
                case 2:
                    newTipIcon.setVisibility(View.VISIBLE);
                    newTipIcon.setImageResource(R.drawable.order_state_2);
                    break;
                case 3:
                    newTipIcon.setVisibility(View.VISIBLE);
                    newTipIcon.setImageResource(R.drawable.order_state_3);
                    break;
                case 4:
                    newTipIcon.setVisibility(View.VISIBLE);
                    newTipIcon.setImageResource(R.drawable.order_state_4);
                    break;
                default:
                    newTipIcon.setVisibility(View.GONE);
                    break;
            }
        }

        // Decodes at 300 by 300 pixels, shows the same empty image while loading and on failure,
        // and caches both the source data and the transformed result on disk.
        RequestOptions options = RequestOptions.bitmapTransform(transformation)
                .override(300, 300)
                .placeholder(R.drawable.list_empty_image)
                .error(R.drawable.list_empty_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Tying the request to the item view follows that view's lifecycle, and into(imageView)
        // replaces any load still pending on a recycled row.
        Glide.with(helper.itemView)
                .asDrawable()
                .load(orderInfo.pic)
                .apply(options)
                .into(imageView);
        helper.setText(R.id.tv_title, spannableString);
        helper.setText(R.id.orderIdText, "订单号：" + orderInfo.trade_id);
        helper.setText(R.id.timeText, "下单时间：" + ComputingTime.getInitTime("yyyy-MM-dd HH:mm", orderInfo.order_create_time));
        helper.setText(R.id.orderAmountText, "￥" + MoneyUtil.formatMoney(orderInfo.order_amount));
        // A zero estimated fee shows as a dash instead of a formatted zero amount.
        helper.setText(R.id.userPreFeeText, "" + (orderInfo.user_pre_fee == 0? "-": MoneyUtil.formatMoney(orderInfo.user_pre_fee)));
        initStateText(stateImage, (TextView) helper.getView(R.id.stateText), moneyTipText, userPreFeeText, helper, orderInfo.state);

        //点击状态区域弹出状态说明
        View stateLayout = helper.getView(R.id.stateLayout);
        // A new listener is set on each bind so it captures this row's current orderInfo; state 2
        // or any other value opens nothing.
        stateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Invalid orders get a dialog listing the reasons an order becomes invalid.
                if (orderInfo.state == 0){
                    String tip = "1、成交金额为0元或宝贝拍下但未付款；\n" +
                            "2、订单付款后又申请退款了；\n" +
                            "3、确认收货之后申请售后退款了；\n" +
                            "4、拼多多话费充值订单无佣金订单";

                    final TextDialog textDialog = new TextDialog.Builder(baseActivity)
                            .setTitle("已失效说明")
                            .setDialogWidth(300)
                            .setGravity(Gravity.LEFT)
                            .setMessage(tip)
                            .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create();
                    textDialog.show();

                }else if (orderInfo.state == 1){
                    String tip = "待结算是指你的订单已付款或已收货，将在确认收货日的次月25号进行结算。\n" +
                            "例如：你3月份下单付款，如果是在3月份确认收货，那就是在4月25日结算；你3月份下单付款，如果是在4月份确认收货，那就是在5月25日结算。订单确认收货不需要人工点，收到快递后10天左右系统会自动确认收货。\n" +
                            "拼多多订单在收到货成交后有15天左右审核时间，结算以审核通过时间为确认收货时间进行结算。";
                    final TextDialog textDialog = new TextDialog.Builder(baseActivity)
                            .setTitle("待结算说明")
                            .setDialogWidth(300)
                            .setGravity(Gravity.LEFT)
                            .setMessage(tip)
                            .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create();
                    textDialog.show();
                }
            }
        });
    }

    /**
     * For states 0, 1 and 2, sets the status image and label and gives the label, money tip and
     * fee one shared colour. The title tip image is shown for 0 and 1, the two states whose tap
     * opens an explanation, and hidden for 2. Any other status leaves these views as they were.
     */
    private void initStateText(ImageView imageView, TextView stateText, TextView moneyTipText, TextView userPreFeeText,
                               BaseViewHolder helper, int status){
        View titleImageTip = helper.getView(R.id.titleImageTip);

        if (status == 0){//已失效
            imageView.setImageResource(R.drawable.order_status_des);
            stateText.setText("已失效");
            stateText.setTextColor(baseActivity.getResources().getColor(R.color.text_shallow_content));
            moneyTipText.setTextColor(baseActivity.getResources().getColor(R.color.text_shallow_content));
            userPreFeeText.setTextColor(baseActivity.getResources().getColor(R.color.text_shallow_content));
            titleImageTip.setVisibility(View.VISIBLE);

        }else if (status == 1){//待结算
            imageView.setImageResource(R.drawable.order_status_pay);
            stateText.setText("待结算");
            stateText.setTextColor(baseActivity.getResources().getColor(R.color.super_vip_in_bg_text_color));
            moneyTipText.setTextColor(baseActivity.getResources().getColor(R.color.super_vip_in_bg_text_color));
            userPreFeeText.setTextColor(baseActivity.getResources().getColor(R.color.super_vip_in_bg_text_color));
            titleImageTip.setVisibility(View.VISIBLE);

        }else if (status == 2){//已结算
            stateText.setText("已结算");
            imageView.setImageResource(R.drawable.order_status_pree);
            stateText.setTextColor(baseActivity.getResources().getColor(R.color.colorAccent));
            moneyTipText.setTextColor(baseActivity.getResources().getColor(R.color.colorAccent));
            userPreFeeText.setTextColor(baseActivity.getResources().getColor(R.color.colorAccent));
            titleImageTip.setVisibility(View.GONE);
        }
    }

    /**
     * The three constants are checked in order, and any other type falls back to the last label.
     */
    private String getPlatformText(int type) {
        return type == GoodsInfo.TYPE_TAOBAO? "淘宝": type == GoodsInfo.TYPE_TAMLL? "天猫": type == GoodsInfo.TYPE_JD? "京东": "拼多多";
    }

}
