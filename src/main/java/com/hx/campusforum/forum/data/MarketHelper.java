/*
 * Builds GET requests for a campus server's market, study, comment, account and file endpoints,
 * sends them through NetHelper.httpGet, and turns the JSON replies into PostInfo lists,
 * CommentInfo lists, ids, flags or KeyValueMatch results. The list fetches build their URL from
 * Constants.URL_SERVER and Cookie.schoolCode, adding ';'-separated key=value pairs to the param
 * argument. Most other calls take a caller-supplied template whose {placeholders} are replaced
 * with values. Static Cookie fields (schoolCode, returnUserId) are read as shared state. Most
 * failures are absorbed: callers get an empty list, null, false or a preset failure message
 * instead of an exception, and detail fetches also update the PostInfo passed in.
 */
package com.hx.campusforum.forum.data;

import android.os.Environment;
import android.util.Log;

import com.hx.campusforum.android.util.AppUtil;
import com.hx.campusforum.android.util.HttpDownloader;
import com.hx.campusforum.android.util.NetHelper;
import com.hx.campusforum.forum.entity.CommentInfo;
import com.hx.campusforum.forum.entity.KeyValueMatch;
import com.hx.campusforum.forum.entity.PostInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; every member is static and works only on its arguments, the Cookie
 * fields and the network reply.
 */
public class MarketHelper {
	
/**
 * Sends reqtype=T. Each non-empty argument adds one ";name=value" pair; productName, categoryId
 * and newlevel are URL-encoded and the rest are appended as given. For example, queryType "1" and
 * page "2" with the others empty give ...&param=reqtype=T;queryType=1;page=2. A reply equal to
 * "error" yields an empty list.
 */
public static ArrayList<PostInfo> getMarketInfoList(String queryType,String productName,String categoryId,String newlevel,String infoType,String page,String row,String myUserId)
	{
		ArrayList<PostInfo> list = new ArrayList<PostInfo>();
		// Extra query parameters are appended to "param" separated by ';'
		String urlExtra = Constants.URL_SERVER + "XY00202&schoolCode="+Cookie.schoolCode+"&param=reqtype=T";
		if(!AppUtil.isStringNull(queryType))
			urlExtra += (";queryType="+queryType);
		if(!AppUtil.isStringNull(productName))
			urlExtra += (";productName="+URLEncoder.encode(productName));
		if(!AppUtil.isStringNull(categoryId))
			urlExtra += (";categoryId="+URLEncoder.encode(categoryId));
		if(!AppUtil.isStringNull(newlevel))
			urlExtra += (";newlevel="+URLEncoder.encode(newlevel));
		if(!AppUtil.isStringNull(infoType))
			urlExtra += (";infoType="+infoType);
		if(!AppUtil.isStringNull(page))
			urlExtra += (";page="+page);
		if(!AppUtil.isStringNull(row))
			urlExtra += (";row="+row);
		if(!AppUtil.isStringNull(myUserId))
			urlExtra += (";myUserId="+myUserId);
		String dataString = NetHelper.httpGet(urlExtra);
		System.out.println("list---------------------->"+dataString);
		// The literal "error" is the failure reply this code checks for; any other text is handed
		// to the parser.
		if(!dataString.equals("error"))
		{
			list = convertToMarketInfoList(dataString);
		}
		return list;
	}
	
	/**
	 * Expects an object whose "results" array holds one product per element. The try encloses the
	 * whole loop, so a missing key or a bad value stops parsing at that element, and the items
	 * already added are still returned.
	 */
	public static ArrayList<PostInfo> convertToMarketInfoList(String dataString)
	{
		ArrayList<PostInfo> list = new ArrayList<PostInfo>();
		try
		{
			JSONObject dataObj = new JSONObject(dataString);
			JSONArray contents = dataObj.getJSONArray("results");
            for(int i=0;i<contents.length();i++)
            {
            	JSONObject jo = contents.getJSONObject(i);
            	PostInfo pInfo = new PostInfo();
            	pInfo.setPostContentStr(jo.getString("productDescRemark"));
            	// Price arrives as a string. A non-numeric value throws NumberFormatException,
            	// which ends the loop through the catch below.
            	pInfo.setPrice(Float.parseFloat(jo.getString("price")));
            	// Phone is stored only when non-empty, prefixed with a newline and a fixed label
            	// text.
            	if(!AppUtil.isStringNull(jo.getString("phone")))
            		pInfo.setPhone("\n联系电话："+jo.getString("phone"));
            	pInfo.setPostTimeStr(jo.getString("publishTime"));
            	pInfo.setInfoType(jo.getString("infoType"));
            	pInfo.setCategoryId(jo.getString("categoryId"));
            	JSONArray jArray = jo.getJSONArray("productImgs");
            	// Only the first image is used. For an empty array, isNull(0) is true, so the
            	// photo URL stays unset.
            	if(!jArray.isNull(0))
            	{
            		pInfo.setPhotoUrl(Constants.SERVER+jArray.getJSONObject(0).getString("ImgUrl"));
            	}
            	pInfo.setPosterStr(jo.getString("publishUserName"));
            	pInfo.setAvatarStr(jo.getString("publishUserImg"));
            	pInfo.setIdStr(jo.getString("Id"));
            	pInfo.setAvatarStr(Constants.SERVER+jo.getString("publishUserImg"));
            	pInfo.setNewLevel(jo.getString("newlevel"));
            	pInfo.setPostTitleStr(jo.getString("productName"));
            	pInfo.setLikeNum(jo.getInt("praiseNum"));
            	pInfo.setDislikeNum(jo.getInt("treadNum"));
            	pInfo.setReplyNum(jo.getInt("commentNum"));
            	pInfo.setShareNum(jo.getInt("shareNum"));
            	list.add(pInfo);
            }
		}catch(Exception ex){ex.printStackTrace();}
		return list;
	}
	
	/**
	 * Works like getMarketInfoList but sends reqtype=Z with fewer filters. Only productName is
	 * URL-encoded here.
	 */
	public static ArrayList<PostInfo> getStudyInfoList(String queryType,String productName,String page,String row,String myUserId)
	{
		ArrayList<PostInfo> list = new ArrayList<PostInfo>();
		String urlExtra = Constants.URL_SERVER + "XY00202&schoolCode="+Cookie.schoolCode+"&param=reqtype=Z";
		if(!AppUtil.isStringNull(queryType))
			urlExtra += (";queryType="+queryType);
		if(!AppUtil.isStringNull(page))
			urlExtra += (";page="+page);
		if(!AppUtil.isStringNull(row))
			urlExtra += (";row="+row);
		if(!AppUtil.isStringNull(productName))
			urlExtra += (";productName="+URLEncoder.encode(productName));
		if(!AppUtil.isStringNull(myUserId))
			urlExtra += (";myUserId="+myUserId);
		String dataString = NetHelper.httpGet(urlExtra);
		System.out.println("list---------------------->"+dataString);
		if(!dataString.equals("error"))
		{
			list = convertToStudyInfoList(dataString);
		}
		return list;
	}
	
	/**
	 * Reads the same "results" layout as convertToMarketInfoList but skips price, phone, infoType,
	 * categoryId and newlevel. The partial-result behaviour on a bad element is the same.
	 */
	public static ArrayList<PostInfo> convertToStudyInfoList(String dataString)
	{
		ArrayList<PostInfo> list = new ArrayList<PostInfo>();
		try
		{
			JSONObject dataObj = new JSONObject(dataString);
			JSONArray contents = dataObj.getJSONArray("results");
            for(int i=0;i<contents.length();i++)
            {
            	JSONObject jo = contents.getJSONObject(i);
            	PostInfo pInfo = new PostInfo();
            	pInfo.setPostContentStr(jo.getString("productDescRemark"));
            	pInfo.setPostTimeStr(jo.getString("publishTime"));
            	JSONArray jArray = jo.getJSONArray("productImgs");
            	if(!jArray.isNull(0))
            	{
            		pInfo.setPhotoUrl(Constants.SERVER+jArray.getJSONObject(0).getString("ImgUrl"));
            	}
            	pInfo.setPosterStr(jo.getString("publishUserName"));
            	pInfo.setIdStr(jo.getString("Id"));
            	pInfo.setAvatarStr(Constants.SERVER+jo.getString("publishUserImg"));
            	pInfo.setPostTitleStr(jo.getString("productName"));
            	pInfo.setLikeNum(jo.getInt("praiseNum"));
            	pInfo.setDislikeNum(jo.getInt("treadNum"));
            	pInfo.setReplyNum(jo.getInt("commentNum"));
            	pInfo.setShareNum(jo.getInt("shareNum"));
            	list.add(pInfo);
            }
		}catch(Exception ex){ex.printStackTrace();}
		return list;
	}
	
	/**
	 * Fills the template's placeholders with UTF-8-encoded PostInfo fields and returns the new
	 * product id, or null. {schoolCode} is left in place when Cookie.schoolCode is empty. A null
	 * field throws inside encode, the catch absorbs it, and the method returns null.
	 */
	public static String postMarketInfo(String urlExtra, PostInfo pInfo)
	{
		String id = null;
		try
		{
			if(!AppUtil.isStringNull(Cookie.schoolCode))
			{
				Log.e("schoolcode", "schoolcode");
				urlExtra = urlExtra.replace("{schoolCode}", URLEncoder.encode(Cookie.schoolCode, "UTF-8"));
			}
			urlExtra = urlExtra.replace("{productName}", URLEncoder.encode(pInfo.getPostTitleStr(), "UTF-8"));
			urlExtra = urlExtra.replace("{newlevel}", URLEncoder.encode(pInfo.getNewLevel(), "UTF-8"));
			urlExtra = urlExtra.replace("{categoryId}", URLEncoder.encode(pInfo.getCategoryId(), "UTF-8"));
			// The float is turned into text by concatenation, so 12.5f becomes "12.5" and 12f
			// becomes "12.0".
			urlExtra = urlExtra.replace("{price}", URLEncoder.encode(""+pInfo.getPrice(), "UTF-8"));
			urlExtra = urlExtra.replace("{publishUserId}", URLEncoder.encode(pInfo.getPublishId(), "UTF-8"));
			urlExtra = urlExtra.replace("{phone}", URLEncoder.encode(pInfo.getPhone(), "UTF-8"));
			urlExtra = urlExtra.replace("{productDesc}", URLEncoder.encode(pInfo.getPostContentStr(), "UTF-8"));
			urlExtra = urlExtra.replace("{infoType}", URLEncoder.encode(pInfo.getInfoType(), "UTF-8"));
			System.out.println("urlExtra---------------------->"+urlExtra);
			String dataString = NetHelper.httpGet(urlExtra);
			// This is non-null only when the reply reports SUCCESS; see convertToId.
			id = convertToId(dataString);
			System.out.println("id---------------------->"+id);
		}catch (Exception e) {}
		return id;
	}
	
	/**
	 * Same flow as postMarketInfo, but it substitutes only the title, publisher id and
	 * description, plus the school code when one is set.
	 */
	public static String postStudyInfo(String urlExtra, PostInfo pInfo)
	{
		String id = null;
		try
		{
			if(!AppUtil.isStringNull(Cookie.schoolCode))
			{
				Log.e("schoolcode", "schoolcode");
				urlExtra = urlExtra.replace("{schoolCode}", URLEncoder.encode(Cookie.schoolCode, "UTF-8"));
			}
			urlExtra = urlExtra.replace("{productName}", URLEncoder.encode(pInfo.getPostTitleStr(), "UTF-8"));
			urlExtra = urlExtra.replace("{publishUserId}", URLEncoder.encode(pInfo.getPublishId(), "UTF-8"));
			urlExtra = urlExtra.replace("{productDesc}", URLEncoder.encode(pInfo.getPostContentStr(), "UTF-8"));
			System.out.println("urlExtra---------------------->"+urlExtra);
			String dataString = NetHelper.httpGet(urlExtra);
			id = convertToId(dataString);
			System.out.println("id---------------------->"+id);
		}catch (Exception e) {}
		return id;
	}
	
	/**
	 * The result field is compared case-insensitively with "SUCCESS", and productId is returned
	 * only in that case. Any other result, a missing key or unparsable text gives null.
	 */
	public static String convertToId(String dataString)
	{
		try
		{
			JSONObject object = new JSONObject(dataString);
			if("SUCCESS".equalsIgnoreCase(object.getString("result"))){
				return object.getString("productId");
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Id, content and userId are each URL-encoded into the template. Success means the raw reply
	 * contains the substring "SUCCESS"; the reply is not parsed as JSON.
	 */
	public static boolean commentPost(String urlExtra,String id,String content,String userId)
	{
		try
		{
			urlExtra = urlExtra.replace("{productId}", URLEncoder.encode(id, "UTF-8")).replace("{content}", URLEncoder.encode(content, "UTF-8")).replace("{userId}", URLEncoder.encode(userId, "UTF-8"));
			System.out.println("urlExtra---------------------->"+urlExtra);
			String dataString = NetHelper.httpGet(urlExtra);
			if(dataString != null && dataString.contains("SUCCESS"))
				return true;
		}catch (Exception e) {}
		return false;
	}
	
	/**
	 * Success here means only that the reply is not exactly "error", so any other text counts as
	 * true. An exception, such as a null argument to encode, leaves the result false.
	 */
	public static boolean likeDislike(String urlExtra,String id,String type,String userId)
	{
		boolean flag = false;
		try
		{
			urlExtra = urlExtra.replace("{productId}", URLEncoder.encode(id, "UTF-8")).replace("{type}", URLEncoder.encode(type, "UTF-8")).replace("{userId}", URLEncoder.encode(userId, "UTF-8"));
			String dataString = NetHelper.httpGet(urlExtra);
			System.out.println("dataString---------------------->"+dataString);
			flag = !"error".equals(dataString);
		}catch (Exception e) {}
		return flag;
	}
	
	/**
	 * {id} is URL-encoded, while {userId} is filled from Cookie.returnUserId without encoding. The
	 * result is true when the reply contains "SUCCESS".
	 */
	public static boolean setSold(String urlExtra,String id,String userId)
	{
		try
		{
			urlExtra = urlExtra.replace("{id}", URLEncoder.encode(id, "UTF-8")).replace("{userId}", Cookie.returnUserId);
			String dataString = NetHelper.httpGet(urlExtra);
			System.out.println("dataString---------------------->"+dataString);
			if(dataString != null && dataString.contains("SUCCESS"))
				return true;
			else
				return false;
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * headImg is inserted without encoding. The substring check skips parsing for replies that
	 * lack the key. The result is true only when headPath parses to a non-empty value other than
	 * the text "null".
	 */
	public static boolean setHeadImgPath(String urlExtra,String headImg)
	{
		urlExtra = urlExtra.replace("{headPath}", headImg).replace("{userId}", Cookie.returnUserId);
		String dataString = NetHelper.httpGet(urlExtra);
		System.out.println("dataString---------------------->"+dataString);
		if(dataString != null && dataString.contains("headPath"))
		{
			try {
				JSONObject jo = new JSONObject(dataString);
				String pathStr =jo.getString("headPath");
				if(!AppUtil.isStringNull(pathStr) && !pathStr.equals("null"))
					return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Fetches one post's detail: reqtype and the post id are encoded, and userId comes from
	 * Cookie.returnUserId. The comments are returned, and parseDetailInfo writes flags, counts and
	 * images into postInfo.
	 */
	public static ArrayList<CommentInfo> getMarketInfoDetailList(String urlExtra,PostInfo postInfo,String reqtype)
	{
		ArrayList<CommentInfo> list = new ArrayList<CommentInfo>();
		try {
			urlExtra = urlExtra.replace("{reqtype}", URLEncoder.encode(reqtype, "UTF-8")).replace("{id}", URLEncoder.encode(postInfo.getIdStr(), "UTF-8"))
										.replace("{userId}", Cookie.returnUserId);
			String dataString = NetHelper.httpGet(urlExtra);
			System.out.println("dataString---------------------->"+dataString);
			list = parseDetailInfo(dataString, postInfo);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Product id, page and row go into the template without encoding. Parsing is delegated to
	 * parseCommenlistInfo, which returns an empty list on any parse failure.
	 */
	public static ArrayList<CommentInfo> getCommentList(String urlExtra,String productId,String page,String row)
	{
		ArrayList<CommentInfo> list = new ArrayList<CommentInfo>();
		urlExtra = urlExtra.replace("{productId}", productId).replace("{page}", page).replace("{row}", row);
		String dataString = NetHelper.httpGet(urlExtra);
		System.out.println("dataString---------------------->"+dataString);
		list = parseCommenlistInfo(dataString);
		System.out.println("dataString---------------------->"+dataString);
		return list;
	}

	/**
	 * Reads each "results" element into a CommentInfo. The getReplayDate key supplies the time,
	 * and the displayName value is stored in the userId field.
	 */
	private static ArrayList<CommentInfo> parseCommenlistInfo(String dataString) {
		ArrayList<CommentInfo> list = new ArrayList<CommentInfo>();
		try
		{
			JSONObject dataObj = new JSONObject(dataString);
			JSONArray contents = dataObj.getJSONArray("results");
            for(int i=0;i<contents.length();i++)
            {
                JSONObject jObject = contents.getJSONObject(i);
                CommentInfo cInfo = new CommentInfo();
                cInfo.setContent(jObject.getString("content"));
                cInfo.setPublishtime(jObject.getString("getReplayDate"));
                cInfo.setUserId(jObject.getString("displayName"));
                list.add(cInfo);
            }
		}catch (Exception ex){
			ex.printStackTrace();
		}
		return list;
	}

	/**
	 * Updates postInfo in place and returns its comments. The work runs in order: flags, then
	 * comments, then images, then counts. A failure partway keeps whatever was already set, so the
	 * flags can change while the counts stay old.
	 */
	private static ArrayList<CommentInfo> parseDetailInfo(String dataString,PostInfo postInfo) {
		ArrayList<CommentInfo> list = new ArrayList<CommentInfo>();
		try
		{
			JSONObject dataObj = new JSONObject(dataString);
			// Only "N" (any case) clears a flag; every other value, including an empty one, sets
			// it.
			if("N".equalsIgnoreCase(dataObj.getString("isPraise")))
			{
				postInfo.setPraise(false);
			}
			else
			{
				postInfo.setPraise(true);
			}
			if("N".equalsIgnoreCase(dataObj.getString("isTread")))
			{
				postInfo.setTread(false);
			}
			else
			{
				postInfo.setTread(true);
			}
			// Only the first element of "results" is read. It carries the comment array, the
			// images and the counters.
			JSONObject detail = dataObj.getJSONArray("results").getJSONObject(0);
			JSONArray contents = detail.getJSONArray("contents");
            for(int i=0;i<contents.length();i++)
            {
                JSONObject jObject = contents.getJSONObject(i);
                CommentInfo cInfo = new CommentInfo();
                cInfo.setContent(jObject.getString("content"));
                cInfo.setPublishtime(jObject.getString("getReplayDate"));
                cInfo.setUserId(jObject.getString("displayName"));
                list.add(cInfo);
            }
            JSONArray jArray = detail.getJSONArray("productImgs");
            // Image URLs and names are joined into ';'-separated strings
            String temp = "";
            String temp1 = "";
            // Joins all images. For ImgUrl "/a.jpg","/b.jpg" with Name "x","y", the URLs become
            // SERVER+"/a.jpg;"+SERVER+"/b.jpg;" and the names become "x;y;", each with a trailing
            // ';' trimmed below.
            for(int i=0;i<jArray.length();i++)
            {
            	JSONObject jObject = jArray.getJSONObject(i);
                temp += (Constants.SERVER+jObject.getString("ImgUrl"));
                temp += ";";
                temp1 += (jObject.getString("Name"));
                temp1 += ";";
            }
            // With no images both strings stay empty, so the existing photo URL and names on
            // postInfo are kept.
            if(!AppUtil.isStringNull(temp))
            {
                temp = temp.substring(0, temp.lastIndexOf(";"));
            	postInfo.setPhotoUrl(temp);
            }
            if(!AppUtil.isStringNull(temp1))
            {
            	temp1 = temp1.substring(0, temp1.lastIndexOf(";"));
            	postInfo.setPhotoNameStr(temp1);
            }
            postInfo.setLikeNum(detail.getInt("praiseNum"));
        	postInfo.setDislikeNum(detail.getInt("treadNum"));
        	postInfo.setReplyNum(detail.getInt("commentNum"));
        	postInfo.setShareNum(detail.getInt("shareNum"));
		}catch (Exception ex){
			ex.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Starts from a failure result carrying a default message. Required fields are encoded into
	 * placeholders, and nickname and school are appended as ";displayName=" and ";schoolId=" only
	 * when non-empty. The result is true with the userId on success, or false with the server's
	 * errorMsg.
	 */
	public static KeyValueMatch register(String urlExtra,String userName,String pwd,String ackpwd,String nickName,String schoolId)
	{
		KeyValueMatch keyValueMatch = new KeyValueMatch();
		keyValueMatch.setKey(false);
		keyValueMatch.setValString("注册失败， 可能是网络问题！");
		try
		{
			urlExtra = urlExtra.replace("{userName}", URLEncoder.encode(userName, "UTF-8")).replace("{pwd}", URLEncoder.encode(pwd, "UTF-8")).replace("{ackpwd}", URLEncoder.encode(ackpwd, "UTF-8"));
			if(!AppUtil.isStringNull(nickName))
				urlExtra += (";"+"displayName="+URLEncoder.encode(nickName, "UTF-8"));
			if(!AppUtil.isStringNull(schoolId))
				urlExtra += (";"+"schoolId="+URLEncoder.encode(schoolId, "UTF-8"));
			String dataString = NetHelper.httpGet(urlExtra);
			System.out.println("dataString---------------------->"+dataString);
			// An empty reply keeps the default failure message. A null reply throws here and is
			// absorbed, with the same effect.
			if(dataString.length() > 0)
			{
				keyValueMatch = parseRegisterReturn(dataString,keyValueMatch);
			}
			System.out.println("id---------------------->"+keyValueMatch.getValString());
		}catch (Exception e) {}
		return keyValueMatch;
	}
	
	/**
	 * Changes and returns the same object it receives. If the reply is not valid JSON, the
	 * caller's default values remain.
	 */
	private static KeyValueMatch parseRegisterReturn(String dataString,KeyValueMatch keyValueMatch)
	{
		try
		{
			JSONObject object = new JSONObject(dataString);
			if("SUCCESS".equalsIgnoreCase(object.getString("result")))
			{
				keyValueMatch.setKey(true);
				keyValueMatch.setValString(object.getString("userId"));
			}
			else
			{
				keyValueMatch.setKey(false);
				keyValueMatch.setValString(object.getString("errorMsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return keyValueMatch;
	}
	
	/**
	 * Same pattern as register: it starts with a failure result, fills {userName} and {pwd}, and
	 * replaces the default only when a non-empty reply parses.
	 */
	public static KeyValueMatch login(String urlExtra,String userName,String pwd)
	{
		KeyValueMatch keyValueMatch = new KeyValueMatch();
		keyValueMatch.setKey(false);
		keyValueMatch.setValString("登录失败， 可能是网络问题！");
		try
		{
			urlExtra = urlExtra.replace("{userName}", URLEncoder.encode(userName, "UTF-8")).replace("{pwd}", URLEncoder.encode(pwd, "UTF-8"));
			String dataString = NetHelper.httpGet(urlExtra);
			System.out.println("dataString---------------------->"+dataString);
			if(dataString.length() > 0)
			{
				keyValueMatch = parseLoginReturn(dataString,keyValueMatch);
			}
			System.out.println("id---------------------->"+keyValueMatch.getValString());
		}catch (Exception e) {}
		return keyValueMatch;
	}
	
	/**
	 * The phone number is appended to the end of the URL as given. The method returns the reply's
	 * valiCode string, or null when the reply is null, lacks that key or is not valid JSON.
	 */
	public static String sms(String urlExtra,String phone)
	{
		String returnCodeStr = null;
		urlExtra = urlExtra+phone;
		String dataString = NetHelper.httpGet(urlExtra);
		if(dataString != null && dataString.contains("valiCode"))
		{
			try {
				JSONObject jo = new JSONObject(dataString);
				returnCodeStr =jo.getString("valiCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return returnCodeStr;
	}
	
	/**
	 * Same mapping as parseRegisterReturn: SUCCESS gives key true and the userId, anything else
	 * gives key false and errorMsg.
	 */
	private static KeyValueMatch parseLoginReturn(String dataString,KeyValueMatch keyValueMatch)
	{
		try{
			JSONObject object = new JSONObject(dataString);
			if("SUCCESS".equalsIgnoreCase(object.getString("result")))
			{
				keyValueMatch.setKey(true);
				keyValueMatch.setValString(object.getString("userId"));
			}
			else
			{
				keyValueMatch.setKey(false);
				keyValueMatch.setValString(object.getString("errorMsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return keyValueMatch;
	}
	
	public static String downloadFile(String fileUrl)
	{
		String path = null;
		try
		{
			System.out.println("urlExtra---------------------->"+fileUrl);
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
			{ 
				String filename = "/"+fileUrl.hashCode()+fileUrl.substring(fileUrl.lastIndexOf('.'));
				HttpDownloader hDownloader=new HttpDownloader();
				hDownloader.downFile(fileUrl, filename);
				path = Constants.FILE_SAVEDIR+"/"+filename;
				System.out.println("path---------------------->"+path);
			}
		}catch (Exception e) {}
		return path;
	}
}
