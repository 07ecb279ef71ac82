/*
 * Fragment that shows a list of MyZoneItemBean rows through MyZoneItemAdapter. The list comes from
 * the constructor or setList and is read in onCreateView, so it has to be set before the view is
 * created. With a null or empty list, the inflated layout is returned with no adapter attached.
 */
package com.lantalor.smarthome.api;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lantalor.smarthome.bean.MyZoneItemBean;
import com.lantalor.smarthome.controller.R;

import java.util.List;

public class MyZoneItemFragment extends Fragment
{
  
  private List<MyZoneItemBean> list;
  
  private ListView myZoneItemView;

  /**
   * For the system, which makes the fragment again when its screen is restored; the screen then
   * sets the list.
   */
  public MyZoneItemFragment()
  {
    super();
  }

  public MyZoneItemFragment(List<MyZoneItemBean> list)
  {
    super();
    this.list = list;
  }
  
  public List<MyZoneItemBean> getList()
  {
    return list;
  }

  public void setList(List<MyZoneItemBean> list)
  {
    this.list = list;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(R.layout.my_zone_item_fragment, container, false);
    
    // For a null or empty list the lookup is skipped, so myZoneItemView stays null in that case.
    if (list != null && list.size() > 0 )
    {
      myZoneItemView = (ListView) rootView.findViewById(R.id.my_zone_items);
      
      MyZoneItemAdapter adapter = new MyZoneItemAdapter(this.getActivity(),list);
      
      myZoneItemView.setAdapter(adapter);
    }
    
    
    return rootView; 
  }

}
