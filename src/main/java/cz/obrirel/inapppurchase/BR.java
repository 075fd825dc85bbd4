package cz.obrirel.inapppurchase;

/**
 * The module's binding variable ids, as its DataBinderMapperImpl lists them.
 */
public class BR {
  public static final int _all = 0;

  public static final int avatarImageUrl = 1;

  public static final int isAuthorized = 2;

  public static final int isPremium = 3;

  public static final int viewModel = 4;

  public static final int withDivider = 5;

  public static final int withOpenProfileIcon = 6;
}
