/*
 * Stand-in for the store's billing service: nothing has been bought here, and the buy intent opens
 * a store screen that no app on this host takes, so a purchase never completes.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public class InAppBillingService extends Service {

	@Override
	public IBinder onBind(final Intent intent) {
		return new IInAppBillingService.Stub() {
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
				final Bundle purchases = new Bundle();
				purchases.putInt("RESPONSE_CODE", 0);
				purchases.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
				return purchases;
			}

			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
					String developerPayload) {
				final Intent buy = new Intent("com.android.vending.billing.PURCHASE")
						.setPackage("com.android.vending").putExtra("sku", sku);
				final Bundle buyIntent = new Bundle();
				buyIntent.putInt("RESPONSE_CODE", 0);
				buyIntent.putParcelable("BUY_INTENT",
						PendingIntent.getActivity(InAppBillingService.this, 0, buy, PendingIntent.FLAG_IMMUTABLE));
				return buyIntent;
			}
		};
	}
}
