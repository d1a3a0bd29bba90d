/*
 * Opens GoodsInfoActivity for a product, passing a GoodsInfo under the "extraGoodsInfo" extra. The
 * url and id overloads build a GoodsInfo with only that field and the user type set, then delegate
 * to the first method.
 */
package com.valsaro.speed.detail;

import android.content.Context;
import android.content.Intent;

import com.valsaro.speed.entity.GoodsInfo;

public class GoodsJumpUtil {

    public static void goGoodsInfo(Context context, GoodsInfo goodsInfo) {
        Intent intent = new Intent(context, GoodsInfoActivity.class);
        intent.putExtra("extraGoodsInfo", goodsInfo);
        context.startActivity(intent);
    }

    public static void goGoodsInfo(Context context, String url, int userType) {
        GoodsInfo goodsInfo = new GoodsInfo();
        goodsInfo.setItem_url(url);
        goodsInfo.setUser_type(userType);
        goGoodsInfo(context, goodsInfo);
    }

    public static void goGoodsInfo(Context context, long id, int userType) {
        GoodsInfo goodsInfo = new GoodsInfo();
        goodsInfo.setItem_id(id);
        goodsInfo.setUser_type(userType);
        goGoodsInfo(context, goodsInfo);
    }

}
