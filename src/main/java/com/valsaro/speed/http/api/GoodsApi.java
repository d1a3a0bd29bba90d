/*
 * Builds the goods requests for the home list, search, home configuration and item detail. Each
 * method fills an insertion-ordered parameter map, resolves a relative path through
 * HttpRequestManager.buildUrl, and returns the Flowable from HttpRequestManager.get. That Flowable
 * carries the response parsed into the entity class passed as the last argument.
 */
package com.valsaro.speed.http.api;

import com.valsaro.speed.entity.Category;
import com.valsaro.speed.entity.Goods;
import com.valsaro.speed.entity.Platform;
import com.valsaro.speed.entity.http.GoodsList;
import com.valsaro.speed.entity.http.HomeData;
import com.valsaro.speed.entity.http.HttpEntity;
import com.valsaro.speed.http.HttpRequestManager;

import io.reactivex.Flowable;

import java.util.LinkedHashMap;
import java.util.Map;

public class GoodsApi {

    /**
     * 首页商品列表接口
     *
     * page 页面
     */
    public static Flowable getGoods(Platform platform, Category category, int currPage) {
        // LinkedHashMap keeps the parameters in the order they are put: cat, pagesize, page, type.
        Map<String, Object> params = new LinkedHashMap<>();
        // A null category leaves out the cat key entirely, and a null platform likewise leaves out
        // type, so either filter can be skipped.
        if (category != null) {
            params.put("cat", category.cat);
        }
        // Page size is fixed at 20 here and in searchGoods; only the page number varies between
        // calls.
        params.put("pagesize", 20);
        params.put("page", currPage);
        if (platform != null) {
            params.put("type", platform.getChannelNum());
        }

        String url = HttpRequestManager.buildUrl("/index.php?c=index&a=index");
        return HttpRequestManager.get(url, params, GoodsList.class);
    }

    /**
     * 搜索商品列表接口
     */
    public static Flowable searchGoods(Platform platform, String searchContent, int currPage) {
        Map<String, Object> params = new LinkedHashMap<>();
        // Unlike getGoods, platform is required here: a null platform throws NullPointerException
        // at getChannelNum before any URL is built.
        params.put("type", platform.getChannelNum());
        params.put("q", searchContent);
        params.put("pagesize", 20);
        params.put("page", currPage);

        String url = HttpRequestManager.buildUrl("/index.php?c=search&a=index");
        return HttpRequestManager.get(url, params, GoodsList.class);
    }

    /**
     * 获取首页数据配置
     */
    public static Flowable<HttpEntity> getHomeData() {
        String url = HttpRequestManager.buildUrl("/index.php?c=index&a=config");
        // No query parameters are needed, so null is passed in place of a map.
        return HttpRequestManager.get(url, null, HomeData.class);
    }

    /**
     * 获取商品详情接口
     */
    public static Flowable<HttpEntity> getGoodsDetail(long goodsId, Platform platform) {
        Map<String, Object> params = new LinkedHashMap<>();
        // As in searchGoods, platform must be non-null, because getChannelNum is called on it
        // directly.
        params.put("type", platform.getChannelNum());
        params.put("id", goodsId);

        String url = HttpRequestManager.buildUrl("/index.php?c=goods&a=item");
        return HttpRequestManager.get(url, params, Goods.class);
    }
}
