/*
 * RecyclerView adapter that shows SznUser accounts from an internal list, which callers fill with
 * clear and add. Each row shows the first element SznUtils.parseUsernameAndDomain returns for the
 * lowercased account name, plus the full account name. Row margins and the trailing arrow icon
 * depend on whether the list holds exactly one account. Row clicks are passed by position to an
 * optional listener.
 */
package cz.obrirel.auth.app.accountlist.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.auth.R;
import cz.obrirel.auth.SznUser;
import cz.obrirel.auth.utils.SznUtils;
import cz.obrirel.auth.widget.RoundImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AccountListAdapter extends RecyclerView.Adapter<AccountListAdapter.AccountListViewHolder> {

    /**
     * Held weakly and refreshed by every onCreateViewHolder; onBindViewHolder reads resources from
     * it and expects it to still be set.
     */
    private WeakReference<Context> mContext;

    private OnItemClickListener mListener;

    private String mUrl = "";

    private List<SznUser> mList;

    public AccountListAdapter() {
        mList = new ArrayList<>();
    }

    @Override
    public AccountListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = new WeakReference<>(parent.getContext());
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_login, parent, false);
        return new AccountListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AccountListViewHolder holder, final int position) {
        // position must be within mList, which only the constructor, add and clear change.
        SznUser user = mList.get(position);

        Resources res = mContext.get().getResources();
        int leftRightMargin = res.getDimensionPixelSize(R.dimen.key_line_13);
        int bottomMargin = res.getDimensionPixelSize(R.dimen.key_line_16);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.height = res.getDimensionPixelSize(R.dimen.height_item);

        // toLowerCase uses the default locale, and only the first element of the parsed pair is
        // shown as the name.
        String[] nameAndDomain = SznUtils.parseUsernameAndDomain(user.getAccountName().toLowerCase());
        holder.name.setText(nameAndDomain[0]);
        holder.email.setText(user.getAccountName());

        // With a single account the bottom margin is dropped and the icon is cleared with resource
        // 0; any other size gets the bottom margin and the arrow.
        if (mList.size() == 1) {
            param.setMargins(leftRightMargin, 0, leftRightMargin, 0);
            holder.icon.setImageResource(0);
            holder.itemView.setLayoutParams(param);
        } else {
            param.setMargins(leftRightMargin, 0, leftRightMargin, bottomMargin);
            holder.icon.setImageResource(R.drawable.ic_arrow_right);
            holder.itemView.setLayoutParams(param);
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public void setAvatarUrl(String url) {
        this.mUrl = url;
    }

    public SznUser getItem(int position) {
        return mList.get(position);
    }

    /**
     * Appends to the current items, so callers clear first to replace them, as showAccounts does.
     */
    public void add(Collection<SznUser> list) {
        mList.addAll(list);
    }

    public void clear() {
        mList.clear();
    }


    class AccountListViewHolder extends RecyclerView.ViewHolder {

        private final RoundImageView picture;
        private final TextView name;
        private final TextView email;
        private final ImageView icon;

        AccountListViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    // Clicks are ignored while no listener is set; otherwise the row's layout
                    // position is passed on.
                    mListener.onItemClick(getLayoutPosition());
                }
            });
            picture = (RoundImageView) itemView.findViewById(R.id.picture);
            name = (TextView) itemView.findViewById(R.id.name);
            email = (TextView) itemView.findViewById(R.id.email);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }
    }

    /**
     * Callers receive only the position and look the account up through getItem.
     */
    public interface OnItemClickListener {
        /**
         * Event when user clicks on some item. For this usage want position of the item is enough.
         * @param idx position of the item
         */
        void onItemClick(int idx);
    }

}
