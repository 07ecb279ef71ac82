/*
 * Client-side message hub for the smart-home app: it builds JSON requests, sends them through
 * MinaClient, and routes server replies and pushes back to whichever screen is showing. Each send
 * method wraps a Gson JsonObject in a ClientMsgPackge with a fun code and, for most calls, the
 * session token, then hands it to write. write checks connectivity, shows loading and stamps the
 * Observer registered for that fun code. Replies enter dispense, which parses the JSON and passes
 * it to a return method; that method deserializes it and calls a refresh method, which updates the
 * current activity's adapter only when that activity is the matching screen. The observers map and
 * currentActivity are shared by the send, receive and timeout paths, so an activity must be set
 * through setCurrentActivity before almost any call here.
 */
package com.lantalor.smarthome.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.lantalor.smarthome.api.AlertorItemAdapter;
import com.lantalor.smarthome.api.AlertorListFragment;
import com.lantalor.smarthome.api.CenterListAdapter;
import com.lantalor.smarthome.api.CenterListFragment;
import com.lantalor.smarthome.api.DeviceGroupListAdapter;
import com.lantalor.smarthome.api.DeviceGroupListFragment;
import com.lantalor.smarthome.api.DeviceListAdapter;
import com.lantalor.smarthome.api.DeviceListFragment;
import com.lantalor.smarthome.api.MinaClient;
import com.lantalor.smarthome.api.SelectGroupListAdapter;
import com.lantalor.smarthome.api.SelectGroupListFragment;
import com.lantalor.smarthome.api.SmartHomeApp;
import com.lantalor.smarthome.api.SubAccountItemAdapter;
import com.lantalor.smarthome.api.SubAccountListFragment;
import com.lantalor.smarthome.api.SwitchDeviceListAdapter;
import com.lantalor.smarthome.api.SwitchDeviceListFragment;
import com.lantalor.smarthome.api.TimeTaskItemFragment;
import com.lantalor.smarthome.api.WarningMsgListFragment;
import com.lantalor.smarthome.bean.AlertorBean;
import com.lantalor.smarthome.bean.CenterBean;
import com.lantalor.smarthome.bean.ClientMsgPackge;
import com.lantalor.smarthome.bean.DeviceBean;
import com.lantalor.smarthome.bean.DeviceGroupBean;
import com.lantalor.smarthome.bean.ListAlertorResponse;
import com.lantalor.smarthome.bean.ListCentersResponse;
import com.lantalor.smarthome.bean.ListDeviceGroupsResponse;
import com.lantalor.smarthome.bean.ListDevicesResponse;
import com.lantalor.smarthome.bean.ListSelectGroupsResponse;
import com.lantalor.smarthome.bean.ListSubAccountResponse;
import com.lantalor.smarthome.bean.ListSwitchDevicesResponse;
import com.lantalor.smarthome.bean.ListTimeTaskResponse;
import com.lantalor.smarthome.bean.ListWarningMsgResponse;
import com.lantalor.smarthome.bean.LoginResponse;
import com.lantalor.smarthome.bean.Observer;
import com.lantalor.smarthome.bean.SelectGroupBean;
import com.lantalor.smarthome.bean.SubAccountBean;
import com.lantalor.smarthome.bean.SwitchDeviceBean;
import com.lantalor.smarthome.bean.TimeTaskBean;
import com.lantalor.smarthome.bean.WarningMsgBean;
import com.lantalor.smarthome.constants.Constants;
import com.lantalor.smarthome.controller.AddGroupActivity;
import com.lantalor.smarthome.controller.AlertorListActivity;
import com.lantalor.smarthome.controller.BaseActivity;
import com.lantalor.smarthome.controller.CenterListActivity;
import com.lantalor.smarthome.controller.DeviceGroupListActivity;
import com.lantalor.smarthome.controller.DeviceListActivity;
import com.lantalor.smarthome.controller.LoginActivity;
import com.lantalor.smarthome.controller.PushAlertorListActivity;
import com.lantalor.smarthome.controller.R;
import com.lantalor.smarthome.controller.SubAccountListActivity;
import com.lantalor.smarthome.controller.SwitchDeviceListActivity;
import com.lantalor.smarthome.controller.TimeTaskActivity;
import com.lantalor.smarthome.controller.WarningMsgActivity;
import com.lantalor.smarthome.controller.WebViewActivity;
import com.lantalor.smarthome.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Holds no networking of its own: outgoing traffic goes through the static MinaClient.write, and
 * incoming traffic must be fed to dispense by whatever reads the connection.
 */
public class SmartHomeService {
	/**
	 * The screen that UI work targets: toasts, dialogs, fragment swaps and intents all go through
	 * it, and many methods dereference it without a null check.
	 */
	private BaseActivity currentActivity;
	/**
	 * Holds the saved "account" and "password" entries used by reLogin, forgetPassLogin,
	 * returnLogin, sendLogout and saveUser; it must be set before any of them run.
	 */
	private SharedPreferences sp;
	/**
	 * Keyed by fun code, one Observer per code; dispense and write look up the observer by the
	 * outgoing or incoming fun code, and handleTimeOut iterates it, which a ConcurrentHashMap
	 * allows without ConcurrentModificationException while entries are added.
	 */
	private Map<Long, Observer> observers = new ConcurrentHashMap<Long, Observer>();
	/**
	 * Only appended to here, through registActivitys; nothing in this class removes entries or
	 * reads them.
	 */
	private List<Activity> activeActivityList = new ArrayList<Activity>();
	/**
	 * A single shared Gson instance deserializes every list response and push payload.
	 */
	private Gson gson = new Gson();
	/**
	 * Exposes the shared Gson so callers parse with the same instance.
	 */
	public Gson getGson(){
		return gson;
	}
	
	/**
	 * Returns whatever was last passed to setSp; null until then.
	 */
	public SharedPreferences getSp() {
		return sp;
	}

	/**
	 * Must be called before any credential method, or those methods fail on a null sp.
	 */
	public void setSp(SharedPreferences sp) {
		this.sp = sp;
	}

	/**
	 * A second registration under the same id replaces the first, so only the latest observer for
	 * a fun code gets replies and timeouts.
	 */
	public void registObserver(long id,Observer observer){
		observers.put(id, observer);
	}
	
	/**
	 * Returns the live map, not a copy; changes made through it affect dispense, write and
	 * handleTimeOut directly.
	 */
	public Map<Long, Observer> getObservers() {
		return observers;
	}
	
	/**
	 * Duplicates are allowed; the same activity added twice appears twice.
	 */
	public void registActivitys(Activity activity){
		activeActivityList.add(activity);
	}

	/**
	 * May return null before any activity has registered itself.
	 */
	public BaseActivity getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * Each screen is expected to set itself here so that replies, pushes and dialogs land on it.
	 */
	public void setCurrentActivity(BaseActivity currentActivity) {
		this.currentActivity = currentActivity;
	}
	
	/**
	 * Returns the live list.
	 */
	public List<Activity> getActiveActivityList() {
		return activeActivityList;
	}

	/**
	 * Replaces the list reference outright; later registActivitys calls add to the new list.
	 */
	public void setActiveActivityList(List<Activity> activeActivityList) {
		this.activeActivityList = activeActivityList;
	}
	
	/**
	 * 处理返回数据
	 * @param msg
	 */
	public void dispense(ClientMsgPackge msg){		
		// ms.what starts as the transport return code and is overwritten with the server's "code"
		// only when the reply is a successful JSON body containing one, so a failed or empty reply
		// still reaches the observer carrying the transport code.
		int funCode = (int) msg.getFunCode();
		long returnCode = msg.getReturnCode();
		long clientId = msg.getClientId();
		// The observer is found by fun code; with no observer registered, handler stays null and
		// the reply is processed silently.
		Observer observer = observers.get(msg.getFunCode());
		Handler handler = null;
		if(observer != null){
			 handler = observer.getHandler();
		}
		Message ms = new Message();
		ms.what = (int) returnCode;
		try {
			String data = msg.getData();
			// Both a success return code and a non-empty body are required before parsing;
			// otherwise nothing below runs and only the transport code is delivered.
			if(Constants.SUCCESS == returnCode && StringUtils.isNotEmpty(data)){
				JSONObject json = new JSONObject(data);
				// A body without "code" is treated as a server push, not a reply; it is dispatched
				// by processPush and the observer is never told.
				if(!json.has("code")){
					processPush(funCode, data);
					return;
				}
				// getString turns a numeric JSON value into its text form, so both "code":0 and
				// "code":"0" parse; non-numeric text throws and is caught below, which suppresses
				// the handler.
				int code = Integer.valueOf(json.getString("code"));
				// An expired token triggers a silent login with the saved credentials and stops
				// here, so the waiting observer gets no message for this reply.
				if(Constants.Resopnse.ERROR_TOKEN == code){
					reLogin(Constants.Mina.ClientId.LOGIN_REC_CLIENTID, null, null);
					return;
				}
				ms.what = code;
				// Only a success code reaches the per-function handling; any other server code is
				// passed straight to the handler as ms.what.
				if(code == Constants.SUCCESS){
					Bundle bundle = new Bundle(); 
					bundle.putString("data", data);
					switch (funCode) {
					case Constants.FunCode.LOGIN:
						returnLogin(data);
						// Login replies update the session every time, but only logins sent with
						// the default client id or LOGIN_WEL_CLIENTID notify the screen; for
						// example, a relogin sent with LOGIN_REC_CLIENTID after a token error
						// refreshes the token without waking any UI handler.
						if(clientId != Constants.ClinetId.DEFALT && clientId != Constants.Mina.ClientId.LOGIN_WEL_CLIENTID){
							handler = null;
						}
						break;
					case Constants.FunCode.LIST_SUB_ACCOUNT:
						returnListSubAccount(data);
						break;
					case Constants.FunCode.LIST_DEVICES:
						returnListDevice(data);
						// Device lists requested by procDevicePush carry DEVICE_REF_CLIENTID, so
						// they refresh the list in place without notifying the observer; only
						// default-id requests are reported.
						if(clientId != Constants.ClinetId.DEFALT){
							handler = null;
						}
						break;
					case Constants.FunCode.LIST_TASKS:
						returnListTimeTask(data);
						break;
					case Constants.FunCode.LIST_SWITCH_CONF_DEVICES:
						returnListSwitchDevice(data);
						break;
					case Constants.FunCode.LIST_DEVICE_GROUP:
						returnListDeviceGroup(data);
						break;
					case Constants.FunCode.LIST_SELECT_GROUP:
						returnListSelectGroup(data);
						break;
					case Constants.FunCode.LIST_ALERTOR:
						returnListAlertor(data);
						break;
					case Constants.FunCode.LIST_ALARMS:
						returnListWarningMsg(data);
						break;
					case Constants.FunCode.LIST_CENTER:
						returnListCenter(data);
						// Here the rule is inverted: only the CENTER_LIST_LIST_CLIENTID request
						// notifies the observer, so the push-driven refresh with
						// CENTER_REF_LIST_CLIENTID updates the list silently.
						if(clientId != Constants.Mina.ClientId.CENTER_LIST_LIST_CLIENTID){
							handler = null;
						}
						break;			
					}
				}
			}
		} catch (Exception e) {
			// Any failure in parsing or in a return method, including JSON errors and Gson errors,
			// cancels the notification; the observer then hears nothing and only handleTimeOut can
			// end its wait.
			e.printStackTrace();
			handler = null;
		}
		// Delivered last, after the refresh methods have already updated the adapter, so a handler
		// sees the new data.
		if(handler != null)
			handler.sendMessage(ms);
	}
	
	/**
	 * Synchronized on this service, so pushes are processed one at a time with each other and with
	 * procAlarmPush, which locks the same monitor. The loading UI is settled first even when the
	 * push is then ignored.
	 */
	private synchronized void processPush(int funCode,String data){
		BaseActivity currentActivity = getCurrentActivity();
		if(currentActivity != null)
			currentActivity.processLoadingUI();
		SmartHomeApp context = SmartHomeApp.getInstance();
		String token = context.getToken();
		// Pushes are dropped while logged out, that is when the token is null or equals the text
		// form of TOKEN_INVALID; fun codes other than the three below are also ignored.
		if(token != null && !String.valueOf(Constants.TOKEN_INVALID).equals(token)){
			switch (funCode) {
				case Constants.FunCode.ALARM_PUSH://报警推送
					procAlarmPush(data);
					break;
				case Constants.FunCode.CENTER_PUSH:
					procCenterPush(data);
					break;
				case Constants.FunCode.DEVICE_SWITCH_PUSH:
					procDevicePush(data);
					break;
			}
		}
	}
	
	/**
	 * Refreshes the center list first when that screen is showing, then parses the pushed center
	 * and reports an offline status in a modal dialog.
	 */
	public void procCenterPush(String data){
		BaseActivity ac = getCurrentActivity();
		if(ac instanceof CenterListActivity){
			sendListCenter(Constants.Mina.ClientId.CENTER_REF_LIST_CLIENTID);						
		}
		final CenterBean center = gson.fromJson(data, CenterBean.class);
		// The dialog is raised from a fresh worker thread. Looper.prepare gives that thread the
		// looper an AlertDialog needs, without which building it throws; Looper.loop then blocks
		// the thread until the OK button quits the looper. When the status is not offline, the
		// thread ends at once.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String centerStatus = center.getCenterStatus();
				// isNotEmpty guards the equals call against a missing status field.
				if(StringUtils.isNotEmpty(centerStatus) && centerStatus.equals(Constants.Status.CENTER_OFFLINE)){
					Looper.prepare();
					AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity());
					builder.setMessage(center.getCenterName()+" 离线")
							.setCancelable(false)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									Looper.myLooper().quit();
								}
							});
					AlertDialog dialog = builder.create();
					dialog.show();
					Looper.loop();
				}
			}
		}).start();
	}
	
	/**
	 * Reacts to a device switch push by re-requesting only the list the user is looking at: a
	 * device list for the groupId passed to DeviceListActivity, or the alertor list on either
	 * alertor screen.
	 */
	public void procDevicePush(String data){
		BaseActivity ac = getCurrentActivity();
		if(ac instanceof DeviceListActivity){
			Intent intent = ac.getIntent();
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				String groupId = bundle.getString("groupId");
				// With no extras or an empty groupId, nothing is requested and the shown device
				// list is left as it is.
				if(StringUtils.isNotEmpty(groupId))
					sendListDevice(Constants.Mina.ClientId.DEVICE_REF_CLIENTID,groupId);
			}
		}else if(ac instanceof AlertorListActivity || ac instanceof PushAlertorListActivity){
			sendListAlertor(false);
		}
	}
	
	/**
	 * Sounds the app-wide alarm and brings the user to the alarm list. The isPlaying check keeps a
	 * second push from restarting a sound already in progress.
	 */
	public  synchronized void procAlarmPush(String data){
		MediaPlayer alarmPlayer = SmartHomeApp.getInstance().getAlarmPlayer();
		if (!alarmPlayer.isPlaying()) {
			alarmPlayer.start();
		}        
		// On either alertor screen the list is re-fetched in place; from any other screen the push
		// alertor screen is opened, which needs a non-null current activity.
		if(getCurrentActivity() instanceof AlertorListActivity || 
				getCurrentActivity() instanceof PushAlertorListActivity){
			sendListAlertor(false);	
		}else{
			getCurrentActivity().startActivity(new Intent(getCurrentActivity(), PushAlertorListActivity.class));
		}	
	}
	
	/**
	 * Stops the alarm sound and readies the player for the next push.
	 */
	public void closeAlarm(){
		 MediaPlayer alarmPlayer = SmartHomeApp.getInstance().getAlarmPlayer();
		alarmPlayer.stop();
		try {
			// A MediaPlayer that has been stopped must be prepared again before start works, so
			// this keeps the next procAlarmPush able to play; a failure here is only logged.
			alarmPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 *  用户登陆发送
	 * @param account
	 * @param password
	 */
	public void sendLogin(String account,String password){
		// Sent without a token because the session does not exist yet; the message keeps its
		// default client id, so the login reply notifies the observer.
		JsonObject object = new JsonObject();
		object.addProperty("mail", account);
		object.addProperty("password", password);
		ClientMsgPackge msg = new ClientMsgPackge(object.toString(),Constants.FunCode.LOGIN);		
		write(msg);
	}
	
	/**
	 * 登陆失效自动登陆
	 */
	public void reLogin(long clientId,String account,String password){
		// With no account given, both account and password come from saved preferences; a given
		// account keeps the given password, even a null one.
		if(StringUtils.isEmpty(account)){
			account = sp.getString("account", "");
			password = sp.getString("password", "");
		}
		// After registering or changing the password, the new credentials are saved before
		// sending, so later silent relogins use them.
		if(Constants.Mina.ClientId.LOGIN_REG_CLIENTID == clientId || Constants.Mina.ClientId.LOGIN_UP_PASS_CLIENTID == clientId){
			saveUser(account, password);
		}			
		JsonObject object = new JsonObject();
		// Nulls become empty strings, so the request always carries both fields.
		object.addProperty("mail", account == null ? "":account);
		object.addProperty("password", password == null ? "":password);
		ClientMsgPackge msg = new ClientMsgPackge(object.toString(),Constants.FunCode.LOGIN);	
		msg.setClientId(clientId);
		write(msg);
	}
	/**
	 * 获取子账户列表发送
	 */
	public void sendListSubAccount(){
		// Every authenticated request parses the stored token text with Long.valueOf; a null or
		// non-numeric token throws NumberFormatException before anything is written.
		ClientMsgPackge msg = new ClientMsgPackge("",Constants.FunCode.LIST_SUB_ACCOUNT);
		msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
		write(msg);	
	}
	
	/**
	 * 获取子账户列表返回
	 * @throws Exception
	 */
	public void returnListSubAccount(String data)throws Exception{
		// The server's subAccList goes straight to refreshSubAccount; a missing list arrives as
		// null and is handled there.
		ListSubAccountResponse response = gson.fromJson(data, ListSubAccountResponse.class);
		refreshSubAccount(response.getSubAccList());
	}
	
	/**
	 * 更新子账户列表
	 * @param list
	 */
	public void refreshSubAccount(List<SubAccountBean> list){
		// Updates the sub-account screen only when it is current, so a reply that arrives after
		// the user has left is dropped.
		BaseActivity ac = getCurrentActivity();
		if(ac instanceof SubAccountListActivity){	
			SubAccountListActivity subAccountListActivity = (SubAccountListActivity)ac;
			SubAccountItemAdapter subAccountItemAdapter = subAccountListActivity.getAdapter();
			// The old list is read before it is replaced, because its size decides the path: with
			// items it is enough to notify the existing view; with null or empty, there may be no
			// list fragment yet. For example, the first reply with three accounts finds a null
			// list and installs a new fragment, and a second reply finds three and just notifies.
			List<SubAccountBean> subAccountList = subAccountItemAdapter.getList();
			// A null response is stored as an empty list, so later refreshes never see a null
			// adapter list.
			subAccountItemAdapter.setList(list == null ? new ArrayList<SubAccountBean>() :list);
			if(subAccountList != null && subAccountList.size() > 0){
				subAccountListActivity.notifyDataSetChanged();
			}else{
				SubAccountListFragment subAccountListFragment = new SubAccountListFragment();
				subAccountListFragment.setAdapter(subAccountItemAdapter);
				FragmentTransaction fragmentTransaction = getCurrentActivity().getFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.sub_account_list_frame, subAccountListFragment);
				// commitAllowingStateLoss lets the swap go ahead even after the activity has saved
				// its state, where a plain commit would throw.
				fragmentTransaction.commitAllowingStateLoss();
			}	
		}
	}
	
	/**
	 *  忘记密码重新登陆
	 */
	public void forgetPassLogin(long clientId){
		// Replays saved credentials under the caller's client id; when no account is saved,
		// nothing is sent and no loading is shown.
		String account = sp.getString("account", "");
		String password = sp.getString("password", "");
		if(StringUtils.isNotEmpty(account)){	
			JsonObject object = new JsonObject();
			object.addProperty("mail", account);
			object.addProperty("password", password);
			ClientMsgPackge msg = new ClientMsgPackge(object.toString(),Constants.FunCode.LOGIN);
			msg.setClientId(clientId);
			write(msg);
		}
	}
	/**
	 * 用户登陆返回
	 * @throws Exception
	 */
	public void returnLogin(String data)throws Exception{			
		// Completes a login: it fills in a missing account from preferences, stores the token and
		// session user, then binds the push token.
		LoginResponse response = gson.fromJson(data, LoginResponse.class);
		String account = response.getAccount();
		if(StringUtils.isEmpty(account)){
			account = sp.getString("account", "");
			response.setAccount(account);
		}		
		String token = response.getToken();			
		SmartHomeApp context = SmartHomeApp.getInstance();
		// The token must be stored before sendDeviceToken runs, because that method reads it back
		// from SmartHomeApp to stamp the message.
		context.setToken(token);
		context.addSessionUser(response);
		String deviceToken = context.getDeviceToken();
		// The push binding is skipped when the device has no push token.
		if(StringUtils.isNotEmpty(deviceToken)){
			sendDeviceToken(account,deviceToken);
		}					
	}
		
	/**
	 *  绑定用户与推送token
	 * @param account
	 * @param deviceToken
	 */
	public void sendDeviceToken(String account,String deviceToken){
		// Links the logged-in account to this device's push token so the server can target alarm
		// pushes.
		JsonObject object = new JsonObject();
		object.addProperty("account", account);
		object.addProperty("pushToken", deviceToken);
		ClientMsgPackge msg = new ClientMsgPackge(object.toString(),Constants.FunCode.ADD_DEVICE_TOKEN);	
		msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
		write(msg);
	}
	
	/**
	 * 注册或找回密码发送
	 * @param account
	 * @param password
	 * @param vCode
	 * @param funCode
	 */
	public void sendRegistOrForgetPass(String account,String password,String vCode,long funCode){
		// The caller's funCode selects register or password recovery over an otherwise identical
		// payload; no token is attached because the user is not logged in.
		JsonObject object = new JsonObject();
		object.addProperty("mail", account);
		object.addProperty("password", password);
		object.addProperty("vCode", vCode);
		ClientMsgPackge msg = new ClientMsgPackge(object.toString(),funCode);
		write(msg);
	}
	
	/**
	 *  发送邮件
	 * @param email
	 * @param type
	 */
	public void sendEmail(String email,String type){
		// A malformed address shows a toast and sends nothing.
		if (!StringUtils.isEmail(email)) {
			Toast.makeText(getCurrentActivity(), Constants.Resopnse.EMAIL_FORMAT_ERROR, Toast.LENGTH_SHORT).show();
			return;
		}	
		JsonObject object = new JsonObject();
		object.addProperty("mail", email);
		object.addProperty("type", type);
		ClientMsgPackge msg = new ClientMsgPackge(object.toString(),Constants.FunCode.SEND_EMAIL);
		write(msg);
	}
	
	/**
	 *  重新设置密码
	 * @param newPass
	 * @param oldPass
	 */
	public void sendUpdatePass(String newPass,String oldPass){
		// Only sends; checking that the new password is valid and matches its repeat happens in
		// updatePass.
		JsonObject object = new JsonObject();
		object.addProperty("newPass", newPass);
		object.addProperty("oldPass", oldPass);
		ClientMsgPackge msg = new ClientMsgPackge(object.toString(),Constants.FunCode.UPDATE_PASS);
		msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
		write(msg);
	}
	
	/**
	 * 用户注销
	 */
	public void sendLogout(){		
		// The saved password is removed while the saved account stays, so a later reLogin or
		// forgetPassLogin would send that account with an empty password.
		SmartHomeApp.getInstance().removeSessionUser();
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("password");
		editor.commit();
		ClientMsgPackge msg = new ClientMsgPackge("",Constants.FunCode.LOGOUT);
		// The token is read after removeSessionUser, so the logout message carries whatever token
		// SmartHomeApp still holds at that moment.
		msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
		write(msg);	
	}
	
	/**
	 *  
	 * @param userProperty
	 * @param operId  operId==0 更新用户名  operId==1 更新联系方式
	 */
	public void sendUpdateAccountInfo(String userProperty,int operId){
		JsonObject object = new JsonObject();
		// Only USER_CONTACT selects the contact update under "contact"; any other operId value
		// falls through to a rename under "name".
		int funCode = 0;
		if(operId == Constants.MyZoneItemId.USER_CONTACT){
			funCode = Constants.FunCode.USER_UPDATE_MOBILE;
			object.addProperty("contact", userProperty);
		}else{
			funCode = Constants.FunCode.USER_RENAME;
			object.addProperty("name", userProperty);
		}
		ClientMsgPackge msg = new ClientMsgPackge(object.toString(),funCode);
		msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
		write(msg);
	}
	
	/**
	 *  添加中控器
	 * @param centerMac
	 * @param centerName
	 */
	public void sendAddCenter(String centerMac,String centerName){
		JsonObject object = new JsonObject();
		object.addProperty("centerMac", centerMac);
		object.addProperty("centerName", centerName);
		ClientMsgPackge msg = new ClientMsgPackge(object.toString(),Constants.FunCode.ADD_CENTER);
		msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
		write(msg);
	}
	
	/**
	 *  重置中控器
	 * @param centerId
	 * @param centerMac
	 */
	public void sendResetCenter(final String centerId,final String centerMac){
		// The message is built at once but written after a 15 000 ms sleep on a background thread,
		// so the caller returns immediately; an interrupted sleep is logged and the write still
		// happens.
		new Thread(new Runnable() {
			public void run() {
				JsonObject object = new JsonObject();
				object.addProperty("centerId", centerId);
				object.addProperty("centerMac", centerMac);
				final ClientMsgPackge msg = new ClientMsgPackge(object.toString(),Constants.FunCode.RESET_CENTER);
				msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
				try {
					Thread.sleep(1000*15);
				} catch (Exception e) {
					e.printStackTrace();
				}
				write(msg);
			}		
		}).start();	
	}
	
	/**
	 * 更新中控器
	 * @param centerId
	 * @param centerName
	 */
	public void sendUpdateCenter(String centerId,String centerName){
		JsonObject object = new JsonObject();
		object.addProperty("centerId", centerId);
		object.addProperty("centerName", centerName);
		ClientMsgPackge msg = new ClientMsgPackge(object.toString(),Constants.FunCode.UPDATE_CENTER);
		msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
		write(msg);
	}
	
	/**
	 * Reached only after the confirmation in deleteCenterAlert.
	 */
	private void sendDeleteCenter(String centerId){
		JsonObject object = new JsonObject();
		object.addProperty("centerId", centerId);
		ClientMsgPackge msg = new ClientMsgPackge(object.toString(),Constants.FunCode.DELETE_CENTER);
		msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
		write(msg);
	}
	
	/**
	 * Sends only the center id; the server decides the new order, and the list is not refreshed
	 * here.
	 */
	public void sendTopCenter(String centerId){
		JsonObject object = new JsonObject();
		object.addProperty("centerId", centerId);
		ClientMsgPackge msg = new ClientMsgPackge(object.toString(),Constants.FunCode.TOP_CENTER);
		msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
		write(msg);
	}
	

	/**
	 *  获取中控器列表发送
	 */
	public void sendListCenter(long clientId){
		// The clientId decides whether the reply notifies the center list observer: only
		// CENTER_LIST_LIST_CLIENTID does, as handled in dispense.
		ClientMsgPackge msg = new ClientMsgPackge("",Constants.FunCode.LIST_CENTER);
		msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
		msg.setClientId(clientId);
		write(msg);		
	}
	
	/**
	 * 获取中控器列表返回
	 * @throws Exception
	 */
	public void returnListCenter(String data)throws Exception{
		// Takes only centerList from the response and passes it to refreshCenterListView.
		ListCentersResponse response = gson.fromJson(data, ListCentersResponse.class);
		refreshCenterListView(response.getCenterList());
	}
	
	/**
	 *   获取报警列表发送
	 */
	public void sendListAlertor(boolean needLoading){
		// Sent without a client id, so every alertor list reply reaches the observer; needLoading
		// does not change what is sent.
		ClientMsgPackge msg = new ClientMsgPackge("",Constants.FunCode.LIST_ALERTOR);
		msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
		write(msg);	
	}
	
	/**
	 * 获取报警列表返回
	 * @throws Exception
	 */
	public void returnListAlertor(String data)throws Exception{
		// Reads the alertors from the response's device list.
		ListAlertorResponse response = gson.fromJson(data, ListAlertorResponse.class);
		refreshAlertorListView(response.getDeviceList());
	}
	
	/**
	 * 更新报警列表
	 * @param list
	 */
	public void refreshAlertorListView(List<AlertorBean> list){
		// Same refresh pattern as refreshSubAccount, but only for AlertorListActivity; on
		// PushAlertorListActivity the reply updates no adapter here.
		BaseActivity ac = getCurrentActivity();
		if(ac instanceof AlertorListActivity){	
			AlertorListActivity alertorListActivity = (AlertorListActivity)ac;
			AlertorItemAdapter alertorItemAdapter = alertorListActivity.getAdapter();
			List<AlertorBean> alertorList = alertorItemAdapter.getList();
			alertorItemAdapter.setList(list == null ? new ArrayList<AlertorBean>() :list);
			if(alertorList != null && alertorList.size() > 0){
				alertorListActivity.notifyDataSetChanged();
			}else{
				AlertorListFragment alertorListFragment = new AlertorListFragment();
				alertorListFragment.setAdapter(alertorItemAdapter);
				FragmentTransaction fragmentTransaction = getCurrentActivity().getFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.alertor_list_frame, alertorListFragment);
				fragmentTransaction.commitAllowingStateLoss();
			}	
		}
	}
	
	/**
	 * 关闭所有报警发送
	 */
	public void sendCloseAlertor(){
		// Empty body; the token alone identifies the account whose alarms are closed.
		ClientMsgPackge msg = new ClientMsgPackge("",Constants.FunCode.CLOSE_ALERTOR);
		msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
		write(msg);	
	}
	
	/**
	 * The alertor id is sent under the key "deviceId".
	 */
	public void sendOperatePendingAlertor(String alertorId){
		JsonObject object = new JsonObject();
		object.addProperty("deviceId", alertorId);
		ClientMsgPackge msg = new ClientMsgPackge(object.toString(),Constants.FunCode.OPERATE_PENDING_ALERTOR);
		msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
		write(msg);
	}
	
	/**
	 *  添加设备
	 * @param groupId
	 * @param deviceMark
	 * @param deviceName
	 */
	public void sendAddDevice(String groupId,String deviceMark,String deviceName){
		// The new device belongs to the given group; deviceMark and deviceName are passed through
		// unchecked.
		JsonObject object = new JsonObject();
		object.addProperty("groupId", groupId);
		object.addProperty("deviceMark", deviceMark);
		object.addProperty("deviceName", deviceName);
		ClientMsgPackge msg = new ClientMsgPackge(object.toString(),Constants.FunCode.ADD_DEVICE);
		msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
		write(msg);
	}
	
	/**
	 *   更新设备
	 * @param deviceId
	 * @param deviceName
	 */
	public void sendUpdateDevice(String deviceId,String deviceName){
		// Renames by device id; the list is not refreshed here.
		JsonObject object = new JsonObject();
		object.addProperty("deviceId", deviceId);
		object.addProperty("deviceName", deviceName);
		ClientMsgPackge msg = new ClientMsgPackge(object.toString(),Constants.FunCode.UPDATE_DEVICE_NAME);
		msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
		write(msg);
	}
	
	/**
	 * Reached only after the confirmation in deleteDeviceAlert.
	 */
	private void sendDeleteDevice(String deviceId){
		JsonObject object = new JsonObject();
		object.addProperty("deviceId", deviceId);
		ClientMsgPackge msg = new ClientMsgPackge(object.toString(),Constants.FunCode.DELETE_DEVICE);
		msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
		write(msg);
	}
	
	/**
	 * 设备置顶
	 * @param deviceId
	 */
	public void sendTopDevice(String deviceId){
		// Sends only the device id; the server decides the new order.
		JsonObject object = new JsonObject();
		object.addProperty("deviceId", deviceId);
		ClientMsgPackge msg = new ClientMsgPackge(object.toString(),Constants.FunCode.TOP_DEVICE);
		msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
		write(msg);
	}
	
	/**
	 * 设备重置或配对发送
	 * @param deviceId
	 * @param operCode
	 */
	public void sendResetOrPairingDevice(String deviceId,String operCode){
		// The same fun code covers reset and pairing; operCode tells the server which one is
		// meant.
		JsonObject object = new JsonObject();
		object.addProperty("deviceId", deviceId);
		object.addProperty("operCode", operCode);
		ClientMsgPackge msg = new ClientMsgPackge(object.toString(),Constants.FunCode.DEVICE_RESET_OR_PAIRING);
		msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
		write(msg);
	}
		
	/**
	 * 设备操作发送
	 * @param deviceId
	 * @param isClock
	 * @param operate
	 * @param date
	 */
	public void sendOperDevice(String deviceId,String isClock,String operate,String date){
		// All four values are sent as strings, exactly as the caller gives them.
		JsonObject object = new JsonObject();
		object.addProperty("deviceId", deviceId);
		object.addProperty("isClock", isClock);
		object.addProperty("operate", operate);
		object.addProperty("date", date);
		ClientMsgPackge msg = new ClientMsgPackge(object.toString(),Constants.FunCode.OPRATE_DEVICE);
		msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
		write(msg);
	}
	
	/**
	 * 设备配卡发送
	 * @param deviceId
	 * @param confPerm
	 * @param operType
	 */
	public void sendConfSwitch(String deviceId,String confPerm,String operType){
		// The switch being configured is taken from the current screen's "deviceId" intent extra,
		// while the deviceId argument names the device bound to it; switchId stays null when the
		// screen has no extras.
		Bundle bundle = getCurrentActivity().getIntent().getExtras();
		String switchId = null;
		if (bundle != null) {
			switchId = bundle.getString("deviceId");
		}
		JsonObject object = new JsonObject();
		object.addProperty("deviceId", deviceId);
		object.addProperty("switchId", switchId);
		object.addProperty("confPerm", confPerm);
		object.addProperty("operType", operType);
		ClientMsgPackge msg = new ClientMsgPackge(object.toString(),Constants.FunCode.CONF_SWITCH_CONTROL_DEVICE);
		msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
		write(msg);
	}
	
	/**
	 * The contact value is sent under the key "address".
	 */
	public void sendUserFeedback(String contact,String name,String content){
		JsonObject object = new JsonObject();
		object.addProperty("address", contact);
		object.addProperty("name", name);
		object.addProperty("content", content);
		ClientMsgPackge msg = new ClientMsgPackge(object.toString(),Constants.FunCode.USER_FEEDBACK);
		msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
		write(msg);
	}
	
	/**
	 *  获取设备列表发送
	 */
	public void sendListDevice(long clientId,String groupId){
		// The clientId lets dispense tell a user request (the default id notifies the observer)
		// from a push refresh (DEVICE_REF_CLIENTID does not).
		JsonObject object = new JsonObject();
		object.addProperty("groupId", groupId);
		ClientMsgPackge msg = new ClientMsgPackge(object.toString(),Constants.FunCode.LIST_DEVICES);
		msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
		msg.setClientId(clientId);
		write(msg);		
	}
	
	/**
	 * 获取设备列表返回
	 * @throws Exception
	 */
	public void returnListDevice(String data)throws Exception{
		// Forwards the device list to refreshDeviceListView.
		ListDevicesResponse response = gson.fromJson(data,ListDevicesResponse.class);
		refreshDeviceListView(response.getDeviceList());
	}
	
	/**
	 * 更新设备列表
	 * @param list
	 */
	public void refreshDeviceListView(List<DeviceBean> list){
		// Same refresh pattern as refreshSubAccount: an existing non-empty list is notified in
		// place, otherwise a new DeviceListFragment is installed.
		BaseActivity ac = getCurrentActivity();
		if(ac instanceof DeviceListActivity){	
			DeviceListActivity deviceListActivity = (DeviceListActivity)ac;
			DeviceListAdapter deviceListadapter = deviceListActivity.getDeviceListadapter();
			List<DeviceBean> deviceList = deviceListadapter.getList();
			deviceListadapter.setList(list == null ? new ArrayList<DeviceBean>() :list);
			if(deviceList != null && deviceList.size() > 0){
				deviceListActivity.notifyDataSetChanged();
			}else{
				DeviceListFragment deviceListFragment = new DeviceListFragment();
				deviceListFragment.setAdapter(deviceListadapter);
				FragmentTransaction fragmentTransaction = getCurrentActivity().getFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.device_list_frame, deviceListFragment);
				fragmentTransaction.commitAllowingStateLoss();
			}	
		}
	}
	
	/**
	 *  获取定时器列表发送
	 */
	public void sendListTimeTask(String deviceId){
		// Asks for the timed tasks of one device.
		JsonObject object = new JsonObject();
		object.addProperty("deviceId", deviceId);
		ClientMsgPackge msg = new ClientMsgPackge(object.toString(),Constants.FunCode.LIST_TASKS);
		msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
		write(msg);		
	}
	
	/**
	 * 获取定时器列表返回
	 * @param data
	 * @throws Exception
	 */
	public void returnListTimeTask(String data)throws Exception{
		// The tasks arrive in the response's clockList.
		ListTimeTaskResponse response = gson.fromJson(data, ListTimeTaskResponse.class);
		refreshTimeTaskListView(response.getClockList());
	}
	
	/**
	 * 取消任务发送
	 * @param timeId
	 */
	public void sendCancelTask(String timeId){
		// Cancels by timer id; the task list is not re-fetched here.
		JsonObject object = new JsonObject();
		object.addProperty("timeId", timeId);
		ClientMsgPackge msg = new ClientMsgPackge(object.toString(),Constants.FunCode.CANCEL_TASK);
		msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
		write(msg);
	}
	
	/**
	 * 获取开关设备列表
	 * @param switchId
	 */
	public void sendListSwitchDevice(String switchId,boolean isLoading){
		// Requests the devices configurable for one switch; isLoading does not change what is
		// sent.
		JsonObject object = new JsonObject();
		object.addProperty("switchId", switchId);
		ClientMsgPackge msg = new ClientMsgPackge(object.toString(),Constants.FunCode.LIST_SWITCH_CONF_DEVICES);
		msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
		write(msg);
	}
	
	/**
	 * 获取开关设备列表返回
	 * @param data
	 */
	public void returnListSwitchDevice(String data){
		// Unlike the other return methods this declares no checked exception, but a parse failure
		// still propagates as unchecked to dispense's catch.
		ListSwitchDevicesResponse response = gson.fromJson(data, ListSwitchDevicesResponse.class);
		refreshSwitchDeviceListView(response.getDeviceList());
	}
	
	/**
	 *  获取报警信息列表发送
	 * @param deviceId
	 */
	public void sendListWarningMsg(String deviceId){
		// Alarm messages are requested per device.
		JsonObject object = new JsonObject();
		object.addProperty("deviceId", deviceId);
		ClientMsgPackge msg = new ClientMsgPackge(object.toString(),Constants.FunCode.LIST_ALARMS);
		msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
		write(msg);
	}
	
	/**
	 *  获取报警信息列表返回
	 * @param data
	 */
	public void returnListWarningMsg(String data)throws Exception{
		// The messages arrive in the response's alertList.
		ListWarningMsgResponse response = gson.fromJson(data, ListWarningMsgResponse.class);
		refreshWarningMsgListView(response.getAlertList());
	}
	
	/**
	 * Unlike the adapter-based refreshes, this always installs a new fragment holding the list as
	 * given, null included, and uses a plain commit, which throws if the activity has already
	 * saved its state.
	 */
	public void refreshWarningMsgListView(List<WarningMsgBean> list){
		BaseActivity ac = getCurrentActivity();
		if(ac instanceof WarningMsgActivity){
			WarningMsgListFragment fragment = new WarningMsgListFragment();
			fragment.setList(list);
			FragmentTransaction fragmentTransaction = getCurrentActivity().getFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.warning_msg_item_frame, fragment);
			fragmentTransaction.commit();
		}
	}
	
	/**
	 *  获取设备组列表发送
	 * @param centerId
	 */
	public void sendListDeviceGroup(String centerId){
		// Groups are listed per center.
		JsonObject object = new JsonObject();
		object.addProperty("centerId", centerId);
		ClientMsgPackge msg = new ClientMsgPackge(object.toString(),Constants.FunCode.LIST_DEVICE_GROUP);
		msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
		write(msg);
	}
	
	/**
	 * 获取设备组列表返回
	 * @param data
	 */
	public void returnListDeviceGroup(String data)throws Exception{
		// Forwards groupList to refreshDeviceGroupListView.
		ListDeviceGroupsResponse response = gson.fromJson(data, ListDeviceGroupsResponse.class);
		refreshDeviceGroupListView(response.getGroupList());
	}
	
	/**
	 * 更新设备组列表
	 * @param list
	 */
	public void refreshDeviceGroupListView(List<DeviceGroupBean> list){
		// Same refresh pattern as refreshSubAccount, applied to the device group screen.
		BaseActivity tac = getCurrentActivity();
		if(tac instanceof DeviceGroupListActivity){	
			DeviceGroupListActivity ac = (DeviceGroupListActivity)tac;
			DeviceGroupListAdapter deviceGroupListadapter = ac.getAdapter();
			List<DeviceGroupBean> deviceGroupList = deviceGroupListadapter.getList();
			deviceGroupListadapter.setList(list == null ? new ArrayList<DeviceGroupBean>() :list);
			if(deviceGroupList != null && deviceGroupList.size() > 0){
				ac.notifyDataSetChanged();
			}else{
				DeviceGroupListFragment deviceGroupListFragment = new DeviceGroupListFragment();
				deviceGroupListFragment.setAdapter(deviceGroupListadapter);
				FragmentTransaction fragmentTransaction = getCurrentActivity().getFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.device_group_list_frame, deviceGroupListFragment);
				fragmentTransaction.commitAllowingStateLoss();
			}	
		}	
	}
	
	/**
	 *   添加设备组发送
	 * @param centerId
	 * @param groupType
	 */
	public void sendAddGroup(String centerId,String groupType){
		// groupType is passed through as given; it is not checked here.
		JsonObject object = new JsonObject();
		object.addProperty("centerId", centerId);
		object.addProperty("groupType", groupType);
		ClientMsgPackge msg = new ClientMsgPackge(object.toString(),Constants.FunCode.ADD_GROUP);
		msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
		write(msg);
	}
	
	/**
	 * 删除设备组发送
	 * @param groupId
	 */
	private void sendDeleteGroup(String groupId){
		// Reached only after the confirmation in deleteGroupAlert.
		JsonObject object = new JsonObject();
		object.addProperty("groupId", groupId);
		ClientMsgPackge msg = new ClientMsgPackge(object.toString(),Constants.FunCode.DELETE_GROUP);
		msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
		write(msg);
	}
	
	/**
	 * 设备组置顶
	 * @param groupId
	 */
	public void sendTopGroup(String groupId){
		// Sends only the group id; the server decides the new order.
		JsonObject object = new JsonObject();
		object.addProperty("groupId", groupId);
		ClientMsgPackge msg = new ClientMsgPackge(object.toString(),Constants.FunCode.TOP_GROUP);
		msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
		write(msg);
	}
	
	/**
	 *  获取选择组列表发送
	 */
	public void sendListSelectGroup(){
		// Empty body; the token alone scopes the list.
		ClientMsgPackge msg = new ClientMsgPackge("",Constants.FunCode.LIST_SELECT_GROUP);
		msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
		write(msg);
	}
	
	/**
	 *  获取选择组列表返回
	 * @param data
	 */
	public void returnListSelectGroup(String data)throws Exception{
		// Forwards groupList to refreshSelectGroupListView.
		ListSelectGroupsResponse response = gson.fromJson(data, ListSelectGroupsResponse.class);
		refreshSelectGroupListView(response.getGroupList());
	}
	
	/**
	 * 更新选择组列表
	 * @param list
	 */
	public void refreshSelectGroupListView(List<SelectGroupBean> list){
		// The selectable groups belong to AddGroupActivity, so the refresh only acts on that
		// screen, again using the refreshSubAccount pattern.
		BaseActivity tac = getCurrentActivity();
		if(tac instanceof AddGroupActivity){
			AddGroupActivity ac = (AddGroupActivity)tac;
			SelectGroupListAdapter selectGroupListAdapter = ac.getAdapter();
			List<SelectGroupBean> selectGroupList = selectGroupListAdapter.getList();
			selectGroupListAdapter.setList(list == null ? new ArrayList<SelectGroupBean>() :list);
			if(selectGroupList != null && selectGroupList.size() > 0){
				ac.notifyDataSetChanged();
			}else{
				SelectGroupListFragment selectGroupListFragment = new SelectGroupListFragment();
				selectGroupListFragment.setAdapter(selectGroupListAdapter);
				FragmentTransaction fragmentTransaction = getCurrentActivity().getFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.select_group_list_frame, selectGroupListFragment);
				fragmentTransaction.commitAllowingStateLoss();
			}			
		}
	}
	
	/**
	 * 超时处理
	 */
	public void handleTimeOut(){	
		// Called periodically to end stale waits. The loading dialog's age is computed in whole
		// seconds by integer division, so 2 999 ms gives 2 and already counts as two seconds.
		long timestamp = getCurrentActivity().getLoadingDialog().getTimestamp();
		long secondes = (System.currentTimeMillis() - timestamp)/1000;
		if(secondes >= 2){
			BaseActivity currentActivity = getCurrentActivity();
			if(currentActivity != null)
				currentActivity.processLoadingUI();
		}
		// Each observer whose request is unanswered and older than TIME_OUT seconds gets one
		// TIMEOUT_HANDLE_MSG. Setting handle to true first ensures a later pass will not send it
		// again until write resets the flag for a new request.
		for(Map.Entry<Long, Observer> e:observers.entrySet()){
			Observer observer = e.getValue();
			Log.i("handleTimeOut", "check,funcode=="+String.valueOf(e.getKey())
					+","+observer.getTimestamp()+","+observer.isHandle());
			// Uses strictly greater than, so with a request stamped 10 500 ms ago the age is 10
			// and a TIME_OUT of 10 does not yet fire.
			if(!observer.isHandle() && (((System.currentTimeMillis() - e.getValue().getTimestamp())/1000) > Constants.TIME_OUT)){
				Log.i("handleTimeOut", "timeout,funcode=="+String.valueOf(e.getKey())
						+","+observer.getTimestamp()+","+observer.isHandle());
				observer.setHandle(true);
				Handler handler = observer.getHandler();
				Message ms = new Message();
				ms.what  = Constants.TIMEOUT_HANDLE_MSG;
				handler.sendMessage(ms);
			}
		}
	}
	
	/**
	 * 校验后登陆
	 * @param account
	 * @param password
	 */
	public void login(String account,String password){
		// Rejects a malformed email, then a null password or one whose trimmed text fails
		// PASSWORD_PATTERN, each with its own toast; only the first failure is shown. The pattern
		// is checked on the trimmed text, but the password is sent as typed.
		if (!StringUtils.isEmail(account)) {
			Toast.makeText(getCurrentActivity(), Constants.Resopnse.EMAIL_FORMAT_ERROR, Toast.LENGTH_SHORT).show();
			return;
		}
		if(StringUtils.isNull(password)||!password.trim().matches(Constants.Regex.PASSWORD_PATTERN)){
			Toast.makeText(getCurrentActivity(), Constants.Resopnse.PASS_FORMAT_ERROR, Toast.LENGTH_SHORT).show();
			return;
		}
		sendLogin(account, password);
	}
	
	/**
	 * 更新密码
	 * @param oldPass
	 * @param newPass
	 * @param newPassAgain
	 */
	public void updatePass(String oldPass,String newPass,String newPassAgain){
		// The old password is not validated here; the new one must pass PASSWORD_PATTERN and equal
		// its repeat before anything is sent.
		if(StringUtils.isNull(newPass)||!newPass.trim().matches(Constants.Regex.PASSWORD_PATTERN)){
			Toast.makeText(getCurrentActivity(), Constants.Resopnse.NEW_PASS_FORMAT_ERROR, Toast.LENGTH_SHORT).show();
			return;
		}
		if(!newPassAgain.equals(newPass)){
			Toast.makeText(getCurrentActivity(), Constants.Resopnse.DIFFERENT_PASS, Toast.LENGTH_SHORT).show();
			return;
		}
		sendUpdatePass(newPass,oldPass);
	}
	/**
	 *  匹配用户信息后发送
	 * @param account
	 * @param password
	 * @param reconfirmPassword
	 * @param vCode
	 * @param funCode
	 */
	public void regist(String account,String password,String reconfirmPassword,String vCode,long funCode){
		//邮箱		
		if (!StringUtils.isEmail(account)) {
			Toast.makeText(getCurrentActivity(), Constants.Resopnse.EMAIL_FORMAT_ERROR, Toast.LENGTH_SHORT).show();
			return;
		}
		//密码
		if(StringUtils.isNull(password)||!password.trim().matches(Constants.Regex.PASSWORD_PATTERN)){
			Toast.makeText(getCurrentActivity(), Constants.Resopnse.PASS_FORMAT_ERROR, Toast.LENGTH_SHORT).show();
			return;
		}
		//验证码
		if(StringUtils.isNull(vCode)||vCode.length() != 6){
			Toast.makeText(getCurrentActivity(), Constants.Resopnse.VCODE_SIX_LENGTH, Toast.LENGTH_SHORT).show();
			return;
		}
		if(!password.equals(reconfirmPassword)){
			Toast.makeText(getCurrentActivity(), Constants.Resopnse.DIFFERENT_PASS, Toast.LENGTH_SHORT).show();
			return;
		}
		sendRegistOrForgetPass(account,password,vCode,funCode);
	}
	
	/**
	 * Runs the same email and password checks as login before sending.
	 */
	public void addOrUpdateSubAccount(String subAccount,String password,String subAccId){
		if (!StringUtils.isEmail(subAccount)) {
			Toast.makeText(getCurrentActivity(), Constants.Resopnse.EMAIL_FORMAT_ERROR, Toast.LENGTH_SHORT).show();
			return;
		}
		//密码
		if(StringUtils.isNull(password)||!password.trim().matches(Constants.Regex.PASSWORD_PATTERN)){
			Toast.makeText(getCurrentActivity(), Constants.Resopnse.PASS_FORMAT_ERROR, Toast.LENGTH_SHORT).show();
			return;
		}
		sendAddOrUpdateSubAccount(subAccount,password,subAccId);
	}
	
	/**
	 * Reached only after the confirmation in deleteSubAccountAlert.
	 */
	private void sendDeleteSubAccount(String subAccId){
		JsonObject object = new JsonObject();
		object.addProperty("subAccId", subAccId);
		ClientMsgPackge msg = new ClientMsgPackge(object.toString(),Constants.FunCode.DELETE_SUB_ACCOUNT);
		msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
		write(msg);
	}
	
	/**
	 * One fun code serves both adding and updating; subAccId is sent as given, null included.
	 */
	public void sendAddOrUpdateSubAccount(String account,String password,String subAccId){
		JsonObject object = new JsonObject();
		object.addProperty("mail", account);
		object.addProperty("password", password);
		object.addProperty("subAccId", subAccId);
		ClientMsgPackge msg = new ClientMsgPackge(object.toString(),Constants.FunCode.ADD_OR_UPDATE_SUB_ACCOUNT);
		msg.setToken(Long.valueOf(SmartHomeApp.getInstance().getToken()));
		write(msg);
	}
	
	/**
	 * 刷新中控器列表
	 * @param list
	 */
	public void refreshCenterListView(List<CenterBean> list){
		// Same refresh pattern as refreshSubAccount, applied to the center list screen.
		BaseActivity tac = getCurrentActivity();
		if(tac instanceof CenterListActivity){
			CenterListActivity ac = (CenterListActivity)tac;
			CenterListAdapter adapter = ac.getAdapter();
			List<CenterBean> centerList = adapter.getList();
			adapter.setList(list == null ? new ArrayList<CenterBean>() :list);
			if(centerList != null && centerList.size() > 0){
				ac.notifyDataSetChanged();
			}else{
				CenterListFragment centerListFragment = new CenterListFragment();
				centerListFragment.setAdapter(adapter);
				FragmentTransaction fragmentTransaction = getCurrentActivity().getFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.center_list_frame, centerListFragment);
				fragmentTransaction.commitAllowingStateLoss();
			}			
		}
	}
	
	/**
	 * Like refreshWarningMsgListView, it always installs a new fragment with the list as given and
	 * uses a plain commit.
	 */
	public void refreshTimeTaskListView(List<TimeTaskBean> list){
		BaseActivity ac = getCurrentActivity();
		if(ac instanceof TimeTaskActivity){
			TimeTaskItemFragment timeTaskItemFragment = new TimeTaskItemFragment();
			timeTaskItemFragment.setList(list);
			FragmentTransaction fragmentTransaction = getCurrentActivity().getFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.time_task_list_frame, timeTaskItemFragment);
			fragmentTransaction.commit();
		}
	}
	
	/**
	 * Same refresh pattern as refreshSubAccount, applied to the switch device screen.
	 */
	public void refreshSwitchDeviceListView(List<SwitchDeviceBean> list){
		BaseActivity ac = getCurrentActivity();
		if(ac instanceof SwitchDeviceListActivity){
			SwitchDeviceListActivity sDeviceListActivity = (SwitchDeviceListActivity)ac;
			SwitchDeviceListAdapter sDeviceListadapter = sDeviceListActivity.getsDeviceListAdapter();
			List<SwitchDeviceBean> sDevicelist = sDeviceListadapter.getList();
			sDeviceListadapter.setList(list == null ? new ArrayList<SwitchDeviceBean>() :list);
			if(sDevicelist != null && sDevicelist.size() > 0){
				sDeviceListActivity.notifyDataSetChanged();
			}else{
				SwitchDeviceListFragment switchDeviceListFragment = new SwitchDeviceListFragment();
				switchDeviceListFragment.setAdapter(sDeviceListadapter);
				FragmentTransaction fragmentTransaction = getCurrentActivity().getFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.switch_device_list_frame, switchDeviceListFragment);
				fragmentTransaction.commitAllowingStateLoss();
			}	
		}
	}
	
    /**
     * Single exit point for requests. The order matters: loading is shown and the observer stamped
     * before MinaClient.write, so the timeout clock in handleTimeOut starts from this send,
     * handle=false marks the request as pending, and the client id is recorded for the reply.
     */
    public void write(ClientMsgPackge msg){
		if(isNetworkAvailable()){
			getCurrentActivity().showLoading();
			Observer observer = getObservers().get(msg.getFunCode());
			if(observer != null){
				observer.setTimestamp(System.currentTimeMillis());
				observer.setHandle(false);
				observer.setClientId(msg.getClientId());
			}
			boolean result = MinaClient.write(msg);
			// When MinaClient reports that the write failed, the loading UI is settled at once
			// instead of waiting for a timeout.
			if(!result){
				getCurrentActivity().processLoadingUI();
			}
		}else{
			// Offline sends are dropped; the user sees a toast and the loading dialog is
			// cancelled, and the observer is not stamped, so no timeout fires for this request.
			Toast.makeText(getCurrentActivity(), Constants.NETWORK_NOT_AVAILABLE_STR, Toast.LENGTH_SHORT).show();
			getCurrentActivity().getLoadingDialog().cancel();
		}
	}

    public boolean isNetworkAvailable() {
        boolean connected = false;
        // Uses the application context to reach ConnectivityManager; a null manager counts as
        // offline.
        ConnectivityManager cm =  (ConnectivityManager)getCurrentActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
         if (cm == null)
         return connected;
         NetworkInfo[] info = cm.getAllNetworkInfo();
         if (info != null && info.length > 0){
             // Any single network in the CONNECTED state is enough; an empty or null array means
             // offline.
             for (NetworkInfo n : info) {
                 if (n.getState() == NetworkInfo.State.CONNECTED) {
                     return true;
                 }
             }
         }
         return connected;
    }
	
	/**
	 * 登陆提示
	 */
	public void loginAlert(final int flag){	
		// Prompts for login; confirming opens LoginActivity with the caller's flag in the
		// "loginFlag" extra, and cancelling just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity());
		builder.setMessage("您还没有登陆，请先登陆").setCancelable(false).setPositiveButton("确定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {								
								dialog.cancel();
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putInt("loginFlag", flag);
								intent.putExtras(bundle);
								intent.setClass(getCurrentActivity(), LoginActivity.class);
								getCurrentActivity().startActivity(intent);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * 删除设备提示
	 */
	public void deleteDeviceAlert(final String deviceId){	
		// Asks for confirmation before sending; nothing is sent when the user cancels.
		AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity());
		builder.setMessage("确定要删除?").setCancelable(false).setPositiveButton("确定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								sendDeleteDevice(deviceId);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * 删除设备分组提示
	 */
	public void deleteGroupAlert(final String groupId){	
		// Asks for confirmation before deleting a group; nothing is sent on cancel.
		AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity());
		builder.setMessage("确定要删除?").setCancelable(false).setPositiveButton("确定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								sendDeleteGroup(groupId);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	public void deleteSubAccountAlert(final String subAccId){	
		// Asks for confirmation before deleting a sub-account; nothing is sent on cancel.
		AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity());
		builder.setMessage("确定要删除?").setCancelable(false).setPositiveButton("确定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								sendDeleteSubAccount(subAccId);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * 删除中控器提示
	 */
	public void deleteCenterAlert(final String centerId,String title){	
		// The caller supplies the confirmation text; the delete is sent only on OK.
		AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity());
		builder.setMessage(title).setCancelable(false).setPositiveButton("确定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								sendDeleteCenter(centerId);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * 退出提示
	 */
	public void exitAlert(){
		// Despite the name no prompt is shown; it exits at once.
		exit();
	}
	
	/**
	 * 退出app
	 */
	public void exit(){
		// Moves the user to the launcher by starting the home intent in a new task; no activity is
		// finished, so the app stays alive in the background.
		Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getCurrentActivity().startActivity(intent);
	}
	
	public void contactCustomerService(){
		// Shows a confirmation and, on OK, places the call directly with ACTION_CALL, which on
		// Android needs the CALL_PHONE permission.
		AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity());
		builder.setTitle("系统提示").setMessage("你将报答客服电话+86-000-55550100")
				.setCancelable(false)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Intent intent = new Intent(Intent.ACTION_CALL);
						Uri data = Uri.parse("tel:"+ "+86-000-55550100");
						intent.setData(data);
						getCurrentActivity().startActivity(intent);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * 初始化下拉刷新控件样式
	 * @param loadingLayoutProxy
	 */
	public void initRefreshloadingLayout(ILoadingLayout loadingLayoutProxy){
		// The "last updated" label is the current time, formatted with date, time and year, all
		// abbreviated.
		String label = DateUtils.formatDateTime(SmartHomeApp.getInstance(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL);
		loadingLayoutProxy.setLastUpdatedLabel(label);
		loadingLayoutProxy.setPullLabel("向下拉刷新");
		loadingLayoutProxy.setRefreshingLabel("正在加载...");
		loadingLayoutProxy.setReleaseLabel("松开刷新");
	}
	
	/**
	 * sharedpreference保存
	 * @param account
	 * @param password
	 */
	public void saveUser(String account,String password){
		// commit writes synchronously and returns only after the preferences are stored.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("account", account);
		editor.putString("password", password);
		editor.commit();
	}
	
	/**
	 * 跳转到设备列表
	 * @param centerId
	 */
	public void startDev2DevListIntent(String groupId,String centerId,String groupName,String centerName){
		// Opens the device list with its group and center; the "groupId" extra set here is later
		// read by procDevicePush to refresh the same list.
		Intent intent = new Intent();
		intent.putExtra("groupId", groupId);
		intent.putExtra("centerId", centerId);
		intent.putExtra("groupName", groupName);
		intent.putExtra("centerName", centerName);
		intent.setClass(getCurrentActivity(), DeviceListActivity.class);
		getCurrentActivity().startActivity(intent);		
	}
	
	/**
	 * 设置底部按钮样式
	 * @param b
	 * @param backColor
	 * @param targetImg
	 */
	public void setFooterSelectedBtnBG(Button b,int backColor,int targetImg){
		// setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
		// first, or the icon would not show; the icon is placed above the text.
		b.setBackgroundResource(backColor);
		Drawable icon = getCurrentActivity().getResources().getDrawable(targetImg);
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		b.setCompoundDrawables(null, icon, null, null);
	}
	
	/**
	 * 设置不同页面底部按钮样式
	 * @param btnAlarm
	 * @param btnIndex
	 * @param btnAboutUs
	 * @param btnFaq
	 */
	public void setFooterBtnBG(Button btnAlarm,Button btnIndex,Button btnAboutUs,Button btnFaq){
		// Highlights the footer button that matches the current screen and resets the other three;
		// screens not listed here leave the footer untouched.
		BaseActivity activity = getCurrentActivity();
		if(activity instanceof AlertorListActivity){
			setFooterSelectedBtnBG(btnAlarm,R.color.btn_blue_back,R.drawable.btn_alarm_selected);
			setFooterSelectedBtnBG(btnIndex,R.color.white,R.drawable.btn_home_unselected);
			setFooterSelectedBtnBG(btnAboutUs,R.color.white,R.drawable.btn_about_us_unselected);
			setFooterSelectedBtnBG(btnFaq,R.color.white,R.drawable.btn_faq_unselected);
		}else if(activity instanceof CenterListActivity){
			setFooterSelectedBtnBG(btnIndex,R.color.btn_blue_back,R.drawable.btn_home_selected);
			setFooterSelectedBtnBG(btnAboutUs,R.color.white,R.drawable.btn_about_us_unselected);
			setFooterSelectedBtnBG(btnFaq,R.color.white,R.drawable.btn_faq_unselected);
			setFooterSelectedBtnBG(btnAlarm,R.color.white,R.drawable.btn_alarm_unselected);
		}else if(activity instanceof WebViewActivity){
			// A web view opened without extras keeps channel 0 and only highlights a button when 0
			// matches one of the channels below.
			int requestChannel = 0;
			Bundle bundle = getCurrentActivity().getIntent().getExtras();
			if(bundle != null){
				requestChannel = bundle.getInt("requestChannel");
			}
			if(requestChannel == Constants.Channel.WebView.ABOUT_US){//关于我们
				setFooterSelectedBtnBG(btnAboutUs,R.color.btn_blue_back,R.drawable.btn_about_us_selected);
				setFooterSelectedBtnBG(btnIndex,R.color.white,R.drawable.btn_home_unselected);
				setFooterSelectedBtnBG(btnFaq,R.color.white,R.drawable.btn_faq_unselected);
				setFooterSelectedBtnBG(btnAlarm,R.color.white,R.drawable.btn_alarm_unselected);
			}else if(requestChannel == Constants.Channel.WebView.FAQ){//FAQ
				setFooterSelectedBtnBG(btnFaq,R.color.btn_blue_back,R.drawable.btn_faq_selected);
				setFooterSelectedBtnBG(btnIndex,R.color.white,R.drawable.btn_home_unselected);
				setFooterSelectedBtnBG(btnAboutUs,R.color.white,R.drawable.btn_about_us_unselected);
				setFooterSelectedBtnBG(btnAlarm,R.color.white,R.drawable.btn_alarm_unselected);
			}else if(requestChannel == Constants.Channel.WebView.INSTRUCTIONS){
				setFooterSelectedBtnBG(btnAboutUs,R.color.white,R.drawable.btn_about_us_unselected);
				setFooterSelectedBtnBG(btnIndex,R.color.white,R.drawable.btn_home_unselected);
				setFooterSelectedBtnBG(btnFaq,R.color.white,R.drawable.btn_faq_unselected);
				setFooterSelectedBtnBG(btnAlarm,R.color.white,R.drawable.btn_alarm_unselected);
			}
		}
	}
}
