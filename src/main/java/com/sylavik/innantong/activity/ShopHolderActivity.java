/*
 * Shows one shop's page: a header with logo, name, fan count and a five-star rating, three tabs
 * backed by fragments, a bottom action bar, and a collect toggle in the title bar. onCreate reads
 * the shop id from the launching intent, builds the views and the three fragments with that id,
 * then posts the company request. Its response fills the shared CompanyBean cb, which later clicks
 * and the "refresh_shop_col" broadcast read and update. The collect button posts a second request
 * whose reply sets the icon and cb.isCollect. Both requests carry TAG, which onDestroy passes to
 * httpManager.cancel.
 */
package com.sylavik.innantong.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.sylavik.innantong.R;
import com.sylavik.innantong.bean.CompanyBean;
import com.sylavik.innantong.fragment.BaseFragment;
import com.sylavik.innantong.fragment.ShopFragment1;
import com.sylavik.innantong.fragment.ShopFragment2;
import com.sylavik.innantong.fragment.ShopFragment4;
import com.sylavik.innantong.okhttp.OkHttpClientManager;
import com.sylavik.innantong.util.LogUtil;
import com.sylavik.innantong.util.ToastShow;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopHolderActivity extends BaseFramgentActivity implements
		View.OnClickListener {
	/**
	 * Serves both as the log tag and as the request tag that onDestroy hands to
	 * httpManager.cancel.
	 */
	private final String TAG = ShopHolderActivity.class.getSimpleName();
	private EditText et_search;
	private FrameLayout layout_main;
	/**
	 * Slots 0, 1 and 2 hold the fragments for the menu1, menu2 and menu4 tabs, which check() calls
	 * tabs 1, 2 and 3.
	 */
	private BaseFragment[] fragmentArray = new BaseFragment[4];
	private ImageView img_head, img_menu1, img_menu2, img_menu4,
			img_bmenu1, img_bmenu2, img_bmenu4;
	private ImageView img_star1, img_star2, img_star3, img_star4, img_star5;
	private TextView tv_name, tv_fan, tv_menu1, tv_menu2, tv_menu4;
	private RelativeLayout btn_menu1, btn_menu2, btn_menu4;
	private LinearLayout lin_bottom;
	/**
	 * Shop id from the "id" intent extra; sent as "shopId" and "linkId", handed to each fragment
	 * and forwarded to ShopIntroActivity.
	 */
	private String id;
	private ImageButton btn_right;
	/**
	 * Stays null until a company response with status 1 is parsed, so every reader must null-check
	 * it.
	 */
	private CompanyBean cb;
	/** 广播接收者对象 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A "refresh_shop_col" broadcast that arrives before dealGetCommpanyTask has set cb is
			// ignored. "0" shows the not-collected icon, "1" the collected icon, and any other
			// value or none leaves the icon unchanged.
			if (cb == null) {
				return;
			}
			cb.isCollect=intent.getStringExtra("isCollect");
			if("0".equals(cb.isCollect)){
				btn_right.setImageResource(R.drawable.classify124);
			}else if("1".equals(cb.isCollect)){
				btn_right.setImageResource(R.drawable.classify82_2);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be assigned before initData, because getCommpanyTask posts through httpManager.
		httpManager = OkHttpClientManager.getInstance(context);
		setContentView(R.layout.activity_shop_main);
		// Read before initView, because initView calls initFragment, which passes id to each
		// fragment's constructor.
		id = getIntent().getStringExtra("id");
		initView();
		initData();
		regsterReciver();
	}

	/**
	 * 注册广播接收者.
	 */
	private void regsterReciver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh_shop_col");
		context.registerReceiver(receiver, filter);
	}

	@Override
	protected void initView() {
		setOnClick(R.id.btn_left, this);
		setOnClick(R.id.btn_bottom1, this);
		setOnClick(R.id.btn_bottom2, this);
		setOnClick(R.id.btn_bottom3, this);
		setOnClick(R.id.btn_search, this);
		et_search = (EditText) findViewById(R.id.et_search);
		btn_right = (ImageButton) findViewById(R.id.btn_right);
		btn_right.setOnClickListener(this);
		layout_main = (FrameLayout) findViewById(R.id.layout_main);
		img_head = (ImageView) findViewById(R.id.img_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_fan = (TextView) findViewById(R.id.tv_fan);
		btn_menu1 = (RelativeLayout) findViewById(R.id.btn_menu1);
		btn_menu2 = (RelativeLayout) findViewById(R.id.btn_menu2);
		btn_menu4 = (RelativeLayout) findViewById(R.id.btn_menu4);
		btn_menu1.setOnClickListener(this);
		btn_menu2.setOnClickListener(this);
		btn_menu4.setOnClickListener(this);
		lin_bottom = (LinearLayout) findViewById(R.id.lin_bottom);
		img_menu1 = (ImageView) findViewById(R.id.img_menu1);
		img_menu2 = (ImageView) findViewById(R.id.img_menu2);
		img_menu4 = (ImageView) findViewById(R.id.img_menu4);
		tv_menu1 = (TextView) findViewById(R.id.tv_menu1);
		tv_menu2 = (TextView) findViewById(R.id.tv_menu2);
		tv_menu4 = (TextView) findViewById(R.id.tv_menu4);
		img_bmenu1 = (ImageView) findViewById(R.id.img_bmenu1);
		img_bmenu2 = (ImageView) findViewById(R.id.img_bmenu2);
		img_bmenu4 = (ImageView) findViewById(R.id.img_bmenu4);
		img_star1 = (ImageView) findViewById(R.id.img_star1);
		img_star2 = (ImageView) findViewById(R.id.img_star2);
		img_star3 = (ImageView) findViewById(R.id.img_star3);
		img_star4 = (ImageView) findViewById(R.id.img_star4);
		img_star5 = (ImageView) findViewById(R.id.img_star5);
		// The fragments must exist before the transaction below, or fragmentArray[0] would be null
		// when it is placed in layout_main.
		initFragment();
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		ft.replace(R.id.layout_main, fragmentArray[0], fragmentArray[0].getTag());
		ft.commit();
		// Keeps the tab highlight in step with the first fragment just shown.
		check(1);
	}

	@Override
	protected void initData() {
		getCommpanyTask();
	}

	private void initFragment() {
		fragmentArray[0] = new ShopFragment1(id);
		fragmentArray[1] = new ShopFragment2(id);
		fragmentArray[2] = new ShopFragment4(id);
	}

	/**
	 * Highlights one tab and greys the other two by setting icon, text colour and underline colour
	 * together. Indexes 1, 2 and 3 map to the menu1, menu2 and menu4 views; any other index leaves
	 * the tabs unchanged.
	 */
	private void check(int checkIndex) {
		switch (checkIndex) {
		case 1:
			img_menu1.setImageResource(R.drawable.asm1_s);
			img_menu2.setImageResource(R.drawable.asm2);
			img_menu4.setImageResource(R.drawable.asm4);
			tv_menu1.setTextColor(getResources().getColor(R.color.orangered));
			tv_menu2.setTextColor(getResources().getColor(R.color.grey3));
			tv_menu4.setTextColor(getResources().getColor(R.color.grey3));
			img_bmenu1.setBackgroundColor(getResources().getColor(
					R.color.orangered));
			img_bmenu2
					.setBackgroundColor(getResources().getColor(R.color.trance));
			img_bmenu4
					.setBackgroundColor(getResources().getColor(R.color.trance));
			break;
		case 2:
			img_menu1.setImageResource(R.drawable.asm1);
			img_menu2.setImageResource(R.drawable.asm2_s);
			img_menu4.setImageResource(R.drawable.asm4);
			tv_menu1.setTextColor(getResources().getColor(R.color.grey3));
			tv_menu2.setTextColor(getResources().getColor(R.color.orangered));
			tv_menu4.setTextColor(getResources().getColor(R.color.grey3));
			img_bmenu1
					.setBackgroundColor(getResources().getColor(R.color.trance));
			img_bmenu2.setBackgroundColor(getResources().getColor(
					R.color.orangered));
			img_bmenu4
					.setBackgroundColor(getResources().getColor(R.color.trance));
			break;
		case 3:
			img_menu1.setImageResource(R.drawable.asm1);
			img_menu2.setImageResource(R.drawable.asm2);
			img_menu4.setImageResource(R.drawable.asm4_s);
			tv_menu1.setTextColor(getResources().getColor(R.color.grey3));
			tv_menu2.setTextColor(getResources().getColor(R.color.grey3));
			tv_menu4.setTextColor(getResources().getColor(R.color.orangered));
			img_bmenu1
					.setBackgroundColor(getResources().getColor(R.color.trance));
			img_bmenu2
					.setBackgroundColor(getResources().getColor(R.color.trance));
			img_bmenu4.setBackgroundColor(getResources().getColor(
					R.color.orangered));
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu1:
			// A tab whose fragment is already visible is skipped, so repeated taps run no new
			// transaction.
			if (!fragmentArray[0].isVisible()) {
				ft = fm.beginTransaction();
				ft.replace(R.id.layout_main, fragmentArray[0],
						fragmentArray[0].getTag());
				ft.commit();
				check(1);
				// The bottom bar is shown only on the first tab; the other two tabs hide it.
				lin_bottom.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_menu2:
			if (!fragmentArray[1].isVisible()) {
				ft = fm.beginTransaction();
				ft.replace(R.id.layout_main, fragmentArray[1],
						fragmentArray[1].getTag());
				ft.commit();
				check(2);
				lin_bottom.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_left:
			onBackPressed();
			break;
		case R.id.btn_right:
			doCollectTask();
			break;
		case R.id.btn_menu4:
			if (!fragmentArray[2].isVisible()) {
				ft = fm.beginTransaction();
				ft.replace(R.id.layout_main, fragmentArray[2],
						fragmentArray[2].getTag());
				ft.commit();
				check(3);
				lin_bottom.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_bottom1:
			// Before the company response has been parsed, this button does nothing.
			if (cb != null) {
				intent = new Intent(context, CommodityClassifyActivity.class);
				intent.putExtra("classifyId", cb.classify_id);
				intent.putExtra("companyId", cb.id);
				startActivity(intent);
			}
			break;
		case R.id.btn_bottom2:
			intent = new Intent(context, ShopIntroActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.btn_bottom3:
			// Without a loaded company or with an empty qq field, only a toast is shown; otherwise
			// a chat URI built from cb.qq is opened with ACTION_VIEW.
			if (cb != null && !TextUtils.isEmpty(cb.qq)) {
				String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + cb.qq
						+ "&version=1";
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} else {
				ToastShow.getInstance(context).show("没有联系方式");
			}
			break;
		default:
			break;
		}
	}

	/** 获取商铺 */
	private void getCommpanyTask() {
		// Each callback below calls hideProgress, so the dialog closes on both success and
		// failure.
		showProgress();
		requesParam = new HashMap<String, String>();
		requesParam.put("shopId", id);
		httpManager.postAsyn("http://203.0.113.10:8460/inNantong/app/company/companyIndex.do",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						LogUtil.e(TAG, e.getMessage());
						hideProgress();
						// The error toast is skipped only when the message is exactly "Socket
						// closed"; a null exception or message still shows it.
						if (e == null || e.getMessage() == null
								|| !e.getMessage().equals("Socket closed")) {
							ToastShow.getInstance(context)
									.show(R.string.net_error);
						}
					}

					@Override
					public void onResponse(String response) {
						LogUtil.e(TAG, response);
						hideProgress();
						dealGetCommpanyTask(response);
					}

				}, requesParam, TAG);
	}

	/**
	 * Parses the company response. Only status 1 reads "data" into cb and fills the header; any
	 * other status toasts showMessage and leaves cb as it was.
	 */
	protected void dealGetCommpanyTask(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				// getJSONObject throws JSONException when "data" is missing or is not an object,
				// which ends in the json_error toast below.
				String data = obj.getJSONObject("data").toString();
				Gson gson = new Gson();
				Type listtype = new TypeToken<CompanyBean>() {
				}.getType();
				cb = gson.fromJson(data, listtype);
				// a missing collect flag is shown as not collected
				if (cb.isCollect != null && !cb.isCollect.equals("0")) {
					// A value of "1" shows the collected icon; any other value besides "0" leaves
					// the icon as it is.
					if (cb.isCollect.equals("1")) {
						btn_right.setImageResource(R.drawable.classify82_2);
					}
				} else {
					btn_right.setImageResource(R.drawable.classify124);
				}
				Glide.with(context).load(cb.logo_pic)
						.placeholder(R.drawable.icon_loading)
						.error(R.drawable.icon_loading).into(img_head);
				tv_name.setText(cb.company_name);
				tv_fan.setText("粉丝数："+cb.fans_number);
				// Fills the first cb.star icons with classify16 and the rest with classify17; for
				// example, star 3 gives three classify16 and two classify17.
				switch (cb.star) {
				case 1:
					img_star1.setImageResource(R.drawable.classify16);
					img_star2.setImageResource(R.drawable.classify17);
					img_star3.setImageResource(R.drawable.classify17);
					img_star4.setImageResource(R.drawable.classify17);
					img_star5.setImageResource(R.drawable.classify17);
					break;
				case 2:
					img_star1.setImageResource(R.drawable.classify16);
					img_star2.setImageResource(R.drawable.classify16);
					img_star3.setImageResource(R.drawable.classify17);
					img_star4.setImageResource(R.drawable.classify17);
					img_star5.setImageResource(R.drawable.classify17);
					break;
				case 3:
					img_star1.setImageResource(R.drawable.classify16);
					img_star2.setImageResource(R.drawable.classify16);
					img_star3.setImageResource(R.drawable.classify16);
					img_star4.setImageResource(R.drawable.classify17);
					img_star5.setImageResource(R.drawable.classify17);
					break;
				case 4:
					img_star1.setImageResource(R.drawable.classify16);
					img_star2.setImageResource(R.drawable.classify16);
					img_star3.setImageResource(R.drawable.classify16);
					img_star4.setImageResource(R.drawable.classify16);
					img_star5.setImageResource(R.drawable.classify17);
					break;
				case 5:
					img_star1.setImageResource(R.drawable.classify16);
					img_star2.setImageResource(R.drawable.classify16);
					img_star3.setImageResource(R.drawable.classify16);
					img_star4.setImageResource(R.drawable.classify16);
					img_star5.setImageResource(R.drawable.classify16);
					break;
				// A star value of 0, below 0 or above 5 shows all five icons as classify17.
				default:
					img_star1.setImageResource(R.drawable.classify17);
					img_star2.setImageResource(R.drawable.classify17);
					img_star3.setImageResource(R.drawable.classify17);
					img_star4.setImageResource(R.drawable.classify17);
					img_star5.setImageResource(R.drawable.classify17);
					break;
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
	protected void onDestroy() {
		// Cancels the requests tagged with TAG, then unregisters the receiver that onCreate
		// registered.
		httpManager.cancel(TAG);
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	/** 收藏 */
	private void doCollectTask() {
		// Posts a collect request for this shop with linkId set to id and collectType "60";
		// dealCollectTask applies the reply.
		showProgress();
		requesParam = new HashMap<String, String>();
		requesParam.put("linkId", id);
		requesParam.put("collectType", "60");
		httpManager.postAsyn("http://203.0.113.10:8460/inNantong/app/collection/collect.do",
				new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				LogUtil.e(TAG, e.getMessage());
				e.printStackTrace();
				hideProgress();
				// The toast is skipped only when the message is exactly "Socket closed".
				if (e == null || e.getMessage() == null
						|| !e.getMessage().equals("Socket closed")) {
					ToastShow.getInstance(context).show(R.string.net_error);
				}
			}

			@Override
			public void onResponse(String response) {
				LogUtil.e(TAG, response);
				hideProgress();
				dealCollectTask(response);
			}

		}, requesParam, TAG);
	}

	/** 处理收藏返回结果 */
	private void dealCollectTask(String response) {
		// With status 1, the toast shows showMessage and the icon follows the outcome; any other
		// status only shows the message. cb.isCollect is updated too, so later broadcasts and
		// clicks see the new state.
		try {
			JSONObject obj = new JSONObject(response);
			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				ToastShow.getInstance(context).show(message);
				// The outcome is picked by exact comparison with the success text, so any other
				// showMessage with status 1 counts as not collected.
				if(message.equals("收藏成功")){
					btn_right.setImageResource(R.drawable.classify82_2);
					if (cb != null) {
						cb.isCollect="1";
					}
				}else{
					// Any status-1 reply other than the success text resets the icon to not
					// collected and sets isCollect to "0" when cb exists.
					btn_right.setImageResource(R.drawable.classify124);
					if (cb != null) {
						cb.isCollect="0";
					}
				}
			} else {
				ToastShow.getInstance(context).show(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastShow.getInstance(context).show(R.string.json_error);
		}
	}

}
