/*
 * Receives billing-library callbacks through a Java reflection proxy, turns each returned record
 * into a JSONObject and caches it in maps on BillingClientWrapper. The private mode chooses the
 * callback handled: mode 0, chosen by the MigrateAllPanelsTask constructor, reads purchase
 * history, and mode 1, chosen by the plain Runnable constructor, reads SKU details. Each record is
 * converted to JSON by invoking the reflected class and method stored on the owner, so the owner
 * must have those set before the proxy is used. Once the list has been processed, the stored
 * callback runs.
 */
package unnamed

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

import org.json.JSONObject

/**
 * Mode is private and only the two secondary constructors set it, so every instance is either 0 or
 * 1.
 */
class BillingResponseHandler private constructor(
    val owner: BillingClientWrapper,
    val mode: Int,
    val callback: Runnable,
) : InvocationHandler {
    constructor(owner: BillingClientWrapper, callback: Runnable) : this(owner, 1, callback)
    constructor(owner: BillingClientWrapper, callback: MigrateAllPanelsTask) : this(owner, 0, callback)

    /**
     * Returns null for every proxied method, including the ones it does not handle.
     */
    override fun invoke(proxy: Any, method: Method, args: Array<Any?>?): Any? {
        when (mode) {
            0 -> {
                if (method.name == "onPurchaseHistoryResponse") {
                    // The response list is expected as the second argument. A missing or non-list
                    // value skips both the loop and the callback.
                    val res = args?.get(1)
                    if (res != null && res is List<*>) {
                        for (purchase in res) {
                            try {
                                // An item whose reflected JSON call returns null or a non-string
                                // is skipped without being cached.
                                val json =
                                    IabHelper.invokeMethod(owner.purchaseHistoryRecordClass, owner.purchaseHistoryJsonMethod, purchase) as? String
                                        ?: continue

                                val jo = JSONObject(json)
                                // Tags the stored record with this app's package name before it is
                                // cached.
                                jo.put("packageName", owner.context.packageName)
                                if (jo.has("productId")) {
                                    val productId =
                                        jo.getString("productId")
                                    owner.let {
                                        it.historyProductIds.add(productId)
                                    }
                                    // The map is shared across all instances, so a later record
                                    // with the same productId replaces an earlier one.
                                    BillingClientWrapper.purchaseDetailsMap[productId] = jo
                                }
                            } catch (e: Exception) {
                            }
                        }

                        // Runs once per response, after all items are processed, even when every
                        // item failed or was skipped.
                        callback.run()
                    }
                }
                return null
            }
            else -> {
                // Every mode other than 0 lands here and handles only SKU details responses.
                if (method.name == "onSkuDetailsResponse") {
                    val res = args?.get(1)
                    if (res != null && res is List<*>) {
                        for (purchase in res) {
                            try {
                                val json =
                                    IabHelper.invokeMethod(owner.skuDetailsClass, owner.skuDetailsJsonMethod, purchase) as? String
                                        ?: continue

                                val jo = JSONObject(json)
                                if (jo.has("productId")) {
                                    val sku =
                                        jo.getString("productId")
                                    // SKU details are stored as returned, with no package name
                                    // added.
                                    BillingClientWrapper.skuDetailsMap[sku] = jo
                                }
                            } catch (e: Exception) {
                            }
                        }

                        callback.run()
                    }
                }
                return null
            }
        }
    }
}
