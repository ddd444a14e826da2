/*
 * Process-wide mutable statics hold the server base address, relative and absolute endpoint paths,
 * the storage path, and session values such as uid and loginType. The absolute URLs are built from
 * Url when the class initializes, so assigning Url later does not change them.
 */
package com.brivomex.foods.util;

import android.os.Handler;

public class RAMconstant {
	public static String Url = "http://app.expo.example/";

	/** 语言交换APi */
	public static String UrlExhibitor = Url + "En/Home/Index";

	// 数据存储路径 ----File
	public static String dataPath = SDUtil.SDCardPath() + "/jiafangzhan/";
	// 本地名片夹保存路径
	public static String cardPicUrl = "Photo/Card";
	/**
	 * scanUrl ends with ?, so query parameters can be appended directly. The relative paths here
	 * have no host, so callers must join them to one.
	 */
	public static String scanUrl = "Photo/Scan?";
	public static String handleUrl = "Register/HasNotCard";
	public static String scanUrlExhibitor = Url + "index.php/Exhibitor/Interface?uid=";
	// 登录名
	public static String uid;
	public static int scanTage = 0;
	public static String shareUrlDate = "News/NewOrShare";
	// 登录类型
	public static String loginType;
	// 更新头像获取图像的url
	public static String headUrlDBY = "Photo/Head";
	public static String contactCard = "Photo/Extension";
	// 头像大小
	public static String sizeHead = "180";
	// 确定是哪个展会的url--
	public static String ExhibitorsCardUrl = Url + "index.php/Exhibitor/Interface?";
	// 这个是展会的url--
	public static String hallUrl = Url;
	// 展会名称--
	public static String hallName = Url;
	public static int numJp = 0;
	// RAM 存储本地名片夹的id
	public static String plantUrl;
	public static String plantName;
	public static String faceUrl;

	public static String seachURL = "index.php/Index/Newsearch/okexhibition?";

	public static String pmtURL = Url + "index.php/Index/Newsearch/map_1";

	public static String languageUrl = Url + "index.php/Index/Interface?";

	public static Handler hallHandler;
	// 资讯之间切换的接口
	public static String hallUrlInfor;
	// 展商之间切换
	public static int tage;
}
