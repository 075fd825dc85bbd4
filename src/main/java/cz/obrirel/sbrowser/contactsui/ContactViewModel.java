/*
 * Drives a contact backup and restore screen. It loads account lists either from the device
 * (getContacts, through the exporter) or from the server (importContacts, through the importer),
 * and turns each list into selectable wrappers headed by an aggregate "all" entry. Loading, data,
 * failure and finish states are published through one LiveData, and every data state is also
 * pushed onto a stack so that select can replace it and reload can republish it. finish acts on
 * the data state currently shown, choosing by flowType whether to upload the selected accounts or
 * to write them to the device; flowType is set only by importContacts and is 0 otherwise.
 */
package cz.obrirel.sbrowser.contactsui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.async.ReturnListener;
import cz.obrirel.sbrowser.contacts.core.ContactsExportManager;
import cz.obrirel.sbrowser.contacts.core.ContactsImportManager;
import cz.obrirel.sbrowser.contacts.core.helper.LoadingProgress;
import cz.obrirel.sbrowser.contacts.core.model.ContactsExport;
import cz.obrirel.sbrowser.contactsui.core.SingleLastLiveData;
import cz.obrirel.sbrowser.contactsui.model.ContactAccountWrapper;
import cz.obrirel.sbrowser.contactsui.model.ContactDataState;
import cz.obrirel.sbrowser.contactsui.model.ContactFailureState;
import cz.obrirel.sbrowser.contactsui.model.ContactFinishState;
import cz.obrirel.sbrowser.contactsui.model.ContactLoadingState;
import cz.obrirel.sbrowser.contactsui.model.ContactState;
import cz.obrirel.sbrowser.helper.RunnableParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ContactViewModel extends ViewModel {

  private final ContactsExportManager exporter;
  private final ContactsImportManager importer;
  /**
   * Single LiveData that the screen observes. Posts from the async callbacks and setValue calls
   * from pop and reload all go through it.
   */
  private final SingleLastLiveData<ContactState> state;
  private int flowType;
  /**
   * Data states in the order updateDataState produced them. select replaces the top entry, and
   * reload falls back to that top entry.
   */
  private final Stack<ContactDataState> stack;


  public ContactViewModel(ContactsExportManager exporter, ContactsImportManager importer) {

    this.exporter = exporter;
    this.importer = importer;
    state = new SingleLastLiveData<>();
    stack = new Stack<>();
  }


  /**
   * Returns null when the export or its list is null, or when operation is 1 and the list is
   * empty. Otherwise it returns one selected wrapper per account, preceded at index 0 by an
   * aggregate entry whose raw contact count is the sum of all accounts. For example, accounts with
   * 3 and 5 raw contacts give [all(8), a(3), b(5)].
   */
  private List<ContactAccountWrapper> contactModelToWrapper(@Nullable ContactsExport.AccountsExport accounts, int operation) {

    if (accounts != null && accounts.accounts != null) {
      if (operation == 1 && accounts.accounts.isEmpty()) return null;

      List<ContactAccountWrapper> wrappers = new ArrayList<>();
      int total = 0;

      for (ContactsExport.ContactsAccount account : accounts.accounts) {

        total += account.rawContactsCount;
        wrappers.add(new ContactAccountWrapper(account, true));
      }

      // The aggregate has no account name or type, only the summed count and a localized label.
      ContactsExport.ContactsAccount all = new ContactsExport.ContactsAccount(null, null, total);
      all.label = Application.getAppContext().getResources().getString(R.string.contacts_account_all);
      // The aggregate starts selected only when at least one real account exists, so an empty
      // local list yields a lone unselected "all" entry.
      wrappers.add(0, new ContactAccountWrapper(all, !accounts.accounts.isEmpty(), true));
      return wrappers;
    }

    return null;
  }

  /**
   * Unwraps only entries that are selected and are not the aggregate. For example, [all, a
   * selected, b unselected] gives [a].
   */
  private List<ContactsExport.ContactsAccount> wrapperToContactModel(@Nullable List<ContactAccountWrapper> wrappers) {

    ArrayList<ContactsExport.ContactsAccount> accounts = new ArrayList<>();
    for (ContactAccountWrapper wrapper : wrappers) {
      if(!wrapper.isMainSelector && wrapper.isSelected) accounts.add(wrapper.contact);
    }

    return accounts;
  }

  private void showError(String reason) {
    // postValue is used because this is called from the managers' completion callbacks.
    state.postValue(new ContactFailureState(true, reason));
  }

  private void showLoading(@Nullable LoadingProgress progress, int mainTitle) {
    state.postValue(new ContactLoadingState(progress, mainTitle));
  }

  /**
   * The aggregator is taken from index 0, where contactModelToWrapper places the "all" entry, and
   * is null for a null or empty list. The push happens before the post, so reload can already find
   * this state even if the posted value has not been delivered yet.
   */
  private void updateDataState(@Nullable List<ContactAccountWrapper> wrappers, long date, int operation) {

    ContactAccountWrapper aggregator = null;

    if (wrappers != null) {
      if (!wrappers.isEmpty()) {
        aggregator = wrappers.get(0);
      }
    }

    ContactDataState newState = new ContactDataState(wrappers, aggregator, date, operation);

    stack.push(newState);

    state.postValue(newState);
  }

  //actions
  private void saveContacts(int progressTitle, List<ContactAccountWrapper> contactsWrappers) {


    // importAsync receives the selected accounts. When it completes, an empty data state (null
    // list, -1 date and operation) replaces the progress display.
    List<ContactsExport.ContactsAccount> contacts = wrapperToContactModel(contactsWrappers);
    importer.importAsync(Application.getAppContext(), contacts, new ReturnListener<Void>() {
      @Override
      public void onReturn(Void data) {
        ContactViewModel.this.updateDataState(null, -1, -1);
      }

      @Override
      public void onError(Exception e) {
        ContactViewModel.this.showError(e.getMessage());
      }
    }, new RunnableParam<LoadingProgress>() {
      @Override
      public void run(LoadingProgress progress) {
        ContactViewModel.this.showLoading(progress, progressTitle);
      }
    });

  }

  private void exportContacts(int progressTitle, List<ContactAccountWrapper> contactsWrappers) {

    // Same completion handling as saveContacts, but the selected accounts are uploaded through
    // saveSynchroAsync instead.
    List<ContactsExport.ContactsAccount> contacts = wrapperToContactModel(contactsWrappers);

    exporter.saveSynchroAsync(contacts, new RunnableParam<LoadingProgress>() {
      @Override
      public void run(LoadingProgress progress) {
        ContactViewModel.this.showLoading(progress, progressTitle);
      }
    }, new ReturnListener<Void>() {
      @Override
      public void onReturn(Void data) {
        ContactViewModel.this.updateDataState(null, -1, -1);
      }

      @Override
      public void onError(Exception e) {
        ContactViewModel.this.showError(e.getMessage());
      }
    });


  }

  //public API
  public void finish() {

    // Flow 1 uploads and uses contact_progress_2; every other flow uses contact_progress_3.
    int progressTitle = flowType == 1 ? R.string.contact_progress_2 : R.string.contact_progress_3;
    // Does nothing while a loading, failure or finish state is shown, so a confirm tap during
    // loading is ignored.
    if (state.getValue() == null || !(state.getValue() instanceof ContactDataState))
      return;
    List<ContactAccountWrapper> wrappers = ((ContactDataState) state.getValue()).contacts;

    // Only flows 0 and 1 have an action; any other value makes finish a no-op.
    switch (flowType) {

      case 1:
        exportContacts(progressTitle, wrappers);
        break;
      case 0:
        saveContacts(progressTitle, wrappers);
        break;

    }


  }

  public int getFlowType() {

    return flowType;
  }

  public LiveData<ContactState> observeState() {
    return state;
  }

  public void getContacts() {

    // Progress updates pass -1 as the title, and completion publishes the list as a LOCAL data
    // state with the export's timestamp.
    exporter.exportAsync(Application.getAppContext(), new ReturnListener<ContactsExport.AccountsExport>() {
      @Override
      public void onReturn(ContactsExport.AccountsExport data) {
        List<ContactAccountWrapper> contacts = ContactViewModel.this.contactModelToWrapper(data, 0);
        ContactViewModel.this.updateDataState(contacts, data.timestamp, ContactDataState.LOCAL);
      }

      @Override
      public void onError(Exception e) {
        ContactViewModel.this.showError(e.getMessage());
      }
    }, new RunnableParam<LoadingProgress>() {
      @Override
      public void run(LoadingProgress progress) {
        ContactViewModel.this.showLoading(progress, -1);
      }
    });

  }

  public void importContacts(int flowType) {

    this.flowType = flowType;
    // Shows an indeterminate loading state at once, because loadSynchroAsync reports no progress.
    showLoading(null, -1);

    importer.loadSynchroAsync(new ReturnListener<ContactsExport.AccountsExport>() {
      @Override
      public void onReturn(ContactsExport.AccountsExport data) {

        // Operation 1 makes an empty server list come back as null rather than as a lone "all"
        // entry.
        List<ContactAccountWrapper> contacts = ContactViewModel.this.contactModelToWrapper(data, 1);
        ContactViewModel.this.updateDataState(contacts, data.timestamp, ContactDataState.SERVER);
      }

      @Override
      public void onError(Exception e) {

        ContactViewModel.this.showError(e.getMessage());
      }


    });

  }

  /**
   * Expects a data state to be current. The wrappers are changed in place, and the list is then
   * re-wrapped in a new state object so observers receive a fresh value.
   */
  public void select(ContactAccountWrapper wrapper, int position) {

    ContactDataState dataState = (ContactDataState) state.getValue();
    List<ContactAccountWrapper> wrappers = dataState.contacts;

    if (!wrapper.isMainSelector) {
      // The flag is copied from the passed wrapper onto the list entry at position, so the caller
      // supplies the new checkbox value.
      wrappers.get(position).isSelected = wrapper.isSelected;

      boolean allselected = true;
      for (ContactAccountWrapper w : wrappers) {
        if (!w.isSelected && !w.isMainSelector) {
          allselected = false;
          break;
        }
      }

      // The aggregate turns on only when every real account is selected. For example, unticking
      // one of two accounts clears it, and ticking it again restores it.
      dataState.aggregator.isSelected = allselected;
    } else {
      //when user pushes all_checkbox set state for all contacts
      for (ContactAccountWrapper w : wrappers) {
        // This also writes the flag onto the aggregate entry itself, keeping it in step with its
        // own checkbox.
        w.isSelected = wrapper.isSelected;
      }
    }


    ContactDataState newState = new ContactDataState(wrappers, dataState.aggregator, dataState.timestamp, dataState.source);

    // Replaces the top state instead of pushing, so selection changes never grow the stack.
    stack.pop();
    stack.push(newState);

    state.postValue(newState);
  }

  public void pop() {

    // The finish state is published even when the stack is already empty.
    if (stack.size() != 0) {
      stack.pop();
    }

    // setValue requires the main thread, unlike the postValue calls used elsewhere.
    state.setValue(new ContactFinishState());
  }

  public void reload() {

    ContactState currentState = state.getValue();

    // While loading, the current loading state is re-emitted unchanged. Otherwise the latest
    // stacked data state takes over from a failure or finish state.
    if (!(currentState instanceof ContactLoadingState) && !stack.isEmpty()) {

      if (currentState != stack.peek()) {
        currentState = stack.peek();
      }
    }

    // Re-setting the same object still notifies observers, which redraws the screen after it is
    // recreated.
    state.setValue(currentState);
  }

  public static class Factory extends ViewModelProvider.NewInstanceFactory {

    private final ContactsExportManager exporter;
    private final ContactsImportManager importer;

    /**
     * One exporter and importer pair is created per factory instance and shared by every model it
     * creates.
     */
    public Factory() {
      super();
      exporter = new ContactsExportManager();
      importer = new ContactsImportManager();
    }

    @Override
    public @NonNull <T extends ViewModel> T create(@NonNull Class<T> modelClass) {

      // modelClass is ignored; this factory always builds a ContactViewModel.
      return (T) new ContactViewModel(exporter, importer);

    }
  }
}
