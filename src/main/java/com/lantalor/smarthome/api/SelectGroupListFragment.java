/*
 * Fragment that shows the adapter's group list in a pull-to-refresh list, or a no-data page when
 * that list is null or empty. setAdapter has to be called, with its list set, before onCreateView,
 * which reads adapter.getList(). For a non-empty list it builds a BitmapUtils for the row icons
 * and gives it to the adapter. It also wires the pull-down refresh to request the group list again
 * through SmartHomeService and stores the refresh view in the hosting BaseActivity.
 */
package com.lantalor.smarthome.api;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantalor.smarthome.bean.SelectGroupBean;
import com.lantalor.smarthome.controller.BaseActivity;
import com.lantalor.smarthome.controller.R;
import com.lantalor.smarthome.service.SmartHomeService;
import com.lantalor.smarthome.utils.ImageUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;

import java.util.List;

@SuppressLint(
{ "ResourceAsColor", "NewApi" })
public class SelectGroupListFragment extends Fragment
{

  private SelectGroupListAdapter adapter;
  
  private SmartHomeService service = BeanFactory.getBean(SmartHomeService.class);


  public SelectGroupListAdapter getAdapter()
  {
    return adapter;
  }

  public void setAdapter(SelectGroupListAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(R.layout.select_group_list_fragment, container, false);

    List<SelectGroupBean> list = adapter.getList();
    if (list != null && list.size() > 0)
    {
      BitmapUtils bitmapUtils = new BitmapUtils(this.getActivity(),
          ImageUtils.getCacheDirectory(),
          4194304,
          52428800);
      // This must happen before rows are drawn, because the adapter's getView calls display on it
      // without a null check.
      adapter.setBitmapUtils(bitmapUtils);
      
      PullToRefreshListView refreshListView = (PullToRefreshListView) rootView
          .findViewById(R.id.select_group_list);
      
      // 给listview绑定adapter
      refreshListView.setAdapter(adapter);

      refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
      {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView)
        {
          // Only the start-side loading labels are configured: includeStart is true and includeEnd
          // is false.
          service.initRefreshloadingLayout(refreshView.getLoadingLayoutProxy(true, false));
          // select evt
          service.sendListSelectGroup();
        }
      });

      // 把下拉组件的对象放入activity对象中
      BaseActivity activity = (BaseActivity) this.getActivity();
      // The cast throws ClassCastException if the host activity is not a BaseActivity.
      activity.setRefreshListView(refreshListView);

      // 设置滚动侦听器，快速滑动时暂停加载图片
      refreshListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));

      refreshListView.setAdapter(adapter);
    }
    else
    {
      // The layout inflated above is dropped and the no-data page is returned in its place.
      rootView = inflater.inflate(R.layout.no_data_page, container, false);
    }

    return rootView;
  }

}
