/*
 * Opens a short-lived Play Billing connection, asks for the user's subscription purchases, and
 * writes the outcome into Constants before closing. Every result arrives in callbacks, so
 * Constants.isSubscribed and previousPurchaseToken are not yet updated when
 * checkIfUserIsSubscribed returns.
 */
package com.example.smartswitch.utils

import android.content.Context
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams

/**
 * Asks Play Billing for the user's subscriptions. Constants.isSubscribed is true only while the
 * store reports a purchased subscription.
 */
object BillingClientHelper {
    private const val TAG = "BillingClientHelper"

    fun checkIfUserIsSubscribed(context: Context) {
        // The purchases-updated listener does nothing, because this client only queries purchases
        // and starts no purchase flow.
        val client = BillingClient.newBuilder(context)
            .setListener { _, _ -> }
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                // On a failed setup the method returns without touching Constants, so isSubscribed
                // keeps whatever value it had before.
                if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                    Log.e(TAG, "Billing unavailable: ${result.responseCode}")
                    return
                }
                val params = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS).build()
                client.queryPurchasesAsync(params) { _, purchases ->
                    val purchase = purchases.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                    // Only the first PURCHASED entry counts. A list that is empty or holds only
                    // pending purchases sets the flag to false and leaves previousPurchaseToken as
                    // it was.
                    Constants.isSubscribed = purchase != null
                    if (purchase != null) Constants.previousPurchaseToken = purchase.purchaseToken
                    client.endConnection()
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.e(TAG, "onBillingServiceDisconnected")
            }
        })
    }
}
