/*
 * Lists payment types as rows with a label and a radio button whose state follows each bean's
 * checked flag. A tap hands the tapped bean to the hosting Context through PaymentCommunicator.
 * The adapter changes no flags itself, so the radios move only when the beans are updated and
 * getView runs again.
 */
package com.bravenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.bravenix.R;
import com.bravenix.bean.PaymentTypeBean;
import com.bravenix.communicator.PaymentCommunicator;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.HttpStateCodes;

import java.util.List;

public class PaymentTypeAdapter extends BaseAdapter implements HttpStateCodes {

    private static final String TAG = PaymentTypeAdapter.class.getSimpleName();

    private Context mContext;
    private List<PaymentTypeBean> cardLists;
    private PaymentCommunicator paymentCommunicator;


    //constructor
    public PaymentTypeAdapter(Context mContext, List<PaymentTypeBean> cardLists) {
        this.cardLists = cardLists;
        this.mContext = mContext;
        // The Context must implement PaymentCommunicator, or this cast throws ClassCastException.
        this.paymentCommunicator = (PaymentCommunicator) mContext;
    }

    @Override
    public int getCount() {
        return cardLists.size();
    }

    @Override
    public PaymentTypeBean getItem(int position) {
        return cardLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.row_payment_type, null);
            mViewHolder = new ViewHolder(v);
            v.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) v.getTag();
        }
        // Set on every bind because rows are reused, so a recycled row never keeps another row's
        // check.
        mViewHolder.rbPaymentType.setChecked(cardLists.get(position).isChecked() ? true : false);
        mViewHolder.tvPaymentTypeName.setText(cardLists.get(position).getLabel());
        mViewHolder.rbPaymentType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getItem looks the bean up when the tap happens, using the position captured at
                // bind time.
                paymentCommunicator.performRBClickEvent(getItem(position));
            }
        });
        return v;
    }

    private class ViewHolder {
        RadioButton rbPaymentType;
        MyTextView tvPaymentTypeName;

        public ViewHolder(View v) {
            // The layout's rbCard and tvCardName views serve as the payment type's radio and
            // label.
            rbPaymentType = v.findViewById(R.id.rbCard);
            tvPaymentTypeName = v.findViewById(R.id.tvCardName);
        }
    }
}
