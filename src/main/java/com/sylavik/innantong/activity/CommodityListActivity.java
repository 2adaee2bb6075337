/*
 * Shows a paged grid of commodities fetched from the server, filtered by classification, sort key,
 * attribute id and shop id. onCreate reads the intent extras, initView wires the title bar, swipe
 * container and grid, and initData loads the first-level classification menu, either from the
 * cached response in Constant or from the network. The first list request is issued only after
 * that menu parses successfully. Each list request sends the current filter fields plus page and
 * pageSize, and a non-empty result is appended to cbList, which the adapter shares. Two popup
 * radio menus change classifyId or sort, reset paging and reload from page 1.
 */
package com.sylavik.innantong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.sylavik.innantong.R;
import com.sylavik.innantong.adapter.CommodityAdapter;
import com.sylavik.innantong.bean.CommodityBean;
import com.sylavik.innantong.bean.GeneralBean;
import com.sylavik.innantong.okhttp.OkHttpClientManager;
import com.sylavik.innantong.search.CommoditySearchManager;
import com.sylavik.innantong.util.Constant;
import com.sylavik.innantong.util.LogUtil;
import com.sylavik.innantong.util.ToastShow;
import com.sylavik.innantong.view.BaseGridView;
import com.sylavik.innantong.view.SwipeRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表
 */
public class CommodityListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the tag on both postAsyn calls and as the key that onDestroy cancels.
     */
    private final String TAG = CommodityListActivity.class.getSimpleName();
    private ImageButton btn_left;
    private TextView tv_title;
    private ImageButton btn_right;
    private BaseGridView gridview_shop;
    private CommodityAdapter adapter;
    /**
     * Shared by reference with CommodityAdapter, so changes show after notifyDataSetChanged; it
     * grows page by page and is cleared on refresh or filter change.
     */
    private List<CommodityBean> cbList = new ArrayList<CommodityBean>();
    /**
     * Next page to request, starting at 1; it advances only after a response that carries at least
     * one item.
     */
    private int page = 1;
    private int pageSize = 10;
    private LinearLayout btn_menu1;
    private LinearLayout btn_menu2;
    private TextView tv_menu1;
    private TextView tv_menu2;

    private PopupWindow popmenu1;
    private PopupWindow popmenu2;
    private PopupWindow popmenu3;

    private LinearLayout layout_menu;
    /**
     * Overwritten from the intent in onCreate and becomes null when the extra is absent;
     * TextUtils.isEmpty treats null and "" alike, so either means no classification filter.
     */
    private String classifyId = ""; // 商品分类id
    private String classifyName = ""; // 商品分类名称
    /**
     * Matches the id of the first entry in gblist2, which is the option checked by default in the
     * sort popup.
     */
    private String sort = "0_0"; // 排序
    /**
     * Sent only when non-empty, and reset to "" whenever the classification changes.
     */
    private String attrId = ""; // 商品属性选项id

    /**
     * Classification options parsed from the menu response, with an entry whose id is empty at
     * index 0, so picking it sends no classifyId.
     */
    private List<GeneralBean> gblist1 = new ArrayList<GeneralBean>();
    /**
     * Fixed sort options built in initData; each id is sent verbatim as the sort parameter.
     */
    private List<GeneralBean> gblist2 = new ArrayList<GeneralBean>();

    private SwipeRefreshLayout swipe_container;
    /**
     * Sent to the server under the key shopId, not companyId.
     */
    private String companyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_list);
        httpManager = OkHttpClientManager.getInstance(context);
        // Any missing extra leaves its field null, which the isEmpty checks below treat as unset.
        classifyId = getIntent().getStringExtra("classifyId");
        classifyName = getIntent().getStringExtra("classifyName");
        companyId = getIntent().getStringExtra("companyId");
        // initView must come first because initData attaches the adapter to the grid that initView
        // looks up.
        initView();
        initData();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initView() {
        btn_left = (ImageButton) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        btn_right = (ImageButton) findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setImageResource(R.drawable.classify23);
        btn_right.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        layout_menu = (LinearLayout) findViewById(R.id.layout_menu);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setColor(R.color.blueds, R.color.green, R.color.orangered, R.color.white);
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Clearing the list and resetting page before the request makes the refresh
                // replace the grid contents instead of appending; the adapter it notifies is
                // created in initData.
                cbList.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                getCommodityListTask();
            }
        });
        swipe_container.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                // Load-more requests the current value of page, which the last non-empty response
                // has already advanced.
                getCommodityListTask();
            }
        });
        btn_menu1 = (LinearLayout) findViewById(R.id.btn_menu1);
        btn_menu2 = (LinearLayout) findViewById(R.id.btn_menu2);
        btn_menu1.setOnClickListener(this);
        btn_menu2.setOnClickListener(this);
        tv_menu1 = (TextView) findViewById(R.id.tv_menu1);
        tv_menu2 = (TextView) findViewById(R.id.tv_menu2);

        gridview_shop = (BaseGridView) findViewById(R.id.gridview_shop);
        gridview_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes cbList directly, since the adapter renders that same
                // list.
                intent = new Intent(context, CommodityDetailActivity.class);
                intent.putExtra("mdf", cbList.get(position).mainGoodsMdf);
                intent.putExtra("id", cbList.get(position).id);
                // isShowShop is passed as false only when a classification is set and is otherwise
                // left out.
                if (!TextUtils.isEmpty(classifyId)) {
                    intent.putExtra("isShowShop", false);
                }
                startActivity(intent);
            }
        });
        // Opening with a classification name hides the filter bar and the search button, so
        // neither popup can change the filters on that screen.
        if (TextUtils.isEmpty(classifyName)) {
            tv_title.setText("掌上商城");
        } else {
            tv_title.setText(classifyName);
            layout_menu.setVisibility(View.GONE);
            btn_right.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        httpManager = OkHttpClientManager.getInstance(context);
        adapter = new CommodityAdapter(context, cbList);
        gridview_shop.setAdapter(adapter);
        // The spinner is hidden by a menu failure path or by the list response, whichever ends the
        // chain.
        showProgress();
        // dealGetMenuTask caches the raw response in Constant after a successful parse, so later
        // openings parse the cached string and skip the menu request.
        if (TextUtils.isEmpty(Constant.commodity_classify_list)) {
            getMenuTask();
        } else {
            dealGetMenuTask(Constant.commodity_classify_list);
        }

        // Cleared first so a repeated initData does not duplicate the sort options.
        gblist2.clear();
        gblist2.add(new GeneralBean("0_0", "智能排序"));
        gblist2.add(new GeneralBean("1_1", "销量降序"));
        gblist2.add(new GeneralBean("2_0", "价格升序"));
        gblist2.add(new GeneralBean("2_1", "价格降序"));
        gblist2.add(new GeneralBean("3_1", "评价降序"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_menu1:
                initPopWindow1();
                break;
            case R.id.btn_menu2:
                initPopWindow2();
                break;
            case R.id.btn_left:
                onBackPressed();
                break;
            case R.id.btn_right:
                // Opens the search screen, passing the CommoditySearchManager class name plus
                // classifyId and sort copied into a Bundle of string extras.
                intent = new Intent(context, SearchGridActivity.class);
                intent.putExtra("bean", CommoditySearchManager.class.getName());
                Map<String, String> map = new HashMap<String, String>();
                map.put("classifyId", classifyId);
                map.put("sort", sort);
                Bundle b = new Bundle();
                Set<String> keySet = map.keySet();
                for (Iterator<String> iter = keySet.iterator(); iter.hasNext();) {
                    Object key = iter.next();
                    b.putString(key.toString(), map.get(key));
                }
                intent.putExtras(b);
                startActivity(intent);
                break;

            default:
                break;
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

    @Override
    public void onDestroy() {
        // Cancels every pending request tagged with TAG before the activity is torn down.
        httpManager.cancel(TAG);
        super.onDestroy();
    }

    /*
    * 获取商品一级分类列表
    */
    private void getMenuTask() {
        requesParam = new HashMap<String, String>();

        String url = "http://203.0.113.10:8460/inNantong/app/goods/classifyFirst.do";
        httpManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception exception) {
                LogUtil.e(TAG, exception.getMessage());
                hideProgress();
                // An error whose message is exactly "Socket closed" shows no toast; any other
                // error, including one without a message, shows the network error toast.
                if (exception == null || exception.getMessage() == null || !exception.getMessage().equals("Socket closed")) {
                    ToastShow.getInstance(context).show(R.string.net_error);
                }
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, response);
                dealGetMenuTask(response);
            }

        }, requesParam, TAG);
    }

    /**
     * Expects a JSON object with status, showMessage and a data array; only status 1 is success,
     * and any other value shows showMessage as a toast. The response is cached only after Gson
     * parses it, so a malformed body is never stored, and the leading empty-id entry is inserted
     * on every parse because the cached string does not contain it.
     */
    private void dealGetMenuTask(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            int code = obj.optInt("status");
            String message = obj.optString("showMessage");
            if (code == 1) {
                String data = obj.getJSONArray("data").toString();
                gblist1.clear();
                Gson gson = new Gson();
                Type listtype = new TypeToken<ArrayList<GeneralBean>>() {
                }.getType();
                gblist1.addAll(gson.fromJson(data, listtype));
                Constant.commodity_classify_list = response;
                gblist1.add(0, new GeneralBean("", "全部分类"));
                // Chains into the first list request; the spinner stays up until that request
                // answers.
                getCommodityListTask();
            } else {
                hideProgress();
                ToastShow.getInstance(context).show(message);
            }
        } catch (JSONException | JsonSyntaxException e) {
            e.printStackTrace();
            hideProgress();
            ToastShow.getInstance(context).show(R.string.json_error);
        }
    }

    /*
     * 获取商品信息列表
    */
    private void getCommodityListTask() {
        // A new map per request; empty or null filters are omitted rather than sent as blanks.
        requesParam = new HashMap<String, String>();
        if (!TextUtils.isEmpty(sort)) {
            requesParam.put("sort", sort);
        }
        if (!TextUtils.isEmpty(classifyId)) {
            requesParam.put("classifyId", classifyId);
        }
        if (!TextUtils.isEmpty(attrId)) {
            requesParam.put("attrId", attrId);
        }
        if (!TextUtils.isEmpty(companyId)) {
            requesParam.put("shopId", companyId);
        }
        // Sent as decimal strings, for example page "3" and pageSize "10".
        requesParam.put("page", page + "");
        requesParam.put("pageSize", pageSize + "");

        String url = "http://203.0.113.10:8460/inNantong/app/goods/goodsList.do";
        httpManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception exception) {
                LogUtil.e(TAG, exception.getMessage());
                hideProgress();
                if (exception == null || exception.getMessage() == null || !exception.getMessage().equals("Socket closed")) {
                    ToastShow.getInstance(context).show(R.string.net_error);
                }
                swipe_container.setRefreshing(false);
                swipe_container.setLoading(false);
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e(TAG, response);
                // Hidden before parsing so a parse failure still clears the spinner.
                hideProgress();
                dealGetCommodityListTask(response);
            }

        }, requesParam, TAG);
    }

    /**
     * Reads data.goods as a string holding a JSON array of commodities. For example, a first
     * response with 10 items appends them and moves page from 1 to 2; a later page that returns []
     * leaves page at 2 and toasts that there is no more data. A missing data object throws
     * JSONException, which the catch turns into the JSON error toast.
     */
    protected void dealGetCommodityListTask(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            int code = obj.optInt("status");
            String message = obj.optString("showMessage");
            if (code == 1) {
                String goods = obj.getJSONObject("data").optString("goods");

                // An empty first page shows no toast and just leaves the grid empty.
                if (TextUtils.isEmpty(goods)) {
                    if (page != 1) {
                        ToastShow.getInstance(context).show("没有更多数据");
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    List<CommodityBean> list = new ArrayList<CommodityBean>();
                    Gson gson = new Gson();
                    Type listtype = new TypeToken<ArrayList<CommodityBean>>() {
                    }.getType();
                    list.addAll(gson.fromJson(goods, listtype));

                    if (list.size() > 0) {
                        cbList.addAll(list);
                        page++;
                    } else {
                        if (page != 1) {
                            ToastShow.getInstance(context).show("没有更多数据");
                        }
                    }

                    adapter.notifyDataSetChanged();
                }
            } else {
                // On a non-success status the list and page stay unchanged and only the server
                // message is shown.
                ToastShow.getInstance(context).show(message);
            }
            // Both the pull-refresh and the load-more indicators are stopped on every path,
            // including the catch below.
            swipe_container.setRefreshing(false);
            swipe_container.setLoading(false);
        } catch (JSONException | JsonSyntaxException e) {
            e.printStackTrace();
            ToastShow.getInstance(context).show(R.string.json_error);
            swipe_container.setRefreshing(false);
            swipe_container.setLoading(false);
        }
    }

    private void initPopWindow1() {
        // Rebuilt when the radio group holds fewer buttons than gblist1 has entries; for example,
        // a popup built with 0 buttons is rebuilt once gblist1 holds 5.
        if (popmenu1 == null || ((RadioGroup) popmenu1.getContentView().findViewById(R.id.rg)).getChildCount() < gblist1.size()) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.pop_radio, null);
            final RadioGroup rg = (RadioGroup) view.findViewById(R.id.rg);
            LinearLayout lin_bottom = (LinearLayout) view.findViewById(R.id.lin_bottom);
            lin_bottom.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popmenu1.dismiss();

                }
            });
            // Options are fixed when the popup is built. A popup built while gblist1 was still empty
            // is built again once the menu has arrived.
            for (int i = 0; i < gblist1.size(); i++) {
                final RadioButton rb = (RadioButton) layoutInflater.inflate(R.layout.item_pop_radio, null);
                rb.setText(gblist1.get(i).cname);
                // The tag carries the classification id that the check listener reads back into
                // classifyId.
                rb.setTag(gblist1.get(i).id);
                rg.addView(rb);
                RadioGroup.LayoutParams lp = (RadioGroup.LayoutParams) rb.getLayoutParams();
                lp.height = RadioGroup.LayoutParams.WRAP_CONTENT;
                lp.width = RadioGroup.LayoutParams.MATCH_PARENT;
                lp.topMargin = 1;
                rb.setLayoutParams(lp);
                // The first button is checked while the group has no listener yet, so this default
                // check does not start a request.
                if (i == 0) {
                    rb.setChecked(true);
                }
                // Clicking any button closes the popup, even one that is already checked and so
                // fires no check change.
                rb.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popmenu1.dismiss();
                    }
                });
            }

            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    tv_menu1.setText(((RadioButton) rg.findViewById(checkedId)).getText().toString());
                    // Reloads only when the chosen id differs from classifyId, clearing attrId and
                    // restarting at page 1.
                    if (!rg.findViewById(checkedId).getTag().toString().equals(classifyId)) {
                        classifyId = rg.findViewById(checkedId).getTag().toString();
                        attrId = "";
                        page = 1;
                        cbList.clear();
                        adapter.notifyDataSetChanged();
                        showProgress();
                        getCommodityListTask();
                    }
                }
            });
            // The popup fills its parent; tapping lin_bottom or any option dismisses it.
            popmenu1 = new PopupWindow(view, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);
        }
        popmenu1.setFocusable(true);
        popmenu1.setOutsideTouchable(true);
        popmenu1.setAnimationStyle(R.style.PopupAnimation);
        // A background drawable is set alongside setOutsideTouchable so that touches outside the
        // popup dismiss it.
        popmenu1.setBackgroundDrawable(new BitmapDrawable());
        popmenu1.showAsDropDown(layout_menu);
    }

    private void initPopWindow2() {
        // Built only once, because gblist2 is fixed when initData runs.
        if (popmenu2 == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.pop_radio, null);
            final RadioGroup rg = (RadioGroup) view.findViewById(R.id.rg);
            LinearLayout lin_bottom = (LinearLayout) view.findViewById(R.id.lin_bottom);
            lin_bottom.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popmenu2.dismiss();

                }
            });
            // Same construction as the classification popup, but filled from the sort options.
            for (int i = 0; i < gblist2.size(); i++) {
                final RadioButton rb = (RadioButton) layoutInflater.inflate(R.layout.item_pop_radio, null);
                rb.setText(gblist2.get(i).cname);
                rb.setTag(gblist2.get(i).id);
                rg.addView(rb);
                RadioGroup.LayoutParams lp = (RadioGroup.LayoutParams) rb.getLayoutParams();
                lp.height = RadioGroup.LayoutParams.WRAP_CONTENT;
                lp.width = RadioGroup.LayoutParams.MATCH_PARENT;
                lp.topMargin = 1;
                rb.setLayoutParams(lp);
                if (i == 0) {
                    rb.setChecked(true);
                }
                rb.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popmenu2.dismiss();
                    }
                });
            }

            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    tv_menu2.setText(((RadioButton) rg.findViewById(checkedId)).getText().toString());
                    // Reloads from page 1 only when the chosen sort differs; unlike the
                    // classification popup, attrId is kept.
                    if (!sort.equals(rg.findViewById(checkedId).getTag().toString())) {
                        sort = rg.findViewById(checkedId).getTag().toString();
                        page = 1;
                        cbList.clear();
                        adapter.notifyDataSetChanged();
                        showProgress();
                        getCommodityListTask();
                    }
                }
            });
            popmenu2 = new PopupWindow(view, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);
        }
        popmenu2.setFocusable(true);
        popmenu2.setOutsideTouchable(true);
        popmenu2.setAnimationStyle(R.style.PopupAnimation);
        popmenu2.setBackgroundDrawable(new BitmapDrawable());
        popmenu2.showAsDropDown(layout_menu);
    }
}
