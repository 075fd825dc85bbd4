/*
 * Shows the accounts known on the device and sends the user to the login form. The fragment reads
 * its scopes from arguments set by createInstance and gets its view model, flow controller and
 * authorization info through an AccountListModule subcomponent during onCreate. It then builds the
 * list in onCreateView and observes the view model's accounts. Each emitted list goes through
 * showAccounts, which refills the adapter and switches between a single-account panel and the
 * plain list. Every click path calls showLoginForm with an account name, or null for a new
 * account, plus the same scopes.
 */
package cz.obrirel.auth.app.accountlist;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import cz.obrirel.auth.R;
import cz.obrirel.auth.SznAuthorizationInfo;
import cz.obrirel.auth.SznUser;
import cz.obrirel.auth.app.BaseFragment;
import cz.obrirel.auth.app.IUiFlowController;
import cz.obrirel.auth.app.accountlist.adapter.AccountListAdapter;
import cz.obrirel.auth.app.accountlist.di.AccountListComponent;
import cz.obrirel.auth.app.accountlist.di.AccountListModule;
import cz.obrirel.auth.app.accountlist.viewmodel.IAccountListViewModel;
import cz.obrirel.auth.databinding.AccountList;
import cz.obrirel.auth.databinding.FragmentAccountlistBinding;
import cz.obrirel.auth.dimodule.ActivityComponent;

import java.util.List;

import javax.inject.Inject;

/**
 * Fragment for list of logged in accounts
 */
public class AccountListFragment extends BaseFragment {
    /**
     * The scopes travel in the arguments bundle under the key that onCreate reads back, so the
     * value survives fragment re-creation.
     */
    public static AccountListFragment createInstance(String scopes) {
        final Bundle args = new Bundle();
        args.putString("sznScopes", scopes);
        AccountListFragment fragment = new AccountListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Inject
    SznAuthorizationInfo mAuthorizationInfo;

    @Inject
    IUiFlowController mUiFlowController;

    @Inject
    IAccountListViewModel mViewModel;

    private AccountListAdapter mAccountAdapter;
    private AccountList mAccountList;
    private String mScopes;
    private FragmentAccountlistBinding mUiBind;
    private AccountListComponent mAccountListComponent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate has injected fields, so this replaces the injected
        // mAuthorizationInfo with the instance from SznAuthorizationInfo.get.
        mAuthorizationInfo = SznAuthorizationInfo.get(getContext());

        // Arguments are null unless the fragment was built by createInstance, which this line
        // requires.
        mScopes = getArguments().getString("sznScopes");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mUiBind = FragmentAccountlistBinding.inflate(inflater, container, false);
        mAccountList = mUiBind.accountList;

        // account list
        mAccountAdapter = new AccountListAdapter();
        mAccountAdapter.setAvatarUrl("https://i.im.cz/avatar/");
        // The holder passes its layout position, so getItem looks up the clicked row's account,
        // whose name prefills the login form.
        mAccountAdapter.setOnItemClickListener(position -> mUiFlowController.showLoginForm(mAccountAdapter.getItem(position).getAccountName(), mScopes));
        mAccountList.accounts.setAdapter(mAccountAdapter);
        mAccountList.accounts.setLayoutManager(new LinearLayoutManager(getActivity()));

        // another account button
        mAccountList.differentAccount.setOnClickListener(v -> mUiFlowController.showLoginForm(null, mScopes));

        // The observer is tied to this fragment's view lifecycle. Every emitted list fully replaces the
        // shown accounts in showAccounts.
        mViewModel.getAccounts().observe(getViewLifecycleOwner(), this::showAccounts);

        return mUiBind.getRoot();
    }

    @Override
    protected void inject(ActivityComponent component) {
        super.inject(component);
        // The subcomponent is kept in a field, and its module receives this fragment.
        mAccountListComponent = component.with(new AccountListModule(this));
        mAccountListComponent.inject(this);
    }

    /**
     * Show list of user accounts
     *
     * @param accounts     list of available accounts
     */
    public void showAccounts(List<SznUser> accounts) {
        mAccountAdapter.clear();
        mAccountAdapter.add(accounts);

        // With exactly one account, show the panel that names it and offers a continue button;
        // zero or several accounts fall to the else branch.
        if (mAccountAdapter.getItemCount() == 1) {
            final SznUser user = mAccountAdapter.getItem(0);
            mAccountList.oneAccount.setVisibility(View.VISIBLE);

            String first = getString(R.string.sznauth_accountlist_account_1);
            String second = " \n" + user.getAccountName() + ".\n ";
            String third = getString(R.string.sznauth_accountlist_account_2);
            String final_string = first + second + third;
            // bold the account name, excluding the trailing ".\n "
            StyleSpan bold = new StyleSpan(Typeface.BOLD);
            int from = first.length();
            // With an account name of length 2, second has length 7, so to = from + 4 and the span
            // covers the leading space, the newline and the two name characters.
            int to = from + second.length() - 3;
            SpannableString accountName = new SpannableString(final_string);

            accountName.setSpan(bold, from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mAccountList.account.setText(accountName, TextView.BufferType.SPANNABLE);

            // continue button
            mAccountList.continueButton.setOnClickListener(v -> mUiFlowController.showLoginForm(user.getAccountName(), mScopes));
        }
        else {
            // Each time this branch runs, differentAccount's layout params are replaced with
            // wrap-content on both axes.
            mAccountList.oneAccount.setVisibility(View.GONE);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            mAccountList.differentAccount.setLayoutParams(layoutParams);

        }
    }
}
