/*
 * Tests the order list screen. It opens at a given status tab, for either the plain or the group
 * list. The tests check the request each tab sends and which action buttons each row shows. They
 * also check how cancel, confirm, pay, refund, comment, detail and the payment broadcasts change
 * the rows. WeChat payment is observed through WXAPIFactory.lastReq, and other steps through the
 * activities the screen starts.
 */
package com.sylavik.innantong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sylavik.innantong.activity.MyOrderActivity;
import com.sylavik.innantong.activity.SingleWebviewActivity;
import com.sylavik.innantong.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MyOrderActivityTest extends BaseTest {
	private static final String LIST = "app/order/myOrder.do";
	private MyOrderActivity a;
	private AdapterView<?> list;

	/**
	 * Clears lastReq first so that the pay checks see only this test's request. It then logs in,
	 * opens the screen at the given tab and list kind, and waits for the expected row count.
	 */
	private void open(int position, boolean group, int orders) throws Exception {
		WXAPIFactory.lastReq = null;
		login();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class);
		a = start(MyOrderActivity.class, i.putExtra("defaut_position", position).putExtra("isGroup", group));
		list = (AdapterView<?>) a.findViewById(R.id.listview);
		// Also waiting for a recorded request stops a zero-row case from passing before the list
		// request has gone out.
		await(() -> orders() == orders && server.requests.size() > 0);
	}

	private int orders() {
		return list.getAdapter().getCount();
	}

	/**
	 * Layout runs before reading, so that data changed since the last pass has child views.
	 */
	private View row(int i) {
		layout();
		return list.getChildAt(i);
	}

	private String status(int i) {
		return ((TextView) row(i).findViewById(R.id.tv_status)).getText().toString();
	}

	/**
	 * Idling the main looper makes sure the receiver has run before send returns.
	 */
	private void send(String action, int position, int errCode) {
		a.sendBroadcast(new Intent(action).putExtra("position", position).putExtra("errCode", errCode));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tabsPagesAndConfirmUnderToReceive() throws Exception {
		// Tab 3 sends status 30 and holds one order, and the tab strip has six entries.
		open(3, false, 1);
		assertEquals(6, ((ViewGroup) a.findViewById(R.id.hsv_content)).getChildCount());
		assertEquals(LIST + "?page=1&pageSize=10&status=30", requests(LIST).get(0));
		// Confirming receipt of the only order on this tab removes it.
		row(0).findViewById(R.id.btn_check).performClick();
		await(() -> orders() == 0);
		assertEquals("app/order/confirmReceipt.do?mainOrderMdf=om4", requests("app/order/confirmReceipt.do").get(0));
		((ViewGroup) a.findViewById(R.id.hsv_content)).getChildAt(0).performClick();
		// The first tab sends no status and lists all six orders.
		await(() -> orders() == 6);
		assertEquals(LIST + "?page=1&pageSize=10", requests(LIST).get(1));
		// Pulling from the top reloads page 1. Pulling at the bottom after scrolling asks for page
		// 2, which reports no more data.
		pull(a.findViewById(R.id.swipe_container), true);
		await(() -> requests(LIST).size() == 3 && orders() == 6);
		scrollToEnd((View) list.getParent());
		pull(a.findViewById(R.id.swipe_container), false);
		await(() -> "没有更多数据".equals(toast()));
		assertTrue(requests(LIST).get(3).contains("page=2"));
	}

	@Test
	public void emptyGroupTab() throws Exception {
		open(2, true, 0);
		await(() -> "暂无数据".equals(toast()));
		assertEquals("app/oto/myOrder.do?page=1&pageSize=10&status=20", server.requests.get(0));
	}

	@Test
	public void buttonsFollowStatusAndWork() throws Exception {
		open(0, false, 6);
		// Each string gives, for one row, the visibility of cancel, pay, refund, check and
		// comment. Rows 0 and 1 show cancel and pay, row 2 refund, row 3 check, row 4 comment, and
		// row 5 nothing.
		int[] ids = { R.id.btn_cancel, R.id.btn_pay, R.id.btn_refund, R.id.btn_check, R.id.btn_comment };
		String[] shown = { "11000", "11000", "00100", "00010", "00001", "00000" };
		for (int r = 0; r < 6; r++) {
			String s = "";
			for (int id : ids) s += row(r).findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
			assertEquals(shown[r], s);
		}
		// Here confirming changes row 3's status in place instead of removing it.
		row(3).findViewById(R.id.btn_check).performClick();
		await(() -> "待评价".equals(status(3)));
		// Cancel removes row 0, so the former row 1 becomes row 0.
		row(0).findViewById(R.id.btn_cancel).performClick();
		await(() -> orders() == 5);
		assertEquals("app/order/cancleOrder.do?mainOrderMdf=om1", requests("app/order/cancleOrder.do").get(0));
		row(0).findViewById(R.id.btn_pay).performClick();
		await(() -> WXAPIFactory.lastReq != null);
		PayReq req = (PayReq) WXAPIFactory.lastReq;
		assertEquals("NT20240002 APPID_PLACEHOLDER", req.prepayId + " " + req.appId);
		// The sign must be 32 upper-case hex digits.
		assertTrue(req.sign.matches("[0-9A-F]{32}"));
		assertEquals("app/wxpay/payOrder.do?flag=10&orderNo=NT20240002", requests("app/wxpay/payOrder.do").get(0));
		// Running the activity that the pay step started ends in a cancel here. The result is the
		// cancel toast, a closed dialog and an unchanged status.
		start(WXPayEntryActivity.class, shadowOf(a).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("取消支付", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("待付款", status(0));
		// Comment opens the submit screen with the row position and that order's mdf.
		row(3).findViewById(R.id.btn_comment).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(".activity.OrderCommentSubmitActivity 3 om5", i.getComponent().getShortClassName() + " " + i.getIntExtra("position", -1) + " " + i.getStringExtra("mdf"));
		row(1).findViewById(R.id.btn_refund).performClick();
		assertEquals("om3", shadowOf(a).getNextStartedActivity().getStringExtra("mdf"));
		// A row click opens the detail by order id, and an OK result reloads the list to five
		// rows.
		list.performItemClick(row(4), 4, 4);
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(".activity.OrderDetailActivity o6", i.getComponent().getShortClassName() + " " + i.getStringExtra("id"));
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
		await(() -> requests(LIST).size() == 2 && orders() == 5);
	}

	@Test
	public void aliPayOpensTheWapPage() throws Exception {
		// On tab 1, paying starts a web page whose URL carries the order number, URL-encoded title
		// and subject, the total fee and orderType.
		open(1, false, 2);
		row(0).findViewById(R.id.btn_pay).performClick();
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent page = shadowOf(a).getNextStartedActivity();
		SingleWebviewActivity web = start(SingleWebviewActivity.class, page);
		assertEquals(server.baseUrl() + "/inNantong/app/alipay/wapPayOrder.do?WIDout_trade_no=NT20240001&goodsTitle=%E5%8D%97%E9%80%9A%E8%84%86%E9%A5%BC&WIDsubject=%E5%8D%97%E9%80%9A%E7%89%B9%E4%BA%A7%E5%BA%97&WIDtotal_fee=51.60&orderType=10",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Leaving the page passes its result back, which reloads the list and closes the dialog.
		web.findViewById(R.id.btn_left).performClick();
		shadowOf(a).receiveResult(page, shadowOf(web).getResultCode(), null);
		await(() -> requests(LIST).size() == 2 && orders() == 2 && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void broadcastsChangeTheList() throws Exception {
		open(0, false, 6);
		// Each broadcast carries a row position and changes only that row's status.
		send("refresh_order_refrund", 2, 0);
		send("refresh_order_confirm", 3, 0);
		send("refresh_order_comment", 4, 0);
		assertEquals("退款中 待评价 已完成", status(2) + " " + status(3) + " " + status(4));
		send("refresh_order_cancel", 0, 0);
		assertEquals(5, orders());
		row(0).findViewById(R.id.btn_pay).performClick();
		await(() -> shadowOf(a).getNextStartedActivity() != null);
		// errCode -2 keeps the row. Code 0 opens PaySuccessActivity with the order's total and
		// drops the row, and ali_pay_result 0 drops another. Code -1 reloads all six orders and
		// shows the failure toast.
		send("wx_pay_result", 0, -2);
		assertEquals("取消支付", toast());
		send("wx_pay_result", 0, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(".activity.PaySuccessActivity 89.00", i.getComponent().getShortClassName() + " " + i.getStringExtra("totalprice"));
		assertEquals(4, orders());
		send("ali_pay_result", 0, 0);
		assertEquals(3, orders());
		send("wx_pay_result", 0, -1);
		await(() -> requests(LIST).size() == 2 && orders() == 6);
		assertEquals("支付失败", toast());
	}
}
