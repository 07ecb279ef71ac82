/*
 * List adapter for the personal zone menu. Each row shows a MyZoneItemBean's icon, title and
 * value. A click on the row routes by the bean's id to a screen or a service action. Rows reuse
 * recycled views through a ViewHolder kept in the view's tag, so the child lookups run only when a
 * row is first inflated. The Activity passed to the constructor inflates the rows and starts the
 * target screens.
 */
package com.lantalor.smarthome.api;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalor.smarthome.bean.MyZoneItemBean;
import com.lantalor.smarthome.constants.Constants;
import com.lantalor.smarthome.controller.ContactUsActivity;
import com.lantalor.smarthome.controller.R;
import com.lantalor.smarthome.controller.SubAccountListActivity;
import com.lantalor.smarthome.controller.UpdatePassActivity;
import com.lantalor.smarthome.controller.UpdateUserInfoActivity;
import com.lantalor.smarthome.controller.WebViewActivity;
import com.lantalor.smarthome.service.SmartHomeService;

import java.util.List;

public class MyZoneItemAdapter extends BaseAdapter
{
  private Activity context;
  private List<MyZoneItemBean> list;
  /**
   * Used only by the customer-service item's click.
   */
  private SmartHomeService service = BeanFactory.getBean(SmartHomeService.class);

  public MyZoneItemAdapter(Activity context, List<MyZoneItemBean> list)
  {
    super();
    this.context = context;
    this.list = list;
  }
  
  public Activity getContext()
  {
    return context;
  }

  /**
   * Stores the row's three child views so that binding a recycled view skips the findViewById
   * lookups.
   */
  private void setViewHolder(ViewHolder holder, View view)
  {
    holder.itemIcon = (ImageView) view.findViewById(R.id.item_icon);
    holder.titleTextView = (TextView) view.findViewById(R.id.title_text_view);
    holder.valueTextView = (TextView) view.findViewById(R.id.value_text_view);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    LayoutInflater inflate = context.getLayoutInflater();
    final MyZoneItemBean info = list.get(position);

    ViewHolder holder = null;
    if (convertView == null)
    {
      // With a null root, the inflated row's own layout attributes get no parent layout params.
      convertView = inflate.inflate(R.layout.my_zone_item_fragment, null);
      holder = new ViewHolder();
      setViewHolder(holder, convertView);
      convertView.setTag(holder);
    }
    else
    {
      // A view recycled from this adapter carries the holder that was set when it was inflated
      // above.
      holder = (ViewHolder) convertView.getTag();
    }

    // All three values are set on every call because a recycled view still shows the data of the
    // row it last held.
    holder.itemIcon.setImageResource(info.getIconId());
    holder.titleTextView.setText(info.getTitle());
    holder.valueTextView.setText(info.getValue());

    if (convertView != null)
    {
      // A new listener is attached on each bind, so a click uses this position's info and not the
      // item the recycled view showed before.
      convertView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          int id = info.getId();
          Intent intent = new Intent();
          // Example: an item with id USER_CONTACT opens UpdateUserInfoActivity with extra operId
          // set to that id, the same screen USER_NAME opens. An id that matches no case does
          // nothing.
          switch (id)
          {
            case Constants.MyZoneItemId.USER_NAME:
            {
              intent.putExtra("operId", id);
              intent.setClass(getContext(), UpdateUserInfoActivity.class);
              getContext().startActivity(intent);
              break;
            }
            case Constants.MyZoneItemId.USER_CONTACT:
            {
              intent.putExtra("operId", id);
              intent.setClass(getContext(), UpdateUserInfoActivity.class);
              getContext().startActivity(intent);
              break;
            }
            case Constants.MyZoneItemId.UPDATE_PASS:
            {

              intent.setClass(getContext(), UpdatePassActivity.class);
              getContext().startActivity(intent);
              break;
            }

            case Constants.MyZoneItemId.USER_FEE_BACK:
            {
              intent.setClass(getContext(), ContactUsActivity.class);
              getContext().startActivity(intent);
              break;
            }
            case Constants.MyZoneItemId.USER_SERVICE:
            {
              // This item starts no screen and calls the service instead, so the intent built
              // above is not used.
              service.contactCustomerService();
              break;
            }
            case Constants.MyZoneItemId.INSTRUCTIONS:
            {
              // WebViewActivity receives requestChannel set to the instructions channel constant.
              intent.putExtra("requestChannel", Constants.Channel.WebView.INSTRUCTIONS);
              intent.setClass(getContext(), WebViewActivity.class);
              getContext().startActivity(intent);
              break;
            }
            case Constants.MyZoneItemId.SET_SUB_ACCOUNT:
            {
              intent.setClass(getContext(), SubAccountListActivity.class);
              getContext().startActivity(intent);
              break;
            }
            default:
              break;
          }
        }
      });
    }
    return convertView;
  }

  @Override
  public int getCount()
  {
    return list.size();
  }

  @Override
  public Object getItem(int arg0)
  {
    return list.get(arg0);
  }

  @Override
  public long getItemId(int position)
  {
    // The row id is just the position, so it changes if items are reordered.
    return position;
  }

  static class ViewHolder
  {
    ImageView itemIcon;
    TextView titleTextView;
    TextView valueTextView;
  }

}
