/*
 * Shows rows of name and mobile number, each with an add button. Pressing the button hands the
 * listener that contact's name and mobile as a two-element string array. The list starts unset and
 * is replaced wholesale through setContacts.
 */
package com.tortavex.yundun.contacts.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tortavex.fxapi.model.ContactInfo;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.contacts.R;

import java.util.ArrayList;

public class ContactsAddAdapter extends RecyclerView.Adapter<ContactsAddAdapter.MessageViewHolder> {
    private Context context;
    private ArrayList<ContactInfo> contacts;
    private OnItemClickListener<String[]> onItemClickListener;

    public ContactsAddAdapter(Context context) {
        this.context = context;
    }

    /**
     * Swaps the whole list and redraws every row. Passing null makes getItemCount return zero.
     */
    public void setContacts(ArrayList<ContactInfo> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<String[]> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.contacts_item_add, parent,
                false));
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, final int position) {
        final ContactInfo contactInfo = contacts.get(position);
        holder.tvName.setText(contactInfo.getName());
        holder.tvMobile.setText(contactInfo.getMobile());
        // Only the add button reacts, not the whole row. The position passed is the one captured
        // at bind time.
        holder.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(view, position, contactInfo);
            }
        });
    }

    /**
     * Builds the array with name at index 0 and mobile at index 1. Without a listener, the press
     * does nothing.
     */
    private void onItemClick(View view, int position, ContactInfo contactInfo) {
        if (onItemClickListener != null) {
            String[] info = new String[2];
            info[0] = contactInfo.getName();
            info[1] = contactInfo.getMobile();
            onItemClickListener.onItemClick(view, position, info);
        }

    }

    @Override
    public int getItemCount() {
        return contacts == null ? 0 : contacts.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvMobile;
        Button btnAdd;

        public MessageViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            tvMobile = view.findViewById(R.id.tv_mobile);
            btnAdd = view.findViewById(R.id.btn_add);
        }
    }
}
