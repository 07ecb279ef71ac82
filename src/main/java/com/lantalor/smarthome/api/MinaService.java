/*
 * Android service that runs a background timer. It starts one second after the first start command
 * and then repeats every three seconds. Each tick asks SmartHomeService to handle timed-out
 * messages. If MinaClient reports no connection, the tick shows the current screen's loading UI
 * and reconnects when the network is available. The task is created only once, so later start
 * commands add no further schedules. On destroy the timer is cancelled and the service is started
 * again.
 */
package com.lantalor.smarthome.api;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lantalor.smarthome.controller.BaseActivity;
import com.lantalor.smarthome.service.SmartHomeService;

import java.util.Timer;
import java.util.TimerTask;

public class MinaService extends Service
{
  private String tag = "MinaService";
  /**
   * Fetched when the service is built; the timer task fetches it again if it is still null.
   */
  private SmartHomeService service = BeanFactory.getBean(SmartHomeService.class);
  private Timer timer = new Timer();
  private TimerTask task = null;

  @Override
  public IBinder onBind(Intent intent)
  {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    Log.i(tag, "................SmartHomeService  onStartCommand...................");
    if (task == null)
    {
      task = new TimerTask()
      {
        @Override
        public void run()
        {
          try
          {
            if (service == null)
            {
              service = BeanFactory.getBean(SmartHomeService.class);
            }
            // 处理超时的消息
            service.handleTimeOut();
          }
          catch (Exception e)
          {
            // Each step is wrapped so that an error is only logged; an exception escaping run
            // would end the Timer's thread and stop every later tick.
            Log.e(tag, e.getMessage());
          }

          Log.i(tag, "mina连接状态" + MinaClient.isConnected() + ",thread="
              + Thread.currentThread().getId());
          if (!MinaClient.isConnected())
          {
            try
            {
              BaseActivity activity = service.getCurrentActivity();
              if (activity != null)
              {
                // 显示联网加载对话框
                service.getCurrentActivity().processLoadingUI();

              }
            }
            catch (Exception e)
            {
              Log.e(tag, e.getMessage());
            }
            // 处理网络连接
            try
            {

              // A reconnect is tried only when the network is up; otherwise the next tick, three
              // seconds later, checks again.
              if (service.isNetworkAvailable())
              {
                Log.i(tag, "........SmartHomeService  onStartCommand connect mina.......");
                MinaClient.connect();
              }
            }
            catch (Exception e)
            {
              Log.e(tag, e.getMessage());
            }
          }

        }
      };

      timer.schedule(task, 1000, 3000);

    }

    return super.onStartCommand(intent, Service.START_STICKY, startId);
  }

  @Override
  public void onDestroy()
  {
    // Stops this instance's timer, and asks for this service to be started again while it is
    // being destroyed.
    timer.cancel();
    Intent sevice = new Intent(this, MinaService.class);
    startService(sevice);
    super.onDestroy();

  }

  @Override
  public void onCreate()
  {
    // 服务创建的时候调用
    Log.i(tag, "................SmartHomeService  onCreate...................");
    super.onCreate();
  }

}
