/*
 * Handles events for MinaClient's session. Each incoming ClientMsgPackge is logged, the current
 * activity's loading UI is updated, the observer registered for its funCode is marked handled, and
 * SmartHomeService.dispense routes it. Exceptions and BOTH_IDLE timeouts close the session, which
 * triggers MinaClient's reconnection filter. Each newly opened session logs in again from a
 * background thread, with a client id chosen by which activity is current.
 */
package com.lantalor.smarthome.api;

import android.util.Log;

import com.lantalor.smarthome.bean.ClientMsgPackge;
import com.lantalor.smarthome.bean.Observer;
import com.lantalor.smarthome.constants.Constants;
import com.lantalor.smarthome.controller.BaseActivity;
import com.lantalor.smarthome.controller.WelcomeActivity;
import com.lantalor.smarthome.service.SmartHomeService;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class MinaClientHandler extends IoHandlerAdapter {
	private SmartHomeService service = BeanFactory
			.getBean(SmartHomeService.class);

	private String tag = "MinaClientHandler";

	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		Log.e(tag, cause.getMessage(), cause);
		// closeNow closes without flushing pending writes; the close then starts MinaClient's
		// retry loop.
		session.closeNow();
	}

	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception {
		// This assumes the decoder yields ClientMsgPackge. Any other object throws
		// ClassCastException, which MINA passes to exceptionCaught, and that closes the session.
		ClientMsgPackge messagePackage = (ClientMsgPackge) message;
		Log.i(tag, "接收了--->sid=" + session.getId() + ",funCode="
				+ messagePackage.getFunCode() + ",retCode="
				+ messagePackage.getReturnCode() + ",data="
				+ messagePackage.getData());

		SmartHomeService service = BeanFactory
				.getBean(SmartHomeService.class);
		try {
			BaseActivity currentActivity = service.getCurrentActivity();
			if (currentActivity != null) {
				currentActivity.processLoadingUI();
			}
			// Observers are keyed by funCode. The flag is set before dispense, so the observer
			// already reads as handled while the message is routed.
			Observer observer = service.getObservers().get(
					messagePackage.getFunCode());
			if(observer!=null){
				observer.setHandle(true);
			}
			// 分发返回的消息
			service.dispense(messagePackage);

		} catch (Exception e) {
			// Failures during dispatch are logged and swallowed, so they do not reach
			// exceptionCaught and the session stays open.
			Log.e(tag, e.getMessage());
		}
	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		ClientMsgPackge messagePackage = (ClientMsgPackge) message;
		Log.i(tag, "发送了-->" + "sid=" + session.getId() + ",funCode="
				+ messagePackage.getFunCode() + ",cid="
				+ messagePackage.getClientId() + ",data="
				+ messagePackage.getData());
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		Log.i(tag, "mina关闭" + session.getId() + "closed from "
				+ session.getRemoteAddress());
		super.sessionClosed(session);
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		Log.i(tag, "创建一个远程连接回话:" + session.getRemoteAddress());
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status)
			throws Exception {
		Log.i(tag, "10 seconds idle " + session.isConnected());
		// MinaClient configures only BOTH_IDLE; closing here starts a reconnect.
		if (status == IdleStatus.BOTH_IDLE) {
			session.closeNow();
		}

		// This runs for every idle event, after the close, so the current screen's loading state
		// is updated as well.
		BaseActivity currentActivity = service.getCurrentActivity();
		if (currentActivity != null) {
			service.getCurrentActivity().processLoadingUI();
		}

	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		Log.i(tag, "连接到远程服务器:" + session.getRemoteAddress());
		// 重新连接后重新登录
		BaseActivity currentActivity = service.getCurrentActivity();

		// The client id is LOGIN_REC_CLIENTID, or LOGIN_WEL_CLIENTID when the welcome screen is
		// current.
		int cId = Constants.Mina.ClientId.LOGIN_REC_CLIENTID;// 用户登录
		if (currentActivity instanceof WelcomeActivity) {
			cId = Constants.Mina.ClientId.LOGIN_WEL_CLIENTID;// 自动登录
		}
		// MINA completes the connect future only after this method returns, and MinaClient.write
		// waits for it under the lock connect() holds, so the login is written from another thread.
		final long clientId = cId;
		new Thread(new Runnable() {
			@Override
			public void run() {
				service.reLogin(clientId, null, null);
			}
		}).start();
	}

}
