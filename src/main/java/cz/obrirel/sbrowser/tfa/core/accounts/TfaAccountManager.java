/*
 * Stores two-factor accounts in the app database and keeps them in step with the server's device
 * list, building the DAO's where clauses as strings. The lookups by device id or user id return
 * the first matching row or null. updateTfaAccountDevices loads an account, finds the matching
 * user, fetches that user's device ids from the server and passes them to updateTfaAccount.
 * updateTfaAccount clears a device id the server no longer lists, stores the device count, and
 * deletes the account unless it still has a device id or belongs to the signed-in user. No state
 * is held here; every call fetches the DAO from the database singleton again.
 */
package cz.obrirel.sbrowser.tfa.core.accounts;

import android.text.TextUtils;
import android.util.Pair;

import cz.obrirel.auth.SznUser;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.common.network.LoginApiInteractor;
import cz.obrirel.sbrowser.common.network.response.GetDevicesResponse;
import cz.obrirel.sbrowser.model.BaseDatabase;
import cz.obrirel.sbrowser.model.TfaAccount;
import cz.obrirel.sbrowser.model.dao.TfaAccountDAO;
import cz.obrirel.sbrowser.tfa.core.TfaUtils;
import cz.obrirel.sbrowser.user.UserProvider;

import java.util.ArrayList;
import java.util.List;

public class TfaAccountManager
{
	private static TfaAccountDAO getTfaAccountDAO()
	{
		return BaseDatabase.getInstance().tfaAccountDAO();
	}

	/**
	 * True only when a user is signed in and that user's numeric id equals the account's; with
	 * nobody signed in the result is false.
	 */
	private boolean isLoggedUserTfaAccount(TfaAccount tfaAccount)
	{
		SznUser loggedSznUser = UserProvider.getUserProvider(Application.getAppContext())
				.getCurrentUser();

		return loggedSznUser != null && loggedSznUser.getUserId() == tfaAccount.getUserId();
	}

	/**
	 * Only the first row that matches is returned; null means there was no match, and any further
	 * matches are ignored.
	 */
	private TfaAccount loadTfaAccountByQuery(String query)
	{
		List<TfaAccount> tfaAccounts = getTfaAccountDAO().getByQuery(query);

		return !tfaAccounts.isEmpty() ? tfaAccounts.get(0) : null;
	}

	/**
	 * The second argument is the position where updateTfaAccount passes its change-listener flag,
	 * so a new account is always saved with that flag set to true.
	 */
	public void addTfaAccount(String deviceId, String userName, int userId)
	{
		TfaAccount tfaAccount = new TfaAccount(userName, userId, deviceId);
		getTfaAccountDAO().save(tfaAccount, true);
	}

	/**
	 * An unknown user id gives false, as does a stored account whose device id is null or empty.
	 */
	public boolean doesAccountHaveActiveTfa(int userId)
	{
		TfaAccount tfaAccount = loadTfaAccountByUserId(userId);

		return tfaAccount != null && !TextUtils.isEmpty(tfaAccount.getDeviceId());
	}

	/**
	 * Only NULL is excluded here, so a row with an empty device id is listed even though
	 * doesAccountHaveActiveTfa reports it inactive.
	 */
	public List<TfaAccount> loadAllActiveTfaAccounts()
	{
		return getTfaAccountDAO().getByQuery("deviceId is not NULL");
	}

	/**
	 * Any exception from the DAO is logged as non-fatal and the empty list is returned, so callers
	 * never see the failure.
	 */
	public List<TfaAccount> loadAllTfaAccounts()
	{
		List<TfaAccount> tfaAccounts = new ArrayList<>();

		try
		{
			tfaAccounts = getTfaAccountDAO().getAllObjects();
		}
		catch (Exception e)
		{
			Analytics.logNonFatalException(e);
		}

		return tfaAccounts;
	}

	/**
	 * String.valueOf turns a null id into the literal text null, and each quote is doubled, so
	 * ab'c becomes deviceId = 'ab''c'.
	 */
	public TfaAccount loadTfaAccountByDeviceId(String deviceId)
	{
		// escape quotes so the device id cannot alter the query
		return loadTfaAccountByQuery("deviceId = '" + String.valueOf(deviceId).replace("'", "''") + "'");
	}

	/**
	 * The numeric id is written as a quoted literal, so 42 gives userId = '42'.
	 */
	public TfaAccount loadTfaAccountByUserId(int userId)
	{
		return loadTfaAccountByQuery("userId = '" + userId + "'");
	}

	/**
	 * Removes the tfa account with the given user id.
	 */
	public void removeTfaAccount(int userId)
	{
		// Every row with this user id is deleted, not only the first one that the lookups return.
		String query = "userId = '" + userId + "'";

		getTfaAccountDAO().deleteByQuery(query);
	}

	/**
	 * Nothing is saved and false is returned when no account has this device id.
	 */
	public boolean updateAllDevicesCount(String deviceId, int deviceCount)
	{
		// load the current account
		TfaAccount tfaAccount = loadTfaAccountByDeviceId(deviceId);

		if (tfaAccount != null)
		{
			tfaAccount.setDeviceCount(deviceCount);

			getTfaAccountDAO().save(tfaAccount);
		}

		return tfaAccount != null;
	}

	/**
	 * Pairs are reconciled in list order with the same listener flag, and each one may end in a
	 * save or a delete.
	 */
	public void updateAllTfaAccounts(List<Pair<TfaAccount, List<String>>> tfaAccountDeviceIds,
									 boolean callOnChangeListeners)
	{
		if (!tfaAccountDeviceIds.isEmpty())
		{
			for (Pair<TfaAccount, List<String>> pair : tfaAccountDeviceIds)
			{
				updateTfaAccount(pair, callOnChangeListeners);
			}
		}
	}

	public boolean updateLastSuccessfulRegistrationToPushInMillis(String deviceId, long time)
	{
		TfaAccount tfaAccount = loadTfaAccountByDeviceId(deviceId);

		if (tfaAccount != null)
		{
			tfaAccount.setLastSuccessfulPushRegistrationInMillis(time);
			getTfaAccountDAO().save(tfaAccount);
		}

		return tfaAccount != null;
	}

	/**
	 * Example: the stored id is d1 and the server lists d2 and d3, so the id is cleared, the count
	 * becomes 2, and the row is deleted unless it belongs to the signed-in user. If the server
	 * lists d1 and d2, the id stays, the count becomes 2, and the row is saved.
	 */
	public void updateTfaAccount(Pair<TfaAccount, List<String>> tfaAccountDeviceIds,
								 boolean callOnChangeLIsteners)
	{
		TfaAccount tfaAccount = tfaAccountDeviceIds.first;
		List<String> deviceIds = tfaAccountDeviceIds.second;

		if (!deviceIds.contains(tfaAccount.getDeviceId()))
		{
			// if the account's deviceId isn't present in the list of server's deviceIds
			// (the server has no information about the account deviceId) set the account deviceId to null
			// so this account can be removed
			tfaAccount.setDeviceId(null);
		}

		// update the devices count
		tfaAccount.setDeviceCount(deviceIds.size());

		if (tfaAccount.getDeviceId() == null && !isLoggedUserTfaAccount(tfaAccount))
		{
			// this account is not tfa yet and it is not the logged user account, so we can remove it
			removeTfaAccount(tfaAccount.getUserId());
		}
		else
		{
			getTfaAccountDAO().save(tfaAccount, callOnChangeLIsteners);
		}
	}

	/**
	 * Returns false when there is no local account, no matching user, or no successful response. A
	 * successful response is reconciled with change listeners notified.
	 */
	public boolean updateTfaAccountDevices(int userId)
	{
		TfaAccount tfaAccount = loadTfaAccountByUserId(userId);

		if (tfaAccount == null)
		{
			return false;
		}

		SznUser sznUser = TfaUtils.obtainAccountForTfaAccount(Application.getAppContext(), tfaAccount);

		if (sznUser == null)
		{
			return false;
		}

		LoginApiInteractor interactor = new LoginApiInteractor();
		GetDevicesResponse getDevicesResponse = interactor.getAllDevices(sznUser);

		boolean success = false;

		if (getDevicesResponse != null && getDevicesResponse.isSuccessful())
		{
			success = true;
			List<String> deviceIds = getDevicesResponse.getDeviceIds();
			updateTfaAccount(new Pair<>(tfaAccount, deviceIds), true);
		}

		return success;
	}
}
