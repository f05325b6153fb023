// Stand-in for the Alibaba TAE (Baichuan) SDK entry point (no registry serves it). asyncInit sets up the service
// stand-ins (login, item, cart, promotion, global item) on the main thread and reports success; getService hands
// them out once initialised. Work queued with whenInitialized (CommonUtils.startInitWaitTask) waits for the init.
package com.alibaba.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.globaltrade.GlobalItemService;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.trade.CartService;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.PromotionService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlibabaSDK {

	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
	private static final Map<Class<?>, Object> sServices = new HashMap<Class<?>, Object>();
	private static final List<Runnable> sWaiting = new ArrayList<Runnable>();
	private static Environment sEnvironment = Environment.ONLINE;
	private static boolean sInitialized;

	public static void setEnvironment(Environment environment) {
		sEnvironment = environment;
	}

	public static void asyncInit(Context context, final InitResultCallback callback) {
		sMainHandler.post(new Runnable() {
			@Override
			public void run() {
				List<Runnable> waiting;
				synchronized (AlibabaSDK.class) {
					if (!sInitialized) {
						sServices.put(LoginService.class, new LoginService());
						sServices.put(ItemService.class, new ItemService());
						sServices.put(CartService.class, new CartService());
						sServices.put(PromotionService.class, new PromotionService());
						sServices.put(GlobalItemService.class, new com.alibaba.sdk.android.globaltrade.b.a());
						sInitialized = true;
					}
					waiting = new ArrayList<Runnable>(sWaiting);
					sWaiting.clear();
				}
				for (Runnable task : waiting) {
					task.run();
				}
				if (callback != null) {
					callback.onSuccess();
				}
			}
		});
	}

	/** The service of the given type, or null while the SDK is not initialised. */
	public static synchronized <T> T getService(Class<T> type) {
		return sInitialized ? type.cast(sServices.get(type)) : null;
	}

	/** Runs the task on the main thread once the SDK is initialised. */
	public static void whenInitialized(Runnable task) {
		synchronized (AlibabaSDK.class) {
			if (!sInitialized) {
				sWaiting.add(task);
				return;
			}
		}
		sMainHandler.post(task);
	}
}
