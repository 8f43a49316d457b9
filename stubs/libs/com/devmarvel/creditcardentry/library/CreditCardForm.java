/*
 * Stand-in for creditcardentry (com.github.devmarvel:creditcardentry), which can't be had here: a
 * plain row of card number, expiry (MM/YY) and security code fields.
 */
package com.devmarvel.creditcardentry.library;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Calendar;

public class CreditCardForm extends LinearLayout {
    private final EditText edtCardNumber;
    private final EditText edtExpiry;
    private final EditText edtSecurityCode;

    public CreditCardForm(Context context) {
        this(context, null);
    }

    public CreditCardForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        edtCardNumber = field(context, "Card number", 23, InputType.TYPE_CLASS_NUMBER);
        addView(edtCardNumber, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3f));
        edtExpiry = field(context, "MM/YY", 5, InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        addView(edtExpiry, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.4f));
        edtSecurityCode = field(context, "CVC", 4, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        addView(edtSecurityCode, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    private static EditText field(Context context, String hint, int maxLength, int inputType) {
        EditText editText = new EditText(context);
        editText.setHint(hint);
        editText.setSingleLine(true);
        editText.setInputType(inputType);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        return editText;
    }

    /** Puts the cursor in the card number field. */
    public void focusCreditCard() {
        edtCardNumber.requestFocus();
    }

    /**
     * The entered card. The number keeps only its digits. The expiry is read as MM/YY (or MMYY):
     * the month is null unless it is 1 to 12, the year is null unless two digits follow the month,
     * and is returned with this century added.
     */
    public CreditCard getCreditCard() {
        String number = edtCardNumber.getText().toString().replaceAll("\\D", "");
        String expiry = edtExpiry.getText().toString().replaceAll("\\D", "");
        Integer month = null;
        Integer year = null;
        if (expiry.length() >= 2) {
            int parsedMonth = Integer.parseInt(expiry.substring(0, 2));
            if (parsedMonth >= 1 && parsedMonth <= 12) {
                month = parsedMonth;
            }
        }
        if (expiry.length() == 4) {
            year = Calendar.getInstance().get(Calendar.YEAR) / 100 * 100 + Integer.parseInt(expiry.substring(2));
        }
        return new CreditCard(number, month, year, edtSecurityCode.getText().toString().trim());
    }
}
