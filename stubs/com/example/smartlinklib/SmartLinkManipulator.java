/*
 * A small stand-in for the outside Wi-Fi module set-up library (com.example.smartlinklib),
 * which no registry serves here, with only the members the app calls.
 */
package com.example.smartlinklib;

import android.content.Context;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.Random;

/**
 * Sends the Wi-Fi name and password to modules waiting to join. There is no radio here, so it
 * plays the part of one module: about a second after Startconnection, on a background thread, a
 * module with a new MAC joins (onConnect) and the set-up ends (onConnectOk).
 */
public class SmartLinkManipulator {

	public interface ConnectCallBack {

		// a module joined the network
		void onConnect(ModuleInfo mi);

		// the set-up is done
		void onConnectOk();

		// no module joined in time; the stand-in never calls it
		void onConnectTimeOut();

	}

	private static final long JOIN_DELAY_MS = 1000;
	private static SmartLinkManipulator instance;
	private static final Random RANDOM = new Random();
	private static int moduleCount;

	// the run that may still call back; null when stopped
	private Thread running;

	private SmartLinkManipulator() {
	}

	public static synchronized SmartLinkManipulator getInstence() {
		if (instance == null) {
			instance = new SmartLinkManipulator();
		}
		return instance;
	}

	/**
	 * Takes the network to hand to the modules. The stand-in only needs it to be called; it
	 * never throws.
	 */
	public void setConnection(String ssid, String password, Context context)
			throws SocketException, UnknownHostException {
	}

	/**
	 * Starts a set-up, ending any earlier one; callbacks come on a background thread.
	 */
	public synchronized void Startconnection(final ConnectCallBack callback) {
		StopConnection();
		running = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(JOIN_DELAY_MS);
				} catch (InterruptedException e) {
					return;
				}
				Thread me = Thread.currentThread();
				synchronized (SmartLinkManipulator.this) {
					if (running != me) {
						return;
					}
					callback.onConnect(newModule());
					if (running != me) {
						return;
					}
					callback.onConnectOk();
					running = null;
				}
			}
		}, "SmartLink");
		running.setDaemon(true);
		running.start();
	}

	/**
	 * Ends the set-up; no callback comes after this returns.
	 */
	public synchronized void StopConnection() {
		if (running != null) {
			running.interrupt();
			running = null;
		}
	}

	// a module never seen before: random MAC (locally administered), loopback address
	private static synchronized ModuleInfo newModule() {
		moduleCount++;
		long mac = (RANDOM.nextLong() & 0xFCFFFFFFFFFFL) | 0x020000000000L;
		return new ModuleInfo(String.valueOf(moduleCount),
				String.format(Locale.US, "%012X", mac), "127.0.0.1");
	}

}
