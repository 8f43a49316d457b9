/*
 * Lists charities with a name, who pays, a percentage amount and a radio button for choosing one.
 * getView reuses rows through a ViewHolder tag and rebinds every field on each call. Selection
 * lives in each bean's checked flag: a tap sets that flag on the tapped bean only, hands the
 * position and bean to the CharityCommunicator host, then redraws the list.
 */
package com.bravenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.bravenix.R;
import com.bravenix.bean.CharityBean;
import com.bravenix.communicator.CharityCommunicator;
import com.bravenix.custom.MyTextView;

import java.util.ArrayList;
import java.util.Locale;

public class CharityAdapter extends BaseAdapter {

    private ArrayList<CharityBean.CharityDataBean> charityList;
    private Context context;
    private CharityCommunicator charityCommunicator;

    private class ViewHolder {
        private MyTextView tvCharityName;
        private RadioButton rbCharity;
        private MyTextView tvCharityAmount;
        private MyTextView tvWhoWillPay;
        private LinearLayout llCharity;


        public ViewHolder(View v) {
            tvCharityName = v.findViewById(R.id.tvCharityName);
            rbCharity = v.findViewById(R.id.rbCharity);
            tvCharityAmount = v.findViewById(R.id.tvCharityName);

            tvWhoWillPay = v.findViewById(R.id.tvWhoWillPay);
            tvCharityAmount = v.findViewById(R.id.tvCharityAmount);
            llCharity = v.findViewById(R.id.llCharity);
        }
    }

    public CharityAdapter(Context context, ArrayList<CharityBean.CharityDataBean> charityList) {
        this.context = context;
        this.charityList = charityList;
        // The Context must implement CharityCommunicator, or this cast throws ClassCastException.
        this.charityCommunicator = (CharityCommunicator) context;
    }

    @Override
    public int getCount() {
        return charityList.size();
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_charity, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvCharityName.setText(charityList.get(position).getCharityName());
        // whoWillPay code 1 maps to the rider label, 2 to the driver label and 3 to the admin
        // label. Any other code leaves the label's current text in place, and a null code throws
        // here.
        if (charityList.get(position).getWhoWillPay().equals("1")) {
            //rider
            holder.tvWhoWillPay.setText(String.format(Locale.ENGLISH, "%s", context.getString(R.string.lbl_charity_paid_by_rider)));
        } else if (charityList.get(position).getWhoWillPay().equals("2")) {
            //driver
            holder.tvWhoWillPay.setText(String.format(Locale.ENGLISH, "%s", context.getString(R.string.lbl_charity_paid_by_driver)));
        } else if (charityList.get(position).getWhoWillPay().equals("3")) {
            //admin
            holder.tvWhoWillPay.setText(String.format(Locale.ENGLISH, "%s", context.getString(R.string.lbl_charity_paid_by_admin)));
        }

        // Joins the lbl_with_amount_of text, a space, the raw amount and a percent sign, e.g.
        // amount "5" gives "<label> 5%".
        holder.tvCharityAmount.setText(String.format(Locale.ENGLISH, "%s%s%s%s", context.getString(R.string.lbl_with_amount_of), " ", charityList.get(position).getAmount(), "%"));
        holder.rbCharity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCharityChecked(position);
                charityCommunicator.onCharitySelected(position, charityList.get(position));
                // Rebinds all rows so the old selection's radio turns off.
                notifyDataSetChanged();
            }
        });
        if (charityList.get(position).getIsSelected().equals("1")) {
            holder.rbCharity.setChecked(true);
        }
        // The radio's final state comes from the bean's checked flag, which setCharityChecked
        // maintains.
        holder.rbCharity.setChecked(charityList.get(position).getChecked());

        return convertView;
    }

    /**
     * Sets the checked flag on the bean at position and clears it on every other bean; the set
     * call stores the same object back. E.g. tapping index 2 of four gives false, false, true,
     * false.
     */
    private void setCharityChecked(int position) {
        for (int i = 0; i < charityList.size(); i++) {
            if (i == position) {
                CharityBean.CharityDataBean charityDataBean = charityList.get(i);
                charityDataBean.setChecked(true);

            } else {
                CharityBean.CharityDataBean charityDataBean = charityList.get(i);
                charityDataBean.setChecked(false);
            }
            charityList.set(i, charityList.get(i));
        }
    }
}
