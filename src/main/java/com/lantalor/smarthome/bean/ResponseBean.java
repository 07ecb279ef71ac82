package com.lantalor.smarthome.bean;

/**
 * Base of the server's replies read with Gson. The reply's "code" is checked by
 * SmartHomeService.dispense straight from the JSON before any bean is made, so nothing is kept
 * here.
 */
public class ResponseBean {

}
