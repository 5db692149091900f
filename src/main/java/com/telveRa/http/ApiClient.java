/*
 * Sends each remote operation of the app to one endpoint as a single form post. Every method joins
 * its arguments into a key=value string joined with '&' and ending with a "name" pair that picks
 * the operation, passes it through DES3.encode, and posts the result as the one "data" parameter
 * through OkHttpClientManager.postAsyn. The reply goes to the caller's ResultCallback, whose
 * DataJsonResult type differs by operation. Upload methods send files as further parts of the same
 * post. Callers reach the methods through the lazily built instance from getInstance.
 */
package com.telveRa.http;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telveRa.bean.DeliveryBean;
import com.telveRa.constant.Constants;
import com.telveRa.http.result.DataJsonResult;
import com.telveRa.util.DES3;
import com.telveRa.util.OkHttpClientManager;
import com.telveRa.util.OkHttpClientManager.Param;
import com.telveRa.util.OkHttpClientManager.ResultCallback;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Requests share only the endpoint string, so calls from several threads share no per-request
 * state.
 */
public class ApiClient {
	/**
	 * Read from Constants.apiUrl once, when the single instance is built, so a later change to
	 * that value is not seen by this client.
	 */
	String url = Constants.apiUrl;

	private static ApiClient mInstance;

	private ApiClient() {

	}

	/**
	 * Synchronized so that two threads making the first call cannot build two instances; every
	 * later call also takes the class lock.
	 */
	public static synchronized ApiClient getInstance() {
		if (mInstance == null)
			mInstance = new ApiClient();
		return mInstance;
	}

	/** Text the user typed or scanned, encoded so that an '&' or '=' in it stays part of its value. */
	private static String encode(String value) throws UnsupportedEncodingException {
		// String.valueOf turns a null argument into the four letters "null" instead of failing.
		// For example "a b&c" becomes "a+b%26c", and a non-ASCII letter such as "é" becomes its
		// UTF-8 bytes "%C3%A9".
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	public void addTourist(String serial_no, ResultCallback<DataJsonResult<String>> callback) {
		String postText = "";
		try {
			// If DES3.encode throws, the exception is dropped and the request still goes out with
			// postText left as the empty string; every method below handles it the same way.
			postText = DES3.encode("serial_no=" + serial_no + "&name=scancode.sys.add.tourist");
		} catch (Exception e) {

		}
		OkHttpClientManager.getInstance().postAsyn(url, callback, new Param("data", postText));
	}

	public void sendSms(String token, String mobile, ResultCallback<DataJsonResult<JSONObject>> callback) {
		String postText = "";
		try {
			// Token and mobile are joined as given, without encode, unlike the password and code
			// values in the methods below.
			postText = DES3.encode("token=" + token + "&mobile=" + mobile + "&name=scancode.sys.register.sms.send");
		} catch (Exception e) {

		}
		OkHttpClientManager.getInstance().postAsyn(url, callback, new Param("data", postText));
	}

	public void sendSmsForget(String token, String mobile, ResultCallback<DataJsonResult<JSONObject>> callback) {
		String postText = "";
		try {
			// Same pairs as sendSms; only the operation name differs.
			postText = DES3.encode("token=" + token + "&mobile=" + mobile + "&name=scancode.sys.forget.sms.send");
		} catch (Exception e) {

		}
		OkHttpClientManager.getInstance().postAsyn(url, callback, new Param("data", postText));
	}

	public void Register(String phone, String pwd, String code, int user_id, ResultCallback<DataJsonResult<String>> callback) {
		String postText = "";
		try {
			// Only password and code go through encode. The int user_id joins as its decimal text,
			// so 42 gives "&user_id=42". The number is sent under the key "mobile", while findPwd
			// and Login use "phone".
			postText = DES3.encode("mobile=" + phone + "&password=" + encode(pwd) + "&code=" + encode(code) + "&user_id="+user_id+"&name=scancode.sys.register.member");
		} catch (Exception e) {

		}
		OkHttpClientManager.getInstance().postAsyn(url, callback, new Param("data", postText));
	}
	
	public void findPwd(String phone, String pwd, String code, ResultCallback<DataJsonResult<String>> callback) {
		String postText = "";
		try {
			// Same fields as Register except user_id, with the number under the key "phone".
			postText = DES3.encode("phone=" + phone + "&password=" + encode(pwd) + "&code=" + encode(code) + "&name=scancode.sys.reset.password");
		} catch (Exception e) {

		}
		OkHttpClientManager.getInstance().postAsyn(url, callback, new Param("data", postText));
	}
	
	public void Login(String phone, String pwd, ResultCallback<DataJsonResult<String>> callback) {
		String postText = "";
		try {
			// Sends no token; the password is encoded so that a '&' or '=' in it cannot split it
			// into extra pairs.
			postText = DES3.encode("phone=" + phone + "&password=" + encode(pwd) + "&name=scancode.sys.login");
		} catch (Exception e) {

		}
		OkHttpClientManager.getInstance().postAsyn(url, callback, new Param("data", postText));
	}
	
	public void getInfo(String token, int user_id, ResultCallback<DataJsonResult<JSONObject>> callback) {
		String postText = "";
		try {
			// The reply is typed as a JSON object rather than a string or array.
			postText = DES3.encode("token=" + token + "&user_id=" + user_id + "&name=scancode.sys.get.user.info");
		} catch (Exception e) {

		}
		OkHttpClientManager.getInstance().postAsyn(url, callback, new Param("data", postText));
	}
	
	
	public void LoginWithToken(String token, ResultCallback<DataJsonResult<String>> callback) {
		String postText = "";
		try {
			// Carries only the token and the operation name.
			postText = DES3.encode("token=" + token + "&name=scancode.sys.login.by.token");
		} catch (Exception e) {

		}
		OkHttpClientManager.getInstance().postAsyn(url, callback, new Param("data", postText));
	}
	
	public void inquireProxy(String token, String agency_id, ResultCallback<DataJsonResult<JSONObject>> callback) {
		String postText = "";
		try {
			// agency_id is a string here and goes through encode, unlike the int ids used
			// elsewhere.
			postText = DES3.encode("token=" + token + "&agency_id=" + encode(agency_id) + "&name=scancode.sys.agency.search");
		} catch (Exception e) {

		}
		OkHttpClientManager.getInstance().postAsyn(url, callback, new Param("data", postText));
	}

	public void inquireDelivery(String token, String id, ResultCallback<DataJsonResult<DeliveryBean>> callback) {
		String postText = "";
		try {
			// The callback's generic type is DeliveryBean, so the reply data is expected in that
			// shape rather than as raw JSON.
			postText = DES3.encode("token=" + token + "&id=" + encode(id) + "&name=scancode.sys.sms.search");
		} catch (Exception e) {

		}
		OkHttpClientManager.getInstance().postAsyn(url, callback, new Param("data", postText));
	}

	
	public void getNewInfo(String token, int page, ResultCallback<DataJsonResult<JSONArray>> callback) {
		String postText = "";
		try {
			// page is joined as a decimal int; the reply is typed as a JSON array.
			postText = DES3.encode("token=" + token + "&page=" + page + "&name=scancode.sys.user.new.info");
		} catch (Exception e) {

		}
		OkHttpClientManager.getInstance().postAsyn(url, callback, new Param("data", postText));
	}
	
	
	public void getRefinedInfo(String token, int page, ResultCallback<DataJsonResult<JSONArray>> callback) {
		String postText = "";
		try {
			// Same pairs as getNewInfo; only the operation name differs.
			postText = DES3.encode("token=" + token + "&page=" + page + "&name=scancode.sys.user.hot.info");
		} catch (Exception e) {

		}
		OkHttpClientManager.getInstance().postAsyn(url, callback, new Param("data", postText));
	}
	
	public void getMyInfor(String token,int visit_id, int page, ResultCallback<DataJsonResult<JSONArray>> callback) {
		String postText = "";
		try {
			// Pairs are written in a different order from the parameters (page before visit_id);
			// order does not matter for key=value pairs.
			postText = DES3.encode("token=" + token + "&page=" + page + "&visit_id=" + visit_id + "&name=scancode.sys.mine.info");
		} catch (Exception e) {

		}
		OkHttpClientManager.getInstance().postAsyn(url, callback, new Param("data", postText));
	}
	
	
	public void getBanner(String token, ResultCallback<DataJsonResult<JSONArray>> callback) {
		String postText = "";
		try {
			// Carries only the token and the operation name; the reply is typed as a JSON array.
			postText = DES3.encode("token=" + token + "&name=scancode.sys.official.info");
		} catch (Exception e) {

		}
		OkHttpClientManager.getInstance().postAsyn(url, callback, new Param("data", postText));
	}
	
	public void getBannerDetail(String token,int official_info_id, ResultCallback<DataJsonResult<JSONObject>> callback) {
		String postText = "";
		try {
			// official_info_id is joined as decimal text; the reply is a single JSON object.
			postText = DES3.encode("token=" + token + "&official_info_id=" + official_info_id + "&name=scancode.sys.official.info.detail");
		} catch (Exception e) {

		}
		OkHttpClientManager.getInstance().postAsyn(url, callback, new Param("data", postText));
	}
	
	
	public void uploadPics(String token, File[] files, ResultCallback<DataJsonResult<JSONArray>> callback) {
		String postText = "";
		try {
			// Text fields still travel in the "data" parameter, while the images go as separate
			// file parts of the same post.
			postText = DES3.encode("token=" + token + "&name=scancode.sys.upload.mutipic.android");
		} catch (Exception e) {

		}
		
		// One key per file, kept parallel to the files array: three files give
		// {"image[]","image[]","image[]"}. An empty array gives zero keys and zero file parts.
		String[] fileKeys = new String[files.length];
		for(int i=0;i<files.length;i++){
			fileKeys[i] = "image[]";
		}
		try {
			// An IOException from building the request goes to callback.onError with a null
			// request, so the callback must accept a null first argument.
			OkHttpClientManager.getInstance().postAsyn(url, callback, files, fileKeys, new Param("data", postText));
		} catch (IOException e) {
			callback.onError(null, e);
		}
	}
	
	public void uploadPic(String token, File file, ResultCallback<DataJsonResult<JSONObject>> callback) {
		String postText = "";
		try {
			// The single file goes under the part name "userfile".
			postText = DES3.encode("token=" + token + "&name=scancode.sys.upload_pic");
		} catch (Exception e) {

		}
		
		try {
			// As in uploadPics, an IOException reaches the callback with a null request.
			OkHttpClientManager.getInstance().postAsyn(url, callback, file, "userfile", new Param("data", postText));
		} catch (IOException e) {
			callback.onError(null, e);
		}
	}
	
	public void uploadVideo(String token, File file, ResultCallback<DataJsonResult<JSONObject>> callback) {
		String postText = "";
		try {
			// Same part name and error path as uploadPic; only the operation name differs.
			postText = DES3.encode("token=" + token + "&name=scancode.sys.upload.video");
		} catch (Exception e) {

		}
		
		try {
			OkHttpClientManager.getInstance().postAsyn(url, callback, file, "userfile", new Param("data", postText));
		} catch (IOException e) {
			callback.onError(null, e);
		}
	}
	
	public void publishStatus(String token, int user_id, String content, int type, String path, String banner, ResultCallback<DataJsonResult<String>> callback) {
		String postText = "";
		try {
			// Only content is encoded. type joins as decimal text; path and banner are joined as
			// given.
			postText = DES3.encode("token=" + token + "&user_id="+ user_id + "&content="+ encode(content) + "&type="+ type + "&path="+ path + "&banner="+ banner + "&name=scancode.sys.info.publish");
		} catch (Exception e) {

		}
		OkHttpClientManager.getInstance().postAsyn(url, callback, new Param("data", postText));
	}
	
	public void clickInfor(String token, int user_info_id, ResultCallback<DataJsonResult<String>> callback) {
		String postText = "";
		try {
			// user_info_id is joined as decimal text.
			postText = DES3.encode("token=" + token + "&user_info_id=" + user_info_id + "&name=scancode.sys.add.infonum");
		} catch (Exception e) {

		}
		OkHttpClientManager.getInstance().postAsyn(url, callback, new Param("data", postText));
	}
	
	
	public void getMessage(String token, int user_id, int page, ResultCallback<DataJsonResult<JSONArray>> callback) {
		String postText = "";
		try {
			// Pages the messages for user_id; the reply is typed as a JSON array.
			postText = DES3.encode("token=" + token + "&user_id="+user_id+"&page="+page+"&name=scancode.sys.sys.news");
		} catch (Exception e) {

		}
		OkHttpClientManager.getInstance().postAsyn(url, callback, new Param("data", postText));
	}
	
	public void deleteMessage(String token, int news_id, ResultCallback<DataJsonResult<String>> callback) {
		String postText = "";
		try {
			// news_id is joined as decimal text; the reply is typed as a string.
			postText = DES3.encode("token=" + token + "&news_id="+news_id+"&name=scancode.sys.sys.news");
		} catch (Exception e) {

		}
		OkHttpClientManager.getInstance().postAsyn(url, callback, new Param("data", postText));
	}
	
	
	public void modifyName(String token, int user_id, String user_name, ResultCallback<DataJsonResult<String>> callback) {
		String postText = "";
		try {
			// user_name is encoded, since a typed name may hold '&', '=' or spaces.
			postText = DES3.encode("token=" + token + "&user_id=" + user_id + "&user_name="+ encode(user_name) + "&name=scancode.sys.username.change");
		} catch (Exception e) {

		}
		OkHttpClientManager.getInstance().postAsyn(url, callback, new Param("data", postText));
	}
	
	
	public void modifyAvatar(String token, int user_id, String head,ResultCallback<DataJsonResult<String>> callback) {
		String postText = "";
		try {
			// head is joined as given, without encode.
			postText = DES3.encode("token=" + token + "&user_id=" + user_id + "&head="+ head + "&name=scancode.sys.userhead.change");
		} catch (Exception e) {

		}
		OkHttpClientManager.getInstance().postAsyn(url, callback, new Param("data", postText));
	}
	
	public void uploadScanHistory(String token,int user_id, String box_code,ResultCallback<DataJsonResult<String>> callback){
		String postText = "";
		try {
			// box_code is encoded so scanned text containing '&' or '=' stays one value.
			postText = DES3.encode("token=" + token + "&user_id=" + user_id + "&box_code="+ encode(box_code) + "&name=scancode.sys.scan.boxcode");
		} catch (Exception e) {

		}
		OkHttpClientManager.getInstance().postAsyn(url, callback, new Param("data", postText));
	}
	
	public void certify(String token,int user_id,String phone,int level,String user_name,String weixin,String province,
			String city,String area,int sex,String id_card,String id_img,String pre_name,String pre_phone,String pre_weixin,ResultCallback<DataJsonResult<String>> callback){
		String postText = "";
		try {
			// Of the text fields, user_name, weixin, id_card, pre_name and pre_weixin go through
			// encode. phone, province, city, area, id_img and pre_phone are joined as given. level
			// and sex join as decimal ints.
			postText = DES3.encode("token=" + token + "&user_id=" + user_id + "&phone="+phone+"&level="+level+"&user_name="
					+encode(user_name)+"&weixin="+encode(weixin)+"&province="+province+"&city="+city+"&area="+area+"&sex="+sex+"&id_card="
					+encode(id_card)+"&id_img="+id_img+"&pre_name="+encode(pre_name)+"&pre_phone="+pre_phone+"&pre_weixin="+encode(pre_weixin)+"&name=scancode.sys.agency.valid");
		} catch (Exception e) {

		}
		OkHttpClientManager.getInstance().postAsyn(url, callback, new Param("data", postText));
	}
	
	public void registerAndCertify(String token,int user_id,String phone,String code,String password,int level,String user_name,String weixin,String province,
			String city,String area,int sex,String id_card,String id_img,String pre_name,String pre_phone,String pre_weixin,ResultCallback<DataJsonResult<String>> callback){
		String postText = "";
		try {
			// Same pairs as certify, plus code and password after phone, both encoded.
			postText = DES3.encode("token=" + token + "&user_id=" + user_id + "&phone="+phone+"&code="+encode(code)+"&password="+encode(password)+"&level="+level+"&user_name="
					+encode(user_name)+"&weixin="+encode(weixin)+"&province="+province+"&city="+city+"&area="+area+"&sex="+sex+"&id_card="
					+encode(id_card)+"&id_img="+id_img+"&pre_name="+encode(pre_name)+"&pre_phone="+pre_phone+"&pre_weixin="+encode(pre_weixin)+"&name=scancode.sys.register.agency");
		} catch (Exception e) {

		}
		OkHttpClientManager.getInstance().postAsyn(url, callback, new Param("data", postText));
	}
	
	public void report(String token,int user_id,int info_id,ResultCallback<DataJsonResult<String>> callback){
		String postText = "";
		try {
			// user_id and info_id are both joined as decimal text.
			postText = DES3.encode("token=" + token + "&user_id=" + user_id + "&info_id="+ info_id + "&name=scancode.sys.report.info");
		} catch (Exception e) {

		}
		OkHttpClientManager.getInstance().postAsyn(url, callback, new Param("data", postText));
	}
	
	public void delete(String token,int info_id,ResultCallback<DataJsonResult<String>> callback){
		String postText = "";
		try {
			// Unlike report, this sends no user_id.
			postText = DES3.encode("token=" + token + "&info_id="+ info_id + "&name=scancode.sys.del.info");
		} catch (Exception e) {

		}
		OkHttpClientManager.getInstance().postAsyn(url, callback, new Param("data", postText));
	}
	
	public void share(int info_id,ResultCallback<DataJsonResult<JSONObject>> callback){
		String postText = "";
		try {
			// Sends no token, so it can be called without a logged-in session value.
			postText = DES3.encode("info_id="+ info_id + "&name=scancode.sys.info.share");
		} catch (Exception e) {

		}
		OkHttpClientManager.getInstance().postAsyn(url, callback, new Param("data", postText));
	}
	
	public void getSameLevel(String token,int page,ResultCallback<DataJsonResult<JSONObject>> callback){
		String postText = "";
		try {
			// page joins as decimal text; the reply is typed as a JSON object rather than an
			// array.
			postText = DES3.encode("token="+token+"&page="+page+"&name=scancode.sys.peer.agency");
		} catch (Exception e) {

		}
		OkHttpClientManager.getInstance().postAsyn(url, callback, new Param("data", postText));
	}
	
	public void getLowerLevel(String token,int page,ResultCallback<DataJsonResult<JSONObject>> callback){
		String postText = "";
		try {
			// Same pairs as getSameLevel; only the operation name differs.
			postText = DES3.encode("token="+token+"&page="+page+"&name=scancode.sys.lower.agency");
		} catch (Exception e) {

		}
		OkHttpClientManager.getInstance().postAsyn(url, callback, new Param("data", postText));
	}
	
	
	public void readMessage(String token,ResultCallback<DataJsonResult<String>> callback){
		String postText = "";
		try {
			// Carries only the token and the operation name.
			postText = DES3.encode("token="+token+"&name=scancode.sys.read.sysnews");
		} catch (Exception e) {

		}
		OkHttpClientManager.getInstance().postAsyn(url, callback, new Param("data", postText));
	}
	
	public void inquireAuthenticity(String token,String box_code,ResultCallback<DataJsonResult<String>> callback){
		String postText = "";
		try {
			// box_code is encoded here as in uploadScanHistory, but this request sends no user_id.
			postText = DES3.encode("token="+token+"&box_code="+encode(box_code)+"&name=scancode.sys.tfcode");
		} catch (Exception e) {

		}
		OkHttpClientManager.getInstance().postAsyn(url, callback, new Param("data", postText));
	}
	
}
