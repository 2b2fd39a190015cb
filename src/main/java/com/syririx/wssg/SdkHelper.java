/*
 * Static bridge between the game and the MiYuGame SDK, plus device helpers. Most SDK calls are
 * posted to the UI thread of the wssg instance from wssg.getContext(), and results go back through
 * the native methods declared here. A successful login stores the SDK user id in the static uid
 * field, and pay, setRoleData and exitAfterUpload pass that field on, so they only carry a real id
 * after login. Other methods report the version, network type, battery, emulator flag and IP
 * address, save bitmaps, notify the media scanner and copy text to the clipboard.
 */
package com.syririx.wssg;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.ClipboardManager;
import android.util.Log;
import android.widget.Toast;

import com.app.yjy.game.MiYuGame;
import com.miyu.game.lib.callback.MiYuGameCallback;
import com.miyu.game.lib.callback.MiYuGameExitCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkHelper {

	/**
	 * The login path passes a literal 0 to nativeLoginResult on success rather than LOGIN_SUCCESS.
	 */
	public static final int LOGIN_FAILED = 0;
	public static final int LOGIN_SUCCESS = 1;
	public static final int SWITCH_ACCOUNT_SUCCESS = 2;
	public static final int SWITCH_ACCOUNT_FAILED = 3;
	public static final String TAG = SdkHelper.class.getSimpleName();
	
	/**
	 * SDK user id set by a successful login; it stays empty until then and is passed to the SDK as
	 * it stands.
	 */
	private static String uid="";
	/**
	 * Values returned by getNetworkType, where 0 means no active network.
	 */
	public static final int NETTYPE_WIFI  = 0x01;
	public static final int NETTYPE_CMWAP = 0x02;
	public static final int NETTYPE_CMNET = 0x03;
	
	public static Bitmap pBitmap = null;
	
	private String serverName = "";
	private String serveId = "";
	
	
	/**
	 * Resolved once at class load: the external storage root if mounted, otherwise a fixed
	 * fallback path.
	 */
	public static final String SAVE_PIC_PATH = Environment.getExternalStorageState()
			.equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory()
			.getAbsolutePath() : "/mnt/sdcard";// 保存到SD卡
	
	public native static void nativeLoginResult(int nRet, String pUid, String pSdkId,String uuid, String server, String serverList, String tm);
	public native static void nativeSdkShareCallback(String callBack, String shareResult);
	public native static void nativePayResult(int nRet, String pOrderId, String pGoodsId, String pMsg);
	public native static void nativeLogoutResult();
	public native static void nativeNotifyUpload();
	public native static void nativeVersionUpdate(String pVersionInfo);
	
	public SdkHelper() {

	}
	
	/**
	 * Runs the SDK login on the UI thread. The callback parses pdata as JSON: result 1 stores
	 * userid in uid and reports it with sessionid through nativeLoginResult, using code 0 and
	 * empty strings elsewhere; result 0 shows msg as a toast. Any other result, failure or cancel
	 * reports nothing to native code.
	 */
	public static void login() {
		final wssg context = (wssg)wssg.getContext();
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MiYuGame.login(context, new MiYuGameCallback() {
					@Override
					public void onMiYuGameSucess(String pdata) {
						try {
							JSONObject jsonobj = new JSONObject(pdata);
							int result = jsonobj.optInt("result");
							if (1 == result) {
								uid = jsonobj.optString("userid");
								String sessionid = jsonobj.optString("sessionid");
								SdkHelper.nativeLoginResult(0, uid,"",sessionid,"","","");

							} else if (result == 0) {
								String msg = jsonobj.optString("msg");
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							// Malformed JSON is only logged, so native code receives no login
							// result.
							e.printStackTrace();
						}
					}

					@Override
					public void onMiYuGameFailure() {
					}

					@Override
					public void onMiYuGameCancel() {
					}
				});
			}
			});
	}

	/**
	 * Reports logout to native code on the UI thread without calling the SDK.
	 */
	public static void logout() {
		final wssg context = (wssg)wssg.getContext();
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SdkHelper.nativeLogoutResult();	
			}
		});
	}

	/**
	 * Posts an empty task, so switching accounts has no effect.
	 */
	public static void switchAccount() {
		final wssg context = (wssg)wssg.getContext();
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Returns 0 for null or non-numeric input, so a real 0 and a parse failure look the same.
	 */
	public static int String2Int(String str) {
		int data = 0;
		try {
			data = Integer.valueOf(str);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * This call is not posted to the UI thread and runs on the caller's thread.
	 */
	public static void pay(final String order, final String playerId, final String playerName, final String itemDis, final int money,
						   final int payType, final String appName, final String itemName, final int level, final String gameGold,
						   final String extStr, final String serverName, final String itemId, final String serverID)
	{
		try {
			// extStr is URL-encoded as UTF-8 before it goes to the SDK; a null extStr throws
			// NullPointerException here, outside the caught exception type.
			String sExtStr = URLEncoder.encode(extStr, "UTF-8");
			final wssg context = (wssg)wssg.getContext();
			// money is multiplied by 100 for the SDK amount, e.g. 6 becomes 600.
			MiYuGame.pay(context, uid, order, money*100, itemId, itemDis, itemName, gameGold, "0", level, "none",
						 playerId, playerName, serverID, serverName, sExtStr, "0", appName, new MiYuGameCallback() {
				@Override
				public void onMiYuGameCancel() {
				}

				@Override
				public void onMiYuGameFailure() {
				}

				@Override
				public void onMiYuGameSucess(String arg0) {
					wssg mWssg = (wssg)wssg.getContext();
					// Only success gives feedback, as a toast; cancel and failure stay silent, and
					// nativePayResult is never called.
					mWssg.showToast("支付成功");
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the SDK exit flow on the UI thread; when the SDK confirms exit, native code is told
	 * through nativeNotifyUpload instead of quitting here.
	 */
	public static void exitGame()
	{
		final wssg context = (wssg) wssg.getContext();
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MiYuGame.exitGame(context, new MiYuGameExitCallback() {
					
					@Override
					public void exitGame() {
						SdkHelper.nativeNotifyUpload();
					}
				});
			}
		});
	}

	/**
	 * Ends the app, first reporting the role to the SDK with report type 5.
	 */
	public static void exitAfterUpload(final int infoType,final String roleId, final String roleName, final String roleLevel,
									   final String zoneId, final  String zoneName, final String createTime, final String gold,
									   final String faction, final String factionId, final String factionRoleId,
									   final String factionRoleName, final  String profressionId, final String professionName,
									   final String sex, final  String curTime, final String friendList)
	{

		final wssg context = (wssg) wssg.getContext();
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A roleId of "0" skips the report. createTime and curTime must parse as longs, or
				// Long.parseLong throws on the UI thread before finish is reached.
				if(!roleId.equals("0")){
					MiYuGame.exitGame(context, uid, zoneId, zoneName, roleId, roleName, roleLevel, "none",
							"回合三国", professionName, "0", gold, "ext", 5, Long.parseLong(createTime), Long.parseLong(curTime));
				}
				// finish followed by killProcess ends the whole process whether or not a report
				// was sent.
				context.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}
	
	public static  String noticeUpdate(String noticeMD5)
	{
		return "";
	}

	public static void updateLog(String version, String remark)
	{
		Log.e(TAG, "updateLog =version = " + version + "remark =" + remark);
	}
	
	/**
	 * infoType selects the report: 0 is create role (type 2, with createTime for both timestamps),
	 * 1 is enter game (type 3) and 3 is level change (type 4). A value of 2, or any other value,
	 * sends nothing.
	 */
	public static void setRoleData(final int infoType,final String roleId, final String roleName, final String roleLevel,
			final String zoneId, final  String zoneName, final String createTime, final String gold,
			final String faction, final String factionId, final String factionRoleId,
			final String factionRoleName, final  String profressionId, final String professionName,
			final String sex, final  String curTime, final String friendList) {
		
		final wssg context = (wssg) wssg.getContext();
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch(infoType)
				{
				case 0:
					MiYuGame.createRole(context, uid, zoneId, zoneName, roleId, roleName, roleLevel, "none",
							"回合三国", professionName, "0", gold, "ext", 2, Long.parseLong(createTime), Long.parseLong(createTime));
					break;
				case 1 :
					MiYuGame.enterGame(context, uid, zoneId, zoneName, roleId, roleName, roleLevel, "none",
							"回合三国", professionName, "0", gold, "ext", 3, Long.parseLong(createTime), Long.parseLong(curTime));
					break;
				case 2:
					
					break;
				case 3:
					MiYuGame.levelChange(context, uid, zoneId, zoneName, roleId, roleName, roleLevel, "none",
							"回合三国", professionName, "0", gold, "ext", 4, Long.parseLong(createTime), Long.parseLong(curTime));
					break;
				}
			}
		});
	}

	/**
	 * Only logs the login details; the zone and notice methods nearby likewise only log or return
	 * an empty string.
	 */
	public static void loginFinish(String pUid, String pSdkId)
	{
		Log.e(TAG, "loginFinish uid=" + pUid + ", sdkId=" + pSdkId);
	}

	public static  String requestZoneList(String pUid, String pResVersion)
	{
		Log.e(TAG, "requestZoneList :: uid="+pUid+ " resVersion"+pResVersion);
		return "";
	}
	
	public static void uploadZoneId(String pUid, String pZoneId)
	{
		Log.e(TAG, "uploadZoneId = zoneId::::"+pZoneId+"uid"+pUid);
	}

	public static void requestUpdateInfo(String appVersion, String resVersion)
	{
		Log.e(TAG, "requestUpdateInfo appVersion = " + appVersion + "resVersion" + resVersion);
		
		// Starts a thread with an empty body, so no update information is fetched.
		new Thread(new Runnable() {
			public void run() {
			}
		}).start();
	}

	/**
	 * Returns the package versionName, or an empty string if the lookup fails.
	 */
	public static String getGameVersion()
	{
		String versionName = "";
		final PackageManager packageManager = wssg.getContext().getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(wssg.getContext().getPackageName(), 0);
			versionName = packInfo.versionName;
			
		
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		Log.e(TAG, "getGameVersion version = " + versionName);
		return versionName;
	}
	
	/**
	 * 检测是否使用wifi还是cmnet/cmwap
	 * 
	 * @return 0 :关闭,1:wifi,2:cmwap,3:cmnet
	 */
	public static int getNetworkType() {
		// Stays 0 when there is no active network, when a mobile network has empty extra info, and
		// for types other than mobile and wifi.
		int netType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) wssg.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			String extraInfo = networkInfo.getExtraInfo();
			if (extraInfo != null && extraInfo.length() != 0) {
				// A mobile network counts as CMNET only when its extra info equals cmnet, ignoring
				// case; any other non-empty value becomes CMWAP.
				if (extraInfo.toLowerCase().equals("cmnet")) {
					netType = NETTYPE_CMNET;
				} else {
					netType = NETTYPE_CMWAP;
				}
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = NETTYPE_WIFI;
		}
		return netType;
	}
	
	
	public final static boolean isAndroidEmulator() {
		boolean bEmulator = wssg.isAndroidEmulator();
		Log.e("isAndroidEmulator", ": bEmulator = " + bEmulator);
		return bEmulator;
	}
	
	
	/**
	 * Battery level comes from the wssg instance as returned.
	 */
	public final static int getBatteryLevel() {
		wssg mWssg = (wssg)wssg.getContext();
		
		return mWssg.getBatteryLevel();
	}
	
	/**
	 * Sharing is reported as disabled, and getShareGame below has no body.
	 */
	public final static boolean isEnbaleShareGame() {
		return false;
	}
	
	public final static void getShareGame(String uid, 
			                              String playerId, 
										  int playerLevel, 
										  String playerName, 
										  String serverId, 
										  String serverName, 
										  String callBack) {
	}
	
	/**
	 * 保存方法
	 * @param picName 文件名
	 * @param bm   源文件
	 * @return 保存的文件
	 */
	public static File saveBitmap(String picName,Bitmap bm){
 
		Log.e(TAG, "保存图片");
		// Writes a PNG at quality 100 into the Cocos2d-x writable directory, replacing any file of
		// the same name. On an I/O error the error is only logged and the File is still returned,
		// so callers must check that it exists.
		File f = new File(Cocos2dxHelper.getCocos2dxWritablePath() + "/", picName);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			Log.i(TAG, "已经保存");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f;
	}
	
	/**
	 * The clipboard write and the toast are posted to the UI thread; it uses the text-only
	 * ClipboardManager API.
	 */
	public static final void copyUrlToBoard(final String url) {
		wssg mWssg = (wssg)wssg.getContext();
		mWssg.runOnUiThread(new Runnable() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				ClipboardManager clipboard = (ClipboardManager)wssg.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(url);
				wssg mWssg = (wssg)wssg.getContext();
				mWssg.showToast("复制成功");
			}
		});
	}
	
	public final static String getPhotoAlbumPath() {
		return Cocos2dxHelper.getCocos2dxWritablePath() + "/";
	}
	
	/**
	 * Looks in the same directory that saveBitmap writes to; if the file is there, a media-scanner
	 * broadcast asks the system to index it.
	 */
	public final static void noticeToSystem(String filename) {
		Log.e("noticeToSystem", filename);
		File file = new File(getPhotoAlbumPath()+filename);
		if (!file.exists()) {
			wssg mWssg = (wssg)wssg.getContext();
			mWssg.showToast("保存失败");
		} else {
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(file));
			wssg.getContext().sendBroadcast(intent);
			wssg mWssg = (wssg)wssg.getContext();
			mWssg.showToast("保存成功："+filename);
		}
	}
	
	public static void consumeItem(String checkSign) {
	}
	
	/**
	 * Returns the first non-loopback address in interface enumeration order, which may be IPv6.
	 * Returns an empty string if there is none or on SocketException.
	 */
	public static String getLocalIpAddress() {
		try {
	         for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
	             final NetworkInterface networkInterface = en.nextElement();
	             for (final Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr
	                    .hasMoreElements();) {
	                 final InetAddress inetAddress = enumIpAddr.nextElement();
	                 if (!inetAddress.isLoopbackAddress()) {
	                     return inetAddress.getHostAddress();
	                 }
	             }
	         }
	       }
	         catch (final SocketException e) {
	             Log.e("WifiPreference IpAddress", e.toString());
	         }

	     return "";
	}

	/**
	 * The package name serves as the build id.
	 */
	public static String getBuildID() {
		return wssg.getContext().getPackageName();
	}
}
