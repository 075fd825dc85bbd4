/*
 * Persists subscription statuses as one Gson JSON array under a single shared-preferences key and
 * republishes the decoded list through a BehaviorSubject. Writers only call save, and the
 * preferences change listener pushes the re-read list to observers. delete also posts directly.
 * insert merges new entries with stored ones and drops duplicate purchase tokens, while update
 * overwrites the whole list.
 */
package cz.obrirel.inapppurchase.billing.local

import android.content.Context
import android.content.SharedPreferences
import cz.obrirel.inapppurchase.billing.model.SubscriptionStatus
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import com.google.gson.Gson
import io.reactivex.Single

/**
 * Keeps subscriptions as JSON in shared preferences and publishes the stored list on every change.
 */
class SubscriptionRepositoryImpl(context: Context, private val gson: Gson) : SubscriptionRepository {
    private val behavSubject: BehaviorSubject<List<SubscriptionStatus>>
    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly. Any key
     * change re-reads and posts the full list.
     */
    private var listener = SharedPreferences.OnSharedPreferenceChangeListener { prefs: SharedPreferences, key: String? -> postSubscriptions() }
    private val sharedPreferences: SharedPreferences

    init {
        sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        behavSubject = BehaviorSubject.create()
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
        // Seeds the subject with the stored list, so the first observer gets a value before any
        // write.
        initSubjects()
    }

    private fun get(): List<SubscriptionStatus> {
        val jsonArray = sharedPreferences.getString(SUBSCRIPTIONS_NAME, null)

        val storedSubscriptions = if (jsonArray == null) {
            ArrayList<SubscriptionStatus>()
        } else {
            // toMutableList on an array yields an ArrayList, as the empty branch does, which the
            // cast in insert relies on.
            gson.fromJson(jsonArray, Array<SubscriptionStatus>::class.java).toMutableList()
        }

        return storedSubscriptions
    }

    private fun initSubjects() {
        postSubscriptions()
    }

    private fun postSubscriptions() {
        val subscriptions = get()
        behavSubject.onNext(subscriptions)
    }

    private fun save(subscriptions: List<SubscriptionStatus>) {
        val storeSubscriptions = gson.toJson(subscriptions)
        sharedPreferences
                .edit()
                .putString(SUBSCRIPTIONS_NAME, storeSubscriptions)
                .apply()
    }

    override fun delete() {
        sharedPreferences
                .edit()
                .clear()
                .apply()
        // clear may not notify listeners on every platform version, so the emptied list is posted
        // here.
        postSubscriptions()
    }


    override fun insert(subscriptions: List<SubscriptionStatus>) {
        val storedSubscriptions = get() as ArrayList<SubscriptionStatus>
        storedSubscriptions.addAll(subscriptions)

        val uniqueSubscription: MutableSet<String?> = HashSet()

        val filteredNewSubscription = mutableListOf<SubscriptionStatus>()

        for (subscription in storedSubscriptions) {
            // Stored entries come first, so they win. For example, stored A(x) plus new B(x), C(y)
            // saves A, C. Only the first null token is kept.
            if (uniqueSubscription.add(subscription.purchaseToken)) {
                filteredNewSubscription.add(subscription)
            }
        }
        save(filteredNewSubscription)
    }

    override fun update(subscriptions: List<SubscriptionStatus>) {
        // No deduplication here; an empty list saves "[]".
        save(subscriptions)
    }

    override fun observeSubscriptions(): Observable<List<SubscriptionStatus>> {
        return behavSubject
    }


    override fun obtainSubscriptions(): Single<List<SubscriptionStatus>> {

        // get runs when this method is called, not on subscribe, so the Single carries that
        // snapshot.
        val subscription: Single<List<SubscriptionStatus>> = Single.just(get())
        return subscription
    }

    companion object {
        private const val PREFERENCES_NAME = "subscriptions"
        /**
         * The file name and the key share one string.
         */
        private const val SUBSCRIPTIONS_NAME = "subscriptions"
    }
}
