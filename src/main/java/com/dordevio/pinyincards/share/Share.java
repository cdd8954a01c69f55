/*
 * Fetches a server-side configuration list on a background thread and copies selected entries into
 * public static fields that the rest of the app reads. getData requests the list for the app id in
 * SCOREIP, streamToString reads the response body, and parseInfos turns its "data" array into
 * ServiceInfo objects. Each entry whose key is SCOREIP, alone or followed by a suffix, is stored
 * in the matching field. The PUSH, PUSHAPP and PING entries hold nested JSON, which parsePush,
 * parsePushApp and parsePing unpack into PLIST, APPLIST and the OPEN/MSG fields. Readers see the
 * initial values of all fields until the worker thread has assigned them.
 */
package com.dordevio.pinyincards.share;

import android.content.Context;

import com.dordevio.pinyincards.data.PushApp;
import com.dordevio.pinyincards.data.PushInfo;
import com.dordevio.pinyincards.data.ServiceInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Share {
	// 评论跳转
	public static String gotoAppScore;

	/**
	 * Filled by parsePush, which only appends, so each successful getData call adds that
	 * response's push entries after any already here.
	 */
	public static ArrayList<PushInfo> PLIST = new ArrayList<PushInfo>();
	public static ArrayList<PushApp> APPLIST = new ArrayList<PushApp>();
	/**
	 * Taken from the "number" key of the PUSH JSON and set before its "push" array is read.
	 */
	public static int NUMBER;
	/**
	 * PAY and freetime stay 0 until the server sends an entry with the "PAY" or "freetime" suffix,
	 * which is parsed with Integer.parseInt.
	 */
	public static int PAY = 0;
	public static int freetime = 0;
	public static int COUNT = 0;

	public static String UPDATE;// 更新
	public static String ADWEB;// 广告页面跳转ADWEB
	public static String TUI;
	public static String AD;
	public static String TIPS;// 小贴士
	public static String TAOBAOURL;// 淘宝地址
	public static String DOWNLOADURL;// 下载地址
	public static String PUSH;// 应用內推送
	public static String PUSHAPP;// 应用間推送
	public static String PING;// 應用評論

	// 评论ip
	public static String SCOREIP = "YOUR_APP_ID";
	public static ArrayList<ServiceInfo> serviceInfos = new ArrayList<ServiceInfo>();
	/**
	 * parsePing compares this string with each entry's numeric id turned into a string, so an
	 * entry with id 7 matches "7".
	 */
	public static String MARKET = "7";
	public static int BINDPHONE = 0;
	public static int OPEN;
	public static String MSG1;
	public static String MSG2;
	public static String MSG3;
	public static String MSG4;
	public static String MSG5;
	public static String MURL;
	public static String PACKAGENAME;
	public static String SPAREQQ = "100000000";// 客服QQ
	public static String shopAddress1;
	public static String shopAddress2;
	public static String shopAddress3;
	public static String MARKETNUM = "1";

	// 获取服务端配置

	public static void getData(final Context context) {
		// The request runs on its own thread because Android does not allow network calls on the
		// main thread, so getData returns before any field is set.
		new Thread() {
			@Override
			public void run() {
				String url = "http://api.example:18889/api/app/func/list?app_id="
						+ SCOREIP;
				try {
					URL myurl = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) myurl
							.openConnection();
					// Connect and read each give up after 5 seconds; the resulting exception is
					// caught at the end of run and leaves every field unchanged.
					conn.setConnectTimeout(5 * 1000);
					conn.setReadTimeout(5 * 1000);
					conn.setUseCaches(true);
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Content-Type",
							"application/json");
					conn.addRequestProperty("Connection", "Keep-Alive");
					conn.connect();

					int code = conn.getResponseCode();

					// Any status other than 200 is only logged, and the fields keep their previous
					// values.
					if (code == 200) {
						InputStream is = conn.getInputStream();
						String result = streamToString(is);
						System.out.println("请求成功：" + result);

						// For a null or empty body parseInfos returns null, so the size() call
						// below throws and the outer catch ends the thread with serviceInfos set
						// to null.
						serviceInfos = parseInfos(result);

						// Every entry is tested against every suffix, and a later entry with the
						// same key overwrites an earlier one; for example, a key equal to SCOREIP
						// + "TB" sets TAOBAOURL, and the bare SCOREIP key sets gotoAppScore.
						for (int i = 0; i < serviceInfos.size(); i++) {
							if (serviceInfos.get(i).getApp_func_key()
									.equals(SCOREIP)) {
								gotoAppScore = serviceInfos.get(i)
										.getApp_func_val();
							}
							if (serviceInfos.get(i).getApp_func_key()
									.equals(SCOREIP + "UP")) {
								UPDATE = serviceInfos.get(i).getApp_func_val();
							}
							if (serviceInfos.get(i).getApp_func_key()
									.equals(SCOREIP + "ADWEB")) {
								ADWEB = serviceInfos.get(i).getApp_func_val();
							}
							if (serviceInfos.get(i).getApp_func_key()
									.equals(SCOREIP + "TUI")) {
								TUI = serviceInfos.get(i).getApp_func_val();
							}
							if (serviceInfos.get(i).getApp_func_key()
									.equals(SCOREIP + "TIPS")) {
								TIPS = serviceInfos.get(i).getApp_func_val();
							}
							if (serviceInfos.get(i).getApp_func_key()
									.equals(SCOREIP + "TB")) {
								TAOBAOURL = serviceInfos.get(i).getApp_func_val();
							}
							if (serviceInfos.get(i).getApp_func_key()
									.equals(SCOREIP + "DL")) {
								DOWNLOADURL = serviceInfos.get(i).getApp_func_val();
							}
							if (serviceInfos.get(i).getApp_func_key()
									.equals(SCOREIP + "AD")) {
								AD = serviceInfos.get(i).getApp_func_val();
							}

							if (serviceInfos.get(i).getApp_func_key()
									.equals(SCOREIP + "BINDPHONE")) {
								System.out.println("share BINDPHONE1==" + BINDPHONE);
								// A value that is not an integer throws NumberFormatException,
								// which aborts the loop, so entries after it are never applied and
								// disconnect is skipped.
								BINDPHONE = Integer.parseInt(serviceInfos
										.get(i).getApp_func_val());
								System.out.println("share BINDPHONE2==" + BINDPHONE);
							}

							if (serviceInfos.get(i).getApp_func_key()
									.equals(SCOREIP + "SPAREQQ")) {
								SPAREQQ = serviceInfos.get(i).getApp_func_val();
							}
							if (serviceInfos.get(i).getApp_func_key()
									.equals(SCOREIP + "freetime")) {
								freetime = Integer.parseInt(serviceInfos.get(i)
										.getApp_func_val());
							}
							if (serviceInfos.get(i).getApp_func_key()
									.equals(SCOREIP + "PAY")) {
								PAY = Integer.parseInt(serviceInfos.get(i)
										.getApp_func_val());
							}
							if (serviceInfos.get(i).getApp_func_key()
									.equals(SCOREIP + "PUSH")) {
								PUSH = serviceInfos.get(i).getApp_func_val();
								// parsePush appends to PLIST and sets NUMBER.
								if(PUSH!=null)
								parsePush(PUSH);
							}
							if (serviceInfos.get(i).getApp_func_key()
									.equals(SCOREIP + "PUSHAPP")) {
								PUSHAPP = serviceInfos.get(i).getApp_func_val();
								if(PUSHAPP!=null)
								parsePushApp(PUSHAPP);
							}
							if (serviceInfos.get(i).getApp_func_key()
									.equals(SCOREIP + "PING")) {
								PING = serviceInfos.get(i).getApp_func_val();
								if(PING!=null)
								parsePing(PING);
							}

						}

						System.out.println("share gotoAppScore==" + gotoAppScore);
						System.out.println("share UPDATE==" + UPDATE);
						System.out.println("share ADWEB==" + ADWEB);
						System.out.println("share TUI==" + TUI);
						System.out.println("share AD==" + AD);
						System.out.println("share TIPS==" + TIPS);
						System.out.println("share TAOBAOURL==" + TAOBAOURL);
						System.out.println("share DOWNLOADURL==" + DOWNLOADURL);
						System.out.println("share PAY==" + PAY);
						System.out.println("share PUSH==" + PUSH);
						System.out.println("share PUSHAPP==" + PUSHAPP);
						System.out.println("share PING==" + PING);
						System.out.println("share freetime==" + freetime);
						System.out.println("share SPAREQQ==" + SPAREQQ);

						// Puts the default support number back if the field ended up null after
						// the loop.
						if (SPAREQQ == null) {
							SPAREQQ = "100000000";
						}

					} else {
						System.out.println("请求失败");
					}

					// Reached only when nothing above threw.
					conn.disconnect();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Reads the stream in 1024-byte chunks until read returns -1, closes it and decodes the bytes
	 * with the platform default charset; any exception yields null instead.
	 */
	public static String streamToString(InputStream is) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];

			int len = -1;
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			baos.close();
			is.close();
			byte[] result = baos.toByteArray();
			String temp = new String(result);
			return temp;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Splits on '&' and prints each piece, so "a=1&b=2" gives {"a=1", "b=2"}; a null argument
	 * throws NullPointerException.
	 */
	public static String[] cutstring(String a) {
		String split_string[] = a.split("&");
		for (int i = 0; i < split_string.length; i++)
			System.out.println(split_string[i]);

		return split_string;
	}

	// 解析服务端配置列表
	public static ArrayList<ServiceInfo> parseInfos(String json) {

		ArrayList<ServiceInfo> infos = new ArrayList<ServiceInfo>();
		// Null or empty input gives null, while malformed JSON gives the list built so far,
		// because the JSONException is caught after earlier entries were added.
		if (json == null || json.isEmpty()) {
			return null;
		}

		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					ServiceInfo info = new ServiceInfo();

					// Each array element must be an object with "app_func_key", "id",
					// "app_func_val" and "app_id"; a missing key throws JSONException and stops
					// the loop at that element.
					JSONObject job = (JSONObject) jsonArray.opt(i);
					String key = job.getString("app_func_key");
					System.out.println("app_func_key===========" + key);
					int id = job.getInt("id");
					String val = job.getString("app_func_val");
					int app_id = job.getInt("app_id");

					info.setApp_func_key(key);
					info.setId(id);
					info.setApp_func_val(val);
					info.setApp_id(app_id);

					infos.add(info);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return infos;
	}

	// 分转换为元
	public static String getPay(String pay) {
		// Divides the amount in fen by 100 as a float, so "250" becomes 2.5f and the result "2.5";
		// non-numeric input throws NumberFormatException to the caller.
		float price = (Float.parseFloat(pay)) / 100;
		System.out.println("price==========" + price);
		String mypay = String.valueOf(price);
		System.out.println("mypay==========" + mypay);
		return mypay;
	}

	// json解析 push表
	public static void parsePush(String json) {
		try {
			JSONObject tempJsonObject = new JSONObject(json);
			// NUMBER is updated even when the "push" array is missing and parsing then fails.
			NUMBER = tempJsonObject.getInt("number");
			JSONArray tempJsonArray = tempJsonObject.getJSONArray("push");

			for (int i = 0; i < tempJsonArray.length(); i++) {
				JSONObject p_object = (JSONObject) tempJsonArray.opt(i);

				PushInfo pushInfo = new PushInfo();
				// Casting a value that is not a string throws ClassCastException, which is not a
				// JSONException, so it propagates to getData's catch-all.
				String name = (String) p_object.get("name");
				pushInfo.setName(name);

				String title = (String) p_object.get("title");
				pushInfo.setTitle(title);

				String ok = (String) p_object.get("ok");
				pushInfo.setOk(ok);

				// The server's key is read as "cancle" and stored through setCancle.
				String cancel = (String) p_object.get("cancle");
				pushInfo.setCancle(cancel);

				String pakegename = (String) p_object.get("pakegename");
				pushInfo.setPakegename(pakegename);

				int market = p_object.getInt("market");
				pushInfo.setMarket(market);

				String url = (String) p_object.get("url");
				pushInfo.setUrl(url);

				// Entries added before a failing element remain in PLIST.
				PLIST.add(pushInfo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// json解析 push表
	public static void parsePushApp(String json) {
		try {
			JSONObject tempJsonObject = new JSONObject(json);
			// This payload has no "number" field; only the "push" array is read, and each entry is
			// appended to APPLIST.
			JSONArray tempJsonArray = tempJsonObject.getJSONArray("push");
			for (int i = 0; i < tempJsonArray.length(); i++) {
				JSONObject p_object = (JSONObject) tempJsonArray.opt(i);

				PushApp pushInfo = new PushApp();
				String name = (String) p_object.get("name");
				pushInfo.setName(name);

				String pakegename = (String) p_object.get("pakegename");
				pushInfo.setPakegename(pakegename);

				int market = p_object.getInt("market");
				pushInfo.setMarket(market);

				String url = (String) p_object.get("url");
				pushInfo.setUrl(url);

				APPLIST.add(pushInfo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 评论 json解析
	public static void parsePing(String json) {
		if (json == null) {
			return;
		}
		try {
			JSONObject tempJsonObject = new JSONObject(json);
			JSONArray jsonArray = tempJsonObject.getJSONArray("data");
			JSONObject jsonObject = null;

			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.getJSONObject(i);

				int id = jsonObject.getInt("id");
				// Only an entry whose id equals MARKET is copied; if several match, the last one
				// wins, and if none match, the fields keep their previous values.
				if (MARKET.equals(id + "")) {
					OPEN = (jsonObject.getInt("open"));
					MSG1 = (jsonObject.getString("msg1"));
					MSG2 = (jsonObject.getString("msg2"));
					MSG3 = (jsonObject.getString("msg3"));
					MSG4 = (jsonObject.getString("msg4"));
					MSG5 = (jsonObject.getString("msg5"));
					MURL = (jsonObject.getString("url"));
					PACKAGENAME = (jsonObject.getString("pakegename"));
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
