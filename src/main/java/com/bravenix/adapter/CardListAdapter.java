/*
 * Shows saved payment cards as swipeable list rows, each with a radio button for choosing one card
 * and a delete area revealed by swiping. The swipe base class calls generateView to inflate a
 * fresh row and fillValues to bind it. fillValues attaches listeners that report deletes and
 * selection changes to the hosting Context through CardCommunicator. Selection lives in the beans'
 * checked flags: a tap clears every other card's flag, notifies the host, then redraws the whole
 * list so each radio matches its bean.
 */
package com.bravenix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.bravenix.R;
import com.bravenix.bean.CardDetailBean;
import com.bravenix.communicator.CardCommunicator;
import com.bravenix.custom.MyTextView;

import java.util.ArrayList;

public class CardListAdapter extends BaseSwipeAdapter {

    private static final String TAG = CardListAdapter.class.getSimpleName();

    private Context mContext = null;
    private ArrayList<CardDetailBean.CardList> cardLists = null;
    private CardCommunicator cardCommunicator;
    /**
     * Refers only to the swipe layout of the row generated most recently; each generateView call
     * replaces it.
     */
    private SwipeLayout swipeLayout;

    //constructor
    public CardListAdapter(Context mContext, ArrayList<CardDetailBean.CardList> cardLists) {
        this.cardLists = cardLists;
        this.mContext = mContext;
        // The Context must implement CardCommunicator, or this cast throws ClassCastException when
        // the adapter is built.
        this.cardCommunicator = (CardCommunicator) mContext;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipeLay;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        // A new row is inflated on every call, and its ViewHolder is stored as the tag for
        // fillValues to read back.
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_card_list, null);
        swipeLayout = v.findViewById(getSwipeLayoutResourceId(position));
        // Closes the new row's swipe layout so it starts with the delete area hidden.
        swipeLayout.close(true, true);
        v.setTag(new ViewHolder(v));
        fillValues(position, v);
        return v;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        // Any exception while binding, such as a position outside the list, is printed and
        // swallowed, which leaves the row partly filled.
        try {
            ViewHolder mViewHolder = (ViewHolder) convertView.getTag();
            mViewHolder.layDeleteCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the position is reported; removing the card and refreshing the list are
                    // left to the host.
                    cardCommunicator.deleteCard(position);
                }
            });
            if (cardLists.get(position).isChecked()) {
                mViewHolder.rb_card.setChecked(true);
            } else {
                mViewHolder.rb_card.setChecked(false);
            }
            // Empty brand or last4 clears the matching text so reused rows show nothing stale.
            if (!TextUtils.isEmpty(cardLists.get(position).brand)) {
                mViewHolder.txtCardName.setText(cardLists.get(position).getBrand().trim());
            } else {
                mViewHolder.txtCardName.setText("");
            }
            if (!TextUtils.isEmpty(cardLists.get(position).last4)) {
                // Only the last four digits are shown behind a fixed mask, e.g. last4 " 1234 "
                // becomes xxxx-xxxx-xxxx-1234.
                mViewHolder.txtCardNumber.setText("xxxx-xxxx-xxxx-" + cardLists.get(position).getLast4().trim());
            } else {
                mViewHolder.txtCardNumber.setText("");
            }
            mViewHolder.rb_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCardChecked(position);
                    cardCommunicator.onCardChange(position);
                    // Redraws every row so the previously checked radio is cleared on screen.
                    CardListAdapter.this.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks only the given index as checked and clears every other card, so at most one card is
     * selected; e.g. with three cards and position 1 the flags become false, true, false. A
     * position outside the list clears every flag.
     */
    private void setCardChecked(int position) {
        for (int i = 0; i < cardLists.size(); i++) {
            CardDetailBean.CardList cardList;
            if (i == position) {
                cardList = cardLists.get(i);
                cardList.setChecked(true);
            } else {
                cardList = cardLists.get(i);
                cardList.setChecked(false);
            }
            cardLists.set(i, cardList);
        }
    }

    @Override
    public int getCount() {
        return cardLists.size();
    }

    @Override
    public CardDetailBean.CardList getItem(int position) {
        return cardLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private class ViewHolder {
        RadioButton rb_card;
        ImageView imgCardimg;
        MyTextView txtCardName, txtCardNumber;
        FrameLayout layDeleteCard;

        public ViewHolder(View v) {
            rb_card = v.findViewById(R.id.rb_card);
            imgCardimg = v.findViewById(R.id.imgCardimg);
            txtCardName = v.findViewById(R.id.txtCardName);
            txtCardNumber = v.findViewById(R.id.txtCardNumber);
            layDeleteCard = v.findViewById(R.id.layDeleteCard);
        }
    }
}
