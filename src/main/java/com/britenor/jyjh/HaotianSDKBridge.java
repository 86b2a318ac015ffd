/*
 * Bridges calls between the Unity game and the QuickSDK channel SDK on Android. The static entry
 * points such as Login or Pay store any JSON payload in a static field and post a message id to a
 * handler on the activity's main looper. That handler runs the matching proxy, which builds
 * QuickSDK order or role objects and calls the SDK. SDK results come back through the notifiers
 * registered in SetActivity and go to the Unity object _PlatformManager through UnitySendMessage.
 * SetActivity must run before any static entry point, since it creates the shared handler.
 */
package com.britenor.jyjh;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.unity3d.player.UnityPlayer;

/**
 * The instance holds the activity that the proxies pass to the SDK. The handler and the payloads
 * are static, so the latest SetActivity call decides which instance handles every posted message.
 */
public class HaotianSDKBridge {
	/**
	 * Null until SetActivity runs. sendMessage dereferences it, so a static entry point called
	 * earlier throws NullPointerException.
	 */
	protected static Handler handler;
	/**
	 * Message ids dispatched in handleMessage. Each entry point posts exactly one of them, and the
	 * values only need to be distinct.
	 */
	private final static int Msg_Login = 1001;
	private final static int Msg_Logout = 1002;
	private final static int Msg_Pay = 1003;
	private final static int Msg_CreateRole = 1004;
	private final static int Msg_LoginRole = 1005;
	private final static int Msg_LevelUp = 1006;
	private final static int Msg_Exit = 1007;
	protected Activity activity;
	protected Bundle bundle;
	/**
	 * Latest parsed payloads, written by Pay, CreateRole, LoginRole and LevelUp and read later on
	 * the main thread by the matching proxy. A second call made before its message is handled
	 * replaces the payload, so both messages read the newer one.
	 */
	static JSONObject payinfo;
	static JSONObject createroleinfo;
	static JSONObject loginroleinfo;
	static JSONObject leveluproleinfo;
	private String packageID;
	/**
	 * Set to true only by initNotifier.onSuccess. UnityPlayerActivity checks it to skip calling
	 * Sdk.init again.
	 */
	public static boolean SdkInitSuccess = false;

	/**
	 * Registers every notifier before the activity starts SDK init, so the init callback and all
	 * later results have a listener. The activity is kept for the proxies to pass to the SDK.
	 */
	public void SetActivity(final Activity activity, Bundle bundle) {
		this.activity = activity;
		this.bundle = bundle;
		//初始化回调监听
		QuickSDK.getInstance().setInitNotifier(initNotifier);
		//登录回调监听
		QuickSDK.getInstance().setLoginNotifier(loginNotifier);
		//登出回调监听
		QuickSDK.getInstance().setLogoutNotifier(logoutNotifier);
		//支付回调监听
		QuickSDK.getInstance().setPayNotifier(payNotifier);
		//切换账号回调监听
		QuickSDK.getInstance().setSwitchAccountNotifier(switchAccountNotifier);
		//退出回调监听
		QuickSDK.getInstance().setExitNotifier(exitNotifier);
		// 异步操作放主线程操作
		handler = new Handler(activity.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Runs on the main thread because the handler was built on
				// activity.getMainLooper(). Unknown ids fall through to default and do nothing.
				switch (msg.what) {
				case Msg_Login:
					loginProxy();
					break;
				case Msg_Logout:
					logoutProxy();
					break;
				case Msg_Pay:
					payProxy();
					break;
				case Msg_CreateRole:
					createRoleProxy();
					break;
				case Msg_LoginRole:
					loginRoleProxy();
					break;
				case Msg_LevelUp:
					levelUpProxy();
					break;
				case Msg_Exit:
					exitProxy();
					break;
				default:
					break;
				}
			}
		};
	}

	private InitNotifier initNotifier = new InitNotifier() {

		@Override
		public void onSuccess() {
			// 初始化成功之后回调
			SdkInitSuccess=true;
		}

		// On failure nothing changes, which leaves SdkInitSuccess false.
		@Override
		public void onFailed(String code, String msg) {
			// 初始化失败之后回调
		}
	};

	// 登陆回调
	private LoginNotifier loginNotifier = new LoginNotifier() {

		@Override
		public void onSuccess(UserInfo userInfo) {
			// 登陆成功之后回调
			// Unity receives keys Success, UserID, Token, userName and Sign. Sign is the channel
			// type as a decimal string, e.g. 3 becomes "3".
			JSONObject param = new JSONObject();
			// Success is the fixed text "success". Failure and cancel send nothing, so Unity hears
			// only about successful logins.
			param.put("Success", "success");
			param.put("UserID", userInfo.getUID());
			param.put("Token", userInfo.getToken());
			param.put("userName", userInfo.getUserName());
			param.put("Sign", String.valueOf(Extend.getInstance().getChannelType()));
			LSLog.d("cmx", "login UserID:" + userInfo.getUID());
			sendMessageToUnity("OnLoginCallBack", param.toString());
		}

		@Override
		public void onFailed(String code, String msg) {
			// 登陆失败之后回调
		}

		@Override
		public void onCancel() {
			// 登陆取消之后回调
		}
	};
	// 注销回调
	private LogoutNotifier logoutNotifier = new LogoutNotifier() {

		// Unity receives the plain text "success", not JSON. A failed logout sends nothing.
		@Override
		public void onSuccess() {
			// 注销成功之后回调
			sendMessageToUnity("OnLogoutCallBack", "success");
		}

		@Override

		public void onFailed(String code, String msg) {
			// 注销失败之后回调
		}
	};

	private SwitchAccountNotifier switchAccountNotifier = new SwitchAccountNotifier() {

		@Override
		public void onSuccess(UserInfo userInfo) {
			// 切换账号成功之后回调
			// Sends the same key set as a login, under a separate Unity method name.
			JSONObject param = new JSONObject();
			param.put("Success", "success");
			param.put("UserID", userInfo.getUID());
			param.put("Token", userInfo.getToken());
			param.put("userName", userInfo.getUserName());
			param.put("Sign", String.valueOf(Extend.getInstance().getChannelType()));
			LSLog.d("cmx", "switch account UserID:" + userInfo.getUID());
			sendMessageToUnity("OnSwitchAccountCallBack", param.toString());
		}

		// Failure and cancel of an account switch are not forwarded to Unity.
		@Override
		public void onFailed(String code, String msg) {
			// 切换账号失败之后回调
		}

		@Override

		public void onCancel() {
			// 切换账号取消之后回调
		}
	};

	// 支付回调
	private PayNotifier payNotifier = new PayNotifier() {

		// Only success reaches Unity, as the plain text "success". The SDK and CP order ids and
		// the extras are only logged, so Unity must match the result to its own pending order.
		@Override
		public void onSuccess(String sdkOrderID, String cpOrderID, String extras) {
			// 支付完成时候的回调
			LSLog.d("cmx", "sdk OrderID:" + sdkOrderID + "cpOrderID:" + cpOrderID + "extraParams:" + extras);
			sendMessageToUnity("OnPayCallBack", "success");
		}

		// Failures are only logged. Cancel is neither logged nor forwarded.
		@Override
		public void onFailed(String type, String OrderID, String extras) {
			// 支付失败时候的回调
			LSLog.d("cmx", "pay fail s:" + type + "s1:" + OrderID + "s2:" + extras);
		}

		@Override
		public void onCancel(String OrderID) {
			// 支付取消时候的回调
		}
	};
	/**
	 * A successful SDK exit calls Unity's Quit method with an empty message. The back-key path in
	 * UnityPlayerActivity also ends the game this way when the channel shows its own exit dialog.
	 */
	private ExitNotifier exitNotifier = new ExitNotifier() {

		@Override
		public void onSuccess() {
			// 退出成功之后回调
			sendMessageToUnity("Quit", "");
		}

		@Override
		public void onFailed(String code, String msg) {
			// 退出失败之后回调
		}
	};

	/**
	 * obtainMessage(id) takes a pooled Message with what set to id. The handler processes it later
	 * on the main thread, so the entry points return before the SDK is called.
	 */
	private static void sendMessage(int id) {
		handler.sendMessage(handler.obtainMessage(id));
	}

	/**
	 * Every result goes to the Unity GameObject named _PlatformManager. UnitySendMessage delivers
	 * the string to the named method on that object.
	 */
	private void sendMessageToUnity(String methodName, String message) {
		UnityPlayer.UnitySendMessage("_PlatformManager", methodName, message);
	}

	static public void Login() {
		sendMessage(Msg_Login);
	}

	static public void Logout() {
		sendMessage(Msg_Logout);
	}

	/**
	 * Parsing runs on the caller's thread. Text that fastjson cannot parse throws here, before any
	 * message is posted.
	 */
	static public void Pay(String message) {
		LSLog.i("cmx", "payinfo------>" + message);
		payinfo = null;
		payinfo = JSONObject.parseObject(message);
		sendMessage(Msg_Pay);
	}

	static public void CreateRole(String message) {
		LSLog.i("cmx", "payinfo------>" + message);
		createroleinfo = null;
		createroleinfo = JSONObject.parseObject(message);
		sendMessage(Msg_CreateRole);
	}

	static public void LoginRole(String message) {
		LSLog.i("cmx", "payinfo------>" + message);
		loginroleinfo = null;
		loginroleinfo = JSONObject.parseObject(message);
		sendMessage(Msg_LoginRole);
	}

	static public void LevelUp(String message) {
		LSLog.i("cmx", "LevelUp-------->" + message);
		leveluproleinfo = null;
		leveluproleinfo = JSONObject.parseObject(message);
		sendMessage(Msg_LevelUp);
	}

	static public void Exit() {
		sendMessage(Msg_Exit);
	}

	/**
	 * The SDK reports the outcome through loginNotifier, not through a return value.
	 */
	private void loginProxy() {
		User.getInstance().login(activity);
	}

	private void logoutProxy() {
		User.getInstance().logout(activity);
	}

	private void payProxy() {
		// A null payload, or a missing or non-numeric count or amount, throws. The exception is
		// caught below and logged, and no payment starts. Keys here use Id casing (serverId,
		// roleId, cpOrderId), while the role payloads use ID.
		try {
			GameRoleInfo roleInfo = new GameRoleInfo();
			// 角色所在的服务器ID
			roleInfo.setServerID(payinfo.getString("serverId"));

			// 角色所在的服务器名称
			roleInfo.setServerName(payinfo.getString("serverName"));

			// 用户角色名
			roleInfo.setGameRoleName(payinfo.getString("roleName"));

			// 角色ID
			roleInfo.setGameRoleID(payinfo.getString("roleId"));

			// 用户角色等级
			roleInfo.setGameUserLevel(payinfo.getString("roleLevel"));

			// 用户vip等级
			roleInfo.setVipLevel(payinfo.getString("vipLevel"));

			// 用户角色财富
			roleInfo.setGameBalance(payinfo.getString("roleBalance"));

			// 用户所在公会/帮派/国家等
			roleInfo.setPartyName(payinfo.getString("partyName"));

			// 角色创建的时间, 此处为固定值
			roleInfo.setRoleCreateTime("137856756453");

			// count and amount arrive as strings and are parsed here, e.g. "2" becomes 2 and
			// "6.00" becomes 6.0. amount carries the payload's total, while price is set to a
			// constant below.
			OrderInfo orderInfo = new OrderInfo();
			/** 设置游戏在自己服务器生成的订单号*/
			orderInfo.setCpOrderID(payinfo.getString("cpOrderId"));

			/** 设置游戏中商品编号*/
			orderInfo.setGoodsID(payinfo.getString("goodsId"));

			/** 设置游戏中商品名称*/
			orderInfo.setGoodsName(payinfo.getString("goodsName"));

			/** 设置游戏中商品数量*/
			orderInfo.setCount(Integer.parseInt(payinfo.getString("count")));

			// 支付金额
			orderInfo.setAmount(Double.parseDouble(payinfo.getString("amount")));

			// 商品描述
			orderInfo.setGoodsDesc(payinfo.getString("goodsDesc"));

			// 商品价格, 此处为固定值
			orderInfo.setPrice(0.1);

			// CP扩展信息
			orderInfo.setExtrasParams(payinfo.getString("extraParams"));

			// 发起支付
			Payment.getInstance().pay(activity, orderInfo, roleInfo);

		} catch (Exception e) {
			// Only the exception text is logged, and Unity gets no pay callback on this path.
			LSLog.d("cmx", e.toString());
		}
	}

	/**
	 * Reads the same keys as loginRoleProxy and levelUpProxy. The three differ only in which
	 * static payload they read and in the last setGameRoleInfo argument.
	 */
	private void createRoleProxy() {
		try {
			GameRoleInfo info = new GameRoleInfo();

			/**
			 * 角色的服务器ID
			 */
			info.setServerID(createroleinfo.getString("serverID"));

			/**
			 * 角色的服务器名字
			 */
			info.setServerName(createroleinfo.getString("serverName"));

			/**
			 * 角色名称
			 */
			info.setGameRoleName(createroleinfo.getString("roleName"));


			/**
			 * 角色等级
			 */
			info.setGameUserLevel(createroleinfo.getString("roleLevel"));

			/**
			 * 角色ID
			 */
			info.setGameRoleID(createroleinfo.getString("roleID"));

			/*
			 * 角色当前拥有的游戏货币数量
			 */
			info.setGameBalance(createroleinfo.getString("balance"));

			/*
			 * 角色VIP等级
			 */
			info.setVipLevel(createroleinfo.getString("VIPLevel"));

			/*
			 * 用户已加入的公会或社团
			 */
			info.setPartyName(createroleinfo.getString("partyName"));

			/**
			 * 角色创建的时间
			 **/
			info.setRoleCreateTime(createroleinfo.getString("createRoleTime"));
			/**
			 * 未使用参数置：0
			 */
			info.setPartyId("0");

			/**
			 * 角色性别
			 */
			info.setGameRoleGender(createroleinfo.getString("occupationMale"));

			/**
			 * 角色战斗力
			 */
			info.setGameRolePower(createroleinfo.getString("fightPower"));
			/**
			 * 未使用参数置：0
			 */
			info.setPartyRoleId("0");

			/**
			 * 未使用参数置：无
			 */
			info.setPartyRoleName("无");

			/**
			 * 角色职业ID
			 */
			info.setProfessionId(createroleinfo.getString("occupationID"));

			/**
			 * 角色职业名称
			 */
			info.setProfession(createroleinfo.getString("occupationName"));

			/**
			 * 未使用参数置：无
			 */
			info.setFriendlist("无");

			// true is passed only here. The login and level-up proxies pass false for the same
			// call.
			User.getInstance().setGameRoleInfo(activity, info, true);
		} catch (Exception e) {
			// A null createroleinfo throws NullPointerException inside the try and ends up here,
			// so nothing is reported to the SDK.
			LSLog.d("cmx", e.toString());
		}
	}

	/**
	 * Same field mapping as createRoleProxy, but reading loginroleinfo.
	 */
	private void loginRoleProxy() {
		try {
			GameRoleInfo info = new GameRoleInfo();

			/**
			 * 角色的服务器ID
			 */
			info.setServerID(loginroleinfo.getString("serverID"));

			/**
			 * 角色的服务器名字
			 */
			info.setServerName(loginroleinfo.getString("serverName"));

			/**
			 * 角色名称
			 */
			info.setGameRoleName(loginroleinfo.getString("roleName"));

			/**
			 * 角色等级
			 */
			info.setGameUserLevel(loginroleinfo.getString("roleLevel"));

			/**
			 * 角色ID
			 */
			info.setGameRoleID(loginroleinfo.getString("roleID"));

			/*
			 * 角色当前拥有的游戏货币数量
			 */
			info.setGameBalance(loginroleinfo.getString("balance"));

			/*
			 * 角色VIP等级
			 */
			info.setVipLevel(loginroleinfo.getString("VIPLevel"));

			/*
			 * 用户已加入的公会或社团
			 */
			info.setPartyName(loginroleinfo.getString("partyName"));

			/**
			 * 角色创建的时间
			 **/
			info.setRoleCreateTime(loginroleinfo.getString("createRoleTime"));
			/**
			 * 未使用参数置：0
			 */
			info.setPartyId("0");

			/**
			 * 角色性别
			 */
			info.setGameRoleGender(loginroleinfo.getString("occupationMale"));

			/**
			 * 角色战斗力
			 */
			info.setGameRolePower(loginroleinfo.getString("fightPower"));
			/**
			 * 未使用参数置：0
			 */
			info.setPartyRoleId("0");

			/**
			 * 未使用参数置：无
			 */
			info.setPartyRoleName("无");

			/**
			 * 角色职业ID
			 */
			info.setProfessionId(loginroleinfo.getString("occupationID"));

			/**
			 * 角色职业名称
			 */
			info.setProfession(loginroleinfo.getString("occupationName"));

			/**
			 * 未使用参数置：无
			 */
			info.setFriendlist("无");

			// false here, as in levelUpProxy, so role data reaches the SDK without the flag that
			// the create path sets.
			User.getInstance().setGameRoleInfo(activity, info, false);
		} catch (Exception e) {
			LSLog.d("cmx", e.toString());
		}
	}


	/**
	 * The result comes back through exitNotifier, which sends Quit to Unity on success.
	 */
	private void exitProxy() {
		Sdk.getInstance().exit(activity);
	}

	/**
	 * Same field mapping as createRoleProxy, reading leveluproleinfo and passing false.
	 */
	private void levelUpProxy() {
		try {
			GameRoleInfo info = new GameRoleInfo();

			/**
			 * 角色的服务器ID
			 */
			info.setServerID(leveluproleinfo.getString("serverID"));

			/**
			 * 角色的服务器名字
			 */
			info.setServerName(leveluproleinfo.getString("serverName"));

			/**
			 * 角色名称
			 */
			info.setGameRoleName(leveluproleinfo.getString("roleName"));

			/**
			 * 角色等级
			 */
			info.setGameUserLevel(leveluproleinfo.getString("roleLevel"));

			/**
			 * 角色ID
			 */
			info.setGameRoleID(leveluproleinfo.getString("roleID"));

			/*
			 * 角色当前拥有的游戏货币数量
			 */
			info.setGameBalance(leveluproleinfo.getString("balance"));

			/*
			 * 角色VIP等级
			 */
			info.setVipLevel(leveluproleinfo.getString("VIPLevel"));

			/*
			 * 用户已加入的公会或社团
			 */
			info.setPartyName(leveluproleinfo.getString("partyName"));

			/**
			 * 角色创建的时间
			 **/
			info.setRoleCreateTime(leveluproleinfo.getString("createRoleTime"));
			/**
			 * 未使用参数置：0
			 */
			info.setPartyId("0");

			/**
			 * 角色性别
			 */
			info.setGameRoleGender(leveluproleinfo.getString("occupationMale"));

			/**
			 * 角色战斗力
			 */
			info.setGameRolePower(leveluproleinfo.getString("fightPower"));
			/**
			 * 未使用参数置：0
			 */
			info.setPartyRoleId("0");

			/**
			 * 未使用参数置：无
			 */
			info.setPartyRoleName("无");

			/**
			 * 角色职业ID
			 */
			info.setProfessionId(leveluproleinfo.getString("occupationID"));

			/**
			 * 角色职业名称
			 */
			info.setProfession(leveluproleinfo.getString("occupationName"));

			/**
			 * 未使用参数置：无
			 */
			info.setFriendlist("无");

			User.getInstance().setGameRoleInfo(activity, info, false);
		} catch (Exception e) {
			LSLog.d("cmx", e.toString());
		}
	}
}
