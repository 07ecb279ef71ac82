/*
 * List adapter for choosing a group. Each row shows a SelectGroupBean's name, an icon loaded from
 * the bean's URL by the adapter's BitmapUtils, and a fixed arrow. A click asks SmartHomeService to
 * add a group of that bean's type under a center id. The adapter reads the center id from the
 * current activity's intent extras and then keeps it. setList and setBitmapUtils both have to be
 * called before the list view asks for rows.
 */
package com.lantalor.smarthome.api;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalor.smarthome.bean.SelectGroupBean;
import com.lantalor.smarthome.controller.R;
import com.lantalor.smarthome.service.SmartHomeService;
import com.lantalor.smarthome.utils.StringUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class SelectGroupListAdapter extends BaseAdapter
{
  private Activity context;

  private List<SelectGroupBean> list;

  private BitmapUtils bitmapUtils;

  private SmartHomeService service = BeanFactory.getBean(SmartHomeService.class);

  /**
   * Filled in getView from the extra named centerId; stays null while the current intent has no
   * extras.
   */
  private String centerId;

  public SelectGroupListAdapter(Activity context)
  {
    super();
    this.context = context;
  }

  public Activity getContext()
  {
    return context;
  }

  public List<SelectGroupBean> getList()
  {
    return list;
  }

  public void setList(List<SelectGroupBean> list)
  {
    this.list = list;
  }

  public BitmapUtils getBitmapUtils()
  {
    return bitmapUtils;
  }

  public void setBitmapUtils(BitmapUtils bitmapUtils)
  {
    this.bitmapUtils = bitmapUtils;
  }

  private void setViewHolder(ViewHolder holder, View view)
  {
    holder.groupIcon = (ImageView) view.findViewById(R.id.select_group_icon);
    holder.groupName = (TextView) view.findViewById(R.id.select_group_name);
    holder.selectGroupArrows = (ImageView) view.findViewById(R.id.select_group_arrows);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    LayoutInflater inflate = context.getLayoutInflater();
    final SelectGroupBean info = list.get(position);

    ViewHolder holder = null;
    if (convertView == null)
    {
      convertView = inflate.inflate(R.layout.select_group_list_fragment, null);

      holder = new ViewHolder();
      setViewHolder(holder, convertView);
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder) convertView.getTag();
    }
    // The arrow is set on every bind because a recycled view may come from any row.
    holder.selectGroupArrows.setImageResource(R.drawable.go);
    bitmapUtils.display(holder.groupIcon, info.getGroupUrl());
    bitmapUtils.configDefaultLoadFailedImage(R.drawable.group_default_icon);
    holder.groupName.setText(info.getGroupName());

    // Once centerId is non-empty, the intent is not read again; while StringUtils.isEmpty reports
    // it empty, each getView retries the lookup.
    if (StringUtils.isEmpty(centerId))
    {
      // The current activity must be non-null here, since its intent is used without a check.
      Bundle bundle = service.getCurrentActivity().getIntent().getExtras();
      if (bundle != null)
      {
        centerId = bundle.getString("centerId");
      }
    }
    convertView.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        // centerId is read at click time, so a value found by a later getView is the one sent.
        service.sendAddGroup(centerId, info.getGroupType());
      }
    });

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
    return position;
  }

  static class ViewHolder
  {
    ImageView groupIcon;
    TextView groupName;
    ImageView selectGroupArrows;
  }

}
