/*
 * Binds orders into rows whose status text and action buttons depend on the status code,
 * forwarding button taps with the row position to an OrderCallback. The adapter itself never
 * changes an order; it only reports which action and row were tapped.
 */
package com.sylavik.innantong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylavik.innantong.R;
import com.sylavik.innantong.bean.OrderBean;
import com.sylavik.innantong.impl.OrderCallback;

import java.util.List;

/**
 * 订单适配器：10待付款(取消、付款) 20待发货(退款) 30待收货(确认收货) 40待评价(评价)
 */
public class OrderAdapter extends BaseListAdapter<OrderBean> {

	private OrderCallback callback;

	public OrderAdapter(Context context, List<OrderBean> list, OrderCallback callback) {
		super(context, list);
		this.callback = callback;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = inflate(R.layout.item_order, convertView, parent);
		OrderBean ob = list.get(position);
		// A null status is treated as empty, which gives a blank label and hides every button
		// rather than failing in equals.
		String status = ob.status == null ? "" : ob.status;
		((TextView) convertView.findViewById(R.id.tv_shop)).setText(ob.company_name);
		((TextView) convertView.findViewById(R.id.tv_status)).setText(statusName(status));
		((TextView) convertView.findViewById(R.id.tv_name)).setText(ob.goods_name);
		((TextView) convertView.findViewById(R.id.tv_price)).setText("￥" + ob.totalprice);
		// One listener per bind dispatches by view id, using the final position captured for this
		// row.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_cancel:
					callback.onCancel(position);
					break;
				case R.id.btn_pay:
					callback.onPay(position);
					break;
				case R.id.btn_check:
					callback.onCheck(position);
					break;
				case R.id.btn_comment:
					callback.onComment(position);
					break;
				case R.id.btn_refund:
					callback.onRefund(position);
					break;
				}
			}
		};
		// Every button's visibility is set on every bind so a recycled row never keeps another
		// status's buttons; e.g. "10" shows cancel and pay, "50" shows none.
		showButton(convertView, R.id.btn_cancel, status.equals("10"), listener);
		showButton(convertView, R.id.btn_pay, status.equals("10"), listener);
		showButton(convertView, R.id.btn_refund, status.equals("20"), listener);
		showButton(convertView, R.id.btn_check, status.equals("30"), listener);
		showButton(convertView, R.id.btn_comment, status.equals("40"), listener);
		return convertView;
	}

	private void showButton(View item, int id, boolean show, View.OnClickListener listener) {
		View btn = item.findViewById(id);
		btn.setVisibility(show ? View.VISIBLE : View.GONE);
		// Hidden buttons keep the listener too; a GONE view takes no taps, so only visible ones
		// fire.
		btn.setOnClickListener(listener);
	}

	/**
	 * Codes 50 and 200 get labels but no buttons; any other code yields an empty label.
	 */
	private String statusName(String status) {
		if (status.equals("10")) {
			return "待付款";
		} else if (status.equals("20")) {
			return "待发货";
		} else if (status.equals("30")) {
			return "待收货";
		} else if (status.equals("40")) {
			return "待评价";
		} else if (status.equals("50")) {
			return "已完成";
		} else if (status.equals("200")) {
			return "退款中";
		}
		return "";
	}
}
