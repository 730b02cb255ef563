/*
 * Single-choice list of account strings, where each row shows an account and a check mark that is
 * visible only on the row equal to the selected account. The selection starts from the constructor
 * argument, moves to whichever row the user taps, and can be read back with getSelectedAccount. A
 * tap also redraws all rows so the mark follows it, then forwards to the optional click listener.
 */
package com.tortavex.yundun.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.my.R;

import java.util.ArrayList;

public class AlipayAccountAdapter extends RecyclerView.Adapter<AlipayAccountAdapter.ViewHolder> {
  private Context context;
  private String selectedAccount;
  private ArrayList<String> accounts = new ArrayList<>();
  private OnItemClickListener<String> onItemClickListener;

  public AlipayAccountAdapter(Context context, String selectedAccount) {
    this.context = context;
    this.selectedAccount = selectedAccount;
  }

  public void setOnItemClickListener(OnItemClickListener<String> onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }

  public String getSelectedAccount() {
    return selectedAccount;
  }

  public void setAccounts(ArrayList<String> accounts) {
    this.accounts = accounts;
    notifyDataSetChanged();
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    View view = LayoutInflater.from(context).inflate(
        R.layout.my_item_alipay_account, viewGroup,  false);
    return new ViewHolder(view);
  }

  @Override public void onBindViewHolder(ViewHolder viewHolder, final int position) {
    final String item = accounts.get(position);
    viewHolder.tvAccount.setText(item);

    // Calls equals on selectedAccount, so the constructor needs a non-null selection for rows to
    // bind.
    if (selectedAccount.equals(item)) {
      viewHolder.ivChecked.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE rather than GONE keeps the mark's space, so the account text stays aligned
      // whether or not the row is checked.
      viewHolder.ivChecked.setVisibility(View.INVISIBLE);
    }

    // Setting the selection before notifyDataSetChanged lets the rebind move the check mark to the
    // tapped row and clear it from the previous one.
    viewHolder.itemView.setOnClickListener(v -> {
      selectedAccount = item;
      notifyDataSetChanged();

      if (onItemClickListener != null) {
        onItemClickListener.onItemClick(v, position, item);
      }
    });
  }

  @Override public int getItemCount() {
    return accounts ==null? 0 : accounts.size();
  }

  
  public class ViewHolder extends RecyclerView.ViewHolder {
    TextView tvAccount;
    ImageView ivChecked;

    public ViewHolder(View itemView) {
      super(itemView);
      tvAccount = itemView.findViewById(R.id.tvAccount);
      ivChecked = itemView.findViewById(R.id.ivChecked);
    }
  }
}
