/*
 * Turns an in-app link URI into a screen launch. The "res" query parameter picks a feature area,
 * and "page" (plus other parameters for some areas) picks the screen, whose extras are packed into
 * one shared Intent. Most targets first need UserHelper.isLogin(activity, true) and return without
 * launching when it is false. A few areas start their own Intent or hand off to OpenJdUtil.
 * convert_active_link instead asks the server for a redirect URI and routes it back through this
 * method. At the end the Intent is started alone or on top of MainActivity, and any exception is
 * caught and printed.
 */
package com.valsaro.speed.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.valsaro.speed.R;
import com.valsaro.speed.Volleyhttp.AbstractHttpRepsonse;
import com.valsaro.speed.Volleyhttp.ConfigManage;
import com.valsaro.speed.app.AppConfig;
import com.valsaro.speed.app.base.BaseActivity;
import com.valsaro.speed.brand.BrandActivity;
import com.valsaro.speed.core.MainActivity;
import com.valsaro.speed.core.activities.BindAccountActivity;
import com.valsaro.speed.core.activities.HtmlWebActivity;
import com.valsaro.speed.core.activities.SettingActivity;
import com.valsaro.speed.detail.GoodsInfoActivity;
import com.valsaro.speed.detail.OpenJdUtil;
import com.valsaro.speed.entity.ConvertActiveLinkData;
import com.valsaro.speed.entity.GoodsInfo;
import com.valsaro.speed.fav.FavActivity;
import com.valsaro.speed.game.GameActivity;
import com.valsaro.speed.home.BlockListActivity;
import com.valsaro.speed.home.CzbActivity;
import com.valsaro.speed.home.DdhActivity;
import com.valsaro.speed.home.DouVideoActivity;
import com.valsaro.speed.home.NewGuyActivity;
import com.valsaro.speed.home.PlatformActivity;
import com.valsaro.speed.invite.FansActivity;
import com.valsaro.speed.invite.InviteShareActivity;
import com.valsaro.speed.order.SwitchOrderActivity;
import com.valsaro.speed.search.SearchTggActivity;
import com.valsaro.speed.vip.VipActivity;
import com.valsaro.speed.wallet.WalletActivity;
import com.valsaro.speed.wallet.WalletListActivity;

public class InvokeControler {
	/**
	 * Ready-made links in the format this router reads; each names a res and, where needed, a page
	 * handled by the switch below.
	 */
	public static final String ORDER_URL="taogglite://taogglite.com?res=user&page=fanli_order";
	public static final String FANS_URL="taogglite://taogglite.com?res=user&page=fans";
	public static final String DDH_URL="taogglite://taogglite.com?res=ddh";
	public static final String INVITE_URL="taogglite://taogglite.com?res=user&page=invite_share";
	public static final String ABOUT_US_URL="taogglite://taogglite.com?res=user&page=about";
	public static final String DOU_VIDEO="taogglite://taogglite.com?res=home&page=douhuo";
	public static final String GAME_URL="taogglite://taogglite.com?res=home&page=feed_cow_game";
	public static final String BIND_WX="taogglite://taogglite.com?res=user&page=bind_wx";
	/**
	 *
	 * @param isBackHome false 不需要返回首页 true 表示 需要返回首页
     */
	public static void InvokeTTKVOD(final Context activity, Uri data, boolean isBackHome){
		// Adds no CLEAR_TOP or NEW_TASK flags, so the launch joins the caller's current task.
		InvokeTTKVOD(activity,data,isBackHome,false);
	}
	/**
	 * isNewFlag adds CLEAR_TOP and NEW_TASK to the launched intents; Android needs NEW_TASK when
	 * the Context passed in is not an Activity.
	 */
	public static void InvokeTTKVOD(final Context activity, Uri data, boolean isBackHome, boolean isNewFlag){

		try {
				if (DEBUG) {
					Log.d("InvokeTgg", "uri 内容："+data.toString());
				}
			// When res is missing, getQueryParameter returns null and the switch on it throws; the
			// outer catch swallows that, so nothing launches.
			String res=data.getQueryParameter("res");
			String page=data.getQueryParameter("page");
			String is_check_login=data.getQueryParameter("is_check_login");//用于h5页面进入，做页面登陆跳转处理
			// Filled in by the switch and started by the shared launch step after it; the branches
			// that start their own Intent do not use it.
			Intent contentIntent=new Intent();
			if (isNewFlag){
				contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			// Each case either fills contentIntent and breaks to the shared launch at the end, or
			// returns early when the login check fails.
			switch (res) {
				case "home":
					// For home, user and block, page.equals is called directly, so a link with no
					// page throws and ends in the outer catch.
					if (page.equals("search")){
						String  content = data.getQueryParameter("q");
						contentIntent.setClass(activity, SearchTggActivity.class);
						contentIntent.putExtra("extraKeywords",content);
					}else if (page.equals("goods_detail")){
						// The code maps dg_platform "1", "2" and "3" to GoodsInfo.TYPE_TAOBAO,
						// TYPE_JD and TYPE_PDD. A missing or empty value defaults to TYPE_TAOBAO,
						// and any other value leaves the type unset.
						String dg_platform=data.getQueryParameter("dg_platform");
						String source=data.getQueryParameter("source");
						contentIntent.setClass(activity, GoodsInfoActivity.class);
						GoodsInfo goodsInfo=new GoodsInfo();
						if (!TextUtils.isEmpty(dg_platform)){
							if (dg_platform.equals("1")){
								goodsInfo.setUser_type(GoodsInfo.TYPE_TAOBAO);
							}else if (dg_platform.equals("2")){
								goodsInfo.setUser_type(GoodsInfo.TYPE_JD);
							}else if (dg_platform.equals("3")){
								goodsInfo.setUser_type(GoodsInfo.TYPE_PDD);
							}
						}else{
							goodsInfo.setUser_type(GoodsInfo.TYPE_TAOBAO);
						}

						// A numeric source becomes the item id, e.g. "12345" sets id 12345.
						// Anything else, including null (parseLong throws), is kept whole as the
						// item URL.
						try {
							long id=Long.parseLong(source);
							goodsInfo.setItem_id(id);
						}catch (Exception e){
							goodsInfo.setItem_url(source);
						}
						contentIntent.putExtra("extraGoodsInfo",goodsInfo);
					}else if (page.equals("jd_index")){
						// When the login check returns false, nothing is started; the same pattern
						// guards every login-only page below.
						if (UserHelper.isLogin(activity,true)){
							contentIntent.setClass(activity, PlatformActivity.class);
							contentIntent.putExtra("extraType",1);
							contentIntent.putExtra("extraTitle","京东");
						}else return;
					}else if (page.equals("pdd_index")){
						if (UserHelper.isLogin(activity,true)){
							contentIntent.setClass(activity, PlatformActivity.class);
							contentIntent.putExtra("extraTitle","拼多多");
							contentIntent.putExtra("extraType",5);
						}else return;
					}else if (page.equals("tb_index")){
						if (UserHelper.isLogin(activity,true)){
							contentIntent.setClass(activity, PlatformActivity.class);
							contentIntent.putExtra("extraTitle","淘宝天猫");
							contentIntent.putExtra("extraType",6);
						}else return;
					}else if (page.equals("douhuo")) {
						if (UserHelper.isLogin(activity,true)){
							contentIntent.setClass(activity, DouVideoActivity.class);
						}else return;
					}else if (page.equals("index")){
						// isBackHome is forced off because the target is MainActivity itself, so
						// it is started once instead of also being stacked beneath itself. The
						// menu id is set statically before the launch.
						contentIntent.setClass(activity, MainActivity.class);
						MainActivity.setMenuId(R.id.tab_coupon_store);
						isBackHome=false;
					}else if (page.equals("feed_cow_game")){
						if (UserHelper.isLogin(activity,true)){
							contentIntent.setClass(activity,GameActivity.class);
							contentIntent.putExtra("url", AppConfig.getDynamicConfig().getFeed_cow_game_url());
						}	else return;
					}
					break;
				case "material":
					contentIntent.setClass(activity, MainActivity.class);
					// Written as "propagate".equals(page), so a missing page here does not throw;
					// it falls to the plain tab_clip selection.
					if ("propagate".equals(page)){
						MainActivity.setMenuId(R.id.tab_clip, 1);
					}else {
						MainActivity.setMenuId(R.id.tab_clip);
					}
					isBackHome=false;
					break;
				case "webview":
				case "black_webview":
				case "webviewex":
					// is_check_login=1 makes even a web page require login; without it the page
					// opens for anyone.
					if ("1".equals(is_check_login) && !UserHelper.isLogin(activity, true)){
						return;
					}
					String url = data.getQueryParameter("url");
					String title = data.getQueryParameter("title");
					contentIntent.setClass(activity, HtmlWebActivity.class);
					contentIntent.putExtra("url",url);
					contentIntent.putExtra("extraTitle",title);
					// All three res values open HtmlWebActivity; only black_webview adds the
					// IS_BLACK_WEBVIEW extra.
					if (res.equals("black_webview")){
						contentIntent.putExtra("IS_BLACK_WEBVIEW",true);
					}
					break;
				case "user":
					if (page.equals("index")) {
						isBackHome=false;
						contentIntent.setClass(activity, MainActivity.class);
						MainActivity.setMenuId(R.id.tab_my);
					}else if (page.equals("jifen")){
						if (UserHelper.isLogin(activity,true)){
							// With no "do" value the jifen tab of MainActivity is shown. "invite"
							// opens InviteShareActivity instead, and "exchange" only sets the menu
							// id.
							String doWhat=data.getQueryParameter("do");
							MainActivity.setMenuId(R.id.tab_jifen);
							if (!TextUtils.isEmpty(doWhat)){
								if (doWhat.equals("exchange")){
								}else if (doWhat.equals("invite")){
									contentIntent.setClass(activity, InviteShareActivity.class);
								}
							}else {
								isBackHome=false;
								contentIntent.setClass(activity, MainActivity.class);
							}
						}else return;
					}else if (page.equals("invite_share")){
						if (UserHelper.isLogin(activity,true)){
							contentIntent.setClass(activity, InviteShareActivity.class);
						}else return;
					}else if (page.equals("vip")) {
						if (UserHelper.isLogin(activity,true)){
							contentIntent.setClass(activity, VipActivity.class);
						}else return;
					}else if (page.equals("wallet")) {
						if (UserHelper.isLogin(activity,true)){
							contentIntent.setClass(activity, WalletActivity.class);
						}else return;
					}else if (page.equals("favorite")) {
						if (UserHelper.isLogin(activity,true)){
							contentIntent.setClass(activity, FavActivity.class);
						}else return;
					}else if (page.equals("about")) {
						contentIntent.setClass(activity, HtmlWebActivity.class);
						contentIntent.putExtra("url", AppConfig.getDynamicConfig().getAbout_us_url());
					}else if (page.equals("fanli_order")) {//1本人 2会员下单
						if (UserHelper.isLogin(activity,true)){
							contentIntent.setClass(activity,SwitchOrderActivity.class);
							try {
								// A missing or non-numeric type makes parseInt throw, and the
								// extra is then left out.
								int type=Integer.parseInt(data.getQueryParameter("type"));
								contentIntent.putExtra("extraType", type);
							}catch (Exception e){

							}
						}else return;
					}else if (page.equals("fans")) {
						if (UserHelper.isLogin(activity,true)){
							contentIntent.setClass(activity, FansActivity.class);
						}else return;
					}else if (page.equals("fans_fanli_order")) {//1本人 2会员下单
						if (UserHelper.isLogin(activity,true)){
							contentIntent.setClass(activity,SwitchOrderActivity.class);
								contentIntent.putExtra("extraType", SwitchOrderActivity.TYPE_FANS);
						}else return;
					}else if (page.equals("direct_fans")) {//直接会员
						if (UserHelper.isLogin(activity,true)){
							contentIntent.setClass(activity, FansActivity.class);
							contentIntent.putExtra("extraType", FansActivity.TYPE_DIRECT);
						}else return;
					}else if (page.equals("recomm_fans")) {//间接会员
						if (UserHelper.isLogin(activity,true)){
							contentIntent.setClass(activity, FansActivity.class);
							contentIntent.putExtra("extraType", FansActivity.TYPE_RECOMM);
						}else return;
					}else if (page.equals("withdaw_log")) {
						if (UserHelper.isLogin(activity,true)) {
							contentIntent.setClass(activity, WalletListActivity.class);
						}else return;
					}else if (page.equals("setting_index")){
						contentIntent.setClass(activity, SettingActivity.class);
					}else if (page.equals("bind_wx")){
						if (UserHelper.isLogin(activity,true)){
							contentIntent.setClass(activity, BindAccountActivity.class);
							contentIntent.putExtra("extraShowWx",1);
						}else return;
					}
					break;
				case "taobao":
					// Opening is left to OpenJdUtil, which launches the page itself. Any exception
					// from it is dropped by the empty catch.
					if (UserHelper.isLogin(activity,true)){
					try {
						String tbUrl=data.getQueryParameter("url");
						OpenJdUtil.openTaoBaoByUrl((Activity) activity,tbUrl);
					}catch (Exception e){
					}
				}else return;
					break;
				case "jd":
					if (UserHelper.isLogin(activity,true)){
					try {
						String jdUrl=data.getQueryParameter("url");
						OpenJdUtil.openJdPage(activity,jdUrl);
					}catch (Exception e){
					}
				}else return;
					break;
				case "pdd":
					if (UserHelper.isLogin(activity,true)){
						try {
							String pddUrl=data.getQueryParameter("url");
							OpenJdUtil.openPddPage(activity,pddUrl);
						}catch (Exception e){
						}
					}else return;
					break;
				case "czb_webview":
					try {
						if (UserHelper.isLogin(activity, true)) {
							String czbUrl = data.getQueryParameter("url");
							// The phone number goes only to a page of the app's own server.
							Uri api = Uri.parse(AppConfig.getConfigUrl());
							// The prefix is scheme, "://", authority and a trailing slash from
							// AppConfig.getConfigUrl(). Because of the slash, an authority that
							// only begins with the same text and then goes on does not match.
							boolean isOwnPage = czbUrl.startsWith(api.getScheme() + "://" + api.getEncodedAuthority() + "/");
							// On a matching URL the "{phone}" placeholder becomes the logged-in
							// phone; on any other URL it is replaced with an empty string. For
							// example, a query of m={phone} ends as m= there.
							czbUrl = czbUrl.replace("{phone}", isOwnPage ? AppConfig.getLoginAccount().getPhone() : "");
							Intent intent = new Intent(activity, CzbActivity.class);
							intent.putExtra("url", czbUrl);
							activity.startActivity(intent);
							((BaseActivity) activity).overridePendingTransition(R.anim.login_layout_in, R.anim.anim_nochange);
						} else return;
					} catch (Exception e) {
					}
					break;
				case "ddh":
					try {
						if (UserHelper.isLogin(activity, true)) {
							String ddhUrl = data.getQueryParameter("url");
							// A link without its own url falls back to the bottom-tab link from
							// the dynamic config.
							if (TextUtils.isEmpty(ddhUrl)){
								ddhUrl=AppConfig.getDynamicConfig().getBot_tab_ddh_link_v2();
							}
							Intent intent = new Intent(activity, DdhActivity.class);
							intent.putExtra("url", ddhUrl);
							// This branch builds a separate Intent, so isNewFlag has to be applied
							// here as well.
							if (isNewFlag){
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							}
							activity.startActivity(intent);
							// The instanceof check means a non-Activity Context still launches,
							// just without the custom transition.
							if (activity instanceof BaseActivity)
							((BaseActivity) activity).overridePendingTransition(R.anim.login_layout_in, R.anim.anim_nochange);
						} else return;
					} catch (Exception e) {
					}
					break;
				case "block":
					// All listed pages open BlockListActivity except new_exclusive and brand_sale;
					// only some add a title and type.
					switch (page){
						case "juhuasuan"://聚划算
							if (UserHelper.isLogin(activity,true)){
								contentIntent.setClass(activity, BlockListActivity.class);
							}	else return;
							break;
						case "big_amount_coupon":
							if (UserHelper.isLogin(activity,true)){
								contentIntent.setClass(activity, BlockListActivity.class);
								contentIntent.putExtra("extraTitle","大额券");
								contentIntent.putExtra("extraType", 4);
							}	else return;
							break;
						case "tmall_supermarket"://天猫超市
							if (UserHelper.isLogin(activity,true)){
								contentIntent.setClass(activity, BlockListActivity.class);
							}	else return;
							break;
						case "tmall_international"://天猫国际
							if (UserHelper.isLogin(activity,true)){
								contentIntent.setClass(activity, BlockListActivity.class);
							}	else return;
							break;
						case "douyin_similar"://抖音同款
							if (UserHelper.isLogin(activity,true)){
								contentIntent.setClass(activity, BlockListActivity.class);
								contentIntent.putExtra("extraTitle","抖音同款");
								contentIntent.putExtra("extraType", 2);
							}	else return;
							break;
						case "free99"://9.9元包邮
							if (UserHelper.isLogin(activity,true)){
								contentIntent.setClass(activity, BlockListActivity.class);
								contentIntent.putExtra("extraTitle","9.9包邮");
								contentIntent.putExtra("extraType", 3);
							}	else return;
							break;
						case "new_exclusive":
							if (UserHelper.isLogin(activity, true)) {
								contentIntent.setClass(activity, NewGuyActivity.class);
							} else return;
							break;
						case "feizhu"://飞猪专区
							if (UserHelper.isLogin(activity, true)) {
								contentIntent.setClass(activity, BlockListActivity.class);
							} else return;
							break;
						case "brand_sale":
							if (UserHelper.isLogin(activity, true)) {
								contentIntent.setClass(activity, BrandActivity.class);
							} else return;
							break;
					}
					break;
				case "convert_active_link":
					String params=data.getQueryParameter("params");
					// The call returns before the server answers, so the code after the switch
					// runs at once without the converted link.
					ConfigManage.getInstance().convertActiveLink(params, new AbstractHttpRepsonse() {
						@Override
						public void onSucces(Object response, boolean isCache) {
							ConvertActiveLinkData convertActiveLinkData=(ConvertActiveLinkData)response;
							// Only s == 1 counts as success; any other value shows the server's
							// error text instead of navigating.
							if (convertActiveLinkData.getS() != 1){
								AppConfig.showMsg(convertActiveLinkData.getErr_str());
							}else {
								// Re-enters this method with the redirect URI, isBackHome false
								// and no new-task flags.
								InvokeTTKVOD(activity, Uri.parse(convertActiveLinkData.d.redirect_url),false);
							}
						}
					});
					break;
				case "active_center":
					contentIntent.setClass(activity,MainActivity.class);
					MainActivity.setMenuId(R.id.hdLayout);
					isBackHome=false;
					break;
				default:
					break;
			}
			// startActivities puts MainActivity below the target, so pressing back from the target
			// lands on the main screen.
			if (isBackHome){
				Intent mainIntent = new Intent(activity, MainActivity.class);
				if (isNewFlag) {
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				// The target intent is last in the array, so it ends up on top of the stack.
				activity.startActivities(new Intent[]{mainIntent,contentIntent});
			}else {
				activity.startActivity(contentIntent);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Compile-time constant read by the log line at the top of InvokeTTKVOD; as true, every
	 * incoming URI is logged.
	 */
	private static final boolean DEBUG = true;

}
