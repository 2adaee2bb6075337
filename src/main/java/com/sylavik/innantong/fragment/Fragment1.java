/*
 * Builds the home screen: a search box that opens a commodity search, a menu grid that opens
 * feature screens, and three list sections for panic-buy goods, scenic spots and life shops, each
 * an adapter over a list field. initView finds the views and sets listeners; initData uses those
 * views, so it must run after initView, and it attaches the adapters and sends the three requests.
 * Each get*Task posts through httpManager under TAG, and its success callback passes the body to a
 * matching deal* method. That method parses status and data with Gson, refills the list in place
 * and notifies the adapter. Pull-to-refresh sends all three again, refresh() reloads only the
 * shops, and onDestroy cancels by TAG.
 */
package com.sylavik.innantong.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.sylavik.innantong.R;
import com.sylavik.innantong.activity.CommodityDetailActivity;
import com.sylavik.innantong.activity.CommodityListActivity;
import com.sylavik.innantong.activity.GroupActivity;
import com.sylavik.innantong.activity.HotInfoListActivity;
import com.sylavik.innantong.activity.HouseInfoListActivity;
import com.sylavik.innantong.activity.LifeShopActivity;
import com.sylavik.innantong.activity.LifeShopDetailActivity;
import com.sylavik.innantong.activity.LoginActivity;
import com.sylavik.innantong.activity.ScoreShopActivity;
import com.sylavik.innantong.activity.SearchGridActivity;
import com.sylavik.innantong.activity.SingleWebviewActivity;
import com.sylavik.innantong.activity.ToolsListActivity;
import com.sylavik.innantong.activity.TourismListActivity;
import com.sylavik.innantong.activity.ViewSpotDetailActivity;
import com.sylavik.innantong.activity.WorkListActivity;
import com.sylavik.innantong.adapter.CommodityF1Adapter;
import com.sylavik.innantong.adapter.LifeShopAdapter;
import com.sylavik.innantong.adapter.MenuF1Adapter;
import com.sylavik.innantong.adapter.ViewSpotF1Adapter;
import com.sylavik.innantong.bean.AdsBean;
import com.sylavik.innantong.bean.LifeShopBean;
import com.sylavik.innantong.bean.PanicCommodityBean;
import com.sylavik.innantong.bean.ViewSpotBean;
import com.sylavik.innantong.okhttp.OkHttpClientManager;
import com.sylavik.innantong.okhttp.OkHttpClientManager.ResultCallback;
import com.sylavik.innantong.search.CommoditySearchManager;
import com.sylavik.innantong.util.Constant;
import com.sylavik.innantong.util.LogUtil;
import com.sylavik.innantong.util.PreferenceUtil;
import com.sylavik.innantong.util.Save_Value_Static;
import com.sylavik.innantong.util.ToastShow;
import com.sylavik.innantong.util.WindowUtil;
import com.sylavik.innantong.view.BaseGridView;
import com.sylavik.innantong.view.BaseListView;
import com.sylavik.innantong.view.HorizontalListView;
import com.sylavik.innantong.view.SwipeRefreshLayout;
import com.sylavik.innantong.view.SwipeRefreshLayout.Mode;
import com.sylavik.innantong.view.SwipeRefreshLayout.OnLoadListener;
import com.sylavik.innantong.view.SwipeRefreshLayout.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment1 extends BaseFragment implements OnClickListener {

	/**
	 * Used both as the log tag and as the request tag passed to postAsyn, so
	 * httpManager.cancel(TAG) targets every request this fragment sent.
	 */
	private final String TAG = "Fragment1";

	private ImageView btn_menu1;
	private ImageView btn_menu2;
	private EditText et_search;
	private TextView tv_city;
	private SwipeRefreshLayout swipe_container;
	private BaseGridView gridview_menu;
	private HorizontalListView panic_listview;
	private HorizontalListView vs_listview;
	private BaseListView listview;
	private MenuF1Adapter menuAdapter;
	private CommodityF1Adapter panicAdapter;
	private ViewSpotF1Adapter vsAdapter;
	private LifeShopAdapter lsbadapter;

	/**
	 * These lists are given to their adapters once in initData and are only cleared and refilled
	 * in place afterwards, so each adapter keeps seeing the same object; the item click handlers
	 * index into them by position.
	 */
	private List<PanicCommodityBean> panicList = new ArrayList<PanicCommodityBean>();
	private List<ViewSpotBean> vsList = new ArrayList<ViewSpotBean>();
	private List<LifeShopBean> lsbList = new ArrayList<LifeShopBean>();

	/**
	 * Inflates the layout, gets the shared http manager, and wires the search box, swipe layout,
	 * lists and buttons; the adapters are attached later in initData.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public View initView(LayoutInflater inflater) {

		view = inflater.inflate(R.layout.fragment1, null);

		httpManager = OkHttpClientManager.getInstance(context);

		et_search = (EditText) view.findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed (true); other editor actions return false so
				// their default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (TextUtils.isEmpty(et_search.getText())) {
						ToastShow.getInstance(context).show("请输入商品名称");
					} else {
						WindowUtil.hideSoftInputFromWindow(et_search, context);
						// The search screen gets the class name of CommoditySearchManager under
						// "bean" along with the keyword, and the box is cleared once the screen
						// starts.
						intent = new Intent(context, SearchGridActivity.class);
						intent.putExtra("bean", CommoditySearchManager.class.getName());
						intent.putExtra("keyword", et_search.getText().toString());
						startActivity(intent);
						et_search.setText("");
					}
					return true;
				}
				return false;
			}
		});

		//swipe
		swipe_container = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipe_container.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);
		swipe_container.setMode(Mode.PULL_FROM_START);
		swipe_container.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Cancels this fragment's pending requests by tag before the three lists are
				// requested again, so a pull does not pile new calls on top of old ones.
				httpManager.cancel(TAG);
				getPanicListTask();//秒杀
				getViewSpotListTask();//景点
				getLifeShopListTask();

			}
		});
		swipe_container.setOnLoadListener(new OnLoadListener() {
			@Override
			public void onLoad() {
			}
		});

		//gridview menu
		gridview_menu = (BaseGridView) view.findViewById(R.id.gridview_menu);

		//panic listview
		panic_listview = (HorizontalListView) view.findViewById(R.id.panic_listview);
		// The cast needs the list's parent to be a LinearLayout; otherwise getLayoutParams returns
		// another type and this throws ClassCastException.
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) panic_listview.getLayoutParams();
		// Height is 89dp plus half of (screen width minus 30dp). For a 1080px-wide screen at 3px
		// per dp: (1080 - 90) / 2 = 495, plus 267 gives 762px.
		p.height = WindowUtil.dp2px(context, 89) + ((Save_Value_Static.mScreenWidth - WindowUtil.dp2px(context, 30)) / 2);
		panic_listview.setLayoutParams(p);
		panic_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				intent = new Intent(context, CommodityDetailActivity.class);
				// The position indexes panicList directly, so the list must stay in step with what
				// panicAdapter shows.
				intent.putExtra("mdf", panicList.get(position).mainGoodsMdf);
				intent.putExtra("id", panicList.get(position).id);
				startActivity(intent);
			}
		});

		//vs listview
		vs_listview = (HorizontalListView) view.findViewById(R.id.vs_listview);
		LinearLayout.LayoutParams p2 = (LinearLayout.LayoutParams) vs_listview.getLayoutParams();
		// Half of (screen width minus 30dp) plus 10dp. On the same 1080px screen at 3px per dp:
		// 495 + 30 = 525px.
		p2.height = ((Save_Value_Static.mScreenWidth - WindowUtil.dp2px(context, 30)) / 2)
			+ WindowUtil.dp2px(context, 10);
		vs_listview.setLayoutParams(p2);
		vs_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				intent = new Intent(context, ViewSpotDetailActivity.class);
				intent.putExtra("id", vsList.get(position).id);
				startActivity(intent);
			}
		});

		//life listview
		listview = (BaseListView) view.findViewById(R.id.listview);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				intent = new Intent(context, LifeShopDetailActivity.class);
				intent.putExtra("id", lsbList.get(position).id);
				startActivity(intent);
			}
		});

		btn_menu1 = (ImageView) view.findViewById(R.id.btn_menu1);
		btn_menu1.setOnClickListener(this);
		btn_menu2 = (ImageView) view.findViewById(R.id.btn_menu2);
		btn_menu2.setOnClickListener(this);

		tv_city = (TextView) view.findViewById(R.id.tv_city);
		// Starts with the default city; refresh() later replaces it with Constant.locationCity.
		tv_city.setText(Constant.deaultCity);

		return view;
	}

	/**
	 * Attaches each adapter to its list and then sends that list's request, so every response
	 * finds an adapter to notify.
	 */
	@Override
	public void initData(Bundle savedInstanceState) {

		menuAdapter = new MenuF1Adapter(context);
		gridview_menu.setAdapter(menuAdapter);
		gridview_menu.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Grid positions 0 to 7 each open one screen; any other position does nothing.
				// Position 4 passes an empty classifyId to the commodity list.
				switch (position) {
					case 0:
						intent = new Intent(context, LifeShopActivity.class);
						startActivity(intent);
						break;
					case 1:
						intent = new Intent(context, GroupActivity.class);
						startActivity(intent);
						break;
					case 2:
						intent = new Intent(context, HotInfoListActivity.class);
						startActivity(intent);
						break;
					case 3:
						intent = new Intent(context, TourismListActivity.class);
						startActivity(intent);
						break;
					case 4:
						intent = new Intent(context, CommodityListActivity.class);
						intent.putExtra("classifyId", "");
						startActivity(intent);
						break;
					case 5:
						intent = new Intent(context, HouseInfoListActivity.class);
						startActivity(intent);
						break;
					case 6:
						intent = new Intent(context, WorkListActivity.class);
						startActivity(intent);
						break;
					case 7:
						intent = new Intent(context, ScoreShopActivity.class);
						startActivity(intent);
						break;
				}
			}
		});

		panicAdapter = new CommodityF1Adapter(context, panicList);
		panic_listview.setAdapter(panicAdapter);
		getPanicListTask();

		vsAdapter = new ViewSpotF1Adapter(context, vsList);
		vs_listview.setAdapter(vsAdapter);
		getViewSpotListTask();

		lsbadapter = new LifeShopAdapter(context, lsbList);
		listview.setAdapter(lsbadapter);
		getLifeShopListTask();

	}

	/**
	 * Shows the located city and reloads only the life-shop list, the one request that sends GPS
	 * coordinates.
	 */
	@Override
	public void refresh(Bundle savedInstanceState) {
		tv_city.setText(Constant.locationCity);
		getLifeShopListTask();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_menu1:
				// The lottery page needs a login. If isLogin returns false, the login screen has
				// already been started and nothing more happens here.
				if (isLogin()) {
					intent = new Intent(context, SingleWebviewActivity.class);
					AdsBean adb = new AdsBean();
					adb.url = "http://203.0.113.10:8460/inNantong/app/lottery/turntable.do";
					adb.title = "每日抽奖";
					Bundle b = new Bundle();
					// The AdsBean carrying the page address and title goes to the web view as a
					// Serializable extra under "adb".
					b.putSerializable("adb", adb);
					intent.putExtras(b);
					startActivity(intent);
				}
				break;
			case R.id.btn_menu2:
				intent = new Intent(context, ToolsListActivity.class);
				startActivity(intent);
				break;
		}
	}

	/**
	 * 获取秒杀商品列表
	 */
	private void getPanicListTask() {
		// Sends the first page of up to 3 panic-buy goods. This is the only task that calls
		// showProgress, while the callbacks of all three tasks call hideProgress.
		showProgress();
		// requesParam is a shared field that gets a fresh map for each request. Each postAsyn call
		// receives its own map reference, so reassigning the field for the next request does not
		// change a map already passed.
		requesParam = new HashMap<String, String>();
		requesParam.put("page", "1");
		requesParam.put("pageSize", "3");
		httpManager.postAsyn("http://203.0.113.10:8460/inNantong/app/goods/getPreferentialGoodList.do", new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				LogUtil.e(TAG, e.getMessage());
				hideProgress();
				// An error whose message is "Socket closed", as a cancelled call can produce,
				// falls into the empty branch: no toast, and the spinners are left alone. Any
				// other error shows the network toast and stops both spinners.
				if (e != null && e.getMessage() != null && e.getMessage().equals("Socket closed"))
					;
				else {
					ToastShow.getInstance(context).show(R.string.net_error);
					swipe_container.setRefreshing(false);
					swipe_container.setLoading(false);
				}
			}

			@Override
			public void onResponse(String response) {
				LogUtil.e(TAG, response);
				hideProgress();
				dealGetPanicListTask(response);
			}
		}, requesParam, TAG);
	}

	/**
	 * Handles the panic-buy response. Status 1 means success and anything else shows showMessage;
	 * a missing status reads as 0 through optInt. getJSONArray throws JSONException when "data" is
	 * missing or not an array, which leads to the json_error toast. Both spinners are stopped on
	 * every path.
	 */
	protected void dealGetPanicListTask(String response) {

		try {
			JSONObject obj = new JSONObject(response);

			int code = obj.optInt("status");
			String message = obj.optString("showMessage");

			if (code == 1) {
				String data = obj.getJSONArray("data").toString();
				List<PanicCommodityBean> list = new ArrayList<PanicCommodityBean>();
				Gson gson = new Gson();
				Type listtype = new TypeToken<ArrayList<PanicCommodityBean>>() {
				}.getType();
				// Gson turns the array text into PanicCommodityBean objects; an empty array gives
				// an empty list.
				list.addAll(gson.fromJson(data, listtype));
				// The list is cleared before the size check, so an empty array also empties the
				// section on screen.
				panicList.clear();
				if (list.size() > 0) {
					panicList.addAll(list);
				}
				panicAdapter.notifyDataSetChanged();
			} else {
				ToastShow.getInstance(context).show(message);
			}
			swipe_container.setRefreshing(false);
			swipe_container.setLoading(false);
		} catch (JSONException | JsonSyntaxException e) {
			swipe_container.setRefreshing(false);
			swipe_container.setLoading(false);
			e.printStackTrace();
			ToastShow.getInstance(context).show(R.string.json_error);
		}
	}

	/**
	 * Asks for up to 8 scenic spots with isIndex set to 1. The callbacks follow the panic task,
	 * except that the error path here does not touch the spinners.
	 */
	private void getViewSpotListTask() {
		requesParam = new HashMap<String, String>();
		requesParam.put("page", "1");
		requesParam.put("pageSize", "8");
		requesParam.put("isIndex", "1");
		httpManager.postAsyn("http://203.0.113.10:8460/inNantong/app/hotSpots/getHotSpotsListByPage.do", new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				LogUtil.e(TAG, e.getMessage());
				hideProgress();
				if (e != null && e.getMessage() != null && e.getMessage().equals("Socket closed"));
				else {
					ToastShow.getInstance(context).show(R.string.net_error);
				}
			}

			@Override
			public void onResponse(String response) {
				LogUtil.e(TAG, response);
				hideProgress();
				dealViewSpotListTask(response);
			}
		}, requesParam, TAG);
	}

	/**
	 * Parses the spot response the same way as the panic one: status 1 refills vsList from the
	 * "data" array, another status shows showMessage, a parse failure shows json_error, and every
	 * path stops both spinners.
	 */
	private void dealViewSpotListTask(String response) {

		try {
			JSONObject obj = new JSONObject(response);

			int code = obj.optInt("status");
			String message = obj.optString("showMessage");
			if (code == 1) {
				String data = obj.getJSONArray("data").toString();
				Gson gson = new Gson();
				List<ViewSpotBean> list = new ArrayList<ViewSpotBean>();
				Type listtype = new TypeToken<ArrayList<ViewSpotBean>>() {
				}.getType();
				list.addAll(gson.fromJson(data, listtype));
				vsList.clear();
				if (list.size() > 0) {
					vsList.addAll(list);
				}
				vsAdapter.notifyDataSetChanged();
			} else {
				ToastShow.getInstance(context).show(message);
			}
			swipe_container.setRefreshing(false);
			swipe_container.setLoading(false);
		} catch (JSONException | JsonSyntaxException e) {
			e.printStackTrace();
			ToastShow.getInstance(context).show(R.string.json_error);
			swipe_container.setRefreshing(false);
			swipe_container.setLoading(false);
		}
	}

	/**
	 * Asks for up to 3 life shops with flag "0_0" and isIndex 1, sending the saved GPS coordinates
	 * when they are known.
	 */
	private void getLifeShopListTask() {

		requesParam = new HashMap<String, String>();
		requesParam.put("flag", "0_0");
		requesParam.put("isIndex", "1");
		// The coordinates are added only when both are non-empty, so the request carries either
		// both or neither.
		if (!TextUtils.isEmpty(Constant.gpsX) && !TextUtils.isEmpty(Constant.gpsY)) {
			requesParam.put("gpsX", Constant.gpsX);
			requesParam.put("gpsY", Constant.gpsY);
		}
		requesParam.put("page", "1");
		requesParam.put("pageSize", "3");

		httpManager.postAsyn("http://203.0.113.10:8460/inNantong/app/oto/otoShopList.do", new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				LogUtil.e(TAG, e.getMessage());
				hideProgress();
				if (e != null && e.getMessage() != null && e.getMessage().equals("Socket closed"));
				else {
					ToastShow.getInstance(context).show(R.string.net_error);
				}
				// Unlike the other two tasks, this error path stops both spinners on every error,
				// "Socket closed" included.
				swipe_container.setRefreshing(false);
				swipe_container.setLoading(false);
			}

			@Override
			public void onResponse(String response) {
				LogUtil.e(TAG, response);
				hideProgress();
				dealGetLifeShopListTask(response);
			}
		}, requesParam, TAG);
	}

	protected void dealGetLifeShopListTask(String response) {

		try {
			JSONObject obj = new JSONObject(response);

			int code = obj.optInt("status");
			String message = obj.optString("showMessage");

			if (code == 1) {
				// optJSONArray returns null when "data" is missing or not an array. In that case
				// nothing is thrown, the old shop list is kept, and the adapter is still notified.
				JSONArray data = obj.optJSONArray("data");

				List<LifeShopBean> list = new ArrayList<LifeShopBean>();
				Gson gson = new Gson();
				Type listtype = new TypeToken<ArrayList<LifeShopBean>>() {
				}.getType();
				if (data != null) {
					list.addAll(gson.fromJson(data.toString(), listtype));
					lsbList.clear();
					if (list.size() > 0) {
						lsbList.addAll(list);
					}
				}
				lsbadapter.notifyDataSetChanged();
			} else {
				ToastShow.getInstance(context).show(message);
			}
			swipe_container.setRefreshing(false);
			swipe_container.setLoading(false);
		} catch (JSONException | JsonSyntaxException e) {
			e.printStackTrace();
			ToastShow.getInstance(context).show(R.string.json_error);
			swipe_container.setRefreshing(false);
			swipe_container.setLoading(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Cancels this fragment's pending requests by tag before the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		httpManager.cancel(TAG);
		super.onDestroy();
	}

	/**
	 * 判断是否登陆，未登录时跳转到登录页
	 */
	public boolean isLogin() {
		// Logged in means the "uid" preference is non-empty; a missing or empty value shows a
		// toast, starts LoginActivity and returns false.
		boolean result = true;
		if (TextUtils.isEmpty(PreferenceUtil.readStr(context, "uid"))) {
			ToastShow.getInstance(context).show("请先登录");
			intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
			result = false;
		}
		return result;
	}

}
