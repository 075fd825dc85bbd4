/*
 * Tracks the current page of a tutorial with TUTORIAL_VIEW_COUNT pages as LiveData. init restores
 * the saved page and resets any position outside 0 to 5 to 0, while next and back step by one from
 * the current value and must follow init. States set by next and back carry true as their second
 * argument, and the state set by init carries false.
 */
package cz.obrirel.sbrowser.contactsui;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cz.obrirel.sbrowser.contactsui.model.TutorialState;

public class TutorialViewModel extends ViewModel {

  private MutableLiveData<TutorialState> state;
  public static final int TUTORIAL_VIEW_COUNT = 6;

  public TutorialViewModel() {

    state = new MutableLiveData<>();
  }

  private void updateState(int position) {

    state.setValue(new TutorialState(position, true));
  }

  public void back() {

    updateState(state.getValue().position - 1);
  }

  public void init() {

    int position = 0;

    if (state.getValue() != null) {
      position = state.getValue().position;
    }

    // For example, position 6, reached by calling next on the last page, becomes 0 on the next
    // init.
    if (position >= TUTORIAL_VIEW_COUNT || position <= -1) {

      position = 0;
    }

    state.setValue(new TutorialState(position, false));
  }

  public void next() {

    updateState(state.getValue().position + 1);
  }

  public LiveData<TutorialState> observeState() {
    return state;
  }

  public void onBackedPressed() {
    back();
  }

  public static class Factory extends ViewModelProvider.NewInstanceFactory {

    @Override
    public @NonNull <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
      return (T) new TutorialViewModel();
    }
  }
}
