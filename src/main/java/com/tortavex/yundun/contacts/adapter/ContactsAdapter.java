/*
 * Binds a list of contacts to recycler rows. Each row shows a name, either an avatar image or a
 * colored card with the last two characters of the name, a founder or admin badge, a department or
 * mark line, and a letter header on the first row of each letter group. The adapter keeps the
 * caller's list reference and only reads it. getFirstLetterPosition lets the fragment's side bar
 * find where a letter group starts. Row clicks go to the optional listener along with the bound
 * contact.
 */
package com.tortavex.yundun.contacts.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.component.image.ImageUtil;
import com.tortavex.component.util.ChineseToEnglish;
import com.tortavex.fxapi.model.ContactInfo;
import com.tortavex.fxapi.model.UserInfo;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.contacts.R;

import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.MessageViewHolder> {
    private Context context;
    private List<ContactInfo> contacts;
    /**
     * Card colors for contacts without an avatar. getRandomColor picks one by index, so adding or
     * removing entries changes which color each name gets.
     */
    private int[] colors = new int[]{R.color.contacts_background_1, R.color.contacts_background_2, R.color
            .contacts_background_3, R.color.contacts_background_4, R.color.contacts_background_5, R.color
            .contacts_background_6};
    private OnItemClickListener<ContactInfo> onItemClickListener;

    public ContactsAdapter(Context context, List<ContactInfo> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    public void setOnItemClickListener(OnItemClickListener<ContactInfo> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.contacts_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, final int position) {
        // A null entry returns before touching the holder, so the recycled row keeps whatever the
        // previous bind set.
        final ContactInfo contackInfo = contacts.get(position);
        if (contackInfo == null) {
            return;
        }
        String name = contackInfo.getName();
        holder.txvName.setText(name);
        if (TextUtils.isEmpty(contackInfo.getAvatar())) {
            // The card shows only the last two characters; for example, a four-character name ABCD
            // shows CD. The full name was already set on txvName above.
            if (name.length() > 2) {
                name = name.substring(name.length() - 2);
            }
            holder.igvPhoto.setVisibility(View.GONE);
            holder.cdvText.setVisibility(View.VISIBLE);
            // The color comes from the shortened name, so contacts whose names end in the same two
            // characters share a color.
            int color = getRandomColor(name);
            holder.cdvText.setCardBackgroundColor(color);
            holder.txvPhoto.setText(name);
        } else {
            holder.igvPhoto.setVisibility(View.VISIBLE);
            holder.cdvText.setVisibility(View.GONE);
            // The -img80 suffix is appended to the stored avatar value before ImageUtil loads it
            // into the photo view.
            ImageUtil.loadCircle(context, contackInfo.getAvatar() + "-img80", holder.igvPhoto, null,
                    R.drawable.base_ic_avatar);
        }
        String role = "";
        List<Integer> roles = contackInfo.getRoles();
        // Founder wins over admin when both are present. Any other role leaves role empty, which
        // hides the badge below.
        if (roles != null) {
            if (roles.contains(UserInfo.ROLE_FOUNDER)) {
                role = ContactInfo.convertRoleCodeToString(0);
            } else if (roles.contains(UserInfo.ROLE_ADMIN)) {
                role = ContactInfo.convertRoleCodeToString(1);
            }
        }
        if (TextUtils.isEmpty(role)) {
            holder.txvRole.setVisibility(View.GONE);
        } else {
            holder.txvRole.setVisibility(View.VISIBLE);
            holder.txvRole.setText(role);
        }
        // Without a mark, the line shows getRoleNameString. With a mark, it shows the first entry
        // of roles, then "..." if there is more than one entry, then the mark in parentheses; for
        // example, two roles and mark X give the first entry followed by ...(X). With no roles, it
        // shows the mark alone.
        if (TextUtils.isEmpty(contackInfo.getMark())) {
            holder.txvDepartment.setText(contackInfo.getRoleNameString());
        } else {
            int len = roles == null ? 0 : roles.size();
            if (len > 0) {
                String show = roles.get(0) + (len == 1 ? "" : "...") + "(" + contackInfo.getMark() + ")";
                holder.txvDepartment.setText(show);
            } else {
                holder.txvDepartment.setText(contackInfo.getMark());
            }
        }

        // The letter header is shown only on the first item of each letter group, except for "@"
        if (position != getFirstLetterPosition(contackInfo.getLetter()) || contackInfo.getLetter().equals
                ("@")) {
            holder.txvLetter.setVisibility(View.GONE);
        } else {
            holder.txvLetter.setVisibility(View.VISIBLE);
            holder.txvLetter.setText(contackInfo.getLetter().toUpperCase());
        }

        // The listener field is read at click time, so a listener set after binding still applies.
        // The position passed is the one captured at bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, position, contackInfo);
                }
            }
        });
    }

    /**
     * The index is getAsciiSum of the name modulo the six colors, so the same sum picks the same
     * color; for example, a sum of 13 gives index 1, contacts_background_2.
     */
    private int getRandomColor(String name) {
        int num = ChineseToEnglish.getAsciiSum(name);
        int color = colors[num % colors.length];
        return ContextCompat.getColor(context, color);
    }

    /**
     * Returns the index of the first contact whose letter starts with the value getCnAscii gives
     * for the upper-cased first character of letter, or -1 if none matches. That index is the
     * group's first row only when the list is sorted, as ContactsFragment sorts it. letter must be
     * non-empty, and every contact needs a non-null letter.
     */
    public int getFirstLetterPosition(String letter) {
        int position = -1;
        letter = letter.toUpperCase();
        int first = ChineseToEnglish.getCnAscii(letter.charAt(0));
        int len = contacts.size();
        for (int i = 0; i < len; i++) {
            if (first == contacts.get(i).getLetter().charAt(0)) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public int getItemCount() {
        return contacts == null ? 0 : contacts.size();
    }

    /**
     * Holds the row's views, looked up once per inflated contacts_item layout so binding does not
     * search the view tree each time.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        CardView cdvText;
        ImageView igvPhoto;
        TextView txvPhoto;
        TextView txvDepartment;
        TextView txvName;
        TextView txvRole;
        TextView txvLetter;

        public MessageViewHolder(View view) {
            super(view);
            cdvText = view.findViewById(R.id.cdv_contact_text);
            igvPhoto = view.findViewById(R.id.igv_contact_photo);
            txvPhoto = view.findViewById(R.id.txv_contact_photo);
            txvDepartment = view.findViewById(R.id.txv_contact_department);
            txvName = view.findViewById(R.id.txv_contact_name);
            txvRole = view.findViewById(R.id.txv_contact_role);
            txvLetter = view.findViewById(R.id.txv_contact_letter);
        }
    }
}
