/*
 * Read-only view of the account list, observed as LiveData.
 */
package cz.obrirel.auth.app.accountlist.viewmodel;

import androidx.lifecycle.LiveData;

import cz.obrirel.auth.SznUser;

import java.util.List;

public interface IAccountListViewModel {
    LiveData<List<SznUser>> getAccounts();
}
