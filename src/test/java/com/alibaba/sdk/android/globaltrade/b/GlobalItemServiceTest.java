/*
 * Checks that the service handed out after SDK initialisation is this package's class a. With no
 * trade service available, each open request must end in the callback's onFailure rather than a
 * payment. Pages that fail to open are logged under the tag "TradePage", so the test reads that
 * log to see which urls were built.
 */
package com.alibaba.sdk.android.globaltrade.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.globaltrade.GlobalItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.solnonor.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The vendored GlobalItemService implementation, handed out by the TAE SDK once initialised, opens item pages by id. */
@RunWith(RobolectricTestRunner.class)
public class GlobalItemServiceTest {

	@Test
	public void opensItemPagesAndRefusesAffiliateCallsWithoutPid() {
		AppRun.backend();
		Activity activity = Robolectric.setupActivity(Activity.class);
		AlibabaSDK.asyncInit(RuntimeEnvironment.getApplication(), null);
		// asyncInit completes its work on the main looper, so the looper is run dry before
		// getService is asked.
		shadowOf(Looper.getMainLooper()).idle();
		GlobalItemService service = AlibabaSDK.getService(GlobalItemService.class);
		assertTrue(service instanceof a);

		final List<String> outcomes = new ArrayList<String>();
		TradeProcessCallback callback = new TradeProcessCallback() {
			@Override
			public void onPaySuccess(TradeResult tradeResult) {
				outcomes.add("paid");
			}

			@Override
			public void onFailure(int code, String msg) {
				outcomes.add(code + " " + msg);
			}
		};
		// Cleared so that only the log lines of the four calls below are read.
		ShadowLog.clear();
		service.showItemDetailByItemId(activity, callback, null, 42571L, 0, Collections.singletonMap("ttid", "mbms 3.5"));
		TaokeParams noPid = new TaokeParams();
		// Affiliate parameters without a pid fail with code 1 ("参数错误") and never reach the page
		// log, unlike the call with a pid below.
		service.showTaokeItemDetailByItemId(activity, callback, null, 42571L, 0, null, noPid);
		TaokeParams taoke = new TaokeParams();
		taoke.pid = "mm_1_2_3";
		service.showTaokeItemDetailByItemId(activity, callback, null, 777L, 0, null, taoke);
		// An empty open item id also fails with code 1 and opens nothing.
		service.showItemDetailByOpenItemId(activity, callback, null, "", 0, null);
		shadowOf(Looper.getMainLooper()).idle();

		// One outcome per call, in call order; only the two calls with a valid item id get code 2,
		// and each of them gets a log line.
		assertEquals(List.of("2 淘宝交易服务不可用", "1 参数错误", "2 淘宝交易服务不可用", "1 参数错误"), outcomes);
		List<String> opened = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TradePage")) {
			opened.add(item.msg);
		}
		// The "ttid" value of the extra map appears URL-encoded in the first url, with its space
		// turned into "+". The affiliate call passed no extras, so nothing follows its "&".
		assertEquals(List.of("cannot open https://h5.m.taobao.com/awp/core/detail.htm?id=42571&ttid=mbms+3.5: no trade service",
				"cannot open https://h5.m.taobao.com/awp/core/detail.htm?id=777&: no trade service"), opened);
	}
}
