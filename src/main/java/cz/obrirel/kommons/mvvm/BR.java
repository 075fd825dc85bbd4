/*
 * Gives each bindable property name a fixed integer id, with _all as 0; the binding classes'
 * setVariable compares incoming ids against these, here 9 for viewActions and 10 for viewModel.
 */
package cz.obrirel.kommons.mvvm;

public class BR {
  public static final int _all = 0;

  public static final int avatarImageUrl = 1;

  public static final int bottomOffset = 2;

  public static final int expanded = 3;

  public static final int hasWarning = 4;

  public static final int isAuthorized = 5;

  public static final int isPremium = 6;

  public static final int state = 7;

  public static final int systemBarInsets = 8;

  public static final int viewActions;

  public static final int viewModel;

  public static final int withDivider = 11;

  public static final int withOpenProfileIcon = 12;

  static {
    viewActions = 9;
    viewModel = 10;
  }
}
