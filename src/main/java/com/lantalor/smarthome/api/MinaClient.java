/*
 * A process-wide MINA TCP client held in static fields. connect() builds the codec filter, the
 * server address and the connector once. It then blocks on a new connect unless a session is
 * already open. write sends through the current connect future's session; when it is not
 * connected, write starts a background connect and returns false without queuing the message. A
 * filter at the head of the chain starts a retry thread whenever a session closes. Every method
 * except getConnector is synchronized on the class.
 */
package com.lantalor.smarthome.api;

import android.util.Log;

import com.lantalor.smarthome.bean.ClientMsgPackge;
import com.lantalor.smarthome.constants.Constants;

import java.net.InetSocketAddress;

import org.apache.mina.core.filterchain.IoFilter;
import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.SocketConnector;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class MinaClient {
	
	/**
	 * Replaced on each connect. isConnected, getSession and write all read it, so after a failed
	 * attempt they report no connection until a later connect succeeds.
	 */
	private static ConnectFuture connetcFuture;
	private static SocketConnector connector =null;
	/**
	 * Shared by all retry threads: the first thread to connect clears it, which also ends any
	 * other thread still looping.
	 */
	private static boolean needReConnected = true;
	private static String tag = "MinaClien";
	private static IoFilter filter=null;
	private static InetSocketAddress address = null;

	/**
	 * Filter, address and connector are built once. While a session is open a call does nothing;
	 * otherwise it starts a new connect, replaces connetcFuture, and blocks until it ends or the
	 * 10000 ms (10 s) timeout expires.
	 */
	public static synchronized void  connect() throws Exception{
		if(filter == null){
			filter = new ProtocolCodecFilter(BeanFactory.getBean(MinaCodecFactory.class));
		}
		if(address == null){
			// The system properties smarthome.host and smarthome.port override the Constants
			// defaults.
			address = new InetSocketAddress(System.getProperty("smarthome.host", Constants.Server.host), Integer.getInteger("smarthome.port", Constants.Server.port));
		}
		if(connector == null){
			connector = new NioSocketConnector();

			connector.setConnectTimeoutMillis(Constants.TIME_OUT * 1000);
			connector.getFilterChain().addLast("mycoder", filter);
			connector.setHandler(BeanFactory.getBean(MinaClientHandler.class));
			// 设置连接空闲时间, 当空闲时间达到该值时，调用sessionIdle()方法
			connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, 86400);
			// 设置读取缓冲区大小
			connector.getSessionConfig().setReadBufferSize(Constants.Mina.BUFFER_SIZE);
			
			// addFirst puts this at the head of the chain. The close goes on down the chain to the
			// handler; a thread of its own then retries every 3000 ms until connected.
			connector.getFilterChain().addFirst("reconnection", new IoFilterAdapter() {
				/**
				 * 在session关闭时调用，每3秒重新连接一次，直到连接成功
				 */
				@Override
				public void sessionClosed(NextFilter nextFilter,
						IoSession session) throws Exception {
					nextFilter.sessionClosed(session);
					new Thread(new Runnable() {
						@Override
						public void run() {
							needReConnected = true;
							// connect() returns at once when a session is already open, so
							// overlapping retry threads do not open a second session.
							while (needReConnected) {
								try {
									Thread.sleep(3000);
									connect();
									if(isConnected()){
										Log.i(tag,"重连成功");
										needReConnected = false;
									}else{
										Log.i(tag,"重连失败，3秒后继续重新连:");
									}
								} catch (Exception e) {
									Log.i(tag,"重连失败，3秒后继续重新连:");
								}
							}
						}
					}).start();
				}
			});
		}
		// getSession is synchronized too; the class lock is reentrant, so calling it here does not
		// block.
		IoSession session = getSession();
		if (session != null && session.isConnected()) {
			return;
		}
		
		connetcFuture = connector.connect(address);
		connetcFuture.awaitUninterruptibly(); 
	}

	public static synchronized boolean write(ClientMsgPackge msg) {
		boolean result = false;
		// The message is written only over a live session; otherwise it is dropped and the caller
		// gets false.
		if (connetcFuture != null&& connetcFuture.isConnected()) {
			connetcFuture.getSession().write(msg);
			result = true;
		}else{
			// The connect runs on its own thread, so write returns at once and the thread waits
			// for the class lock only after write releases it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						MinaClient.connect();
					} catch (Exception e) {
					}
				}
			}).start();
		}
		return result;
	}

	public static synchronized boolean isConnected(){
		return connetcFuture != null && connetcFuture.isConnected();
	}
	
	public static synchronized IoSession getSession() {
		if (connetcFuture != null && connetcFuture.isConnected()) {
			return connetcFuture.getSession();
		}else{
			return null;
		}
	}

	public static synchronized ConnectFuture getConnetcFuture() {
		return connetcFuture;
	}

	/**
	 * Not synchronized, so a caller on another thread may still see null while connect() is
	 * building the connector.
	 */
	public static SocketConnector getConnector() {
		return connector;
	}
	
}
