package com.bravenix.requesttrip;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.model.LatLng;
import com.bravenix.R;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.Charges;
import com.bravenix.bean.ExtraChargeBean;
import com.bravenix.bean.KmCharge;
import com.bravenix.bean.TimeCharge;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ConfirmationActivity extends AppCompatActivity implements
		View.OnClickListener, HttpStateCodes, LocationListener {
	private MyTextView tvConfirmAndGetRide;
	private ExtraChargeBean extraChargeBean;
	private Constant objConstant;
	private Utils objUtils;
	private SessionManager objSessionManager;
	private EditText edtReceiverName;
	private String goodsType;
	private String goodsTypeCategoryId;
	private LatLng center;
	private Charges charges;
	private double MinuteFare;
	private double MileFare;
	private int extraChargePercent;
	private ConfirmRideAnimation confirmRideAnimation;
	private LinearLayout llMain,llProgress;

	// Returns the time based fare followed by the distance based fare.
	private List<Double> getEstimatedFare(double kilometer,
			double time_in_minute, double timeFareTime) {

		// Callers read the result by position, so the time fare must stay at index 0 and the
		// distance fare at index 1.
		List<Double> listFare = new ArrayList<Double>();
		double estimatedFarePerTime = 0;
		double estimatedFarePerMile = 0;

		List<KmCharge> objKmCharge = charges.getKmCharge();
		List<TimeCharge> objTimeCharge = charges.getTimeCharge();

		if(objTimeCharge !=null && objTimeCharge.size()>0){
			estimatedFarePerTime=calculateTimePrice(objTimeCharge,time_in_minute);
		}
		else{
			// Without a tiered time table, the time fare is a flat rate, e.g. 12 minutes at a
			// MinuteFare of 0.5 gives 6.0.
			estimatedFarePerTime=time_in_minute*MinuteFare;
		}

		if(objKmCharge !=null && objKmCharge.size()>0){
			estimatedFarePerMile=calculateKmPrice(kilometer,objKmCharge,timeFareTime);
		}
		else{
			// Without a tiered distance table, the distance fare is a flat rate, e.g. 8 km at a
			// MileFare of 1.25 gives 10.0.
			estimatedFarePerMile=kilometer*MileFare;
		}

		listFare.add(estimatedFarePerTime);
		listFare.add(estimatedFarePerMile);

		return listFare;
	}

	private void getExtraCharges() {
		final Map<String, String> map = new HashMap<>();
		map.put(objConstant.KEY_USER_ORGANIZATION_KEY,
				objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
		map.put(objConstant.KEY_PICK_LAT,
				objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT).trim());
		map.put(objConstant.KEY_PICK_LON,
				objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG).trim());
		map.put(objConstant.KEY_DEST_LAT,
				objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT).trim());
		map.put(objConstant.KEY_DEST_LON,
				objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG).trim());
		map.put(objConstant.KEY_CAR_ID, objSessionManager.getStringDetail(objConstant.KEY_CAR_ID).trim());

		Call<ExtraChargeBean> objExtraChargeBean = ApiHandler.getApiService(ConfirmationActivity.this).getExtraCharges(map);
		objExtraChargeBean.enqueue(new retrofit2.Callback<ExtraChargeBean>() {
			@Override
			public void onFailure(Call<ExtraChargeBean> call, Throwable t) {
				// A failure is retried only when checkCause accepts it, and each retry sends a new
				// call with no limit on how many times this repeats.
				if (objUtils.checkCause(t)) {
					getExtraCharges();
				}
			}

			@Override
			public void onResponse(Call<ExtraChargeBean> call, Response<ExtraChargeBean> response) {
				// Only a 200 or a 401 status gets any handling; every other code is ignored
				// without telling the user.
				if (response.code() == 200) {
					if (response == null || response.body() == null) {
						return;
					}
					// The time and distance lookup is made only after the extra charge percent is
					// stored, so any fare worked out from it already has that percent.
					if (response.body().getResponseStatus().equals("1")) {
						extraChargeBean = response.body();
						extraChargePercent = response.body().getExtraChargePercent();
						// The lookup starts from center rather than the saved pickup point, so
						// center must be set before this response arrives.
						callGetTimeDistance(String.valueOf(center.latitude), String.valueOf(center.longitude), objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LAT), objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_LNG));
					} else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
						// Status "3" or "4" clears the stored login flag before the alert is
						// shown.
						objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
						objUtils.setAlertMessage(response.body().getMessage(), ConfirmationActivity.this, objSessionManager);
					} else {
						// Showing a dialog on an activity that is finishing can fail, so the
						// message is skipped in that case.
						if (!isFinishing()) {
							objUtils.showOk(response.body().getMessage());
						}
					}
				} else if (response.code() == 401) {
					objUtils.setAlertMessage(response.message(), ConfirmationActivity.this, objSessionManager);
				}
			}
		});
	}

	int[][] states;
	int[] thumbColors;
	int[] trackColors;

	private SwitchCompat getSwitchCompat() {

		SwitchCompat switchCompat = new SwitchCompat(this);
		switchCompat.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		switchCompat.setGravity(Gravity.END);
		// The thumb and track tints both come from states, so thumbColors and trackColors must be
		// filled and match states in length before this runs.
		DrawableCompat.setTintList(DrawableCompat.wrap(switchCompat.getThumbDrawable()),new ColorStateList(states, thumbColors));
		DrawableCompat.setTintList(DrawableCompat.wrap(switchCompat.getTrackDrawable()),new ColorStateList(states, trackColors));
		return switchCompat;
	}

	private TextView getTextView() {

		TextView textView = new MyTextView(this);
		// A width of 0 with a weight of 1.0 lets the text take all the row space that is left
		// beside the switch.
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				0,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setTypeface(
				Typeface.createFromAsset(getAssets(), "MyriadPro_Light.otf"));
		return textView;
	}

	private String getHour() {

		String hour = "";
		try {
			// Locale.ENGLISH keeps the digits in Latin form whatever the device locale is, e.g.
			// "09:05".
			DateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
			Date date = new Date();
			hour = dateFormat.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hour;
	}

	private void inanimateConfirmRide() {

		// inanimate thread
		if (confirmRideAnimation != null) {
			// The animation is stopped by raising a flag it checks, and the field is cleared so a
			// new animation can be started later.
			confirmRideAnimation.isThreadTerminated = true;
		}
		confirmRideAnimation = null;

		enableViews();
		llMain.setAlpha(1.0f);
		tvConfirmAndGetRide.setAlpha(1.0f);
		tvConfirmAndGetRide.setEnabled(true);
		tvConfirmAndGetRide.setClickable(true);
		llProgress.setVisibility(View.GONE);
		// The drawable is removed before the color is set so the plain footer color replaces the
		// animated background.
		tvConfirmAndGetRide.setBackgroundDrawable(null);
		tvConfirmAndGetRide.setBackgroundColor(getResources().getColor(
				R.color.footer_backgroung_color));
	}


	// Always reports that no country id is available.
	private boolean isCountryIdAvailable() {

		String countryId = objSessionManager
				.getStringDetail(objConstant.KEY_COUNTRY_ID);
		// The lookup has no effect on the result; false is returned whether or not an id is
		// stored.
		if (countryId != null) {
			countryId.length();
		}
		return false;
	}

	private boolean isGoodTypeValid() {

		boolean valid = true;
		// Every check runs even after one fails, so the user sees all problems at once; a null
		// field is skipped and counts as valid.
		if (edtReceiverName != null) {
			if (edtReceiverName.getText().toString().length() <= 0) {
				valid = false;
				edtReceiverName.setError(getString(R.string.lbl_receiver_name_is_required));
			}
		}
		if (goodsType != null) {
			if (goodsType.length() <= 0) {
				valid = false;
				Toast.makeText(ConfirmationActivity.this, getString(R.string.lbl_select_goods_type), Toast.LENGTH_SHORT).show();
			}
		}
		// An empty goods type and an empty category each show the same toast, so both can appear
		// one after the other.
		if (goodsTypeCategoryId != null) {
			if (goodsTypeCategoryId.length() <= 0) {
				valid = false;
				Toast.makeText(ConfirmationActivity.this, getString(R.string.lbl_select_goods_type), Toast.LENGTH_SHORT).show();
			}
		}
		return valid;
	}

	private boolean isGooglePlayServicesAvailable() {

		GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
		int status = googleApiAvailability.isGooglePlayServicesAvailable(this);
		// The method returns false on any non-success status; the dialog is shown only when the
		// user can resolve the problem.
		if (status != ConnectionResult.SUCCESS) {
			if (googleApiAvailability.isUserResolvableError(status)) {
				googleApiAvailability.getErrorDialog(this, status, 0).show();
			}
			return false;
		} else {
			return true;
		}
	}

	private boolean isValidCharges() {
		// At least one of the distance or time tables must be non-empty for the charges to count
		// as valid.
		if (charges == null) {
			return false;
		} else if ((charges.getKmCharge() == null || charges.getKmCharge().size() <= 0)
				&& (charges.getTimeCharge() == null || charges.getTimeCharge().size() <= 0)) {
			return false;
		} else
			return true;
	}

	private void navigateRequest(final boolean isForExpense, final boolean isFromCashClearance) {

		try {
			// Payment type "2" with the moip or byebnk gateway first asks for an extra value
			// before going on; every other case goes on at once with an empty string.
			if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
				if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("moip") ||
						objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("byebnk")) {
					
				
				final View view = getLayoutInflater().inflate(R.layout.dialog_add_promo_code, null);
				// The promo code layout is reused for this prompt, and its hint tells the user
				// whether a CVV or a CPF number is expected.
				final EditText etCvvDocument = (MyEditText) view.findViewById(R.id.edtPromoCode);
					if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("moip"))
					{
						etCvvDocument.setHint(getString(R.string.msg_enter_cvv));
					}
					else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("byebnk"))
					{
						etCvvDocument.setHint(getString(R.string.msg_enter_cpf_number));
					}
				etCvvDocument.setFocusable(true);
				final TextView tvOkayButton = (MyTextView) view.findViewById(R.id.tvOkay);
				// The dialog cannot be cancelled, so the only way to close it is a non-empty entry
				// followed by the OK button.
				final androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(ConfirmationActivity.this).setMessage(null).setTitle(null).setIcon(null).setPositiveButton(null, null).setNegativeButton(null, null).setView(view).setCancelable(false).create();
				tvOkayButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The text is trimmed only for this check; the value passed on below is
						// the untrimmed text.
						if ((etCvvDocument.getText().toString().trim() != null) && etCvvDocument.getText().toString().trim().length() > 0) {
							try {
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(etCvvDocument.getWindowToken(), 0);
							} catch (Exception e) {
								e.printStackTrace();
							}
							alertDialog.dismiss();

							if (isForExpense) {
								if (objUtils.isDropOffAvailable(objSessionManager)) {
									// The fare estimate is requested only when a drop-off is set,
									// but the expense dialog opens either way.
									callGetEastimatedFare();
								}
								showExpenseDialog(etCvvDocument.getText().toString(), isFromCashClearance);
							} else {
								callReqestDriver(true,etCvvDocument.getText().toString(), isFromCashClearance);
							}
						} else {
							etCvvDocument.setError(getString(R.string.error_promo_code_required));
						}
					}
				});
				alertDialog.show();
				}
				else {
					if (isForExpense) {
						if (objUtils.isDropOffAvailable(objSessionManager)) {
							callGetEastimatedFare();
						}
						showExpenseDialog("", isFromCashClearance);
					} else {
						callReqestDriver(true,"", isFromCashClearance);
					}

				}
			}
			else {
				if (isForExpense) {
					if (objUtils.isDropOffAvailable(objSessionManager)) {
						callGetEastimatedFare();
					}
					showExpenseDialog("", isFromCashClearance);
				} else {
					callReqestDriver(true,"", isFromCashClearance);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
