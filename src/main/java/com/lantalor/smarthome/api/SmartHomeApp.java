/*
 * Application object that holds process-wide state. It keeps the device token, the current login
 * token, a map of logged-in users keyed by token, and an alert-sound media player created in
 * onCreate. Session lookups always key on the current token. Changing the token with setToken or
 * initToken therefore switches which LoginResponse getSessionUser returns and which entry remove
 * or add touches.
 */
package com.lantalor.smarthome.api;

import android.app.Application;
import android.media.MediaPlayer;

import com.lantalor.smarthome.bean.LoginResponse;
import com.lantalor.smarthome.constants.Constants;
import com.lantalor.smarthome.controller.R;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SmartHomeApp extends Application
{
  private static SmartHomeApp instance;

  private String deviceToken;

  /**
   * 令牌
   */
  private String token = String.valueOf(Constants.TOKEN_INVALID);

  /**
   * 用户session
   */
  private final Map<String, LoginResponse> USER_SESSION = new ConcurrentHashMap<String, LoginResponse>();

  public String getDeviceToken()
  {
    return deviceToken;
  }

  public void setDeviceToken(String deviceToken)
  {
    this.deviceToken = deviceToken;
  }

  public void initToken()
  {
    this.setToken(String.valueOf(Constants.TOKEN_INVALID));
  }

  public synchronized String getToken()
  {
    return token;
  }

  public synchronized void setToken(String token)
  {
    this.token = token;
  }

  public LoginResponse getSessionUser()
  {
    // Example: after initToken the key is the string form of TOKEN_INVALID, so only a user added
    // while the token had that value is found. A null token would make these map calls throw
    // NullPointerException, because ConcurrentHashMap takes no null keys.
    return USER_SESSION.get(getToken());
  }

  public void removeSessionUser()
  {
    USER_SESSION.remove(getToken());
  }

  public void addSessionUser(LoginResponse response)
  {
    USER_SESSION.put(getToken(), response);
  }

  public Map<String, LoginResponse> getUSER_SESSION()
  {
    return USER_SESSION;
  }

  public static SmartHomeApp getInstance()
  {
    if (instance == null)
    {
      synchronized (SmartHomeApp.class)
      {
        instance = new SmartHomeApp();
      }
    }

    return instance;
  }
  
  public MediaPlayer alarmPlayer;
  
  public MediaPlayer getAlarmPlayer()
  {
    return alarmPlayer;
  }
  
   @Override
   public void onCreate() {
      super.onCreate();
      
      instance = this;
      
      alarmPlayer = MediaPlayer.create(instance, R.raw.alert);
   }
}
