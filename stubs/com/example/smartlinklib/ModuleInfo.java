/*
 * A small stand-in for the outside Wi-Fi module set-up library (com.example.smartlinklib),
 * which no registry serves here, with only the members the app calls.
 */
package com.example.smartlinklib;

/**
 * What a module that joined the network reports about itself.
 */
public class ModuleInfo {

	private final String mid;
	private final String mac;
	private final String moduleIP;

	ModuleInfo(String mid, String mac, String moduleIP) {
		this.mid = mid;
		this.mac = mac;
		this.moduleIP = moduleIP;
	}

	public String getMid() {
		return mid;
	}

	// 12 upper-case hex digits without separators
	public String getMac() {
		return mac;
	}

	public String getModuleIP() {
		return moduleIP;
	}

}
