/*
 * Shows the user's orders in status tabs, fetches them page by page from the server, and lets each
 * row be cancelled, confirmed, commented on, refunded or paid through Alipay (web page or SDK) or
 * WeChat. The state shared across the class is type (the selected tab's status id), page (next
 * page to request), obList (rows shown by the adapter) and payPosition (the row being paid).
 * Adapter callbacks, broadcasts from other screens, Alipay SDK results and activity results all
 * either edit obList in place by position or reset to page 1 and reload the current tab. The order
 * in onCreate matters because building the tabs selects the first tab, which sets type and the
 * adapter that later handlers use.
 */
package com.sylavik.innantong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sylavik.innantong.R;
import com.sylavik.innantong.adapter.OrderAdapter;
import com.sylavik.innantong.ali.AliSignBean;
import com.sylavik.innantong.ali.AliUtil;
import com.sylavik.innantong.ali.PayResult;
import com.sylavik.innantong.ali.Rsa;
import com.sylavik.innantong.bean.AdsBean;
import com.sylavik.innantong.bean.GeneralBean;
import com.sylavik.innantong.bean.OrderBean;
import com.sylavik.innantong.impl.OrderCallback;
import com.sylavik.innantong.okhttp.OkHttpClientManager;
import com.sylavik.innantong.util.LogUtil;
import com.sylavik.innantong.util.Save_Value_Static;
import com.sylavik.innantong.util.ToastShow;
import com.sylavik.innantong.view.BaseListView;
import com.sylavik.innantong.view.SwipeRefreshLayout;
import com.sylavik.innantong.wxapi.WXPayUtils;
import com.sylavik.innantong.wxapi.WxSignBean;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener, OrderCallback {

// XML控件
	private HorizontalScrollView hsv_view;
	/**
	 * Holds one inflated tab per gblist entry, added in gblist order, so a tab's child index, its
	 * view tag and its gblist index are the same number.
	 */
	private LinearLayout hsv_content;
	private BaseListView listview;
	private SwipeRefreshLayout swipe_container;
	/**
	 * Parallel to gblist: menuList.get(i) is the tab for gblist.get(i).
	 */
	private ArrayList<RelativeLayout> menuList;

// 功能逻辑
	private final String TAG = MyOrderActivity.class.getSimpleName();
	private OrderAdapter adapter;
	/**
	 * Pairs of a status id and a label; the id is sent as the "status" filter and is also used as
	 * the request tag so a tab's request can be cancelled.
	 */
	private List<GeneralBean> gblist = new ArrayList<GeneralBean>();
	/**
	 * Id of the selected tab, null until selectNav first runs; "" stands for the all-orders tab.
	 */
	private String type;
	/**
	 * Backing list shared with OrderAdapter; every position from adapter callbacks, broadcasts and
	 * item clicks indexes into it, and removing a row shifts the rows after it.
	 */
	private List<OrderBean> obList = new ArrayList<OrderBean>();
	/**
	 * page is the 1-based next page to request and only advances when a page returned rows;
	 * defaut_position, read from the launching intent, picks the starting tab.
	 */
	private int page = 1, pageSize = 10, defaut_position = 0;
	/**
	 * Row being paid, set in onPay and on item click, and read when a payment succeeds so that
	 * row's price can be shown and the row removed; -1 until set.
	 */
	private int payPosition = -1;
	/**
	 * When true, every request uses the app/oto endpoints and group-specific parameters.
	 */
	private boolean isGroup = false;//是否是团购

	IWXAPI msgApi;
	/**
	 * Applies changes made on other screens without reloading. For a refund, the tabs with ids 20
	 * and 30 no longer match the order, so it is removed; in any other tab its status becomes
	 * "200", the refund tab's id. The position extra defaults to 0.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("refresh_order_refrund")) {
				if (type.equals("20") || type.equals("30")) {
					obList.remove(intent.getIntExtra("position", 0));
					adapter.notifyDataSetChanged();
				}else {
					obList.get(intent.getIntExtra("position", 0)).status = "200";
					adapter.notifyDataSetChanged();
				}
			} else if (intent.getAction().equals("refresh_order_confirm")) {
				// On confirmed receipt, the order leaves tab 30 (awaiting receipt); in other tabs
				// its status becomes "40", the awaiting-comment id.
				if (type.equals("30")) {
					obList.remove(intent.getIntExtra("position", 0));
					adapter.notifyDataSetChanged();
				}else {
					obList.get(intent.getIntExtra("position", 0)).status = "40";
					adapter.notifyDataSetChanged();
				}
			} else if (intent.getAction().equals("refresh_order_cancel")) {
				// A cancelled order is removed in every tab.
				obList.remove(intent.getIntExtra("position", 0));
				adapter.notifyDataSetChanged();
			} else if (intent.getAction().equals("refresh_order_comment")) {
				// A commented order is given status "50", which matches none of the tab ids in
				// initNav.
				obList.get(intent.getIntExtra("position", 0)).status = "50";
				adapter.notifyDataSetChanged();
			} else if (intent.getAction().equals("wx_pay_result")) {
				hideProgress();
				switch (intent.getIntExtra("errCode", -1)) {
				case 0:
					Intent intent2 = new Intent(context, PaySuccessActivity.class);
					intent2.putExtra("type", "2");
					intent2.putExtra("totalprice", new StringBuilder().append(obList.get(payPosition).totalprice).toString());
					startActivity(intent2);
					Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
					obList.remove(payPosition);
					adapter.notifyDataSetChanged();
					break;
				// Cancelling only shows a toast; the list is left as it is.
				case -2:
					Toast.makeText(context, "取消支付", Toast.LENGTH_SHORT).show();
					break;
				// A pending (-3) or failed (-1) result resets to page 1 and reloads the tab so
				// statuses come from the server.
				case -3:
					Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
					page = 1;
					obList.clear();
					getOrderListTask(type);
					break;
				case -1:
					Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
					page = 1;
					obList.clear();
					getOrderListTask(type);
					break;
				default:
					break;
				}
			} else if (intent.getAction().equals("ali_pay_result")) {
				hideProgress();
				switch (intent.getIntExtra("errCode", -1)) {
				case 0:
					obList.remove(intent.getIntExtra("position", -1));
					adapter.notifyDataSetChanged();
					break;
				case -1:
					page = 1;
					obList.clear();
					getOrderListTask(type);
					break;
				case -3:
					page = 1;
					obList.clear();
					getOrderListTask(type);
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Runs on the main thread and receives, as what 1, the Alipay SDK result string posted by
	 * aliPay's worker thread, so toasts and list changes happen on the main thread.
	 */
	Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				PayResult payResult = new PayResult((String) msg.obj);
                /**
                 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                    intent = new Intent(context,PaySuccessActivity.class);
                    intent.putExtra("type","2");
                    intent.putExtra("totalprice",new StringBuilder().append(obList.get(payPosition).totalprice).toString());
                    startActivity(intent);
					// Removal comes after totalprice has been read for the success screen.
					obList.remove(payPosition);
					adapter.notifyDataSetChanged();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
					page = 1;
					obList.clear();
					getOrderListTask(type);
				} else if (TextUtils.equals(resultStatus, "6001")) {
					Toast.makeText(context, "取消支付", Toast.LENGTH_SHORT).show();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
					page = 1;
					obList.clear();
					getOrderListTask(type);
				}
				break;
			}
			default:
				break;
			}
		};
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);
		msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
		// The extras must be read before initView, because initNav calls
		// selectNav(defaut_position) and builds request URLs from isGroup.
		defaut_position = getIntent().getIntExtra("defaut_position", 0);
		isGroup = getIntent().getBooleanExtra("isGroup", false);
		httpManager = OkHttpClientManager.getInstance(context);
		initView();
		initData();
		// Registered after initView, so type and adapter have already been set by selectNav when a
		// broadcast arrives.
		regsterReciver();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initView() {
		setText(R.id.tv_title, "我的订单");
		setOnClick(R.id.btn_left, this);
		hsv_view = (HorizontalScrollView) findViewById(R.id.hsv_view);
		hsv_content = (LinearLayout) findViewById(R.id.hsv_content);
		listview = (BaseListView) findViewById(R.id.listview);
		// Remembers the row in payPosition and opens its details with request code 1001; a
		// RESULT_OK reply reloads the list in onActivityResult.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intent = new Intent(context, OrderDetailActivity.class);
				intent.putExtra("mdf", obList.get(position).mdf);
				intent.putExtra("goodsMdf", obList.get(position).goodsMdf);
				intent.putExtra("position", position);
				intent.putExtra("isGroup",isGroup);
				intent.putExtra("id",obList.get(position).id);
				payPosition = position;
				startActivityForResult(intent, 1001);
			}
		});
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		// Pulling up requests the next page with the current page value; pulling down (below)
		// clears the rows and starts again from page 1.
		swipe_container.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				getOrderListTask(type);
			}
		});
		swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				page = 1;
				obList.clear();
				getOrderListTask(type);
			}
		});
		swipe_container.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);
		initNav();
	}

	@Override
	protected void initData() {
	}

	/**
	 * Registers the six order and payment actions handled by receiver; onDestroy unregisters it.
	 */
	private void regsterReciver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh_order_refrund");
		filter.addAction("refresh_order_cancel");
		filter.addAction("refresh_order_comment");
		filter.addAction("refresh_order_confirm");
		filter.addAction("wx_pay_result");
		filter.addAction("ali_pay_result");
		context.registerReceiver(receiver, filter);
	}

	/**
	 * Tab ids "", "10", "20", "30", "40" and "200" are labelled all, awaiting payment, awaiting
	 * shipment, awaiting receipt, awaiting comment and refunding. The first tab is styled as
	 * selected here, before selectNav applies the real selection.
	 */
	private void initNav() {
		gblist.clear();
		gblist.add(new GeneralBean("", "全部"));
		gblist.add(new GeneralBean("10", "待付款"));
		gblist.add(new GeneralBean("20", "待发货"));
		gblist.add(new GeneralBean("30", "待收货"));
		gblist.add(new GeneralBean("40", "待评价"));
		gblist.add(new GeneralBean("200", "退款中"));
		menuList = new ArrayList<RelativeLayout>();
		RelativeLayout layout;
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < gblist.size(); i++) {
			layout = (RelativeLayout) inflater.inflate(R.layout.item_topmenu, null);
			TextView tv_menu = (TextView) layout.findViewById(R.id.tv_menu);
			ImageView img_menu = (ImageView) layout.findViewById(R.id.img_menu);
			tv_menu.setText(gblist.get(i).cname);
			if (i == 0) {
				tv_menu.setTextColor(getResources().getColor(R.color.blueds));
				img_menu.setVisibility(View.VISIBLE);
			} else {
				tv_menu.setTextColor(getResources().getColor(R.color.grey3));
				img_menu.setVisibility(View.GONE);
			}
			tv_menu.setTextSize(12);
			tv_menu.setGravity(Gravity.CENTER);
			// Each tab is a fifth of the screen width, so the six tabs overflow and the strip
			// scrolls; for example, a width of 1080 gives tabs of 216 each and a strip 1296 wide.
			float width = Save_Value_Static.mScreenWidth / 5;
			hsv_content.addView(layout, (int) width, LinearLayout.LayoutParams.MATCH_PARENT);
			layout.setOnClickListener(this);
			// The Integer tag is how onClick tells a tab click apart from the back button, which
			// has no tag.
			layout.setTag(i);
			menuList.add(layout);
		}
		selectNav(defaut_position);
	}

	@Override
	public void onClick(View v) {
		// Any view with a non-empty tag is treated as a tab, and the tag is cast to Integer as its
		// index; views without a tag fall through to the id switch.
		if (v.getTag() != null && !TextUtils.isEmpty(v.getTag().toString())) {
			selectNav((Integer) v.getTag());
		} else {
			switch (v.getId()) {
			case R.id.btn_left:
				onBackPressed();
				break;
			default:
				break;
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void selectNav(int position) {
		// Scrolls so the tab's centre lines up with the screen's centre; for example, left 648 and
		// width 216 on a 1080 screen gives 648 + 108 − 540 = 216.
		int scrollx = menuList.get(position).getLeft() + (menuList.get(position).getWidth() / 2)
				- (Save_Value_Static.mScreenWidth / 2);
		hsv_view.smoothScrollTo(scrollx, 0);
		// Tapping the selected tab only re-centres it. On the first call type is null, so the
		// comparison fails and loading goes ahead.
		if (gblist.get(position).id.equals(type))
			return;
		for (int i = 0; i < menuList.size(); i++) {
			if (i == position) {
				((TextView) menuList.get(i).findViewById(R.id.tv_menu)).setTextColor(getResources().getColor(
						R.color.blueds));
				menuList.get(i).findViewById(R.id.img_menu).setVisibility(View.VISIBLE);
			} else {
				((TextView) menuList.get(i).findViewById(R.id.tv_menu)).setTextColor(getResources().getColor(
						R.color.grey3));
				menuList.get(i).findViewById(R.id.img_menu).setVisibility(View.GONE);
				// Cancels requests tagged with the other tabs' ids, so a late page from the
				// previous tab is less likely to be appended to the new tab's list.
				httpManager.cancel(gblist.get(i).id);
			}
		}
		type = gblist.get(position).id;
		obList.clear();
		page = 1;
		showProgress();
		// A new adapter is bound to the same obList on each tab switch.
		adapter = new OrderAdapter(context, obList, this);
		listview.setAdapter(adapter);
		getOrderListTask(type);
	}

	/**
	 * Fetches page `page` of the given status; the all-orders tab ("") sends no status filter. The
	 * status id is passed as the request tag so selectNav and onDestroy can cancel it.
	 */
	private void getOrderListTask(String tag) {
		requesParam = new HashMap<String, String>();
		if (!TextUtils.isEmpty(tag)) requesParam.put("status", tag);
		requesParam.put("page", new StringBuilder().append(page).toString());
		requesParam.put("pageSize",new StringBuilder().append(pageSize).toString());
		String biz = "app/order/myOrder.do";
		if (isGroup){
			biz = "app/oto/myOrder.do";
		}
		httpManager.postAsyn("http://203.0.113.10:8460/inNantong/" + biz, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				LogUtil.e(TAG, e.getMessage());
				hideProgress();
				// An error whose message is exactly "Socket closed" is passed over without a
				// toast; any other error shows the network error toast.
				if (e == null || e.getMessage() == null || !e.getMessage().equals("Socket closed")){
					ToastShow.getInstance(context).show(R.string.net_error);
				}
			}

			@Override
			public void onResponse(String response) {
				LogUtil.e(TAG, response);
				hideProgress();
				dealGetInfoListTask(response);
			}
		}, requesParam, tag);
	}

	/**
	 * Parses a list response. A status of 1 means success and the "data" array is read as
	 * OrderBean rows; any other status shows showMessage. Both refresh indicators are stopped in
	 * every path, including parse errors.
	 */
	private void dealGetInfoListTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				String data = obj.getJSONArray("data").toString();
				Gson gson = new Gson();
				List<OrderBean> list = new ArrayList<OrderBean>();
				Type listtype = new TypeToken<ArrayList<OrderBean>>() {
				}.getType();
				list.addAll(gson.fromJson(data, listtype));
				if (list.size() > 0) {
					obList.addAll(list);
					// page advances only after a non-empty page, so a later pull-up asks for the
					// same page again.
					page++;
				} else {
					if (page != 1) {
						// An empty page after page 1 means the end of the list; an empty first
						// page means this tab has no orders.
						ToastShow.getInstance(context).show("没有更多数据");
					} else {
						ToastShow.getInstance(context).show("暂无数据");
					}
				}
				adapter.notifyDataSetChanged();
			} else {
				ToastShow.getInstance(context).show(message);
			}
			swipe_container.setRefreshing(false);// 影藏刷新进度条
			swipe_container.setLoading(false);
		} catch (JSONException | JsonSyntaxException e) {
			e.printStackTrace();
			ToastShow.getInstance(context).show(R.string.json_error);
			swipe_container.setRefreshing(false);// 影藏刷新进度条
			swipe_container.setLoading(false);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels requests tagged with TAG and with the listed tab ids before the receiver is
		// unregistered.
		httpManager.cancel(TAG);
		httpManager.cancel("");
		httpManager.cancel("10");
		httpManager.cancel("20");
		httpManager.cancel("30");
		httpManager.cancel("200");
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * 取消订单
	 *
	 * @param position
	 */
	private void doCancelOrderTask(final int position) {
		// The position is captured as final, so the response removes the same index it was started
		// for. Group orders also send orderId and use the oto endpoint.
		showProgress();
		requesParam = new HashMap<String, String>();
		String biz = "app/order/cancleOrder.do";
		requesParam.put("mainOrderMdf", obList.get(position).mdf);
		if (isGroup){
			biz = "app/oto/cancleOrder.do";
			requesParam.put("orderId",obList.get(position).id);
		}
		httpManager.postAsyn("http://203.0.113.10:8460/inNantong/" + biz, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				LogUtil.e(TAG, e.getMessage());
				hideProgress();
				if (e == null || e.getMessage() == null || !e.getMessage().equals("Socket closed")){
					ToastShow.getInstance(context).show(R.string.net_error);
				}
			}

			@Override
			public void onResponse(String response) {
				LogUtil.e(TAG, response);
				hideProgress();
				dealCancelOrderTask(response, position);
			}
		}, requesParam, TAG);
	}

	/**
	 * On status 1 the cancelled row is removed; in both cases the server's showMessage is shown.
	 */
	protected void dealCancelOrderTask(String response, int positon) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				ToastShow.getInstance(context).show(message);
				obList.remove(positon);
				adapter.notifyDataSetChanged();
			} else {
				ToastShow.getInstance(context).show(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastShow.getInstance(context).show(R.string.json_error);
		}
	}

	/**
	 * 确认收货
	 * @param position
	 */
	private void doConfirmOrderTask(final int position) {
		// Confirms receipt with the row's main order mdf, using the oto endpoint for group orders.
		showProgress();
		requesParam = new HashMap<String, String>();
		requesParam.put("mainOrderMdf", obList.get(position).mdf);
		String biz = "app/order/confirmReceipt.do";
		if (isGroup){
			biz = "app/oto/confirmReceipt.do";
		}
		httpManager.postAsyn("http://203.0.113.10:8460/inNantong/" + biz, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				LogUtil.e(TAG, e.getMessage());
				hideProgress();
				if (e == null || e.getMessage() == null || !e.getMessage().equals("Socket closed")){
					ToastShow.getInstance(context).show(R.string.net_error);
				}
			}

			@Override
			public void onResponse(String response) {
				LogUtil.e(TAG, response);
				hideProgress();
				dealDoConfirmOrderTask(response, position);
			}
		}, requesParam, TAG);
	}

	/**
	 * Follows the same rule as the receiver's confirm branch: the row is removed in tab 30 and
	 * otherwise set to status "40".
	 */
	protected void dealDoConfirmOrderTask(String response, int position) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				ToastShow.getInstance(context).show(message);
				if (type.equals("30")) {
					obList.remove(position);
					adapter.notifyDataSetChanged();
				} else {
					obList.get(position).status = "40";
					adapter.notifyDataSetChanged();
				}
			} else {
				ToastShow.getInstance(context).show(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastShow.getInstance(context).show(R.string.json_error);
		}
	}

	@Override
	public void onCancel(int position) {
		doCancelOrderTask(position);

	}

	@Override
	public void onPay(int position) {
		// payPosition is recorded before the request so payment result handlers can find the row.
		// A pay_method of "0" uses the Alipay endpoint and any other value uses the WeChat
		// endpoint.
		payPosition = position;
		getPayInfoTask(obList.get(position).order_number, obList.get(position).pay_method);
	}

	@Override
	public void onCheck(int position) {
		doConfirmOrderTask(position);
	}

	@Override
	public void onComment(int position) {
		intent = new Intent(context, OrderCommentSubmitActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("mdf", obList.get(position).mdf);
        intent.putExtra("goodsMdf", obList.get(position).goodsMdf);
		intent.putExtra("isGroup",isGroup);
		startActivityForResult(intent,1001);
	}

	@Override
	public void onRefund(int position) {
		intent = new Intent(context, RefundActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("mdf", obList.get(position).mdf);
		intent.putExtra("isGroup",isGroup);
		startActivity(intent);
	}

	/**
	 * Passes the server-signed WeChat fields to WXPayUtils; the constructor is called for its
	 * effect and the object is not kept.
	 */
	private void wXpay(WxSignBean wsb) {
		new WXPayUtils(context, wsb.notify_url, wsb.out_trade_no, wsb.total_fee + "", wsb.key,
				wsb.appid, wsb.mch_id, wsb.spbill_create_ip);
	}

	/**
	 * Builds the Alipay web-pay URL with the subject and body URI-encoded and orderType "20" for
	 * group orders or "10" otherwise. It opens the URL in SingleWebviewActivity with request code
	 * 1001, so a RESULT_OK return reloads the list.
	 */
	private void doAliWapPay(AliSignBean ab) {
		showProgress();
		String url = "http://203.0.113.10:8460/inNantong/" + "app/alipay/wapPayOrder.do?WIDout_trade_no="
				+ ab.out_trade_no + "&goodsTitle=" + Uri.encode(ab.subject) + "&WIDsubject=" + Uri.encode(ab.body) + "&WIDtotal_fee=" + ab.total_fee + "&orderType=" + (isGroup?"20":"10");
		intent = new Intent(context,SingleWebviewActivity.class);
        AdsBean adb = new AdsBean();
        adb.url = url;
        Bundle b = new Bundle();
        b.putSerializable("adb", adb);
        intent.putExtras(b);
		startActivityForResult(intent,1001);
	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 *
	 */
	private void aliPay(AliSignBean asb) {
		// Builds the order string from AliUtil, RSA-signs it with AliUtil.private_key, URL-encodes
		// the signature and appends it with sign_type. PayTask.pay blocks, so it runs on a new
		// thread and posts its result to mHandler as what 1.
		LogUtil.e("info", AliUtil.getNewOrderInfo(asb));
		String info = AliUtil.getNewOrderInfo(asb);
		String sign = Rsa.sign(info, AliUtil.private_key);
		sign = URLEncoder.encode(sign);
		LogUtil.e("sign", sign);
		info += "&sign=\"" + sign + "\"&" + getSignType();
		final String orderInfo = info;
		LogUtil.e("orderInfo", orderInfo);
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(MyOrderActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(orderInfo, true);

				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * get the sign type we use. 获取签名方式
	 *
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}


	/**
	 * 待支付去支付
	 * @param ordernumber
	 */
	private void getPayInfoTask(String ordernumber, final String payType) {
		// Asks the server for signed payment data for an order number with flag "10"; group orders
		// add orderType "1".
		showProgress();
		requesParam = new HashMap<String, String>();
		requesParam.put("orderNo",ordernumber);
		requesParam.put("flag","10");
		String s = "";
		if (isGroup){
			requesParam.put("orderType", "1");
		}
		if (payType.equals("0")) {
			s = "app/alipay/payOrder.do";
		} else {
			s = "app/wxpay/payOrder.do";
		}
		httpManager.postAsyn("http://203.0.113.10:8460/inNantong/" + s, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				LogUtil.e(TAG, e.getMessage());
				hideProgress();
				if (e == null || e.getMessage() == null || !e.getMessage().equals("Socket closed")){
					ToastShow.getInstance(context).show(R.string.net_error);
				}
			}

			@Override
			public void onResponse(String response) {
				LogUtil.e(TAG, response);
				hideProgress();
				dealGetPayInfoTask(response, payType);
			}
		}, requesParam, TAG);
	}



	/**
	 * 支付拿支付信息
	 * @param response
	 * @param payType
	 */
	private void dealGetPayInfoTask(String response, String payType) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				// Payment type "0" reads an AliSignBean and opens the web payment; "1" reads a
				// WxSignBean and starts WeChat pay. Any other type does nothing after a successful
				// response.
				if (payType.equals("0")) {
					String data = obj.getJSONObject("data").toString();
					Gson gson = new Gson();
					Type listtype = new TypeToken<AliSignBean>() {
					}.getType();
					AliSignBean asb = gson.fromJson(data, listtype);
					doAliWapPay(asb);
				} else if (payType.equals("1")) {
					String data = obj.getJSONObject("data").toString();
					Gson gson = new Gson();
					Type listtype = new TypeToken<WxSignBean>() {
					}.getType();
					WxSignBean wsb = gson.fromJson(data, listtype);
					wXpay(wsb);
				}
			} else {
				ToastShow.getInstance(context).show(message);
			}
		} catch (JSONException | JsonSyntaxException e) {
			e.printStackTrace();
			ToastShow.getInstance(context).show(R.string.json_error);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Detail, comment and web-pay screens are opened with 1001; when they return RESULT_OK,
		// the current tab is reloaded from page 1.
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
			page = 1;
			obList.clear();
			getOrderListTask(type);
		}
	}
}
