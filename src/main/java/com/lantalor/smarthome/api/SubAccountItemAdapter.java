/*
 * List adapter for sub-accounts. Each row shows a SubAccountBean's mail address and a fixed arrow.
 * A click opens AddSubAccountActivity with that account's mail, password and sub-account id as
 * extras. Rows reuse recycled views through a ViewHolder stored in the view's tag. setList must be
 * called before the list view asks for rows, since getCount reads list.size().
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

import com.lantalor.smarthome.bean.SubAccountBean;
import com.lantalor.smarthome.controller.AddSubAccountActivity;
import com.lantalor.smarthome.controller.R;
import com.lantalor.smarthome.service.SmartHomeService;

import java.util.List;

public class SubAccountItemAdapter extends BaseAdapter
{
  private Activity context;

  private List<SubAccountBean> list;

  private SmartHomeService service = BeanFactory.getBean(SmartHomeService.class);

  public SubAccountItemAdapter(Activity context)
  {
    super();
    this.context = context;
  }

  public Activity getContext()
  {
    return context;
  }

  public List<SubAccountBean> getList()
  {
    return list;
  }

  public void setList(List<SubAccountBean> list)
  {
    this.list = list;
  }

  private void setViewHolder(ViewHolder holder, View view)
  {
    holder.subAccount = (TextView) view.findViewById(R.id.sub_account);
    holder.subAccountArrows = (ImageView) view.findViewById(R.id.sub_account_arrows);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    LayoutInflater inflate = context.getLayoutInflater();
    final SubAccountBean info = list.get(position);

    ViewHolder holder = null;
    if (convertView == null)
    {
      // Inflated with no parent; the holder is built once here and then reached through the tag on
      // later reuses.
      convertView = inflate.inflate(R.layout.sub_account_list_fragment, null);

      holder = new ViewHolder();
      setViewHolder(holder, convertView);
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder) convertView.getTag();
    }
    // The arrow and text are set on every bind because a recycled view still shows its previous
    // row.
    holder.subAccountArrows.setImageResource(R.drawable.go);
    holder.subAccount.setText(info.getMail());

    // The listener is replaced on every bind, so the extras come from this position's bean and not
    // from the row the view held before.
    convertView.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        // The screen is started from the adapter's Activity, with the keys subAccount, password
        // and subAccId.
        Intent intent = new Intent(getContext(), AddSubAccountActivity.class);
        intent.putExtra("subAccount", info.getMail());
        intent.putExtra("password", info.getPassword());
        intent.putExtra("subAccId", info.getSubAccId());
        getContext().startActivity(intent);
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
    // The row id is just the position.
    return position;
  }

  static class ViewHolder
  {
    TextView subAccount;
    ImageView subAccountArrows;
  }

}
