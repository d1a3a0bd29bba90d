/*
 * Builds GET request URLs for the backend's goods, search, category, integral, comment, message
 * and order actions, and hands each one, with the entity class its response should be parsed into,
 * to requestGetHttp or the caching requestGetCacheHttp inherited from BaseHttpManage. Each method
 * fills a parameter map, and HttpUrlUtils.getParamActionUrl sorts and encodes it onto the action
 * path. Clipboard parsing and comment loading first try the shared ParseWebView and fall back to
 * the matching HTTP action when the web view reports an error. Callers normally reach the methods
 * through one lazily created shared instance.
 */
package com.valsaro.speed.Volleyhttp;

import android.text.TextUtils;

import com.valsaro.speed.app.ValsaroApp;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.entity.BLockCateData;
import com.valsaro.speed.entity.BestChosenGoodsListData;
import com.valsaro.speed.entity.BrandListData;
import com.valsaro.speed.entity.CategroyListData;
import com.valsaro.speed.entity.ClipboardData;
import com.valsaro.speed.entity.CommentData;
import com.valsaro.speed.entity.DouHuoData;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.entity.GoodsInfoData;
import com.valsaro.speed.entity.IndexCombine;
import com.valsaro.speed.entity.IntegraluseData;
import com.valsaro.speed.entity.IsExchangeData;
import com.valsaro.speed.entity.IsFavedData;
import com.valsaro.speed.entity.JDCateData;
import com.valsaro.speed.entity.MessageListData;
import com.valsaro.speed.entity.NewGuyData;
import com.valsaro.speed.entity.OrderListData;
import com.valsaro.speed.entity.RecommendListByKeyData;
import com.valsaro.speed.entity.SearchData;
import com.valsaro.speed.entity.SearchResultData;
import com.valsaro.speed.entity.ShareInfoData;
import com.valsaro.speed.entity.TbDetailData;
import com.valsaro.speed.entity.TimeTickData;
import com.valsaro.speed.file.RootFile;
import com.valsaro.speed.http.ParseWebView;
import com.valsaro.speed.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class GoodsHttpManager extends BaseHttpManage {

	/**
	 * Shared instance, created on the first getInstance call and reused afterwards.
	 */
	private static GoodsHttpManager goodsHttpManager;

	/**
	 * Builds the instance from mApplication on the first call, and returns that same object on
	 * every later call.
	 */
	public static GoodsHttpManager getInstance() {

		if (goodsHttpManager == null) {
			goodsHttpManager = new GoodsHttpManager(mApplication);
		}

		return goodsHttpManager;
	}


	public GoodsHttpManager(ValsaroApp mApplication) {
		super(mApplication);
	}

	/**
	 * An empty or null key is left out of the map, so the request URL has no key parameter at all;
	 * the result comes through the caching request variant.
	 */
	public void indexCombine(String key,OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<>();
		if (!TextUtils.isEmpty(key)) {
			paramsMap.put("key", key);
		}
		Class clas = IndexCombine.class;
		String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL,
				"index.php?c=home&a=indexCombine", paramsMap);
		requestGetCacheHttp(clas, url, listener);
	}

	public void bestChosenGoodsList(int page,int pagesize,OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("page",page);
		paramsMap.put("pagesize",pagesize);

		Class clas = BestChosenGoodsListData.class;
		String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL,
				"index.php?c=home&a=bestChosenGoodsList", paramsMap);
		requestGetHttp(clas, url, listener);
	}

	/**
	 * The key is turned into text with String.valueOf when the URL is built, so a null key is sent
	 * as the text "null".
	 */
	public void recommendListByKey(Object key,OnHttpResponseListener listener){
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("key",key);
		Class clas = RecommendListByKeyData.class;
		String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL,
				"index.php?c=goods&a=recommendListByKey", paramsMap);
		requestGetHttp(clas, url, listener);
	}


	// type: 2 京东, 3 拼多多, 其他为淘宝
	public void itemByKey(Object key, int type, OnHttpResponseListener listener){
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("key",key);
		// Any type other than TYPE_JD or TYPE_PDD, including unknown values, falls through to the
		// plain itemByKey action; all three actions parse into GoodsInfoData.
		String action;
		if (type == GoodsInfo.TYPE_JD) {
			action = "index.php?c=goods&a=getJdItemByKey";
		} else if (type == GoodsInfo.TYPE_PDD) {
			action = "index.php?c=goods&a=getPddItemByKey";
		} else {
			action = "index.php?c=goods&a=itemByKey";
		}
		Class clas = GoodsInfoData.class;
		String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, action, paramsMap);
		requestGetCacheHttp(clas, url, listener);
	}


	/**
	 * goods must be non-null, because its item id, final price and user type are read directly.
	 */
	public void getShareInfo(GoodsInfo goods, int is_hidden_commission,
			int is_hidden_invite_code, OnHttpResponseListener listener){
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("item_id",goods.getItem_id());
		paramsMap.put("price",goods.getZk_final_price());
		paramsMap.put("is_hidden_commission",is_hidden_commission);
		paramsMap.put("is_hidden_invite_code",is_hidden_invite_code);
		// The platform code sent as pt is derived from the goods' user type: TYPE_JD gives pt=2,
		// TYPE_PDD gives pt=3, and every other type gives pt=1.
		if(goods.getUser_type() == GoodsInfo.TYPE_JD)
			paramsMap.put("pt",2);
		else if (goods.getUser_type() == GoodsInfo.TYPE_PDD)
			paramsMap.put("pt",3);
		else
			paramsMap.put("pt",1);
		Class clas = ShareInfoData.class;
		String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL,
				"index.php?c=goods&a=getShareInfo", paramsMap);
		requestGetHttp(clas, url, listener);
	}

	/**
	 * Passes -1 as scat, which the overload below treats as "no sub-category".
	 */
	public void categroyList(int cat, int page,
			String sort, OnHttpResponseListener listener) {
		categroyList(cat, page, sort, -1, listener);
	}

	public void categroyList(int cat, int page,
			String sort,int scat, OnHttpResponseListener listener) {
		Map<String,Object> paramsMap=new HashMap<>();
		paramsMap.put("cat",cat);
        paramsMap.put("sort", sort);
		paramsMap.put("page",page);
		// scat is only sent when it is zero or more, so -1 or any other negative value leaves it
		// out; the page size is always fixed at 20.
		if (scat > -1) {
			paramsMap.put("scat", scat);
		}
		paramsMap.put("pagesize",20);
		
		Class clas=CategroyListData.class;
		String url=HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=categroy&a=list15", paramsMap);
		requestGetHttp(clas, url, listener);
	}

	// 优先用 webview 解析剪贴板，失败时走接口
	public void clipboardParse(final BaseActivity baseActivity, final String clipboard_txt, final OnHttpResponseListener
			listener){
		// Empty or null clipboard text does nothing, and the listener is never called.
		if (!TextUtils.isEmpty(clipboard_txt)) {
			// When the shared ParseWebView for this activity already reports a web error, the web
			// view is skipped and the text goes straight to the HTTP action.
			if (ParseWebView.getInstance(baseActivity).isWebError()) {
				Map<String,Object> paramsMap=new HashMap<>();
				paramsMap.put("clipboard_txt",clipboard_txt);
				Class clas= ClipboardData.class;
				String url=HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=other&a=clipboardParse", paramsMap);
				requestGetHttp(clas, url, listener);
			} else {
				// The wrapper gets the caller's listener plus an error callback; on a JS error the
				// callback sends the same clipboardParse HTTP request to the same listener.
				ParseWebView.OnWebResponseListenerWrapper wrapper = new ParseWebView.OnWebResponseListenerWrapper(listener
						, new ParseWebView.OnJsErrorListener() {
					@Override
					public void onError() {
						Map<String,Object> paramsMap=new HashMap<>();
						paramsMap.put("clipboard_txt",clipboard_txt);
						String url=HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=other&a=clipboardParse", paramsMap);
						requestGetHttp(ClipboardData.class, url, listener);
					}
				});
				ParseWebView.getInstance(baseActivity).clipboardParse(clipboard_txt, wrapper);
			}
		}
	}

	public void suggest(String q,OnHttpResponseListener listener){
		Map<String,Object> paramsMap=new HashMap<>();
		paramsMap.put("q",q);
		Class clas= SearchData.class;
		String url=HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=search&a=suggest", paramsMap);
		requestGetHttp(clas, url, listener);
	}

	/**
	 * q, sort, page, pt and has_coupon are always sent, ext only when non-empty, and the page size
	 * is fixed at 20.
	 */
	public void searchList(String q, String sort, int page,String ext, int pt, int has_coupon, OnHttpResponseListener
			listener) {
		Map<String,Object> paramsMap=new HashMap<>();
		paramsMap.put("q",q);
        paramsMap.put("sort", sort);
		paramsMap.put("page",page);
		paramsMap.put("pt",pt);
		paramsMap.put("has_coupon",has_coupon);
		if (!TextUtils.isEmpty(ext)) {
			paramsMap.put("ext",ext);
		}
		paramsMap.put("pagesize",20);
		Class clas = SearchResultData.class;
		String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL,
				"index.php?c=search&a=index13", paramsMap);
		requestGetHttp(clas, url, listener);
	}

	// sign = md5(item_id + amount + t + mac)
	public void integralUse(long item_id,String amount,String ref,OnHttpResponseListener listener){
		// Seconds since the epoch, cast to int. The same value is both signed and sent as t, so
		// the signed string matches the sent timestamp.
		int time = (int)(System.currentTimeMillis()/1000);
		String mac = AppUtils.getMacAddress();
		// Plain concatenation with no separators: item_id 123, amount "5", time 1000 and MAC "m"
		// give "12351000m". The MAC is only part of the signed string and is never sent as a
		// parameter.
		String s = item_id+amount+time+mac;
		String sign = RootFile.md5(s);
		Map<String,Object> paramsMap=new HashMap<>();
		paramsMap.put("item_id",item_id);
		paramsMap.put("amount",amount);
		paramsMap.put("t",time);
		// ref is optional and is not part of the signed string.
		if (!TextUtils.isEmpty(ref)) {
			paramsMap.put("ref",ref);
		}
		paramsMap.put("sign",sign);
		Class clas= IntegraluseData.class;
		String url=HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=integral&a=useForTaobao", paramsMap);
		requestGetHttp(clas,url,listener);
	}

	/**
	 * Signs exactly as integralUse does. item_url is always sent and coupon_link only when
	 * non-empty, and neither is covered by the sign.
	 */
	public void userForJd(long item_id,String amount,String item_url,String coupon_link,OnHttpResponseListener listener){
		int time = (int)(System.currentTimeMillis()/1000);
		String mac = AppUtils.getMacAddress();
		String s = item_id+amount+time+mac;
		String sign = RootFile.md5(s);
		Map<String,Object> paramsMap=new HashMap<>();
		paramsMap.put("item_id",item_id);
		paramsMap.put("amount",amount);
		paramsMap.put("t",time);
		paramsMap.put("item_url",item_url);
		if (!TextUtils.isEmpty(coupon_link)) {
			paramsMap.put("coupon_link",coupon_link);
		}
		paramsMap.put("sign",sign);
		Class clas= IntegraluseData.class;
		String url=HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=integral&a=useForJd", paramsMap);
		requestGetHttp(clas,url,listener);
	}

	/**
	 * Same signing scheme as integralUse, with only item_id, amount, t and sign sent.
	 */
	public void useForPdd(long item_id,String amount,OnHttpResponseListener listener){
		int time = (int)(System.currentTimeMillis()/1000);
		String mac = AppUtils.getMacAddress();
		String s = item_id+amount+time+mac;
		String sign = RootFile.md5(s);
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("item_id", item_id);
		paramsMap.put("amount", amount);
		paramsMap.put("t", time);
		paramsMap.put("sign", sign);
		Class clas = IntegraluseData.class;
		String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=integral&a=useForPdd", paramsMap);
		requestGetHttp(clas, url, listener);
	}

	public void checkExchange(long item_id,OnHttpResponseListener listener){
		Map<String,Object> paramsMap=new HashMap<>();
		paramsMap.put("item_id",item_id);
		Class clas= IsExchangeData.class;
		String url=HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=integral&a=isExchanged", paramsMap);
		requestGetHttp(clas, url, listener);
	}

	/**
	 * JD category data is parsed as JDCateData. The PDD and Taobao category calls below reuse the
	 * same entity class.
	 */
	public void getJdCate(OnHttpResponseListener listener){
		Class clas= JDCateData.class;
		String url=HttpUrlUtils.getActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=jd&a=getCategory");
		requestGetHttp(clas, url, listener);
	}

	public void getPddCate(OnHttpResponseListener listener){
		Class clas= JDCateData.class;
		String url=HttpUrlUtils.getActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=pdd&a=getCategory");
		requestGetHttp(clas, url, listener);
	}

	public void getTaobaoCate(OnHttpResponseListener listener){
		Class clas= JDCateData.class;
		String url=HttpUrlUtils.getActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=taobao&a=home");
		requestGetHttp(clas, url, listener);
	}

	/**
	 * The category id goes out as cateid with a fixed page size of 20, unlike getBlockList, which
	 * sends its id as cat.
	 */
	public void jdCategroyList(int cateid, int page, OnHttpResponseListener listener){
		Map<String,Object> paramsMap=new HashMap<>();
		paramsMap.put("cateid",cateid);
		paramsMap.put("page",page);
		paramsMap.put("pagesize",20);
		Class clas= CategroyListData.class;
		String url=HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=jd&a=categoryList", paramsMap);
		requestGetHttp(clas, url, listener);
	}

	/**
	 * type picks the action: 1 JD list, 2 Douyin list, 3 Free99 list, 4 big-coupon list, 5 PDD
	 * list, 6 categroy list15. Any other type leaves action empty, so the URL is just the base URL
	 * followed by the parameters.
	 */
	public void getBlockList(int cateid, int page, String sort, int type , OnHttpResponseListener listener){
		String action = "";
		Map<String,Object> paramsMap=new HashMap<>();
		paramsMap.put("cat",cateid);
		if (type == 1) {
			action = "index.php?c=jd&a=categoryList";
		} else if (type == 2) {
			action = "index.php?c=block&a=getDouyinList";
		} else if (type == 3) {
			action = "index.php?c=block&a=getFree99List";
		} else if (type == 4) {
			action = "index.php?c=block&a=getBigCouponList";
		} else if (type == 5) {
			action = "index.php?c=pdd&a=categoryList";
		} else if (type == 6)
			action = "index.php?c=categroy&a=list15";
		// sort is only sent when non-empty; page and a fixed page size of 20 are always added.
		if (!TextUtils.isEmpty(sort)) {
			paramsMap.put("sort",sort);
		}
		paramsMap.put("page", page);
		paramsMap.put("pagesize", 20);
		String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL,action, paramsMap);
		if (page == 1) {
			requestGetHttp(CategroyListData.class, url, listener);
		} else {
			requestGetHttp(CategroyListData.class, url, listener);
		}
	}

	public void getTbItemDetail(String id,OnHttpResponseListener listener){
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("id", id);
		Class clas = TbDetailData.class;
		String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL,
				"index.php?c=goods&a=getTbItemDetail", paramsMap);
		requestGetHttp(clas, url, listener);
	}

	/**
	 * Takes no parameters, so every call builds the same URL and goes through the caching request
	 * variant.
	 */
	public void timeTickList(OnHttpResponseListener listener){
		Class clas = TimeTickData.class;
		String url = HttpUrlUtils.getActionUrl(HttpUrlUtils.HOME_URL,
				"index.php?c=seckill&a=index");
		requestGetCacheHttp(clas, url, listener);
	}

	public void timeTickInfo(long id, OnHttpResponseListener listener){
		Map<String,Object> paramsMap=new HashMap<>();
		paramsMap.put("id",id);
		Class clas = TimeTickInfoData.class;
		String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL,
				"index.php?c=seckill&a=item", paramsMap);
		requestGetCacheHttp(clas, url, listener);
	}

	/**
	 * 获取评论
	 *
	 * @param id
	 * @param page
	 * @param type
	 */
	private void getComment(long id, int page, int type, OnHttpResponseListener listener) {
		// The HTTP path for comments, used directly when the web view is broken and as the
		// fallback after a JS error. It asks getTbRateList for 20 rows per page and goes through
		// the cache.
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("id", id);
		paramsMap.put("page", page);
		paramsMap.put("pagesize", 20);
		paramsMap.put("type", type);
		Class clas = CommentData.class;
		String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=goods&a=getTbRateList", paramsMap);
		requestGetCacheHttp(clas, url, listener);
	}

	/**
	 * webview访问评论，失败时走接口
	 *
	 * @param baseActivity
	 * @param id
	 * @param page
	 * @param type
	 */
	public void getCommRequest(final BaseActivity baseActivity, final long id, final int page, final int type, final
	OnHttpResponseListener listener) {
		// Same pattern as clipboardParse: a known web error sends the request straight to
		// getComment. Otherwise the web view is tried first, and its error callback repeats the
		// request through getComment with the same id, page and type.
		if (ParseWebView.getInstance(baseActivity).isWebError()) {
			getComment(id, page, type, listener);
		} else {
			ParseWebView.OnWebResponseListenerWrapper wrapper = new ParseWebView.OnWebResponseListenerWrapper(listener
					, new ParseWebView.OnJsErrorListener() {
				@Override
				public void onError() {
					getComment(id, page, type, listener);
				}
			});
			ParseWebView.getInstance(baseActivity).getComment(id, page, type, wrapper);
		}
	}

	public void getBlockCate(OnHttpResponseListener listener){
		Class clas= BLockCateData.class;
		String url=HttpUrlUtils.getActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=block&a=getCategory");
		requestGetHttp(clas, url, listener);
	}

	public void getNewUser(OnHttpResponseListener listener){
		Class clas= NewGuyData.class;
		String url=HttpUrlUtils.getActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=block&a=newUser");
		requestGetHttp(clas, url, listener);
	}

	/**
	 * The only block list here that uses the caching request variant; getBlockCate and getNewUser
	 * always go through requestGetHttp.
	 */
	public void getBrand(OnHttpResponseListener listener){
		Class clas= BrandListData.class;
		String url=HttpUrlUtils.getActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=block&a=getBrandGoods");
		requestGetCacheHttp(clas, url, listener);
	}

	/**
	 * Pages through one brand's goods, 20 per page, through the cache, and parses them into the
	 * same CategroyListData as the category lists.
	 */
	public void getBrandInfo(int brand_id, int page, OnHttpResponseListener listener){
		Map<String,Object> paramsMap=new HashMap<>();
		paramsMap.put("brand_id",brand_id);
		paramsMap.put("page",page);
		paramsMap.put("pagesize",20);
		Class clas= CategroyListData.class;
		String url=HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=block&a=getGoodsByBrandid", paramsMap);
		requestGetCacheHttp(clas, url, listener);
	}

	// type 1 初始化消息列表，其他为刷新
	public void getMessageList(int type, OnHttpResponseListener listener){
		String action;
		if (type == 1) {
			action = "index.php?c=notify&a=init";
		} else {
			action = "index.php?c=notify&a=fresh";
		}
		Class clas= MessageListData.class;
		// A null map makes the URL exactly the base URL plus the action, with no parameters.
		String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL,action, null);
		requestGetHttp(clas, url, listener);
	}

	/**
	 * Unlike the other lists, this one pages by page_id, with a page size of 5.
	 */
	public void getDouhuoList(int page_id, OnHttpResponseListener listener){
		Map<String,Object> paramsMap=new HashMap<>();
		paramsMap.put("page_id",page_id);
		paramsMap.put("pagesize",5);
		Class clas= DouHuoData.class;
		String url=HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=goods&a=getDouhuoList", paramsMap);
		requestGetHttp(clas, url, listener);
	}

	/**
	 * pt is passed through as given, with no mapping from goods type.
	 */
	public void isFaved(long item_id, int pt, OnHttpResponseListener listener){
		Map<String,Object> paramsMap=new HashMap<>();
		paramsMap.put("item_id",item_id);
		paramsMap.put("pt",pt);
		Class clas= IsFavedData.class;
		String url=HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=goods&a=isFaved", paramsMap);
		requestGetHttp(clas, url, listener);
	}

	// type -1 / pt 0 表示不限
	public void fanliOrderList(int page,int type,int pt, OnHttpResponseListener listener){
		Map<String,Object> paramsMap=new HashMap<>();
		paramsMap.put("page",page);
		// The "no filter" values are still sent, as empty strings. With page 1, type -1 and pt 0,
		// the sorted parameters become "&page=1&pt=&type=".
		paramsMap.put("type",type==-1?"":type);
		paramsMap.put("pt",pt==0?"":pt);
		String url=HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL,  "index.php?c=user&a=fanliOrderList", paramsMap);
		if (page == 1) {
			requestGetHttp(OrderListData.class, url, listener);
		} else {
			requestGetHttp(OrderListData.class, url, listener);
		}
	}

	/**
	 * Uses the same paging and empty-string filter mapping as fanliOrderList, against the fans
	 * order action.
	 */
	public void fansFanliOrderList(int page,int type,int pt,OnHttpResponseListener listener){
		Map<String,Object> paramsMap=new HashMap<>();
		paramsMap.put("page",page);
		paramsMap.put("type",type==-1?"":type);
		paramsMap.put("pt",pt==0?"":pt);
		String url=HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL,  "index.php?c=user&a=fansFanliOrderList", paramsMap);
		if (page == 1) {
			requestGetHttp(OrderListData.class, url, listener);
		} else {
			requestGetHttp(OrderListData.class, url, listener);
		}
	}
}
