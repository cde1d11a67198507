package com.hx.campusforum.forum.data;

/**
 * 常量静态类
 */
public class Constants {
	/** 服务器地址：系统属性 forum.server，未设置时为正式服务器 */
	public static final String SERVER = System.getProperty("forum.server", "http://203.0.113.10:8090/zsdx2");
	public static final String URL_SERVER = SERVER + "/http/android/getDataForAndroid.action?interCode=";
	public static String FILE_SAVEDIR;

	/**
	 * 2M
	 */
	public static final int ATTACH_MAXSIZE = 256 * 1024 * 8;
	public static final int ATTACH_MAXNUM = 4;

	/** SharedPreferences sp文件类属性配置 */
	public static final String U_RETURNID = "uReturnId";
	public static final String U_SCHOOLID = "schoolId";
	public static final String U_FORUMNAME = "forumName";

	public static final String USER_ID = "userId";
	public static final String USER_PWD = "pwd";

	/**
	 * 登录地址
	 * interCode p1=userName p2=pwd
	 */
	public static final String URL_LOGIN = URL_SERVER + "XY00101&param=userName={userName};pwd={pwd}";
	/**
	 * 注册地址
	 * interCode p1=userName p2=pwd p3=ackpwd
	 */
	public static final String URL_REGISTER = URL_SERVER + "XY00102&param=userName={userName};pwd={pwd};ackpwd={ackpwd}";
	/**发送验证码
	 * interCode p1=phone 
	 */
	public static final String URL_SMS = URL_SERVER + "XY00103&param=phoneNum=";
	/**上传头像
	 * interCode p1=userId p2=headPath
	 */
	public static final String URL_UPLOAD_HEAD = URL_SERVER + "XY00104&param=userId={userId};headPath={headPath}";
	
	
	/**文件上传地址
	 * ineterCode
	 */
	public static final String URL_FILEUPLOAD = URL_SERVER + "XY00207";

	/**
	 * 学习信息发布,圈子最新动态发布
	 * interCode p1=schoolCode reqtype=Z p2=productName
	 * p3=publishUserId p4=productDesc
	 */
	public static final String URL_POSTSTUDYINFO = URL_SERVER + "XY00201&schoolCode={schoolCode}&param=reqtype=Z;productName={productName};"
			+ "publishUserId={publishUserId};productDesc={productDesc}";
	/**
	 * 二手市场发布
	 * interCode p1=schoolCode 
	 * reqtype=T productName
	 * newlevel 商品新旧程度 categoryId price publishUserId
	 * phone productDesc infoType
	 */
	public static final String URL_POSTMARKETINFO = URL_SERVER + "XY00201&schoolCode={schoolCode}&param=reqtype=T;productName={productName};" +
			"newlevel={newlevel};categoryId={categoryId};price={price};"
			+ "publishUserId={publishUserId};phone={phone};productDesc={productDesc};infoType={infoType}";
	
	/** 二手市场产品列表，圈子最新动态列表
	 * interCode=XY00202 
	 * p1=reqtype p2=queryType  
	 * p3=productName p4=categoryId p5=newlevel
	 * p6=infoType p7=page p8=row
	 */
	public static final String URL_MARKETLIST = URL_SERVER + "XY00202&param=reqtype=T;queryType={queryType};productName={productName};" +
			"categoryId={categoryId};newlevel={newlevel};" +
			"infoType={infoType};page={page};row={row}";
	/**
	 * 详情地址
	 * interCode=XY00203 p1=reqtype p2=id p3=userId
	 */
	public static final String URL_INFODETAIL = URL_SERVER + "XY00203&param=reqtype={reqtype};id={id};userId={userId}";
	/**
	 * 也喜欢与不喜欢地址
	 * interCode=XY00204 p1=reqtype p2=productId p3=userId p4=type
	 */
	public static final String URL_LIKEDISLIKE = URL_SERVER + "XY00204&param=reqtype=T;productId={productId};userId={userId};type={type}";
	/**
	 * 评论内容地址 参数说明：
	 * interCode=XY00205 p1
	 * =reqtype p2=productId p3=content,p4=userId
	 */
	public static final String URL_COMMENT = URL_SERVER + "XY00205&param=reqtype=T;productId={productId};content={content};userId={userId}";

	/**
	 * 评论列表地址
	 * interCode=XY00208 p1=productId p2=page p3=row
	 */
	public static final String URL_COMMENTLIST = URL_SERVER + "XY00208&param=productId={productId};page={page};row={row}";
	/**
	 * 设置已卖出信息
	 * interCode=XY00209 p1=reqtype p2=id p3=userId
	 */
	public static final String URL_SETSOLD = URL_SERVER + "XY00209&param=reqtype=T;id={id};userId={userId}";

	/**
	 * 最新版本地址
	 */
	public static final String URL_APKUPDATE = SERVER + "/android/introduce/androidCheckVersion.action?versionNumber=";
	/** 更新地址 */
	public static final String URL_APKDOWNLOAD = SERVER + "/updateapk/zslt.apk";
	
}
