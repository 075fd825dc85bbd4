/*
 * Gives each bindable property name a fixed int id. _all is 0, and the rest are numbered from 1 in
 * alphabetical order of their names.
 */
package cz.obrirel.emailclient;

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
    public static final int viewActions = 9;
    public static final int viewModel = 10;
    public static final int withDivider = 11;
    public static final int withOpenProfileIcon = 12;
}
