/*
 * Shows the user's profile page and routes each tile to its activity, some with extras that pick a
 * starting state. Profile data comes from one server call: initData triggers getUserInfoTask, and
 * dealGetUserInfoTask fills the name, avatar and counters. That method also caches name, avatar
 * URL and score in preferences. onResume redraws name and score from that cache, and refresh
 * refetches only after initData has run, tracked by isInit.
 */
package com.sylavik.innantong.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.sylavik.innantong.R;
import com.sylavik.innantong.activity.AddressListActivity;
import com.sylavik.innantong.activity.MyCollectActivity;
import com.sylavik.innantong.activity.MyCommentActivity;
import com.sylavik.innantong.activity.MyMessageActivity;
import com.sylavik.innantong.activity.MyOrderActivity;
import com.sylavik.innantong.activity.MyReserveListActivity;
import com.sylavik.innantong.activity.MyResumeEditActivity;
import com.sylavik.innantong.activity.ScoreShopScoreRecordActivity;
import com.sylavik.innantong.activity.SingleWebviewActivity;
import com.sylavik.innantong.activity.UserInfoEditActivity;
import com.sylavik.innantong.bean.AdsBean;
import com.sylavik.innantong.bean.UserInfoBean;
import com.sylavik.innantong.okhttp.OkHttpClientManager;
import com.sylavik.innantong.util.LogUtil;
import com.sylavik.innantong.util.PreferenceUtil;
import com.sylavik.innantong.util.ToastShow;
import com.sylavik.innantong.weight.GlideRoundTransform;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment3 extends BaseFragment implements View.OnClickListener {

    private ImageView img_head;
    private TextView tv_name;
    private TextView btn_col;
    private TextView btn_free;
    private TextView btn_score;
    private TextView tv_resume_status;
    private String TAG = Fragment3.class.getSimpleName();
    /**
     * Set once initData has issued the first fetch, so refresh before then does nothing.
     */
    private boolean isInit = false;

    /**
     * Last user info parsed from the server; replaced on every successful fetch.
     */
    private UserInfoBean uib;

    private LinearLayout btn_mark;
    private LinearLayout btn_order1;
    private LinearLayout btn_order2;
    private LinearLayout btn_order3;
    private LinearLayout btn_order4;
    private LinearLayout lin1;
    private LinearLayout lin2;
    private LinearLayout lin4;
    private LinearLayout lin5;
    private LinearLayout lin6;
    private LinearLayout lin7;

    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment3, null);
        // Obtained here rather than in initData, so it is ready before the first request and for
        // onDestroy.
        httpManager = OkHttpClientManager.getInstance(context);
        view.findViewById(R.id.btn_left).setVisibility(View.GONE);
        btn_order1 = (LinearLayout) view.findViewById(R.id.btn_order1);
        btn_order1.setOnClickListener(this);
        btn_order2 = (LinearLayout) view.findViewById(R.id.btn_order2);
        btn_order2.setOnClickListener(this);
        btn_order3 = (LinearLayout) view.findViewById(R.id.btn_order3);
        btn_order3.setOnClickListener(this);
        btn_order4 = (LinearLayout) view.findViewById(R.id.btn_order4);
        btn_order4.setOnClickListener(this);
        img_head = (ImageView) view.findViewById(R.id.img_head);
        img_head.setOnClickListener(this);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        btn_mark = (LinearLayout) view.findViewById(R.id.btn_mark);
        btn_mark.setOnClickListener(this);
        btn_col = (TextView) view.findViewById(R.id.btn_col);
        btn_col.setOnClickListener(this);
        btn_free = (TextView) view.findViewById(R.id.btn_free);
        btn_free.setOnClickListener(this);
        btn_score = (TextView) view.findViewById(R.id.btn_score);
        btn_score.setOnClickListener(this);
        lin1 = (LinearLayout) view.findViewById(R.id.lin1);
        lin1.setOnClickListener(this);
        lin2 = (LinearLayout) view.findViewById(R.id.lin2);
        lin2.setOnClickListener(this);
        lin4 = (LinearLayout) view.findViewById(R.id.lin4);
        lin4.setOnClickListener(this);
        lin5 = (LinearLayout) view.findViewById(R.id.lin5);
        lin5.setOnClickListener(this);
        lin6 = (LinearLayout) view.findViewById(R.id.lin6);
        lin6.setOnClickListener(this);
        lin7 = (LinearLayout) view.findViewById(R.id.lin7);
        lin7.setOnClickListener(this);
        tv_resume_status = (TextView) view.findViewById(R.id.tv_resume_status);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        getUserInfoTask();
        // Later refreshes are allowed only from this point on.
        isInit = true;
    }

    @Override
    public void refresh(Bundle savedInstanceState) {
        // Ignores refresh requests that arrive before the first data load.
        if (isInit) {
            getUserInfoTask();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_order1:
                intent = new Intent(context, MyOrderActivity.class);
                // Buttons one to three open the same order screen with position 1, 2 or 3 under
                // "defaut_position"; btn_order4 sends no position.
                intent.putExtra("defaut_position", 1);
                startActivity(intent);
                break;
            case R.id.btn_order2:
                intent = new Intent(context, MyOrderActivity.class);
                intent.putExtra("defaut_position", 2);
                startActivity(intent);
                break;
            case R.id.btn_order3:
                intent = new Intent(context, MyOrderActivity.class);
                intent.putExtra("defaut_position", 3);
                startActivity(intent);
                break;
            case R.id.btn_order4:
                intent = new Intent(context, MyOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.img_head:
                intent = new Intent(context, UserInfoEditActivity.class);
                startActivity(intent);
                break;
            case R.id.lin1:
                intent = new Intent(context, AddressListActivity.class);
                startActivity(intent);
                break;
            case R.id.lin2:
                intent = new Intent(context, MyReserveListActivity.class);
                startActivity(intent);
                break;
            case R.id.lin4:
                intent = new Intent(context, MyCommentActivity.class);
                startActivity(intent);
                break;
            case R.id.lin5:
                intent = new Intent(context, MyResumeEditActivity.class);
                startActivity(intent);
                break;
            case R.id.lin6:
                intent = new Intent(context, MyMessageActivity.class);
                startActivity(intent);
                break;
            case R.id.lin7:
                intent = new Intent(context, MyOrderActivity.class);
                // Same order screen, flagged with isGroup instead of a position.
                intent.putExtra("isGroup", true);
                startActivity(intent);
                break;
            case R.id.btn_col:
                intent = new Intent(context, MyCollectActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_mark:
                // The sign-in page opens in the generic web view; its url and title travel in a
                // serializable AdsBean under key "adb".
                intent = new Intent(context, SingleWebviewActivity.class);
                AdsBean adb = new AdsBean();
                adb.url = "http://203.0.113.10:8460/inNantong/app/mallScore/gotoSignPage.do";
                adb.title = "每日签到";
                Bundle b = new Bundle();
                b.putSerializable("adb", adb);
                intent.putExtras(b);
                startActivity(intent);
                break;
            case R.id.btn_score:
                intent = new Intent(context, ScoreShopScoreRecordActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    private void getUserInfoTask() {
        showProgress();
        // The request carries no parameters; the empty map is still passed to postAsyn.
        requesParam = new HashMap<String, String>();
        httpManager.postAsyn("http://203.0.113.10:8460/inNantong/app/user/getUserInfo.do", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtil.e(TAG, e.getMessage());
                hideProgress();
                // 判断是否是socket closed，如果不是提示请求错误
                if (e == null || e.getMessage() == null || !e.getMessage().equals("Socket closed")) {
                    ToastShow.getInstance(context).show(R.string.net_error);
                }
            }

            @Override
            public void onResponse(final String response) {
                LogUtil.e(TAG, response);
                hideProgress();
                dealGetUserInfoTask(response);
            }

        }, requesParam, TAG);
    }

    /**
     * Status 1 means success, and the "data" object is parsed by Gson into UserInfoBean; any other
     * status shows the server's message. Counter labels join a fixed prefix, four spaces and the
     * value, so a score of 120 shows as the score label followed by 120.
     */
    private void dealGetUserInfoTask(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            final int code = obj.optInt("status");
            final String message = obj.optString("showMessage");
            if (code == 1) {
                String data = obj.getJSONObject("data").toString();
                Gson gson = new Gson();
                Type listtype = new TypeToken<UserInfoBean>() {
                }.getType();
                uib = gson.fromJson(data, listtype);
                tv_name.setText(uib.nickname);
                // The avatar is loaded rounded by GlideRoundTransform; the default icon shows
                // while loading and if loading fails.
                Glide.with(context).load(uib.head_img).placeholder(R.drawable.default_user_icon).error(R.drawable.default_user_icon).transform(new GlideRoundTransform(context)).into(img_head);
                btn_score.setText("积分    " + uib.score);
                btn_col.setText("收藏    " + uib.collectCount);
                btn_free.setText("优惠券    " + uib.voucherCount);
                // Cached so onResume can redraw name and score without a new request.
                PreferenceUtil.writeStr(context, "head_img_url", uib.head_img);
                PreferenceUtil.writeStr(context, "nick_name", uib.nickname);
                PreferenceUtil.writeInt(context, "user_score", uib.score);
                // Only the value "1" shows the completed resume label; any other value shows the
                // pending one.
                tv_resume_status.setText(uib.isResume.equals("1") ? "已完善" : "待完善");
            } else {
                ToastShow.getInstance(context).show(message);
            }
        } catch (JSONException | JsonSyntaxException e) {
            e.printStackTrace();
            ToastShow.getInstance(context).show(R.string.json_error);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, reading the values dealGetUserInfoTask last cached.
        tv_name.setText(PreferenceUtil.readStr(context, "nick_name"));
        btn_score.setText("积分    " + PreferenceUtil.readInt(context, "user_score"));
    }

    @Override
    public void onDestroy() {
        // Cancelling by TAG stops a pending user-info reply from updating views of a destroyed
        // fragment.
        httpManager.cancel(TAG);
        super.onDestroy();
    }

}
