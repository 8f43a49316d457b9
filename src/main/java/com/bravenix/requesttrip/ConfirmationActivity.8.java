package com.bravenix.requesttrip;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.model.LatLng;
import com.bravenix.R;
import com.bravenix.custom.MyTextView;
import com.bravenix.payment.PaymentTypeActivity;
import com.bravenix.socket.SocketManager;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;

/**
 * Screen where the rider confirms a trip. Before any booking request starts, it checks the
 * destination, the payment type, the card, the connection and the country, in that order.
 */
public class ConfirmationActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes, LocationListener {

    private LatLng center;
    private String pickupLocation;
    private MyTextView tvDropOffLocation;
    private MyTextView tvConfirmAndGetRide;
    private Constant objConstant;
    private Utils objUtils;
    private SessionManager objSessionManager;
    private boolean showPayloadDetails;
    private boolean isToCallRideShareBookingApi;

    /**
     * Runs the checks that gate a ride request and ends in navigateRequest, getAddress, the
     * payment screen or a message. The first argument only decides whether animateConfirmRide
     * plays. The second is passed unchanged to navigateRequest and getAddress. center must be set
     * before this runs, because its latitude and longitude are read right away.
     */
    private void performConfirmAndGetRide(boolean showSelectedServiceAnimation, boolean isCashClearance) {
        // storing pickup address
        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION, pickupLocation);
        // The same pickupLocation string is stored under both the location key and the address
        // key, so readers of either key see the same text.
        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS, pickupLocation);
        // The pickup is written to the session before any check below. Every exit path, including
        // the early returns and the alert dialogs, leaves these four values updated.
        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LAT, String.valueOf(center.latitude));
        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LNG, String.valueOf(center.longitude));

        // This resource flag picks one of two trees. With destinations enabled, a drop-off is
        // required. Otherwise the city and organization flags decide which checks apply.
        if (getResources().getBoolean(R.bool.is_destination_enabled)) {

            // An empty drop-off label counts as no destination. Nothing past this point runs until
            // one is chosen.
            if (tvDropOffLocation.getText().toString().length() <= 0) {

                objUtils.showOk(getResources().getString(R.string.lbl_please_selectdestination));


            } else {
                // check if payment type is empty or null
                if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE) != null && objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).trim().length() > 0) {
                    // The comparison ignores case. Any non-blank value other than "2" takes the
                    // non-card branch further down.
                    if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {

                        // performing action at payment selection if credit card payment and no default card setting
                        // move to payment selection screen
                        if (!objUtils.isDefaultCardAvailable(objSessionManager)) {
                            // With no default card, only the payment screen opens. No request is
                            // made and the confirm button stays enabled.
                            Intent intent = new Intent(ConfirmationActivity.this, PaymentTypeActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

                        } else {
                            // The card payment type is logged before choosing between the socket
                            // request and the normal request.
                            LogUtil.e("ConfirmationActivity<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

                            // if credit payment type and default card available booking/request allowed
                            if (SocketManager.isSocketConnected() && !isToCallRideShareBookingApi) {
                                LogUtil.e("socket request");

                                // check for network requirement
                                if (!objUtils.isNetworkAvailable()) {

                                    // This returns with no message of its own. Any user feedback
                                    // has to come from isNetworkAvailable.
                                    return;
                                }

                                // check for country detail
                                if (!isCountryIdAvailable()) {

                                    // With no country id yet, getAddress is called instead of
                                    // booking. The fourth argument is true here because this is
                                    // the socket path, and the last argument carries the cash flag
                                    // on.
                                    getAddress(true, center, true, true, isCashClearance);
                                    return;
                                }

                                // check for service type params
                                if (!showPayloadDetails) {

                                    // When showPayloadDetails is false, the service type
                                    // parameters are not validated on this path.
                                    if (showSelectedServiceAnimation) {
                                        animateConfirmRide();
                                    }

                                    // confirm and get ride/ request/ booking
                                    tvConfirmAndGetRide.setEnabled(false);
                                    // The button is disabled first, so a second tap cannot start
                                    // another request while this one is under way. The true
                                    // argument marks the socket path.
                                    navigateRequest(true, isCashClearance);
                                    return;
                                }

                                // check for all service type params
                                boolean status = isGoodTypeValid();
                                // Only a valid result from isGoodTypeValid lets the request go
                                // ahead when payload details are shown.
                                if (status) {

                                    // animate selection of service type
                                    if (showSelectedServiceAnimation) {
                                        animateConfirmRide();
                                    }

                                    // confirm and get ride/ request/ booking
                                    tvConfirmAndGetRide.setEnabled(false);
                                    navigateRequest(true, isCashClearance);

                                } else {

                                    // On invalid parameters, the progress dialog is hidden and the
                                    // selection animation is reversed. The button was never
                                    // disabled here, so the user can correct the input and tap
                                    // again.
                                    objUtils.hideGifProgressDialog();

                                    // in valid service type params
                                    // hide animation of selection of service type
                                    inanimateConfirmRide();
                                }
                                // Both outcomes end here, so the normal request branch is never
                                // reached from the socket branch.
                                return;

                            } else {
                                // This path is taken when the socket is down or a ride share
                                // booking is requested. It always passes false to navigateRequest
                                // and getAddress.
                                LogUtil.e("normal request");

                                // check for network requirement
                                if (!objUtils.isNetworkAvailable()) {
                                    return;
                                }

                                // check for country detail
                                if (isCountryIdAvailable()) {

                                    // check for service type params
                                    if (!showPayloadDetails) {
                                        // animate selection of service type
                                        if (showSelectedServiceAnimation) {
                                            animateConfirmRide();
                                        }
                                    }

                                    // check for all service type params
                                    else {
                                        // A failed validation returns before the button is
                                        // disabled. Only the valid case, or the case with no
                                        // payload, reaches navigateRequest.
                                        boolean status = isGoodTypeValid();
                                        if (status) {
                                            // animate selection of service type
                                            if (showSelectedServiceAnimation) {
                                                animateConfirmRide();
                                            }
                                        } else {

                                            objUtils.hideGifProgressDialog();

                                            // in valid service type params
                                            // hide animation of selection of service type
                                            inanimateConfirmRide();
                                            return;
                                        }
                                    }

                                    // setup booking option
                                    tvConfirmAndGetRide.setEnabled(false);
                                    // The false argument marks a request made without the socket.
                                    navigateRequest(false, isCashClearance);
                                    return;

                                } else {
                                    // The fourth argument is false, matching the normal path,
                                    // unlike the true used on the socket path.
                                    getAddress(true, center, true, false, isCashClearance);
                                    return;
                                }
                            }
                        }
                    } else {

                        // performing action at payment selection if non-credit card payment
                        LogUtil.e("ConfirmationActivity<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

                        // if non-credit card payment type booking/request allowed
                        if (SocketManager.isSocketConnected()) {
                            LogUtil.e("socket request");

                            // check for network requirement
                            if (!objUtils.isNetworkAvailable()) {
                                return;
                            }

                            // check for country detail
                            if (!isCountryIdAvailable()) {

                                // This repeats the socket path's missing-country handling, with
                                // true as the fourth argument.
                                getAddress(true, center, true, true, isCashClearance);
                                return;
                            }

                            // check for service type params
                            if (!showPayloadDetails) {
                                // animate selection of service type
                                if (showSelectedServiceAnimation) {
                                    animateConfirmRide();
                                }
                            }

                            // check for all service type params
                            else {
                                boolean status = isGoodTypeValid();
                                if (status) {
                                    // animate selection of service type
                                    if (showSelectedServiceAnimation) {
                                        animateConfirmRide();
                                    }
                                } else {

                                    // The request stops on invalid parameters. The progress dialog
                                    // and the animation are undone, and the button stays enabled.
                                    objUtils.hideGifProgressDialog();

                                    // in valid service type params
                                    // hide animation of selection of service type
                                    inanimateConfirmRide();
                                    return;
                                }
                            }

                            // setup booking option
                            tvConfirmAndGetRide.setEnabled(false);
                            // Both validation outcomes that get past the checks above end up here
                            // on the socket path.
                            navigateRequest(true, isCashClearance);

                        } else {
                            LogUtil.e("normal request");

                            // check for network requirement
                            if (!objUtils.isNetworkAvailable()) {
                                return;
                            }

                            // check for country detail
                            if (isCountryIdAvailable()) {

                                // check for service type params
                                if (!showPayloadDetails) {
                                    // animate selection of service type
                                    if (showSelectedServiceAnimation) {
                                        animateConfirmRide();
                                    }
                                }

                                // check for all service type params
                                else {
                                    boolean status = isGoodTypeValid();
                                    if (status) {
                                        // animate selection of service type
                                        if (showSelectedServiceAnimation) {
                                            animateConfirmRide();
                                        }
                                    } else {

                                        objUtils.hideGifProgressDialog();

                                        // in valid service type params
                                        // hide animation of selection of service type
                                        inanimateConfirmRide();
                                        return;
                                    }
                                }

                                // setup booking option
                                tvConfirmAndGetRide.setEnabled(false);
                                navigateRequest(false, isCashClearance);

                            } else {
                                // With no country id on the normal path, getAddress runs with
                                // false as the fourth argument.
                                getAddress(true, center, true, false, isCashClearance);
                                return;
                            }
                        }
                    }

                } else {
                    // A dialog cannot be shown for a window that is going away, so nothing is
                    // shown while the activity is finishing.
                    if (isFinishing()) {
                        return;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(ConfirmationActivity.this);
                    builder.setTitle(R.string.lbl_alert_name);
                    // The dialog cannot be cancelled. Its only button always opens the payment
                    // type screen.
                    builder.setMessage(getString(R.string.lbl_please_select_payment_type))
                            .setCancelable(false)
                            .setNegativeButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent(ConfirmationActivity.this, PaymentTypeActivity.class);
                                            startActivity(intent);
                                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                            // The payment screen is started before the dialog is
                                            // dismissed.
                                            dialog.cancel();
                                        }
                                    });

                    builder.create().show();
                }
            }

        } else {

            // The city flag only matters when destinations are disabled. When it is false, the
            // bottom tree runs the same payment checks with no organization or country gate.
            if (getResources().getBoolean(R.bool.is_city_enable)) {

                // The organization key from resources is compared ignoring case. Only an exact
                // match adds the country gate below. Any other key goes to the else branch, with
                // no gate.
                if (getResources().getString(R.string.ORGANIZATION_KEY).equalsIgnoreCase("17IAP")) {

                    Log.e("CountryId", objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID));
                    Log.e("Country", objSessionManager.getStringDetail(objConstant.KEY_COUNTRY));

                    // The booking checks here run only for a stored country id equal to "CH",
                    // ignoring case. Any other id shows the not-available message.
                    if (objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID).equalsIgnoreCase("CH")) {

                        // The payment type must be non-null and non-blank. A value of only spaces
                        // counts as missing and shows the select-payment dialog.
                        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE) != null && objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).trim().length() > 0) {
                            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {

                                // performing action at payment selection if credit card payment and no default card setting
                                // move to payment selection screen
                                if (!objUtils.isDefaultCardAvailable(objSessionManager)) {
                                    // A card payment with no default card goes to the payment
                                    // screen, and no request is attempted.
                                    Intent intent = new Intent(ConfirmationActivity.this, PaymentTypeActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

                                } else {
                                    LogUtil.e("ConfirmationActivity<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

                                    // if credit payment type and default card available booking/request allowed
                                    if (SocketManager.isSocketConnected() && !isToCallRideShareBookingApi) {
                                        LogUtil.e("socket request");

                                        // check for network requirement
                                        if (!objUtils.isNetworkAvailable()) {

                                            // This is a silent return. The button stays enabled
                                            // and nothing has been animated yet.
                                            return;
                                        }

                                        // check for country detail
                                        if (!isCountryIdAvailable()) {

                                            // With a missing country on the socket path,
                                            // getAddress runs instead of the request.
                                            getAddress(true, center, true, true, isCashClearance);
                                            return;
                                        }

                                        // check for service type params
                                        if (!showPayloadDetails) {

                                            if (showSelectedServiceAnimation) {

                                                animateConfirmRide();

                                            }
                                            // confirm and get ride/ request/ booking
                                            tvConfirmAndGetRide.setEnabled(false);
                                            // The button is disabled before the socket request, so
                                            // a repeat tap cannot send a second one.
                                            navigateRequest(true, isCashClearance);
                                            return;

                                        } else {

                                            // check for all service type params
                                            boolean status = isGoodTypeValid();
                                            // The request is sent only if the service type
                                            // parameters pass validation.
                                            if (status) {

                                                // animate selection of service type
                                                if (showSelectedServiceAnimation) {

                                                    animateConfirmRide();
                                                }


                                                // confirm and get ride/ request/ booking
                                                tvConfirmAndGetRide.setEnabled(false);
                                                navigateRequest(true, isCashClearance);

                                            } else {

                                                // A failed validation undoes the progress dialog and
                                                // the animation, and the request is not sent.
                                                objUtils.hideGifProgressDialog();

                                                // in valid service type params
                                                // hide animation of selection of service type
                                                inanimateConfirmRide();
                                            }
                                            // This return covers both validation outcomes, keeping
                                            // the normal branch unreachable.
                                            return;
                                        }

                                    } else {
                                        LogUtil.e("normal request");

                                        // check for network requirement
                                        if (!objUtils.isNetworkAvailable()) {
                                            return;
                                        }

                                        // check for country detail
                                        if (isCountryIdAvailable()) {

                                            // check for service type params
                                            if (!showPayloadDetails) {
                                                // animate selection of service type
                                                if (showSelectedServiceAnimation) {

                                                    animateConfirmRide();
                                                }
                                            }

                                            // check for all service type params
                                            else {
                                                boolean status = isGoodTypeValid();
                                                if (status) {
                                                    // animate selection of service type

                                                    if (showSelectedServiceAnimation) {

                                                        animateConfirmRide();
                                                    }


                                                } else {

                                                    objUtils.hideGifProgressDialog();

                                                    // in valid service type params
                                                    // hide animation of selection of service type
                                                    inanimateConfirmRide();
                                                    // This return stops before the button is disabled,
                                                    // so the user can retry after fixing the parameters.
                                                    return;
                                                }
                                            }

                                            // setup booking option
                                            tvConfirmAndGetRide.setEnabled(false);
                                            // The normal request passes false.
                                            navigateRequest(false, isCashClearance);
                                            return;
                                        } else {
                                            // With no country on the normal path, the fourth
                                            // getAddress argument is false.
                                            getAddress(true, center, true, false, isCashClearance);
                                            return;
                                        }
                                    }
                                }
                            } else {

                                // performing action at payment selection if non-credit card payment
                                LogUtil.e("ConfirmationActivity<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

                                // if non-credit card payment type booking/request allowed
                                if (SocketManager.isSocketConnected()) {
                                    LogUtil.e("socket request");

                                    // check for network requirement
                                    if (!objUtils.isNetworkAvailable()) {
                                        return;
                                    }

                                    // check for country detail
                                    if (!isCountryIdAvailable()) {

                                        // The missing-country handling on the socket path passes
                                        // true.
                                        getAddress(true, center, true, true, isCashClearance);
                                        return;
                                    }

                                    // check for service type params
                                    if (!showPayloadDetails) {
                                        // animate selection of service type

                                        if (showSelectedServiceAnimation) {

                                            animateConfirmRide();
                                        }


                                        // setup booking option
                                        tvConfirmAndGetRide.setEnabled(false);
                                        // With no payload details, the socket request goes ahead
                                        // without validation.
                                        navigateRequest(true, isCashClearance);
                                        return;

                                        // check for all service type params
                                    } else {
                                        boolean status = isGoodTypeValid();
                                        if (status) {
                                            // animate selection of service type
                                            if (showSelectedServiceAnimation) {

                                                animateConfirmRide();
                                            }

                                            // setup booking option
                                            tvConfirmAndGetRide.setEnabled(false);
                                            // Validated parameters lead to the socket request, and
                                            // the method ends here.
                                            navigateRequest(true, isCashClearance);
                                            return;

                                        } else {

                                            // Invalid parameters end the attempt, with the
                                            // progress dialog and the animation undone.
                                            objUtils.hideGifProgressDialog();

                                            // in valid service type params
                                            // hide animation of selection of service type
                                            inanimateConfirmRide();
                                            return;
                                        }
                                    }

                                } else {
                                    LogUtil.e("normal request");

                                    // check for network requirement
                                    if (!objUtils.isNetworkAvailable()) {
                                        return;
                                    }

                                    // check for country detail
                                    if (isCountryIdAvailable()) {

                                        // check for service type params
                                        if (!showPayloadDetails) {
                                            // animate selection of service type
                                            if (showSelectedServiceAnimation) {

                                                animateConfirmRide();
                                            }
                                        }

                                        // check for all service type params
                                        else {
                                            boolean status = isGoodTypeValid();
                                            if (status) {

                                                // animate selection of service type
                                                if (showSelectedServiceAnimation) {

                                                    animateConfirmRide();
                                                }


                                            } else {

                                                // The button stays enabled, so the user can retry.
                                                objUtils.hideGifProgressDialog();

                                                // in valid service type params
                                                // hide animation of selection of service type
                                                inanimateConfirmRide();
                                                return;
                                            }
                                        }

                                        // setup booking option
                                        tvConfirmAndGetRide.setEnabled(false);
                                        // The normal request passes false.
                                        navigateRequest(false, isCashClearance);
                                        return;
                                    } else {
                                        getAddress(true, center, true, false, isCashClearance);
                                        return;
                                    }
                                }
                            }
                        } else {
                            // The alert is skipped if the activity is finishing.
                            if (isFinishing()) {
                                return;
                            }

                            // The same select-payment dialog is used in every tree. Its button
                            // always leads to the payment screen.
                            AlertDialog.Builder builder = new AlertDialog.Builder(ConfirmationActivity.this);
                            builder.setTitle(R.string.lbl_alert_name);
                            builder.setMessage(getString(R.string.lbl_please_select_payment_type))
                                    .setCancelable(false)
                                    .setNegativeButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    Intent intent = new Intent(ConfirmationActivity.this, PaymentTypeActivity.class);
                                                    startActivity(intent);
                                                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                                    dialog.cancel();
                                                }
                                            });

                            builder.create().show();
                        }
                    } else {
                        // This message is the only result for a country id other than "CH" under
                        // the matching organization key. Nothing is requested and no dialog opens.
                        objUtils.showOk(getResources().getString(R.string.lbl_app_not_avillable_));
                    }
                } else {

                    // When the organization key does not match, no country gate applies. Payment
                    // is still required, with blank counted as missing.
                    if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE) != null && objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).trim().length() > 0) {
                        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {

                            // performing action at payment selection if credit card payment and no default card setting
                            // move to payment selection screen
                            if (!objUtils.isDefaultCardAvailable(objSessionManager)) {
                                // A card payment with no default card sends the user to the
                                // payment screen.
                                Intent intent = new Intent(ConfirmationActivity.this, PaymentTypeActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

                            } else {
                                LogUtil.e("ConfirmationActivity<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

                                // if credit payment type and default card available booking/request allowed
                                if (SocketManager.isSocketConnected() && !isToCallRideShareBookingApi) {
                                    LogUtil.e("socket request");

                                    // check for network requirement
                                    if (!objUtils.isNetworkAvailable()) {

                                        // This returns silently, before any UI change.
                                        return;
                                    }

                                    // check for country detail
                                    if (!isCountryIdAvailable()) {

                                        // The socket path passes true to getAddress.
                                        getAddress(true, center, true, true, isCashClearance);
                                        return;
                                    }

                                    // check for service type params
                                    if (!showPayloadDetails) {

                                        if (showSelectedServiceAnimation) {

                                            animateConfirmRide();
                                        }


                                        // confirm and get ride/ request/ booking

                                        // setup request
                                        tvConfirmAndGetRide.setEnabled(false);
                                        // The socket request is sent with no parameter validation,
                                        // since no payload details are shown.
                                        navigateRequest(true, isCashClearance);
                                        return;

                                        // check for all service type params
                                    } else {
                                        boolean status = isGoodTypeValid();
                                        if (status) {

                                            // animate selection of service type
                                            if (showSelectedServiceAnimation) {
                                                animateConfirmRide();
                                            }


                                            // confirm and get ride/ request/ booking

                                            // setup request
                                            tvConfirmAndGetRide.setEnabled(false);
                                            // Validated parameters lead to the socket request.
                                            navigateRequest(true, isCashClearance);
                                            return;

                                        } else {

                                            // Invalid parameters end the attempt, with the
                                            // progress dialog and the animation undone.
                                            objUtils.hideGifProgressDialog();

                                            // in valid service type params
                                            // hide animation of selection of service type
                                            inanimateConfirmRide();
                                            return;
                                        }
                                    }

                                } else {
                                    LogUtil.e("normal request");

                                    // check for network requirement
                                    if (!objUtils.isNetworkAvailable()) {
                                        return;
                                    }

                                    // check for country detail
                                    if (isCountryIdAvailable()) {

                                        // check for service type params
                                        if (!showPayloadDetails) {
                                            // animate selection of service type
                                            if (showSelectedServiceAnimation) {
                                                animateConfirmRide();
                                            }
                                        }

                                        // check for all service type params
                                        else {
                                            boolean status = isGoodTypeValid();
                                            if (status) {
                                                // animate selection of service type
                                                if (showSelectedServiceAnimation) {
                                                    animateConfirmRide();
                                                }

                                            } else {

                                                objUtils.hideGifProgressDialog();

                                                // in valid service type params
                                                // hide animation of selection of service type
                                                inanimateConfirmRide();
                                                // A failed validation returns before the button is
                                                // disabled.
                                                return;
                                            }
                                        }

                                        // setup booking option
                                        tvConfirmAndGetRide.setEnabled(false);
                                        // This is the last statement reached in its branch, so the
                                        // method ends without an explicit return.
                                        navigateRequest(false, isCashClearance);
                                    } else {
                                        getAddress(true, center, true, false, isCashClearance);
                                        return;
                                    }
                                }
                            }
                        } else {

                            // performing action at payment selection if non-credit card payment
                            LogUtil.e("ConfirmationActivity<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

                            // if non-credit card payment type booking/request allowed
                            if (SocketManager.isSocketConnected()) {
                                LogUtil.e("socket request");

                                // check for network requirement
                                if (!objUtils.isNetworkAvailable()) {
                                    return;
                                }

                                // check for country detail
                                if (!isCountryIdAvailable()) {

                                    // The socket path passes true to getAddress.
                                    getAddress(true, center, true, true, isCashClearance);
                                    return;
                                }

                                // check for service type params
                                if (!showPayloadDetails) {
                                    // animate selection of service type

                                    if (showSelectedServiceAnimation) {
                                        animateConfirmRide();
                                    }

                                }

                                // check for all service type params
                                else {
                                    boolean status = isGoodTypeValid();
                                    if (status) {

                                        // animate selection of service type
                                        if (showSelectedServiceAnimation) {
                                            animateConfirmRide();
                                        }


                                    } else {

                                        // Invalid parameters stop the request, and the button
                                        // stays enabled.
                                        objUtils.hideGifProgressDialog();

                                        // in valid service type params
                                        // hide animation of selection of service type
                                        inanimateConfirmRide();
                                        return;
                                    }
                                }

                                // setup booking option
                                tvConfirmAndGetRide.setEnabled(false);
                                // Both accepted outcomes end in the socket request.
                                navigateRequest(true, isCashClearance);
                                return;

                            } else {
                                LogUtil.e("normal request");

                                // check for network requirement
                                if (!objUtils.isNetworkAvailable()) {
                                    return;
                                }

                                // check for country detail
                                if (isCountryIdAvailable()) {

                                    // check for service type params
                                    if (!showPayloadDetails) {
                                        // animate selection of service type
                                        if (showSelectedServiceAnimation) {
                                            animateConfirmRide();
                                        }

                                    }

                                    // check for all service type params
                                    else {
                                        boolean status = isGoodTypeValid();
                                        if (status) {
                                            // animate selection of service type
                                            if (showSelectedServiceAnimation) {
                                                animateConfirmRide();
                                            }

                                        } else {

                                            objUtils.hideGifProgressDialog();

                                            // in valid service type params
                                            // hide animation of selection of service type
                                            inanimateConfirmRide();
                                            // This return stops before the button is disabled.
                                            return;
                                        }
                                    }

                                    // setup booking option
                                    tvConfirmAndGetRide.setEnabled(false);
                                    // The normal request passes false.
                                    navigateRequest(false, isCashClearance);
                                    return;
                                } else {
                                    getAddress(true, center, true, false, isCashClearance);
                                    return;
                                }
                            }
                        }
                    } else {
                        // Nothing is shown while the activity is finishing.
                        if (isFinishing()) {
                            return;
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(ConfirmationActivity.this);
                        builder.setTitle(R.string.lbl_alert_name);
                        builder.setMessage(getString(R.string.lbl_please_select_payment_type))
                                .setCancelable(false)
                                .setNegativeButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                Intent intent = new Intent(ConfirmationActivity.this, PaymentTypeActivity.class);
                                                startActivity(intent);
                                                overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                                dialog.cancel();
                                            }
                                        });

                        builder.create().show();
                    }
                }
            } else {
                // With the city flag off, only the payment checks gate the request. Blank or null
                // counts as no payment type.
                if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE) != null && objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).trim().length() > 0) {
                    if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {

                        // performing action at payment selection if credit card payment and no default card setting
                        // move to payment selection screen
                        if (!objUtils.isDefaultCardAvailable(objSessionManager)) {
                            // Without a default card, the payment screen opens and no request is
                            // made.
                            Intent intent = new Intent(ConfirmationActivity.this, PaymentTypeActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);

                        } else {
                            LogUtil.e("ConfirmationActivity<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

                            // if credit payment type and default card available booking/request allowed
                            if (SocketManager.isSocketConnected() && !isToCallRideShareBookingApi) {
                                LogUtil.e("socket request");

                                // check for network requirement
                                if (!objUtils.isNetworkAvailable()) {

                                    // This is a silent return on no network.
                                    return;
                                }

                                // check for country detail
                                if (!isCountryIdAvailable()) {

                                    // The socket path passes true to getAddress.
                                    getAddress(true, center, true, true, isCashClearance);
                                    return;
                                }

                                // check for service type params
                                if (!showPayloadDetails) {

                                    if (showSelectedServiceAnimation) {

                                        animateConfirmRide();

                                    }

                                    // confirm and get ride/ request/ booking
                                    tvConfirmAndGetRide.setEnabled(false);
                                    // The request is sent without validation when there are no
                                    // payload details.
                                    navigateRequest(true, isCashClearance);
                                    return;

                                } else {

                                    // check for all service type params
                                    boolean status = isGoodTypeValid();
                                    if (status) {

                                        // animate selection of service type
                                        if (showSelectedServiceAnimation) {

                                            animateConfirmRide();
                                        }

                                        // confirm and get ride/ request/ booking
                                        tvConfirmAndGetRide.setEnabled(false);
                                        // The request is sent only after the parameters pass
                                        // validation.
                                        navigateRequest(true, isCashClearance);

                                    } else {

                                        // A failure undoes the progress dialog and the animation.
                                        // The return below then ends both outcomes.
                                        objUtils.hideGifProgressDialog();

                                        // in valid service type params
                                        // hide animation of selection of service type
                                        inanimateConfirmRide();
                                    }
                                    return;
                                }

                            } else {
                                LogUtil.e("normal request");

                                // check for network requirement
                                if (!objUtils.isNetworkAvailable()) {
                                    return;
                                }

                                // check for country detail
                                if (isCountryIdAvailable()) {

                                    // check for service type params
                                    if (!showPayloadDetails) {
                                        // animate selection of service type
                                        if (showSelectedServiceAnimation) {

                                            animateConfirmRide();
                                        }

                                        // setup booking option
                                        tvConfirmAndGetRide.setEnabled(false);
                                        // The normal request passes false and returns right away,
                                        // so the validation branch is skipped.
                                        navigateRequest(false, isCashClearance);
                                        return;
                                    }

                                    // check for all service type params
                                    else {
                                        boolean status = isGoodTypeValid();
                                        if (status) {
                                            // animate selection of service type
                                            if (showSelectedServiceAnimation) {
                                                animateConfirmRide();
                                            }

                                            // setup booking option
                                            tvConfirmAndGetRide.setEnabled(false);
                                            navigateRequest(false, isCashClearance);
                                            return;

                                        } else {

                                            // A failed validation undoes the UI. After this the
                                            // method ends without sending a request.
                                            objUtils.hideGifProgressDialog();

                                            // in valid service type params
                                            // hide animation of selection of service type
                                            inanimateConfirmRide();
                                        }
                                    }

                                } else {
                                    getAddress(true, center, true, false, isCashClearance);
                                    return;
                                }
                            }
                        }
                    } else {

                        // performing action at payment selection if non-credit card payment
                        LogUtil.e("ConfirmationActivity<<Payment>>" + objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE));

                        // if non-credit card payment type booking/request allowed
                        if (SocketManager.isSocketConnected() && !isToCallRideShareBookingApi) {
                            LogUtil.e("socket request");

                            // check for network requirement
                            if (!objUtils.isNetworkAvailable()) {
                                return;
                            }

                            // check for country detail
                            if (!isCountryIdAvailable()) {

                                // The socket path passes true to getAddress.
                                getAddress(true, center, true, true, isCashClearance);
                                return;
                            }

                            // check for service type params
                            if (!showPayloadDetails) {
                                // animate selection of service type
                                if (showSelectedServiceAnimation) {
                                    animateConfirmRide();
                                }

                            }

                            // check for all service type params
                            else {
                                boolean status = isGoodTypeValid();
                                if (status) {

                                    // animate selection of service type
                                    if (showSelectedServiceAnimation) {
                                        animateConfirmRide();
                                    }


                                } else {

                                    // Invalid parameters stop the request, and the button stays
                                    // enabled.
                                    objUtils.hideGifProgressDialog();

                                    // in valid service type params
                                    // hide animation of selection of service type
                                    inanimateConfirmRide();
                                    return;
                                }
                            }

                            // setup booking option
                            tvConfirmAndGetRide.setEnabled(false);
                            // The socket request passes true.
                            navigateRequest(true, isCashClearance);
                            return;

                        } else {
                            LogUtil.e("normal request");

                            // check for network requirement
                            if (!objUtils.isNetworkAvailable()) {
                                return;
                            }

                            // check for country detail
                            if (isCountryIdAvailable()) {

                                // check for service type params
                                if (!showPayloadDetails) {
                                    // animate selection of service type
                                    if (showSelectedServiceAnimation) {
                                        animateConfirmRide();
                                    }
                                }

                                // check for all service type params
                                else {
                                    boolean status = isGoodTypeValid();
                                    if (status) {

                                        // animate selection of service type
                                        if (showSelectedServiceAnimation) {
                                            animateConfirmRide();
                                        }

                                    } else {

                                        objUtils.hideGifProgressDialog();

                                        // in valid service type params
                                        // hide animation of selection of service type
                                        inanimateConfirmRide();
                                        // This return stops before the button is disabled.
                                        return;
                                    }
                                }

                                // setup booking option
                                tvConfirmAndGetRide.setEnabled(false);
                                // The normal request passes false.
                                navigateRequest(false, isCashClearance);
                                return;
                            } else {
                                getAddress(true, center, true, false, isCashClearance);
                                return;
                            }
                        }
                    }
                } else {
                    // A dialog is not shown once the activity is finishing.
                    if (isFinishing()) {
                        return;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(ConfirmationActivity.this);
                    builder.setTitle(R.string.lbl_alert_name);
                    // The dialog can only be left through its button, which opens the payment
                    // screen.
                    builder.setMessage(getString(R.string.lbl_please_select_payment_type))
                            .setCancelable(false)
                            .setNegativeButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent(ConfirmationActivity.this, PaymentTypeActivity.class);
                                            startActivity(intent);
                                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                            dialog.cancel();
                                        }
                                    });

                    builder.create().show();
                }
            }
        }
    }
}
