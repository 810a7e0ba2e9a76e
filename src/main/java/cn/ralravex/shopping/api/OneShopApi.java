/*
 * Builds the server requests without sending them. Every public method but uploadUrl returns a
 * RequestSource from post, and callers hand it to a task such as OrderTask, GlobalConfigTask,
 * InviteCheckTask or PlainTask to run. Parameters reach post as name and value pairs in one
 * varargs list and are added in that order. Values the server takes as single strings are
 * flattened first: order items by toJson, and id and url lists by TextUtils.join.
 */
package cn.ralravex.shopping.api;

import android.text.TextUtils;

import cn.briletia.common.d.RequestSource;
import cn.briletia.common.d.UrlParts;
import cn.briletia.common.json.JSONBean;
import cn.ralravex.shopping.model.ActiveDetail;
import cn.ralravex.shopping.model.ActiveList;
import cn.ralravex.shopping.model.ActivePersonList;
import cn.ralravex.shopping.model.Address;
import cn.ralravex.shopping.model.AddressId;
import cn.ralravex.shopping.model.Award;
import cn.ralravex.shopping.model.BounsCount;
import cn.ralravex.shopping.model.BuyCodeList;
import cn.ralravex.shopping.model.CheckResult;
import cn.ralravex.shopping.model.Count;
import cn.ralravex.shopping.model.CouponList;
import cn.ralravex.shopping.model.Display;
import cn.ralravex.shopping.model.DisplayInfo;
import cn.ralravex.shopping.model.GlobalConfig;
import cn.ralravex.shopping.model.InviteAccountInfo;
import cn.ralravex.shopping.model.InviteAccountList;
import cn.ralravex.shopping.model.InviteList;
import cn.ralravex.shopping.model.LotteryResult;
import cn.ralravex.shopping.model.LuckList;
import cn.ralravex.shopping.model.LuckResult;
import cn.ralravex.shopping.model.MessageList;
import cn.ralravex.shopping.model.MoneyRecords;
import cn.ralravex.shopping.model.NewLotteryInfo;
import cn.ralravex.shopping.model.NewLotteryList;
import cn.ralravex.shopping.model.Order;
import cn.ralravex.shopping.model.PastResult;
import cn.ralravex.shopping.model.ProductOrder;
import cn.ralravex.shopping.model.RegularList;
import cn.ralravex.shopping.model.RespMsg;
import cn.ralravex.shopping.model.ShopcartList;
import cn.ralravex.shopping.model.ShoppingRecords;
import cn.ralravex.shopping.model.SignTaskList;
import cn.ralravex.shopping.model.SubmitShopCard;
import cn.ralravex.shopping.model.TipsMessage;
import cn.ralravex.shopping.model.User;
import cn.ralravex.shopping.model.WinList;
import cn.ralravex.shopping.model.WinnerInfo;
import cn.ralravex.shopping.model.Withdraw;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The app server's requests. Each one is a form POST to api_host + "/" + method name that answers
 * {"error_code":0,"message":"","data":...} read into the given model. Lists take a page (0 or 1 is
 * the first) and a page size.
 */
public class OneShopApi {

	/**
	 * The source is an ApiClient.CommonHeaders over the host, the path "/" + method, and the model
	 * class the answer is read into. ApiClient.getHost is read on each call, so a host change
	 * applies to requests built afterwards.
	 */
	private static RequestSource post(String method, Class<? extends JSONBean> model, Object... params) {
		ApiClient.CommonHeaders source = new ApiClient.CommonHeaders(new UrlParts(ApiClient.getHost(), "/" + method, model));
		// params alternate name and value: ("page", 2, "size", 20) adds page=2 and size=20. The
		// loop stops when no value follows, so a trailing name alone is dropped. Each name must be
		// a String or the cast throws, while values may be of any type.
		for (int i = 0; i + 1 < params.length; i += 2) {
			source.addParam((String) params[i], params[i + 1]);
		}
		return source;
	}

	/** The items of an order as a JSON array of {active_id, number}. */
	private static String toJson(ProductOrder[] orders) {
		// Each order becomes {"active_id":…,"number":…}, and an empty array gives "[]". An
		// exception, such as one from a null array or element, ends the loop, and the items built
		// so far are returned.
		JSONArray array = new JSONArray();
		try {
			for (ProductOrder order : orders) {
				array.put(new JSONObject().put("active_id", order.active_id).put("number", order.number));
			}
		} catch (Exception e) {
		}
		return array.toString();
	}

	/** Where a multipart image ("file") is posted; the answer is {"url":...}. */
	public static String uploadUrl() {
		// Not a RequestSource: PublishedActivity posts multipart files here with its own
		// AsyncHttpClient, and the host is again read on each call.
		return ApiClient.getHost() + "/upload";
	}

	// account

	public static RequestSource initialize() {
		return post("initialize", RespMsg.class);
	}

	public static RequestSource sendVoiceCode(String phone) {
		return post("sendVoiceCode", RespMsg.class, "phone", phone);
	}

	/** voiceMode 1: the code came from sendVoiceCode; 0: the SMS service checked it. */
	public static RequestSource login(String phone, int voiceMode, String code) {
		// voiceMode travels as the "voice" parameter.
		return post("login", User.class, "phone", phone, "voice", voiceMode, "code", code);
	}

	public static RequestSource accountInfo() {
		return post("accountInfo", User.class);
	}

	public static RequestSource updateNickname(String nickname) {
		return post("updateNickname", RespMsg.class, "nickname", nickname);
	}

	public static RequestSource updateAvatar(String avatarUrl) {
		return post("updateAvatar", RespMsg.class, "avatar", avatarUrl);
	}

	public static RequestSource updateDisturb(int isDisturb) {
		return post("updateDisturb", RespMsg.class, "is_disturb", isDisturb);
	}

	public static RequestSource signIn() {
		return post("signIn", RespMsg.class);
	}

	public static RequestSource signTaskList() {
		return post("signTaskList", SignTaskList.class);
	}

	public static RequestSource lotteryPrizeList() {
		return post("lotteryPrizeList", LuckList.class);
	}

	public static RequestSource openLottery() {
		return post("openLottery", LuckResult.class);
	}

	public static RequestSource balanceLog(int page, int size) {
		// As in every paged list here, page and size are sent unchanged.
		return post("balanceLog", MoneyRecords.class, "page", page, "size", size);
	}

	/** A way of 1 is WeChat, 2 Moments, 3 QQ. */
	public static RequestSource shareLink(String shareToken, int way) {
		return post("shareLink", RespMsg.class, "share_token", shareToken, "way", way);
	}

	// periods

	public static RequestSource activeDetail(int activeId, int productId) {
		// Both ids are always sent.
		return post("activeDetail", ActiveDetail.class, "active_id", activeId, "product_id", productId);
	}

	public static RequestSource activeBuyCodes(int activeId) {
		return post("activeBuyCodes", BuyCodeList.class, "active_id", activeId);
	}

	public static RequestSource winnerActiveLog(int activeId) {
		// Reads the same BuyCodeList model as activeBuyCodes, from a different method.
		return post("winnerActiveLog", BuyCodeList.class, "active_id", activeId);
	}

	/** The PK periods. */
	public static RequestSource activeList(int page, int size) {
		// Same ActiveList model as activeListByOrder and couponActiveList, but without a sort.
		return post("activeList", ActiveList.class, "page", page, "size", size);
	}

	/** sort 0 popular, 1 newest, 2 progress, 3 person-times ascending, 4 descending. */
	public static RequestSource activeListByOrder(int sort, int page, int size) {
		return post("activeListByOrder", ActiveList.class, "sort", sort, "page", page, "size", size);
	}

	public static RequestSource couponActiveList(int sort, int meetAmount, int page, int size) {
		return post("couponActiveList", ActiveList.class, "sort", sort, "meet_amount", meetAmount, "page", page, "size", size);
	}

	public static RequestSource activePersonLog(String activeId, int page, int size) {
		// activeId is a String here, unlike the int ids of activeDetail and activeBuyCodes; it is
		// sent as given.
		return post("activePersonLog", ActivePersonList.class, "active_id", activeId, "page", page, "size", size);
	}

	public static RequestSource historyActiveList(int page, int size, String productId) {
		// productId comes last among the arguments, after page and size.
		return post("historyActiveList", PastResult.class, "page", page, "size", size, "product_id", productId);
	}

	public static RequestSource lotteryList(String activeId) {
		// activeId is a String here, as in activePersonLog.
		return post("lotteryList", LotteryResult.class, "active_id", activeId);
	}

	public static RequestSource newLotteryList() {
		return post("newLotteryList", NewLotteryList.class);
	}

	public static RequestSource newLotteryInfo(int activeId) {
		return post("newLotteryInfo", NewLotteryInfo.class, "active_id", activeId);
	}

	public static RequestSource winnerInfo() {
		return post("winnerInfo", WinnerInfo.class);
	}

	// config and messages

	public static RequestSource getConfig() {
		// RechargeActivity reads its pay channels from this config.
		return post("getConfig", GlobalConfig.class);
	}

	public static RequestSource messageCount() {
		return post("messageCount", Count.class);
	}

	public static RequestSource messageList(int page, int size) {
		return post("messageList", MessageList.class, "page", page, "size", size);
	}

	public static RequestSource topMessage() {
		return post("topMessage", TipsMessage.class);
	}

	// coupons and counts

	public static RequestSource couponCount() {
		return post("couponCount", BounsCount.class);
	}

	/** type 1 usable, 2 used or expired, 0 all. */
	public static RequestSource couponList(int type, int page, int size) {
		return post("couponList", CouponList.class, "type", type, "page", page, "size", size);
	}

	public static RequestSource notReviewCount() {
		return post("notReviewCount", Count.class);
	}

	public static RequestSource notReceiveCount() {
		return post("notReceiveCount", Count.class);
	}

	// cart and orders

	public static RequestSource shopcartFlush(List<String> activeIds) {
		// The ids go as one comma-joined value: ["3","7"] becomes "3,7".
		return post("shopcartFlush", ShopcartList.class, "active_ids", TextUtils.join(",", activeIds));
	}

	public static RequestSource settlement(ProductOrder[] orders, int personTimes) {
		// personTimes goes out as person_time.
		return post("settlement", SubmitShopCard.class, "orders", toJson(orders), "person_time", personTimes);
	}

	public static RequestSource settlementRegular(int productId, int periodCount, int everyNumber) {
		return post("settlementRegular", SubmitShopCard.class, "product_id", productId, "period_count", periodCount, "every_number", everyNumber);
	}

	/** payType 0 none, 1 Alipay, 2 WeChat. */
	public static RequestSource createOrder(ProductOrder[] orders, int otherPay, int balanceUsed, int payType, int couponAmount, int productTotal, int couponId) {
		// Wire names differ from argument names: balanceUsed is "balance" and productTotal is
		// "total". createRegularOrder takes otherPay, productTotal and balanceUsed in a different
		// order, so callers must follow each signature.
		return post("createOrder", Order.class, "orders", toJson(orders), "other_pay", otherPay, "balance", balanceUsed,
				"pay_type", payType, "coupon_amount", couponAmount, "total", productTotal, "coupon_id", couponId);
	}

	public static RequestSource createRegularOrder(int productId, int periodCount, int everyNumber, int otherPay, int productTotal, int balanceUsed, int payType) {
		return post("createRegularOrder", Order.class, "product_id", productId, "period_count", periodCount, "every_number", everyNumber,
				"other_pay", otherPay, "total", productTotal, "balance", balanceUsed, "pay_type", payType);
	}

	/** A recharge of amount paid through a channel (payType 1 Alipay, 2 WeChat). */
	public static RequestSource createRechargeOrder(int amount, int payType) {
		// RechargeActivity sends an amount of 10, 50, 100 or 200 and a payType of 1 or 2.
		return post("createRechargeOrder", Order.class, "amount", amount, "pay_type", payType);
	}

	public static RequestSource checkPayResult(int orderId) {
		// RechargeActivity counts any nonzero is_pay in the answer as paid.
		return post("checkPayResult", CheckResult.class, "order_id", orderId);
	}

	// records and prizes

	/** status "0" all, "1,2" running, "3" drawn. */
	public static RequestSource shoppingRecords(String status, int page, int size) {
		// The status string is sent as one value, so "1,2" reaches the server unsplit.
		return post("shoppingRecords", ShoppingRecords.class, "status", status, "page", page, "size", size);
	}

	public static RequestSource regularOrderList() {
		return post("regularOrderList", RegularList.class);
	}

	public static RequestSource receiveList(int page, int size) {
		return post("receiveList", WinList.class, "page", page, "size", size);
	}

	public static RequestSource receiveInfo(int receiveLogId) {
		return post("receiveInfo", Award.class, "receive_log_id", receiveLogId);
	}

	/** type 1 takes exchangeAmount into the balance, 0 ships the goods to the address. */
	public static RequestSource submitReceive(String name, String mobile, String province, String city, String county,
			String address, int receiveLogId, int type, String exchangeAmount) {
		// Every field is sent whichever type is chosen.
		return post("submitReceive", RespMsg.class, "name", name, "mobile", mobile, "province", province, "city", city,
				"county", county, "address", address, "receive_log_id", receiveLogId, "type", type, "exchange_amount", exchangeAmount);
	}

	public static RequestSource confirmReceive(int receiveLogId) {
		return post("confirmReceive", RespMsg.class, "receive_log_id", receiveLogId);
	}

	// addresses

	public static RequestSource addressList() {
		return post("addressList", Address.class);
	}

	public static RequestSource putAddress(Address.AddressModel model, boolean isNew) {
		// A new address sends address_id 0 in place of the model's id; an edit sends the model's
		// own id.
		return post("putAddress", AddressId.class, "address_id", isNew ? 0 : model.address_id, "name", model.name,
				"mobile", model.mobile, "address", model.address, "is_default", model.is_default,
				"province_region_id", model.province_region_id, "city_region_id", model.city_region_id,
				"county_region_id", model.county_region_id);
	}

	public static RequestSource deleteAddress(int addressId) {
		return post("deleteAddress", RespMsg.class, "address_id", addressId);
	}

	// reviews

	/** type 1 real goods, 2 virtual goods, 3 newest of all. */
	public static RequestSource reviewList(int page, int size, int type) {
		return post("reviewList", Display.class, "page", page, "size", size, "type", type);
	}

	public static RequestSource reviewInfo(int activeId) {
		return post("reviewInfo", DisplayInfo.class, "active_id", activeId);
	}

	public static RequestSource like(int reviewId) {
		return post("like", RespMsg.class, "review_id", reviewId);
	}

	/** The winner's review of a period, with the urls of its uploaded pictures. */
	public static RequestSource publishReview(int activeId, String content, List<String> pics) {
		// pics go as one comma-joined value: ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg";
		// PublishedActivity.submit passes the urls gathered from its uploads.
		return post("publishReview", RespMsg.class, "active_id", activeId, "content", content, "pics", TextUtils.join(",", pics));
	}

	// invites

	public static RequestSource inviteAccountInfo() {
		return post("inviteAccountInfo", InviteAccountInfo.class);
	}

	public static RequestSource inviteList() {
		return post("inviteList", InviteList.class);
	}

	public static RequestSource inviteAccountList(int page, int size) {
		return post("inviteAccountList", InviteAccountList.class, "page", page, "size", size);
	}

	/** Moves amount of commission into the balance. */
	public static RequestSource withdraw(String amount) {
		// The amount is a String and is sent as given.
		return post("withdraw", RespMsg.class, "amount", amount);
	}

	public static RequestSource withdrawList(int page, int size) {
		return post("withdrawList", Withdraw.class, "page", page, "size", size);
	}
}
