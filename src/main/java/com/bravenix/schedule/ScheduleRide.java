/*
 * Lets a rider book a ride for a later time, or edit or delete one already booked, by collecting
 * pickup date and time, pickup and drop-off places, a car type and optional extras, then posting
 * them to the schedule, update or delete endpoints through ApiHandler. onCreate wires the controls
 * and picks the mode from intent extras: a plain booking, an edit opened from
 * UpcomingTripFragment, or a preferred-driver booking whose car is fixed. Choosing a date opens
 * the time picker, and changes of pickup, drop-off, time or car re-estimate the fare by fetching
 * travel time and distance and pricing them with the shared baseFare, mileFare and minFare fields.
 * Booking runs through a chain of optional dialogs (trip parameters, goods, CVV, business expense)
 * before scheduleRide sends the request. The selected car is held as carPosition, an index into
 * carListArray, which lists only the car types the server flags for scheduled rides.
 */
package com.bravenix.schedule;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.etiennelawlor.discreteslider.library.utilities.DisplayUtility;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.mohamadamin.persianmaterialdatetimepicker.time.RadialPickerLayout;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.CarListBean;
import com.bravenix.bean.CarTypeBean;
import com.bravenix.bean.DistanceBean;
import com.bravenix.bean.DriverDetail;
import com.bravenix.bean.KmCharge;
import com.bravenix.bean.LatLngBean;
import com.bravenix.bean.PlaceHistoryBean;
import com.bravenix.bean.ResponseBean;
import com.bravenix.bean.Restriction;
import com.bravenix.bean.RestrictionCheckQuery;
import com.bravenix.bean.TimeCharge;
import com.bravenix.bean.TripHistoryBean;
import com.bravenix.bean.TripParameterBean;
import com.bravenix.communicator.RxBus;
import com.bravenix.convertor.JalaliCalendar;
import com.bravenix.custom.MyEditText;
import com.bravenix.custom.MyTextView;
import com.bravenix.database.TripParameterDBHelper;
import com.bravenix.goods.GoodsType;
import com.bravenix.history.UpcomingTripFragment;
import com.bravenix.requesttrip.RequestingActivity;
import com.bravenix.requesttrip.SearchDropOffActivity;
import com.bravenix.requesttrip.SearchPickupActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.HttpStateCodes;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens to both the platform date and time pickers and the Persian ones; isToShowPersianCalendar
 * decides which pair is shown, and each pair has its own onDateSet and onTimeSet overload further
 * down, so a change to date or time rules may need to be made in both.
 */
public class ScheduleRide extends AppCompatActivity implements
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, HttpStateCodes,
        com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog.OnTimeSetListener,
        com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog.OnDateSetListener {
    /**
     * Request codes sent with startActivityForResult and matched in onActivityResult. The per-stop
     * edit started from the multi-destination list uses the literal 999, and the settings screen
     * opened for the call permission uses 8.
     */
    private final int REQUEST_CODE_PICKUP_LOCATION = 2;
    private final int REQUEST_CODE_DROP_OFF_LOCATION = 10;
    private final int REQUEST_CODE_GOODS_TYPE = 9;
    private final int REQUEST_CODE_MULTIPLE_DESTINATION = 11;
    /**
     * Fragment tags used when the Persian picker dialogs are shown through the fragment manager.
     */
    private final String TIME_PICKER = "TimePickerDialog";
    private final String DATE_PICKER = "DatePickerDialog";
    private TextView tvPickupLocation;
    private TextView tvDropOffLocation;

    private LinearLayout llPickupTime;
    private LinearLayout llPickupDate;
    private LinearLayout llPickup;
    private LinearLayout llDropOff;
    private LinearLayout llTripParameters;
    private LinearLayout llDriverDetail;
    private LinearLayout llCarType;
    private LinearLayout llCarSlider;
    private RelativeLayout llCarList;
    private TextView tvScheduleRide;
    private TextView tvPickupDate;
    private TextView tvPickupTime;
    private TextView tvScheduleError;
    private TextView tvEstimatedFare;
    private ProgressBar pbEstimateFare;
    private LinearLayout llExpensecode;
    private AppCompatDialog dialogExpenseCode;
    private MyTextView tvDone;
    private MyTextView tvCancel;
    private LinearLayout llBusinessoption;
    private RadioGroup rgBusiness;
    private RadioButton rbExpensecode;
    private RadioButton rbBusinessCard;
    private ImageView imgDriver;


    private TextView tvDriverName;
    private TextView tvDriverNumber;
    private TextView tvCarColor;
    private TextView tvCarNumber;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    private com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog persianDatePickerDialog;
    private com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog persianTimerPickerDialog;
    private DiscreteSlider dsCars;
    private MyEditText edtExpenseCode;
    /**
     * Set only in edit mode from the INTENT_DATA extra; setExistingDataToField, displayGoodsDialog
     * and the update and delete requests all read it, so those paths depend on edit mode having
     * been entered.
     */
    private TripHistoryBean.TripHistoryArrayBean tripHistoryArrayBean; // bean for existing fields
    /**
     * Server data with the car list, distance unit and currency. In edit mode it comes from
     * INTENT_EXTRAS, for a new booking from INTENT_DATA, and after a successful booking it is
     * forwarded to the next screen.
     */
    private ResponseBean responseBean;
    /**
     * Filled only for a preferred-driver booking; its car id replaces carId when a request is
     * built, and its name, phone, car and photo fill the driver card.
     */
    private DriverDetail driverDetail;

    private TextView tvGoodsType;
    private EditText edtReceiverName;

    /**
     * Area rules from the launching intent, checked by Utils.isRestrictionCheckClear before
     * booking and passed on to the screen opened after a successful booking.
     */
    private Restriction restriction;

    /**
     * State sets for the switch tint lists: index 0 matches an unchecked switch and index 1 a
     * checked one, pairing position by position with thumbColors and trackColors set in onCreate.
     */
    int[][] states = new int[][]{
            new int[]{-android.R.attr.state_checked}, // unchecked
            new int[]{android.R.attr.state_checked},  // checked
    };

    private int[] thumbColors = null;
    private int[] trackColors = null;

    /**
     * Car types offered for this booking, in slider order. Rebuilt by setCarTypes for a normal
     * booking or by fillCarForPreferredSchedule for a preferred driver, and null until one of them
     * has run.
     */
    private ArrayList<CarTypeBean> carListArray = null;
    private SessionManager objSessionManager;
    private Constant objConstant;
    private String TAG = "<<SCHEDULE RIDE>> ";
    private Utils objUtils;
    private String carId = "";
    /**
     * Index of the selected car in carListArray, which is also its slider tick and label index;
     * the fare, restriction and minimum-fare code all read carListArray.get(carPosition).
     */
    private int carPosition = 0;

    private String pickupAddress = "";
    private String pickupLat = "";
    private String pickupLng = "";
    private String pickupPlaceId = "";
    private String pickupCity = "";
    private String pickupCountryCode = "";
    /**
     * When set by a picker, pickupDate is a Gregorian year-month-day text with month and day not
     * zero-padded (month 3 is written as 3), and pickupTime is 12-hour text such as 02:05 PM. The
     * two are joined with a space and parsed with the pattern yyyy-MM-dd hh:mm a, which accepts
     * the unpadded numbers.
     */
    private String pickupDate = "";
    private String pickupTime = "";
    private String dropOffAddress = "";
    private String dropOffLat = "";
    private String dropOffLng = "";
    private String dropOffPlaceId = "";
    /**
     * Text shown in tvEstimatedFare and also sent as the fare estimate field of the request; it
     * stays empty until an estimate finishes or an edited trip supplies its stored estimate.
     */
    private String estimatedFareText = "";
    /**
     * True in edit mode; bookScheduleRide and the goods dialog then send updateScheduleRide
     * instead of running the CVV and expense chain.
     */
    private boolean updateScheduledRide = false;
    private String goodsType = "";
    private String goodsTypeCategoryId = "";
    private boolean isToShowPersianCalendar = false;

    private TripParameterDBHelper tripParameterDBHelper;
    private SQLiteDatabase dbTripParameter;
    private List<TripParameterBean> tripParameterList;
    /**
     * Trip parameters with the switch states picked in the parameter dialog; scheduleRide sends
     * the enabled ones and updateScheduleRide sends every entry.
     */
    private List<TripParameterBean> updatedParameterList = new ArrayList<TripParameterBean>();
    private ImageView imgOption;

    private ImageView imgMultipleDestination;
    /**
     * Stops of a multi-destination trip in travel order. The last entry is also copied into the
     * dropOff fields, and DestinationAdapter leaves it out of the stop list.
     */
    private List<PlaceHistoryBean> destinationList = null;
    private DestinationAdapter destinationAdapter;
    private ListView lvDestinationAddress;
    private boolean isMultipleDestination = false;

    private boolean isFromPreferredSchedule = false;
    /**
     * Extra lead time for a preferred-driver booking; getCompareMinutes multiplies it by 60 and
     * adds it to the minute threshold, so it is read as hours.
     */
    private int preferredThresholdTime = 0;

    /**
     * Percentage added to the minute and distance rates before each estimate; it is loaded from
     * responseBean only in edit mode and otherwise keeps the int default of 0.
     */
    private int extraChargePercent;

    /**
     * Rates of the selected car, re-parsed from carListArray at the start of each estimate, raised
     * by extraChargePercent, and raised again by a matching time window inside calculateTimePrice;
     * calculateKmPrice reads mileFare after that second raise.
     */
    private double mileFare = 0;
    private double minFare = 0;
    private double baseFare = 0;
    private TextView tvWarning;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's chosen locale so resources and getString resolve
        // in that language from the first lookup.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        objUtils = new Utils(this);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        // Registers with RxBus before the layout is set so showHistory can receive
        // message_show_history for the whole life of the screen; onDestroy unregisters.
        registerRxReceiver();
        setContentView(R.layout.layout_schedule_ride);
        // The restriction extra is optional; without it restriction stays null and is passed on as
        // null.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(objConstant.KEY_RESTRICTION)) {
            restriction = (Restriction) getIntent().getSerializableExtra(objConstant.KEY_RESTRICTION);
        }
        // Created with a placeholder time of 11:12 in 12-hour mode; each path that shows it calls
        // updateTime first with the saved pickup time or the current time.
        timePickerDialog = new TimePickerDialog(this, this, 11, 12, false);
        tvScheduleError = findViewById(R.id.tvScheduleError);
        tvPickupDate = findViewById(R.id.tvPickupDate);
        tvPickupTime = findViewById(R.id.tvPickupTime);
        tvEstimatedFare = findViewById(R.id.tvEstimatedFare);
        llCarType = findViewById(R.id.llCarType);
        llCarSlider = findViewById(R.id.llCarSlider);
        llDriverDetail = findViewById(R.id.llDriverDetail);
        imgDriver = findViewById(R.id.imgDriver);
        tvDriverName = findViewById(com.drive.rider.R.id.tvDriverName);
        tvDriverNumber = findViewById(R.id.tvDriverNumber);
        tvCarColor = findViewById(R.id.tvCarColor);
        tvCarNumber = findViewById(R.id.tvCarNumber);

        carId = objSessionManager.getStringDetail(objConstant.KEY_CAR_ID);

        // The Persian pickers are used only when the saved language is fa and the organization key
        // string resource equals this one literal; in every other case the platform pickers are
        // used.
        isToShowPersianCalendar = objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE).equals("fa") && getString(R.string.ORGANIZATION_KEY).equals("AL2N2");

        // A preferred-driver booking is recognised by this extra; it fixes the car to the driver's
        // car type, shows the driver card and adds preferredThresholdTime to the minimum lead
        // time.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(objConstant.INTENT_PREFERRED_SCHEDULE_DATA)) {
            isFromPreferredSchedule = true;
            driverDetail = getIntent().getParcelableExtra(objConstant.INTENT_PREFERRED_SCHEDULE_DATA);
            preferredThresholdTime = getIntent().getIntExtra(objConstant.INTENT_PREFERRED_THRESHOLD_TIME, 0);
        }

        // Colour pairs for the trip-parameter switches, indexed like states: a grey thumb on a
        // white track when off, a white thumb on a green track when on.
        thumbColors = new int[]{getResources().getColor(R.color.light_grey), Color.WHITE};
        trackColors = new int[]{Color.WHITE, Color.GREEN};

        imgMultipleDestination = findViewById(R.id.imgMultipleDestination);
        // Opens a dialog listing the extra stops. Tapping a stop starts the drop-off search with
        // that stop's index, and the result under request code 999 replaces it; both dialog
        // buttons only dismiss, and removing a stop is done by the row's remove icon in
        // DestinationAdapter.
        imgMultipleDestination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                View dialogView = getLayoutInflater().inflate(R.layout.dialog_multi_destination, null);
                lvDestinationAddress = (ListView) dialogView.findViewById(R.id.lvDestinationAddress);
                // Uses the current destinationAdapter, which is created only by a
                // multi-destination search result or by an edited trip that already has stops.
                lvDestinationAddress.setAdapter(destinationAdapter);
                lvDestinationAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                        Intent intentLogin = new Intent(ScheduleRide.this, SearchDropOffActivity.class);
                        intentLogin.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                        intentLogin.putExtra("confirmationActivity", "Home");
                        intentLogin.putExtra(objConstant.INTENT_DATA, index);
                        // The request code 999 marks this result as a replacement for one stop
                        // rather than a new drop-off.
                        startActivityForResult(intentLogin, 999);
                        overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                    }
                });

                AlertDialog alertDialog = new AlertDialog.Builder(ScheduleRide.this)
                        .setTitle(null)
                        .setMessage(null)
                        .setView(dialogView)
                        .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .create();
                alertDialog.show();
            }
        });

        // Opens the trip-parameter database for the activity's lifetime and loads the saved
        // parameters; onDestroy closes it. In edit mode the loaded list is replaced by the trip's
        // own parameters.
        tripParameterDBHelper = new TripParameterDBHelper(getApplicationContext());
        dbTripParameter = tripParameterDBHelper.getWritableDatabase();
        tripParameterList = tripParameterDBHelper.getAllTripParameter(dbTripParameter);
        pbEstimateFare = findViewById(R.id.pbEstimateFare);
        pbEstimateFare.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.tint_color), PorterDuff.Mode.MULTIPLY);
        tvPickupLocation = (TextView) findViewById(R.id.tvPickupLocation);
        // Restores the last pickup kept in the session. When no address is saved the pickup fields
        // stay empty, so isPickupAvailable is false until the rider picks a place.
        if (objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS).length() > 0) {
            pickupAddress = objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_ADDRESS);
            pickupLat = objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LAT);
            pickupLng = objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LNG);
            pickupPlaceId = objSessionManager.getStringDetail(objConstant.KEY_PICKUP_PLACE_ID);
            pickupCity = objSessionManager.getStringDetail(objConstant.KEY_CITY);
            pickupCountryCode = objSessionManager.getStringDetail(objConstant.KEY_COUNTRY_ID);
            String pickAddressTitle = objSessionManager.getStringDetail(objConstant.KEY_PICKUP_LOCATION_TITLE);
            String address = pickupAddress;
            // A saved place title is shown on its own line above the address.
            if (pickAddressTitle.length() > 0) {
                address = new StringBuilder().append(pickAddressTitle).append("\n").append(pickupAddress).toString();
            }
            // A resource flag chooses between the full text and the short form built by
            // Utils.getShortAddress from the saved pickup address object.
            if (!getResources().getBoolean(R.bool.is_to_show_full_address)) {
                tvPickupLocation.setText(objUtils.getShortAddress(address, objUtils.getPickupAddressObj(objSessionManager, objConstant)));

            } else {
                tvPickupLocation.setText(address);

            }
        }
        tvDropOffLocation = (TextView) findViewById(R.id.tvDropOffLocation);
        // The initial date values are placeholders; the llPickupDate click handler sets the real
        // date and the allowed range before showing the dialog.
        datePickerDialog = new DatePickerDialog(this, this, 1, 2, 5);
        // Closing the date picker, whether or not a date was set, opens the time picker, so date
        // and time are chosen in one pass. The time picker starts at the saved pickup time
        // converted to 24-hour form, or at the current time when none is saved.
        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!isToShowPersianCalendar) {
                    if (pickupTime != null && pickupTime.length() > 0) {
                        // inputTimeFormat turns 02:05 PM into 14:05:00, so arr holds 14, 05 and 00
                        // and only the first two parts are used.
                        String time = inputTimeFormat(pickupTime);
                        String[] arr = time.split(":");
                        timePickerDialog.updateTime(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]));
                    } else {
                        final Calendar calendar = Calendar.getInstance();
                        timePickerDialog.updateTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                    }
                    timePickerDialog.show();
                } else {
                    GregorianCalendar calendar = new PersianCalendar();
                    persianTimerPickerDialog = com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog.newInstance(ScheduleRide.this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                    persianDatePickerDialog.setThemeDark(false);
                    persianDatePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            Log.d(TAG, "Dialog was cancelled");
                        }
                    });
                    persianDatePickerDialog.show(getFragmentManager(), TIME_PICKER);
                }
            }
        });

        // The Persian date picker opens on today's Persian date, and its dismiss listener chains
        // into the time picker in the same way as the platform one.
        PersianCalendar now = new PersianCalendar();
        persianDatePickerDialog = com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog.newInstance(this, now.getPersianYear(), now.getPersianMonth(), now.getPersianDay());
        persianDatePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!isToShowPersianCalendar) {
                    if (pickupTime != null && pickupTime.length() > 0) {
                        String time = inputTimeFormat(pickupTime);
                        String[] arr = time.split(":");
                        timePickerDialog.updateTime(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]));
                    } else {
                        final Calendar calendar = Calendar.getInstance();
                        timePickerDialog.updateTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                    }
                    timePickerDialog.show();
                } else {
                    GregorianCalendar calendar = new PersianCalendar();
                    persianTimerPickerDialog = com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog.newInstance(ScheduleRide.this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                    // A new Persian time picker is created each time, at the current hour and
                    // minute in 24-hour mode, rather than at the saved pickup time.
                    persianTimerPickerDialog.setThemeDark(false);
                    persianTimerPickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            Log.d(TAG, "Dialog was cancelled");
                        }
                    });
                    persianTimerPickerDialog.show(getFragmentManager(), TIME_PICKER);
                }
            }
        });

        tvWarning = findViewById(R.id.tvWarning);

        // A resource flag chooses between two notice texts for the bottom of the screen, both
        // joined from string resources with blank lines or spaces.
        String warningText;
        if (getResources().getBoolean(R.bool.is_braxi_please_note)) {
            warningText = new StringBuilder().append(getString(R.string.lbl_you_need_to_book)).append("\n\n").append(getString(R.string.lbl_confirm_schedule_ride)).append(" ").append("\n\n").append(getString(R.string.lbl_booking_beween)).toString();
        } else {
            warningText = new StringBuilder().append(getString(R.string.lbl_fare_vary)).append(" ").append(getString(R.string.app_name)).append(" ").append(getString(R.string.lbl_not_responsible)).toString();
        }
        tvWarning.setText(warningText);
        setToolbar();

        dsCars = findViewById(R.id.dsCars);
        llCarList = findViewById(R.id.llCarList);
        // A normal booking chooses its car on the slider and hides the driver card; a preferred
        // booking hides the slider and shows the driver's fixed car type and driver card instead.
        if (!isFromPreferredSchedule) {
            llCarType.setVisibility(View.GONE);
            llCarSlider.setVisibility(View.VISIBLE);

            dsCars.setOnDiscreteSliderChangeListener(new DiscreteSlider.OnDiscreteSliderChangeListener() {
                @Override
                public void onPositionChanged(int carPosition) {
                    // Position events are ignored while the slider has no ticks, which is the
                    // state until setCarTypes sets the tick count after the first layout.
                    if (dsCars.getTickMarkCount() > 0) {
                        performSliderPositionChange(carPosition);
                    }
                }
            });
            llDriverDetail.setVisibility(View.GONE);
        } else {
            llCarType.setVisibility(View.VISIBLE);
            llCarSlider.setVisibility(View.GONE);
            ImageView ivCar = findViewById(com.drive.rider.R.id.ivCar);
            ivCar.setImageDrawable(objUtils.getDynamicCarIcon(driverDetail.getCarIcon()));
            TextView tvCarType = findViewById(com.drive.rider.R.id.tvCarType);
            tvCarType.setText(driverDetail.getCarType());
            llDriverDetail.setVisibility(View.VISIBLE);
            tvDriverName.setText(driverDetail.getName());
            // The phone number is underlined and made clickable only when the driver has one; a
            // tap goes through callRider and its CALL_PHONE permission check.
            if (driverDetail.getMobile() != null && driverDetail.getMobile().length() > 0) {
                SpannableString content = new SpannableString(driverDetail.getMobile());
                content.setSpan(new UnderlineSpan(), 0, driverDetail.getMobile().length(), 0);
                tvDriverNumber.setText(content);
                tvDriverNumber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callRider();
                    }
                });
            }
            tvCarColor.setText(driverDetail.getCarColor());
            tvCarNumber.setText(driverDetail.getCarNumber());
            String driverImage = driverDetail.getProfileImage();
            if (driverImage != null && driverImage.length() > 0) {
                // The photo URL is three string resources followed by the stored file name;
                // Picasso shows a placeholder until the image arrives.
                String imagePath = getString(R.string.amazon_base_url) + getString(R.string.amazon_driver) + getString(R.string.amazon_profile_bucket_name) + driverImage;
                Picasso.with(this).load(imagePath).placeholder(R.drawable.photo_ontainer).into(imgDriver);
            }

        }

        tvScheduleRide = findViewById(R.id.tvScheduleRide);
        // Booking first checks area restrictions, then, when trip parameters exist, asks the rider
        // to set them in a dialog; bookScheduleRide runs after that dialog's OK, or at once when
        // there are no parameters.
        tvScheduleRide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // checkRestriction returns a message to show when the trip breaks a rule, or null
                // when booking may continue.
                String validationText = checkRestriction();
                if (validationText != null) {
                    objUtils.showOk(validationText);
                    return;
                }

                if (tripParameterList == null || tripParameterList.size() <= 0) {
                    bookScheduleRide();
                } else {
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_trip_params, null);
                    llTripParameters = (LinearLayout) dialogView.findViewById(R.id.llTripParameters);
                    fillTripParameters();
                    AlertDialog alertDialog = new AlertDialog.Builder(ScheduleRide.this)
                            .setTitle(null)
                            .setMessage(null)
                            .setView(dialogView)
                            .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Rows were added by fillTripParameters in the same order as
                                    // tripParameterList, so row index equals list index and child
                                    // 1 of each row is its switch; changing the row layout breaks
                                    // this cast.
                                    for (int index = 0; index < llTripParameters.getChildCount(); index++) {
                                        LinearLayout childLayout = (LinearLayout) llTripParameters.getChildAt(index);
                                        SwitchCompat switchCompat = (SwitchCompat) childLayout.getChildAt(1);
                                        TripParameterBean laLabelBean = tripParameterList.get(index);
                                        laLabelBean.setIsEnabled(switchCompat.isChecked() ? "1" : "0");
                                        updatedParameterList.add(laLabelBean);
                                    }
                                    bookScheduleRide();
                                    dialogInterface.dismiss();
                                }
                            })
                            .setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .create();
                    alertDialog.show();
                }
            }
        });

        // The INTENT_ACTIVITY extra separates an edit opened from UpcomingTripFragment from a new
        // booking; in edit mode the fields are filled from the trip and the button text becomes
        // Update.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getStringExtra(objConstant.INTENT_ACTIVITY) != null) {
                if (getIntent().getStringExtra(objConstant.INTENT_ACTIVITY).equals(UpcomingTripFragment.class.getSimpleName())) {
                    tripHistoryArrayBean = getIntent().getParcelableExtra(objConstant.INTENT_DATA);
                    responseBean = getIntent().getParcelableExtra(objConstant.INTENT_EXTRAS);
                    // The extra charge percent is taken from the server data only in this edit
                    // path.
                    extraChargePercent = responseBean.getExtraChargePercent();
                    if (isFromPreferredSchedule) {
                        fillCarForPreferredSchedule();
                    }
                    // imgOption is the delete icon prepared in setToolbar, which ran earlier in
                    // onCreate; it is made visible only in edit mode.
                    imgOption.setVisibility(View.VISIBLE);
                    tvScheduleRide.setText(getString(R.string.lbl_update));
                    setExistingDataToField();
                    updateScheduledRide = true;
                    // The trip's stored parameters replace those loaded from the database, so the
                    // dialog shows the choices saved with this trip.
                    if (tripParameterList != null) {
                        tripParameterList.clear();
                    }
                    tripParameterList = tripHistoryArrayBean.getTripParameterList();
                    // A trip with stored stops restores multi-destination mode and shows the
                    // stop-list button.
                    if (tripHistoryArrayBean.getDestinationList() != null && tripHistoryArrayBean.getDestinationList().size() > 0) {
                        isMultipleDestination = true;
                        destinationList = tripHistoryArrayBean.getDestinationList();
                        destinationAdapter = new DestinationAdapter();
                        imgMultipleDestination.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // For a new booking the server car data arrives in INTENT_DATA rather than
                // INTENT_EXTRAS.
                responseBean = getIntent().getParcelableExtra(objConstant.INTENT_DATA);
                if (isFromPreferredSchedule) {
                    fillCarForPreferredSchedule();
                }
            }
        }

        // Deferred until the first layout because addTickMarkTextLabels places labels from
        // llCarList's measured width; the listener removes itself first so the slider is built
        // once.
        llCarList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                llCarList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (!isFromPreferredSchedule) {
                    boolean isCarAvailable = false;
                    // The slider is built when at least one car type is flagged 1 for scheduled
                    // rides; with none, an error text replaces the slider and the booking button
                    // is disabled and dimmed to 0.6 alpha.
                    for (CarListBean carListBean : responseBean.getCarListBeen()) {
                        if (carListBean.getIsToShowInScheduleRide() != null && carListBean.getIsToShowInScheduleRide().equals("1")) {
                            isCarAvailable = true;
                            break;
                        }
                    }
                    if (isCarAvailable) {
                        setCarTypes(responseBean);
                    } else {
                        tvScheduleError.setVisibility(View.VISIBLE);
                        dsCars.setVisibility(View.GONE);
                        tvScheduleRide.setClickable(false);
                        tvScheduleRide.setEnabled(false);
                        tvScheduleRide.setAlpha(0.6f);
                    }
                }
            }
        });
        llPickupDate = (LinearLayout) findViewById(R.id.llPickupDate);
        // The platform picker opens on the chosen date, or today, and allows dates from now to 30
        // days ahead via getMaxDate; the Persian picker allows today up to one Persian month
        // ahead.
        llPickupDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isToShowPersianCalendar) {
                    if (pickupDate != null && pickupDate.length() > 0) {
                        Calendar calendar = Calendar.getInstance();
                        String[] arr = pickupDate.split("-");
                        // pickupDate holds months 1 to 12 while DatePicker counts from 0, hence
                        // the minus one; year-3-5 opens on the fifth day of the third month.
                        datePickerDialog.updateDate(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]) - 1, Integer.parseInt(arr[2]));
                        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                        datePickerDialog.getDatePicker().setMaxDate(getMaxDate().getTimeInMillis());
                    } else {
                        Calendar calendar = Calendar.getInstance();
                        datePickerDialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                        try {
                            datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                            datePickerDialog.getDatePicker().setMaxDate(getMaxDate().getTimeInMillis());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    datePickerDialog.show();
                } else {
                    // The Persian dialog is shown first and its range set afterwards on the same
                    // dialog object.
                    persianDatePickerDialog.show(getFragmentManager(), DATE_PICKER);
                    PersianCalendar now = new PersianCalendar();
                    persianDatePickerDialog.setMinDate(now);
                    persianDatePickerDialog.setMaxDate(getPersianMaxDate());
                }
            }
        });
        llPickupTime = (LinearLayout) findViewById(R.id.llPickupTime);
        llPickupTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A time can be chosen only after a date, because the lead-time check in onTimeSet
                // combines pickupDate with the new time.
                if (pickupDate != null && pickupDate.length() > 0) {
                    if (!isToShowPersianCalendar) {
                        if (pickupTime != null && pickupTime.length() > 0) {
                            String time = inputTimeFormat(pickupTime);
                            String[] arr = time.split(":");
                            timePickerDialog.updateTime(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]));
                        } else {
                            final Calendar calendar = Calendar.getInstance();
                            timePickerDialog.updateTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                        }
                        timePickerDialog.show();
                    } else {
                        GregorianCalendar calendar = new PersianCalendar();
                        persianTimerPickerDialog = com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog.newInstance(ScheduleRide.this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                        persianTimerPickerDialog.setThemeDark(false);
                        persianTimerPickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                Log.d(TAG, "Dialog was cancelled");
                            }
                        });
                        persianTimerPickerDialog.show(getFragmentManager(), TIME_PICKER);
                    }
                } else {
                    Toast.makeText(ScheduleRide.this, getString(R.string.lbl_enter_pickup_date), Toast.LENGTH_SHORT).show();
                }
            }
        });

        llPickup = (LinearLayout) findViewById(R.id.llPickup);
        llPickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Place searches require date and time first; the drop-off search also needs a
                // complete pickup, which it receives as a LatLngBean.
                if (pickupDate.length() <= 0) {
                    Toast.makeText(ScheduleRide.this, getString(R.string.lbl_enter_pickup_date), Toast.LENGTH_SHORT).show();
                } else if (pickupTime.length() <= 0) {
                    Toast.makeText(ScheduleRide.this, getString(R.string.lbl_enter_pickup_time), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intentLogin = new Intent(ScheduleRide.this, SearchPickupActivity.class);
                    intentLogin.putExtra(objConstant.KEY_PICK_UP, objConstant.KEY_PICK_UP);
                    intentLogin.putExtra(objConstant.INTENT_DATA, ScheduleRide.class.getSimpleName());
                    startActivityForResult(intentLogin, REQUEST_CODE_PICKUP_LOCATION);
                }
            }
        });

        llDropOff = (LinearLayout) findViewById(R.id.llDropOff);
        llDropOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pickupDate.length() <= 0) {
                    Toast.makeText(ScheduleRide.this, getString(R.string.lbl_enter_pickup_date), Toast.LENGTH_SHORT).show();
                } else if (pickupTime.length() <= 0) {
                    Toast.makeText(ScheduleRide.this, getString(R.string.lbl_enter_pickup_time), Toast.LENGTH_SHORT).show();
                } else {
                    if (isPickupAvailable()) {
                        LatLngBean latLngBean = new LatLngBean();
                        latLngBean.setLat(pickupLat);
                        latLngBean.setLng(pickupLng);
                        latLngBean.setAddress(pickupAddress);
                        latLngBean.setPlaceId(pickupPlaceId);
                        Intent intentLogin = new Intent(ScheduleRide.this, SearchDropOffActivity.class);
                        intentLogin.putExtra(objConstant.KEY_DROPOFF, objConstant.KEY_DROPOFF);
                        intentLogin.putExtra(objConstant.INTENT_DATA, ScheduleRide.class.getSimpleName());
                        intentLogin.putExtra(objConstant.INTENT_ADDRESS, latLngBean);
                        startActivityForResult(intentLogin, REQUEST_CODE_DROP_OFF_LOCATION);
                    }
                }
            }
        });
    } 

    /**
     * Handles a new slider position: tints that label, changes the thumb icon, stores carPosition
     * and carId, and re-estimates the fare when pickup and drop-off are both complete and a
     * network is available. With a single car the slider is held at position 0 and nothing else
     * changes.
     */
    private void performSliderPositionChange(int carPosition) {
        if (carListArray.size() == 1) {
            dsCars.setPosition(0);
            return;
        }
        // Labels are the children of llCarList in carListArray order, so child i belongs to tick
        // i.
        int tickMarkCount = llCarList.getChildCount();
        for (int i = 0; i < tickMarkCount; i++) {
            TextView textView = (TextView) llCarList.getChildAt(i);
            textView.setTextColor(i == carPosition ? getResources().getColor(R.color.tint_color) : getResources().getColor(R.color.grey_400));
        }

        // A single label passes false so setCarIcon uses the single-car icon choice.
        if (tickMarkCount == 1) {
            setCarIcon(carPosition, false);
        } else {
            setCarIcon(carPosition, true);
        }
        this.carPosition = carPosition;
        if (carListArray != null && carListArray.size() > 0) {
            // With one label the first car is taken whatever position was reported.
            carId = tickMarkCount == 1 ? carListArray.get(0).getCarTypeId().trim() : carListArray.get(carPosition).getCarTypeId().trim();
            if (isPickupAvailable() && isDropOffAvailable()) {
                if (objUtils.isNetworkAvailable()) {
                    calculateEstimatedFare();
                }
            }

        }
    }

    /**
     * Adds one centred label per car flagged for scheduled rides and appends a matching
     * CarTypeBean to carListArray. Returns true when a car matches the stored carId, after moving
     * the slider, carPosition and thumb icon to it. Label positions come from the measured width,
     * so this must run after layout.
     */
    private boolean addTickMarkTextLabels(ResponseBean responseBean) {
        List<CarListBean> carList = responseBean.getCarListBeen();
        int tickMarkCount = dsCars.getTickMarkCount();
        float tickRadius = dsCars.getTickMarkRadius();

        final int width = llCarList.getMeasuredWidth();
        int textWidth = DisplayUtility.dp2px(this, 32);
        int sliderMargin = DisplayUtility.dp2px(this, 32);
        int availableWidth;

        // With n ticks the usable width splits into n minus 1 gaps, since the first and last ticks
        // sit at the two ends; a single tick keeps the whole width as one cell.
        if (tickMarkCount == 1) {
            availableWidth = width - (textWidth + sliderMargin) - (int) (2 * tickRadius);
        } else {
            availableWidth = width - (textWidth + sliderMargin) - (int) (2 * tickRadius);
            tickMarkCount = tickMarkCount - 1;
        }

        int cellWidth = availableWidth / tickMarkCount;

        int labelWidth = DisplayUtility.dp2px(this, 40);
        boolean state = false;

        // Cars not flagged 1 are skipped, so carListArray and the labels hold only scheduled-ride
        // cars and their indexes can differ from the server list's.
        for (int index = 0; index < carList.size(); index++) {
            if (carList.get(index).getIsToShowInScheduleRide() != null && carList.get(index).getIsToShowInScheduleRide().equals("1")) {

                final TextView textView1 = new TextView(this);
                RelativeLayout.LayoutParams tvLabelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                CarTypeBean carTypeBean = new CarTypeBean();

                carTypeBean.setCarTypeId(carList.get(index).getCarTypeId());
                carTypeBean.setName(carList.get(index).getName());
                carTypeBean.setBaseFare(carList.get(index).getBaseFare());
                carTypeBean.setMinuteFare(carList.get(index).getMinuteFare());
                carTypeBean.setMileFare(carList.get(index).getMileFare());
                carTypeBean.setDistanceMeasurement(responseBean.getDistanceMeasurement());
                carTypeBean.setPercent(carList.get(index).getFarePercent());
                carTypeBean.setIsToShowInScheduleRide(carList.get(index).getIsToShowInScheduleRide());
                carTypeBean.setCarIconId(carList.get(index).getCarIcon());
                carTypeBean.setMinimumFare(carList.get(index).getMinimumFare());
                carTypeBean.setCharges(carList.get(index).getCharges());
                carTypeBean.setIsOutStation(carList.get(index).getIsOutStation());

                objUtils.decode(responseBean.getCountryCurrency());
                textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                textView1.setText(carList.get(index).getName());
                textView1.setGravity(Gravity.CENTER);
                // Before this car is appended, carListArray.size() equals the index this label
                // will get, so the label is tinted when it matches the slider's current position.
                textView1.setTextColor(carListArray.size() == dsCars.getPosition() ? getResources().getColor(R.color.tint_color) : getResources().getColor(R.color.grey_400));
                // Each label is centred under its tick. For example, at density 1 with width 400:
                // available is 400 − 64 − 16 = 320. With 5 ticks the cell is 80, so position 2 gets
                // 8 + 160 + (32 − 20) = 180 px.
                int currentMargin = (int) tickRadius + (carListArray.size() * cellWidth) + (textWidth - (labelWidth / 2));
                // In right-to-left layouts the same offset is applied from the right edge.
                if (SpaxiApp.getApp().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    tvLabelLayoutParams.setMargins(0, 0, currentMargin, 0);
                } else {
                    tvLabelLayoutParams.setMargins(currentMargin, 0, 0, 0);
                }
                textView1.setLayoutParams(tvLabelLayoutParams);
                llCarList.addView(textView1);
                carListArray.add(carTypeBean);
                // When the stored car id matches, the slider moves to this label and state becomes
                // true, which tells setCarTypes not to pick a default.
                if (carId != null && carId.length() > 0) {
                    if (this.carId.equals(carList.get(index).getCarTypeId())) {
                        int position = carListArray.size() - 1;
                        this.carPosition = position;
                        state = true;
                        dsCars.setPosition(position);
                        if (carList.size() > 1) {
                            setCarIcon(position, true);
                        } else {
                            setCarIcon(position, false);
                        }
                        textView1.setTextColor(getResources().getColor(R.color.tint_color));
                    } else {
                        textView1.setTextColor(getResources().getColor(R.color.grey_400));
                    }
                }

            }
        }
        return state;
    }

    /**
     * Rebuilds the slider from the server list: sets the tick count to the number of flagged cars,
     * clears old labels, adds new ones, and picks a default when no label matched. If the session
     * holds a car id, carId takes it without moving the slider; otherwise the car at carPosition
     * is selected, its icon set and its label tinted.
     */
    private void setCarTypes(ResponseBean responseBean) {
        carListArray = new ArrayList<>();

        if (responseBean != null && responseBean.getCarListBeen() != null) {
            int count = 0;
            for (CarListBean carListBean : responseBean.getCarListBeen()) {
                if (carListBean.getIsToShowInScheduleRide() != null && carListBean.getIsToShowInScheduleRide().equals("1")) {
                    count++;
                }
            }
            // Only flagged cars count toward ticks; four server cars with two flagged give a
            // two-tick slider.
            if (responseBean.getCarListBeen().size() > 0) {
                dsCars.setTickMarkCount(count);
            }
            if (responseBean.getCarListBeen().size() > 0) {
                if (llCarList.getChildCount() > 0) {
                    llCarList.removeAllViews();
                }
                boolean state = addTickMarkTextLabels(responseBean);
                try {
                    if (carListArray != null) {
                        if (!state) {
                            if (objSessionManager.getStringDetail(objConstant.KEY_CAR_ID) != null && objSessionManager.getStringDetail(objConstant.KEY_CAR_ID).length() > 0) {
                                carId = objSessionManager.getStringDetail(objConstant.KEY_CAR_ID).trim();
                            } else {
                                carId = carListArray.get(carPosition).getCarTypeId();
                                if (carListArray.size() > 1) {
                                    setCarIcon(carPosition, true);
                                } else {
                                    setCarIcon(carPosition, false);
                                }
                                int childCount = llCarList.getChildCount();
                                for (int j = 0; j < childCount; j++) {
                                    TextView textView = (TextView) llCarList.getChildAt(j);
                                    textView.setMaxLines(2);
                                    textView.setTextColor(j == carPosition ? getResources().getColor(R.color.tint_color) : getResources().getColor(R.color.grey_400));
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses the server icon id when the car has one. Otherwise, with several cars, one of five
     * bundled drawables is chosen by slider position, positions past 4 reusing the third; with one
     * car, position 0 is chosen by whether the name contains Classic or Gold and any other
     * position gets a dot.
     */
    private void setCarIcon(int position, boolean isMultipleCar) {
        if (carListArray.get(position).getCarIconId() != null && carListArray.get(position).getCarIconId().length() > 0) {
            setDynamicCarIcon(carListArray.get(position).getCarIconId(), isMultipleCar);
        } else {
            Drawable drawable;
            if (isMultipleCar) {
                switch (position) {
                    case 0:
                        drawable = getResources().getDrawable(R.drawable.car_1);
                        break;
                    case 1:
                        drawable = getResources().getDrawable(R.drawable.car_2);
                        break;
                    case 2:
                        drawable = getResources().getDrawable(R.drawable.car_3);
                        break;
                    case 3:
                        drawable = getResources().getDrawable(R.drawable.car_4);
                        break;
                    case 4:
                        drawable = getResources().getDrawable(R.drawable.car_5);
                        break;
                    default:
                        drawable = getResources().getDrawable(R.drawable.car_3);
                        break;
                }
            } else if (position != 0) {
                drawable = getResources().getDrawable(R.drawable.colored_dot_circle);
            } else if (carListArray.get(position).getName().contains("Classic")) {
                drawable = getResources().getDrawable(R.drawable.car_1);
            } else if (carListArray.get(position).getName().contains("Gold")) {
                drawable = getResources().getDrawable(R.drawable.car_2);
            } else {
                drawable = getResources().getDrawable(R.drawable.car_3);
            }
            dsCars.setThumb(drawable);
        }
    }

    /**
     * Builds the thumb drawable from the server icon id through Utils.getDynamicCarIcon and puts
     * it on the slider.
     */
    private void setDynamicCarIcon(String carIconId, boolean isMultipleCar) {
        Drawable drawable = objUtils.getDynamicCarIcon(carIconId);
        dsCars.setThumb(drawable);
    }

    /**
     * Fills carListArray with the server entries whose car type equals the preferred driver's car,
     * so estimate and minimum-fare code can read it at index 0, which setFareEstimate uses for a
     * preferred booking.
     */
    private void fillCarForPreferredSchedule() {
        carListArray = new ArrayList<>();
        if (responseBean != null && responseBean.getCarListBeen() != null) {
            List<CarListBean> carList = responseBean.getCarListBeen();
            for (int index = 0; index < carList.size(); index++) {
                if (driverDetail.getCarId().equals(responseBean.getCarListBeen().get(index).getCarTypeId())) {
                    CarTypeBean carTypeBean = new CarTypeBean();
                    carTypeBean.setCarTypeId(carList.get(index).getCarTypeId());
                    carTypeBean.setName(carList.get(index).getName());
                    carTypeBean.setBaseFare(carList.get(index).getBaseFare());
                    carTypeBean.setMinuteFare(carList.get(index).getMinuteFare());
                    carTypeBean.setMileFare(carList.get(index).getMileFare());
                    carTypeBean.setDistanceMeasurement(responseBean.getDistanceMeasurement());
                    carTypeBean.setPercent(carList.get(index).getFarePercent());
                    carTypeBean.setIsToShowInScheduleRide(carList.get(index).getIsToShowInScheduleRide());
                    carTypeBean.setCarIconId(carList.get(index).getCarIcon());
                    carTypeBean.setMinimumFare(carList.get(index).getMinimumFare());
                    carTypeBean.setIsOutStation(carList.get(index).getIsOutStation());
                    carListArray.add(carTypeBean);
                }
            }
        }
    }

    /**
     * The server's entry for the car selected in carListArray, matched by car type id.
     */
    private CarListBean getSelectedCarListBean() {
        if (carListArray != null && carPosition < carListArray.size()) {
            String selectedId = carListArray.get(carPosition).getCarTypeId();
            for (CarListBean carListBean : responseBean.getCarListBeen()) {
                if (selectedId != null && selectedId.equals(carListBean.getCarTypeId())) {
                    return carListBean;
                }
            }
        }
        // Fallback when carListArray is missing or shorter than carPosition: indexes the server
        // list directly by carPosition.
        return responseBean.getCarListBeen().get(carPosition);
    }

    /**
     * Label for a trip-parameter row: zero width with weight 1 so it fills what the switch leaves,
     * white 16sp text in a font loaded from assets on each call.
     */
    private TextView getTextView() {
        TextView textView = new MyTextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "MyriadPro_Light.otf");
        textView.setTypeface(typeface);
        return textView;
    }

    /**
     * Switch for a trip-parameter row, tinted per state through the states, thumbColors and
     * trackColors arrays.
     */
    private SwitchCompat getSwitchCompat() {
        SwitchCompat switchCompat = new SwitchCompat(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switchCompat.setLayoutParams(layoutParams);
        switchCompat.setGravity(Gravity.END);
        DrawableCompat.setTintList(DrawableCompat.wrap(switchCompat.getThumbDrawable()), new ColorStateList(states, thumbColors));
        DrawableCompat.setTintList(DrawableCompat.wrap(switchCompat.getTrackDrawable()), new ColorStateList(states, trackColors));
        return switchCompat;
    }

    /**
     * Adds one black row per parameter to llTripParameters, label first and switch second, with
     * the switch on when the stored value is the string 1; the OK handler in onCreate relies on
     * that child order.
     */
    private void fillTripParameters() {
        for (int i = 0; i < tripParameterList.size(); i++) {
            LinearLayout rowLayout = new LinearLayout(this);
            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rowLayout.setBackgroundColor(getResources().getColor(R.color.black));
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setPadding(objUtils.getDp(20), objUtils.getDp(20), objUtils.getDp(20), objUtils.getDp(20));
            TextView textView = getTextView();
            textView.setText(tripParameterList.get(i).getParameterLabel());
            rowLayout.addView(textView);
            SwitchCompat switchCompat = getSwitchCompat();
            if (tripParameterList.get(i).getIsEnabled().equals("1")) {
                switchCompat.setChecked(true);
            } else {
                switchCompat.setChecked(false);
            }
            rowLayout.addView(switchCompat);
            llTripParameters.addView(rowLayout);
        }

    }

    /**
     * After isValid passes, routes the booking: a car whose server entry has a payload needs goods
     * details first; otherwise an edit goes straight to updateScheduleRide and a new booking to
     * the CVV and expense chain. When validation fails nothing happens beyond its toasts.
     */
    private void bookScheduleRide() {
        if (isValid()) {
            if (updateScheduledRide) {
                if (responseBean != null && getSelectedCarListBean().getPayload() != null && getSelectedCarListBean().getPayload().length() > 0) {
                    displayGoodsDialog();
                } else {
                    updateScheduleRide(true);
                }
            } else {
                if (responseBean != null && getSelectedCarListBean().getPayload() != null && getSelectedCarListBean().getPayload().length() > 0) {
                    displayGoodsDialog();
                } else {
                    checkAndShowCvvDialog();
                }
            }
        }
    }

    /**
     * Asks for the goods type and receiver name. The buttons get their listeners in onShow,
     * replacing the builder's default handling, so OK with invalid input leaves the dialog open;
     * the goods type itself comes back through onActivityResult.
     */
    private void displayGoodsDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_goods_type, null);
        tvGoodsType = (TextView) dialogView.findViewById(R.id.tvGoodsType);
        edtReceiverName = (EditText) dialogView.findViewById(R.id.edtReceiverName);
        LinearLayout llGoodsType = (LinearLayout) dialogView.findViewById(R.id.llGoodsType);
        llGoodsType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iGoodsType = new Intent(ScheduleRide.this, GoodsType.class);
                startActivityForResult(iGoodsType, REQUEST_CODE_GOODS_TYPE);
            }
        });
        // When editing, the stored goods details fill the dialog and the goodsType fields, so an
        // unchanged edit passes isGoodTypeValid.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getStringExtra(objConstant.INTENT_ACTIVITY) != null && getIntent().getStringExtra(objConstant.INTENT_ACTIVITY).equals(UpcomingTripFragment.class.getSimpleName())) {
            if (responseBean != null && getSelectedCarListBean().getPayload() != null && getSelectedCarListBean().getPayload().length() > 0) {
                goodsType = tripHistoryArrayBean.getGoodsTypeText();
                goodsTypeCategoryId = tripHistoryArrayBean.getGoodsTypeId();
                edtReceiverName.setText(tripHistoryArrayBean.getGoodsReceiverName());
                tvGoodsType.setText(new StringBuilder().append(tripHistoryArrayBean.getGoodsName()).append(" | ").append(goodsType).toString());
            }
        }

        AlertDialog.Builder alertDialog = objUtils.getAlerDialog().setIcon(null).setTitle(null).setView(dialogView).setPositiveButton(getString(R.string.lbl_ok), null).setNegativeButton(getString(R.string.lbl_cancel), null).setCancelable(false);
        final AlertDialog goodsDialog = alertDialog.create();
        goodsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                goodsDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isGoodTypeValid()) {
                            if (updateScheduledRide) {
                                updateScheduleRide(true);
                            } else {
                                checkAndShowCvvDialog();
                            }
                        }
                    }
                });

                goodsDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goodsDialog.cancel();
                    }
                });
            }
        });
        goodsDialog.show();
    }

    /**
     * Checks each field instead of stopping at the first, so every missing value gets its own
     * message; a null field is skipped rather than counted as missing.
     */
    private boolean isGoodTypeValid() {
        boolean valid = true;

        if (edtReceiverName != null && edtReceiverName.getText().toString().length() <= 0) {
            edtReceiverName.setError(getString(R.string.lbl_receiver_name_is_required));
            valid = false;
        }
        if (goodsType != null && goodsType.length() <= 0) {
            Toast.makeText(ScheduleRide.this, getString(R.string.lbl_select_goods_type), Toast.LENGTH_SHORT).show();
            valid = false;
        }
        if (goodsTypeCategoryId != null && goodsTypeCategoryId.length() <= 0) {
            Toast.makeText(ScheduleRide.this, getString(R.string.lbl_select_goods_type), Toast.LENGTH_SHORT).show();
            valid = false;
        }
        return valid;
    }

    /**
     * Dials the driver directly with ACTION_CALL when CALL_PHONE is granted; otherwise starts the
     * permission flow, after which the rider has to tap the number again.
     */
    private void callRider() {
        try {
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(new StringBuilder().append("tel:").append(driverDetail.getMobile()).toString()));
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                startActivity(callIntent);
            } else {
                requestForCallPermission();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * When the system says a rationale should be shown, sends the rider to the app's settings page
     * through a dialog that cannot be cancelled; otherwise asks for CALL_PHONE with request code
     * 9.
     */
    private void requestForCallPermission() {
        final String[] PERMISSIONS_STORAGE = {Manifest.permission.CALL_PHONE};
        final int REQUEST_EXTERNAL_STORAGE = 9;
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
            new AlertDialog.Builder(this).setIcon(getResources().getDrawable(R.mipmap.ic_launcher)).setTitle(getString(R.string.lbl_app_name)).setMessage(getString(R.string.lbl_grant_permissions) + getString(R.string.lbl_app_name)).setPositiveButton(getString(R.string.lbl_setting), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                    startActivityForResult(intent, 8);
                }
            }).setCancelable(false).create().show();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * For card payment, type 2, through the gateway named moip, asks for the CVV before
     * continuing; every other case continues with an empty CVV.
     */
    private void checkAndShowCvvDialog() {
        String paymentType = objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE);
        if (paymentType.equalsIgnoreCase("2")) {
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("moip")) {
                View subView = getLayoutInflater().inflate(R.layout.dialog_add_promo_code, null);
                final EditText edtCvv = (MyEditText) subView.findViewById(R.id.edtPromoCode);
                edtCvv.setHint(getString(R.string.msg_enter_cvv));
                edtCvv.setFocusable(true);
                TextView tvOkay = (MyTextView) subView.findViewById(R.id.tvOkay);
                // The builder's own buttons are cleared, so the layout's tvOkay is the only way
                // on, and the dialog cannot be cancelled.
                final AlertDialog alertCvv = new AlertDialog.Builder(this).setMessage(null).setTitle(null).setIcon(null).setPositiveButton(null, null).setNegativeButton(null, null).setView(subView).setCancelable(false).create();
                tvOkay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertCvv.dismiss();
                        showExpenseDialog(true, edtCvv.getText().toString().trim());
                    }
                });
                alertCvv.show();
            } else {
                showExpenseDialog(true, "");
            }
        } else {
            showExpenseDialog(true, "");
        }
    }

    /**
     * Business-profile riders, business model 1 with profile 2, choose between an expense code and
     * a business card before scheduleRide runs; everyone else goes straight to scheduleRide
     * without business fields.
     */
    private void showExpenseDialog(final boolean isShowProgress, final String cvv) {
        if (objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_MODEL).equals("1") && objSessionManager.getStringDetail(objConstant.KEY_USER_PROFILE).equals("2")) {
            dialogExpenseCode = new AppCompatDialog(this, R.style.DialogSlideAnim);
            //noinspection ConstantConditions
            dialogExpenseCode.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogExpenseCode.setContentView(R.layout.dialog_expense_code);

            edtExpenseCode = (MyEditText) dialogExpenseCode.findViewById(R.id.edtExpenseCode);
            tvDone = (MyTextView) dialogExpenseCode.findViewById(R.id.tvDone);
            tvCancel = (MyTextView) dialogExpenseCode.findViewById(R.id.tvCancel);
            llBusinessoption = (LinearLayout) dialogExpenseCode.findViewById(R.id.llBusinessoption);
            llExpensecode = (LinearLayout) dialogExpenseCode.findViewById(R.id.llExpensecode);
            rgBusiness = (RadioGroup) dialogExpenseCode.findViewById(R.id.rgBusiness);
            rbExpensecode = (RadioButton) dialogExpenseCode.findViewById(R.id.rbExpensecode);
            rbBusinessCard = (RadioButton) dialogExpenseCode.findViewById(R.id.rbBusinessCard);

            // A value of 2 hides the choice and asks for an expense code alone.
            if (objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_CARD_ENABLE).equals("2")) {
                llBusinessoption.setVisibility(View.GONE);
                llExpensecode.setVisibility(View.VISIBLE);
            } else {
                llBusinessoption.setVisibility(View.VISIBLE);
                llExpensecode.setVisibility(View.GONE);
            }

            // Preselects the option saved last time: 2 for expense code, 1 for business card, and
            // expense code when nothing is saved.
            if (objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED) != null && objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED).equals("2")) {
                rbBusinessCard.setChecked(false);
                rbExpensecode.setChecked(true);
            } else if (objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED) != null && objSessionManager.getStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED).equals("1")) {
                rbBusinessCard.setChecked(true);
                rbExpensecode.setChecked(false);
            } else {
                rbExpensecode.setChecked(true);
                rbBusinessCard.setChecked(false);
            }

            if (rbExpensecode.isChecked()) {
                llExpensecode.setVisibility(View.VISIBLE);

            } else {
                llExpensecode.setVisibility(View.GONE);
            }

            // Choosing business card saves the choice and books at once; choosing expense code
            // saves it and shows the code field, and booking then waits for Done.
            rgBusiness.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                    if (checkId == R.id.rbExpensecode) {
                        rbExpensecode.setChecked(true);
                        rbBusinessCard.setChecked(false);
                        objSessionManager.setStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED, "2");
                        llExpensecode.setVisibility(View.VISIBLE);
                    } else if (checkId == R.id.rbBusinessCard) {
                        rbBusinessCard.setChecked(true);
                        rbExpensecode.setChecked(false);
                        objSessionManager.setStringDetail(objConstant.KEY_BUSINESS_OPTION_CHECKED, "1");
                        dialogExpenseCode.dismiss();
                        scheduleRide(isShowProgress, cvv, true);
                    }
                }
            });

            tvDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Done books only with a non-blank code; scheduleRide reads the trimmed text
                    // from the same field again.
                    if (edtExpenseCode.getText().toString().trim().length() >= 0 && !edtExpenseCode.getText().toString().trim().equalsIgnoreCase("")) {
                        dialogExpenseCode.dismiss();
                        scheduleRide(isShowProgress, cvv, false);
                    } else {
                        objUtils.showOk(getResources().getString(R.string.hint_expense_code));
                    }

                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialogExpenseCode.dismiss();
                }
            });

            dialogExpenseCode.show();

        } else {

            scheduleRide(isShowProgress, cvv, false);
        }
    }

    /**
     * Checks date, time, pickup and drop-off in turn and shows a toast for each missing one,
     * returning false if any is missing.
     */
    private boolean isValid() {
        boolean valid = true;
        if (pickupDate.length() <= 0) {
            Toast.makeText(this, getString(R.string.lbl_enter_pickup_date), Toast.LENGTH_SHORT).show();
            valid = false;
        }

        if (pickupTime.length() <= 0) {
            Toast.makeText(this, getString(R.string.lbl_enter_pickup_time), Toast.LENGTH_SHORT).show();
            valid = false;
        }
        if (pickupAddress.length() <= 0) {
            Toast.makeText(this, getString(R.string.lbl_enter_pickup), Toast.LENGTH_SHORT).show();
            valid = false;
        }
        if (dropOffAddress.length() <= 0) {
            Toast.makeText(this, getString(R.string.lbl_enter_destination), Toast.LENGTH_SHORT).show();
            valid = false;
        }
        return valid;
    }

    /**
     * Builds the booking request from the screen, the session and the chosen extras and sends it.
     * On success it shows the stored-trip confirmation or, when the server starts an on-demand
     * request instead, opens RequestingActivity.
     */
    private void scheduleRide(boolean isShowProgress, String cvv, boolean isBusinessCardSelected) {
        if (isShowProgress) {
            objUtils.showUnCancellableGifProgressDialog(this, null, getString(R.string.lbl_loading));
        }
        final Map<String, String> paramMap = new HashMap<>();
        paramMap.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        paramMap.put(objConstant.KEY_DEVICE_TYPE, objConstant.KEY_ANDROID);
        // Payment types 1, 3 to 8 and 10 are sent as they are; any other value, including 2, is
        // sent as 2.
        String payment;
        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("1")) {
            payment = "1";
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("10")) {
            payment = "10";
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("3")) {
            payment = "3";
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("4")) {
            payment = "4";
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("5")) {
            payment = "5";
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("6")) {
            payment = "6";
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("7")) {
            payment = "7";
        } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("8")) {
            payment = "8";
        } else {
            payment = "2";
        }

        paramMap.put(objConstant.KEY_PAYMENT_TYPE, payment);
        paramMap.put(objConstant.KEY_COUNTRY_ID_, pickupCountryCode);
        paramMap.put(objConstant.KEY_PICK_LAT, pickupLat);
        paramMap.put(objConstant.KEY_PICK_LON, pickupLng);
        paramMap.put(objConstant.KEY_PIC_ID, pickupPlaceId);
        paramMap.put(objConstant.KEY_DEST_ID, dropOffPlaceId);
        paramMap.put(objConstant.KEY_DEST_LAT, dropOffLat);
        paramMap.put(objConstant.KEY_DEST_LON, dropOffLng);
        paramMap.put(objConstant.KEY_PICKUP_ADDRESS, pickupAddress);
        paramMap.put(objConstant.KEY_DESTNATION_ADDRESS, dropOffAddress);
        // For a preferred driver the driver's car replaces the slider's car, and the driver id is
        // added.
        if (isFromPreferredSchedule) {
            carId = driverDetail.getCarId();
            paramMap.put(objConstant.KEY_DRIVER_Id, driverDetail.getId());
        }
        paramMap.put(objConstant.KEY_CAR_ID, carId);
        paramMap.put(objConstant.KEY_PREFERRED, "0");
        paramMap.put(objConstant.KEY_CITY, pickupCity);
        // The pickup moment is sent twice: as entered in local time, and converted to UTC by
        // convertDateToGmt and upper-cased.
        paramMap.put(objConstant.KEY_PICKUP_DATE, new StringBuilder().append(pickupDate).append(" ").append(pickupTime).toString());
        paramMap.put(objConstant.KEY_PICKUP_DATE_GMT, convertDateToGmt(new StringBuilder().append(pickupDate).append(" ").append(pickupTime).toString()).toUpperCase());
        paramMap.put(objConstant.KEY_FARE_ESTIMATE, estimatedFareText);
        // Goods fields are added only when the selected car's server entry has a payload, the same
        // test that opened the goods dialog.
        if (responseBean != null && getSelectedCarListBean().getPayload() != null && getSelectedCarListBean().getPayload().length() > 0) {
            paramMap.put(objConstant.KEY_GOODS_TYPE, goodsType);
            paramMap.put(objConstant.KEY_GOODS_TYPE_ID, goodsTypeCategoryId);
            paramMap.put(objConstant.KEY_GOODS_RECEIVER_NAME, edtReceiverName.getText().toString());
        }
        // Card Info
        if (objSessionManager.getStringDetail(objConstant.KEY_PAYMENTTYPE).equalsIgnoreCase("2")) {
            // Card brand and last digits are sent only for the known gateways
            boolean isKnownGateway = true;
            // Each listed gateway sends the saved card id under its own key, and two of them also
            // send the CVV collected earlier.
            if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paypal")) {
                paramMap.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("stripe")) {
                paramMap.put(objConstant.KEY_STRIPE_CUST_ID, objSessionManager.getStringDetail(objConstant.KEY_CUSTOMER_ID).trim());
                paramMap.put(objConstant.KEY_STRIPE_CARD_ID, objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("peach")) {
                paramMap.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("braintree")) {
                paramMap.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("moip")) {
                paramMap.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                paramMap.put(objConstant.KEY_CVV, cvv);

            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("byebnk")) {
                paramMap.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
                paramMap.put(objConstant.KEY_CVV, cvv);
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("paystack")) {
                paramMap.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
            } else if (objSessionManager.getStringDetail(objConstant.KEY_PAYMET_GATEWAY).equalsIgnoreCase("payubiz")) {
                paramMap.put("card_id", objSessionManager.getStringDetail(objConstant.KEY_CARD_ID).trim());
            } else {
                isKnownGateway = false;
            }
            if (isKnownGateway) {
                paramMap.put(objConstant.KEY_CARD_BRAND, objSessionManager.getStringDetail(objConstant.KEY_BRAND));
                paramMap.put(objConstant.KEY_LAST_DIGIT, objSessionManager.getStringDetail(objConstant.KEY_LAST_4));
            }
        }
        // With the user-preference flag on, only switched-on parameters are sent, each as its key
        // with value 1.
        if (getResources().getBoolean(R.bool.is_user_preference_enabled)) {
            for (int index = 0; index < updatedParameterList.size(); index++) {
                if (updatedParameterList.get(index).getIsEnabled().equals("1")) {
                    paramMap.put(updatedParameterList.get(index).getParameterKey(), updatedParameterList.get(index).getIsEnabled());
                }
            }
        }

        // Business Trip
        if (objSessionManager.getStringDetail(objConstant.KEY_IS_BUSINESS_MODEL).equals("1") && objSessionManager.getStringDetail(objConstant.KEY_USER_PROFILE).equals("2")) {
            // The expense code is read from the dialog's field only when business card was not
            // chosen.
            if (!isBusinessCardSelected) {
                paramMap.put(objConstant.KEY_EXPENSE_CODE, edtExpenseCode.getText().toString().trim());
            } else {
                paramMap.put(objConstant.KEY_BUSINESS_CARD_SELECTED, "1");
            }
            paramMap.put(objConstant.KEY_BUSINESS_TRIP, "1");
            paramMap.put(objConstant.KEY_EMPLOYEE_ID, objSessionManager.getStringDetail(objConstant.KEY_EMPLOYEE_ID));
        }

        // Stops are sent as a JSON array of objects with lat, lon and the second address line; a
        // JSON error drops the field and the request still goes out.
        if (isMultipleDestination) {
            try {
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject;
                for (int i = 0; i < destinationList.size(); i++) {
                    jsonObject = new JSONObject();
                    jsonObject.put("lat", String.valueOf(destinationList.get(i).getLatitude()));
                    jsonObject.put("lon", String.valueOf(destinationList.get(i).getLongitude()));
                    jsonObject.put("address", destinationList.get(i).getAddressLine2());
                    jsonArray.put(jsonObject);
                }
                paramMap.put(objConstant.KEY_MULTIPLE_DESTINATION, jsonArray.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The CVV is kept out of the log
        Map<String, String> logMap = new HashMap<>(paramMap);
        logMap.remove(objConstant.KEY_CVV);
        LogUtil.e(TAG + logMap.toString());
        Call<ResponseBean> call = ApiHandler.getApiService(this).scheduleRide(paramMap);
        call.enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                objUtils.hideGifProgressDialog();
                // Only HTTP 200 with a body is examined: status 1 is success, 3 or 4 ends the
                // session, any other status shows the server message while the screen is still
                // open. HTTP 401 shows the HTTP message through setAlertMessage.
                if (response.code() == 200) {
                    if (response == null || response.body() == null) {
                        return;
                    }
                    LogUtil.e(TAG + response.body().toString());
                    if (response.body().getResponseStatus().equals("1")) {
                        // Schedule type 1, or no type, means the trip was stored: the upcoming
                        // list is told to refresh and the confirmation leads to Schedule. Type 2
                        // means the server started a request now, which RequestingActivity follows
                        // by its id.
                        if (response.body().getScheduleType() != null && response.body().getScheduleType().length() > 0) {
                            switch (response.body().getScheduleType()) {
                                case "1":
                                    Intent intentUpcoming = new Intent();
                                    intentUpcoming.setAction(Constant.BROADCAST_UPCOMING);
                                    LocalBroadcastManager.getInstance(ScheduleRide.this).sendBroadcast(intentUpcoming);
                                    objUtils.getAlerDialog().setMessage(response.body().getMessage()).setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // This activity also subscribes to
                                            // message_show_history in showHistory, so the post
                                            // finishes it as well as notifying other listeners.
                                            RxBus.get().post("message_show_history", "");
                                            Intent intentDeliveryInvoice = new Intent(ScheduleRide.this, Schedule.class);
                                            intentDeliveryInvoice.putExtra(objConstant.INTENT_DATA, responseBean);
                                            intentDeliveryInvoice.putExtra(objConstant.KEY_RESTRICTION, restriction);
                                            startActivity(intentDeliveryInvoice);
                                            overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                            finish();
                                        }
                                    }).setCancelable(false).create().show();
                                    break;
                                case "2":
                                    Intent requesting_intent = new Intent(ScheduleRide.this, RequestingActivity.class);
                                    requesting_intent.putExtra(objConstant.KEY_REQUEST_ID, response.body().getScheduleOnDemandRequestId());
                                    requesting_intent.putExtra(objConstant.INTENT_DROPOFF_DATA, dropOffAddress);
                                    requesting_intent.putExtra(objConstant.INTENT_EXTRAS, responseBean);
                                    requesting_intent.putExtra(objConstant.KEY_RESTRICTION, restriction);
                                    startActivity(requesting_intent);
                                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                    break;
                            }
                        } else {
                            Intent intentUpcoming = new Intent();
                            intentUpcoming.setAction(Constant.BROADCAST_UPCOMING);
                            LocalBroadcastManager.getInstance(ScheduleRide.this).sendBroadcast(intentUpcoming);
                            objUtils.getAlerDialog().setMessage(response.body().getMessage()).setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    RxBus.get().post("message_show_history", "");
                                    Intent intentDeliveryInvoice = new Intent(ScheduleRide.this, Schedule.class);
                                    intentDeliveryInvoice.putExtra(objConstant.INTENT_DATA, responseBean);
                                    intentDeliveryInvoice.putExtra(objConstant.KEY_RESTRICTION, restriction);
                                    startActivity(intentDeliveryInvoice);
                                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                    finish();
                                }
                            }).setCancelable(false).create().show();
                        }
                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        // Clearing KEY_LOGIN marks the rider as logged out before setAlertMessage
                        // shows the server's message.
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), ScheduleRide.this, objSessionManager);
                    } else {
                        if (!isFinishing()) {
                            objUtils.showOk(response.body().getMessage());
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), ScheduleRide.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                LogUtil.e(TAG + t.getCause());
                // A failure hides the progress dialog and is not sent again automatically; the
                // user can book again.
                objUtils.hideGifProgressDialog();
            }
        });
    }

    /**
     * Sets the toolbar title and back button and prepares the option icon as the delete control.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(com.drive.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);
        MyTextView tvTitle = (MyTextView) findViewById(com.drive.rider.R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.lbl_schedule_ride));
        ImageView toolBarBack = (ImageView) findViewById(com.drive.rider.R.id.imgBack);
        toolBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The option icon becomes the delete button; it stays hidden unless onCreate enters edit
        // mode.
        imgOption = (ImageView) findViewById(com.drive.rider.R.id.imgOption);
        imgOption.setVisibility(View.GONE);
        imgOption.setImageDrawable(getResources().getDrawable(R.drawable.bin));
        imgOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                objUtils.getAlerDialog().setMessage(getString(R.string.message_delete_trip)).setPositiveButton(getString(R.string.lbl_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteScheduledRide(true);
                    }
                }).setNegativeButton(getString(R.string.lbl_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setCancelable(false).create().show();

            }
        });
    }

    /**
     * Deletes the edited trip by its schedule request id. On success it refreshes the upcoming
     * list, posts the deleted id on RxBus and finishes after the rider confirms. On failure it
     * repeats the call, without a new progress dialog, whenever objUtils.checkCause accepts the
     * error.
     */
    private void deleteScheduledRide(boolean isShowProgress) {
        if (isShowProgress) {
            objUtils.showUnCancellableGifProgressDialog(this, null, getString(R.string.lbl_loading));
        }
        final Map<String, String> paramMap = new HashMap<>();
        paramMap.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        paramMap.put(objConstant.KEY_SCHEDULE_REQUEST_ID, tripHistoryArrayBean.getScheduleRequestId());
        LogUtil.e(TAG + paramMap.toString());
        Call<ResponseBean> call = ApiHandler.getApiService(this).deleteScheduledRide(paramMap);
        call.enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response == null || response.body() == null) {
                        return;
                    }
                    LogUtil.e(TAG + response.body().toString());
                    if (response.body().getResponseStatus().equals("1")) {
                        Intent intent = new Intent();
                        intent.setAction(Constant.BROADCAST_UPCOMING);
                        LocalBroadcastManager.getInstance(ScheduleRide.this).sendBroadcast(intent);
                        RxBus.get().post("message_schedule_trip_delete", paramMap.get(objConstant.KEY_SCHEDULE_REQUEST_ID));
                        objUtils.getAlerDialog().setMessage(response.body().getMessage()).setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        }).setCancelable(false).create().show();

                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), ScheduleRide.this, objSessionManager);
                    } else {
                        if (!isFinishing()) {
                            objUtils.showOk(response.body().getMessage());
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), ScheduleRide.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                LogUtil.e(TAG + t.getCause());
                if (objUtils.checkCause(t)) {
                    deleteScheduledRide(false);
                }
            }
        });

    }

    /**
     * Sends the edited trip with its schedule request id. Unlike scheduleRide it carries no
     * payment, card, business or driver fields, sends every trip parameter as 1 or 0, and uses the
     * first address line of each stop. Success posts the id on RxBus, refreshes the upcoming list
     * and finishes.
     */
    private void updateScheduleRide(boolean isShowProgress) {
        if (isShowProgress) {
            objUtils.showUnCancellableGifProgressDialog(this, null, getString(R.string.lbl_loading));
        }
        final Map<String, String> paramMap = new HashMap<>();
        paramMap.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        paramMap.put(objConstant.KEY_COUNTRY_ID_, pickupCountryCode);
        paramMap.put(objConstant.KEY_PICK_LAT, pickupLat);
        paramMap.put(objConstant.KEY_PICK_LON, pickupLng);
        paramMap.put(objConstant.KEY_PIC_ID, pickupPlaceId);
        paramMap.put(objConstant.KEY_DEST_ID, dropOffPlaceId);
        paramMap.put(objConstant.KEY_DEST_LAT, dropOffLat);
        paramMap.put(objConstant.KEY_DEST_LON, dropOffLng);
        paramMap.put(objConstant.KEY_PICKUP_ADDRESS, pickupAddress);
        paramMap.put(objConstant.KEY_DESTNATION_ADDRESS, dropOffAddress);
        if (isFromPreferredSchedule) {
            carId = driverDetail.getCarId();
        }
        paramMap.put(objConstant.KEY_CAR_ID, carId);
        paramMap.put(objConstant.KEY_CITY, pickupCity);
        paramMap.put(objConstant.KEY_PICKUP_DATE, new StringBuilder().append(pickupDate).append(" ").append(pickupTime).toString());
        paramMap.put(objConstant.KEY_FARE_ESTIMATE, estimatedFareText);
        paramMap.put(objConstant.KEY_PICKUP_DATE_GMT, convertDateToGmt(new StringBuilder().append(pickupDate).append(" ").append(pickupTime).toString()).toUpperCase());
        paramMap.put(objConstant.KEY_SCHEDULE_REQUEST_ID, tripHistoryArrayBean.getScheduleRequestId());

        if (responseBean != null && getSelectedCarListBean().getPayload() != null && getSelectedCarListBean().getPayload().length() > 0) {
            paramMap.put(objConstant.KEY_GOODS_TYPE, goodsType);
            paramMap.put(objConstant.KEY_GOODS_TYPE_ID, goodsTypeCategoryId);
            paramMap.put(objConstant.KEY_GOODS_RECEIVER_NAME, edtReceiverName.getText().toString());
        }

        if (getResources().getBoolean(R.bool.is_user_preference_enabled)) {
            for (int index = 0; index < updatedParameterList.size(); index++) {
                if (updatedParameterList.get(index).getIsEnabled().equals("1")) {
                    paramMap.put(updatedParameterList.get(index).getParameterKey(), updatedParameterList.get(index).getIsEnabled());
                } else {
                    paramMap.put(updatedParameterList.get(index).getParameterKey(), updatedParameterList.get(index).getIsEnabled());
                }
            }
        }
        if (isMultipleDestination) {
            try {
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject;
                for (int i = 0; i < destinationList.size(); i++) {
                    jsonObject = new JSONObject();
                    jsonObject.put("lat", String.valueOf(destinationList.get(i).getLatitude()));
                    jsonObject.put("lon", String.valueOf(destinationList.get(i).getLongitude()));
                    jsonObject.put("address", destinationList.get(i).getAddressLine1());
                    jsonArray.put(jsonObject);
                }
                paramMap.put(objConstant.KEY_MULTIPLE_DESTINATION, jsonArray.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        LogUtil.e(TAG + paramMap.toString());
        Call<ResponseBean> call = ApiHandler.getApiService(this).updateScheduledRide(paramMap);
        call.enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response == null || response.body() == null) {
                        return;
                    }
                    LogUtil.e(TAG + response.body().toString());
                    if (response.body().getResponseStatus().equals("1")) {
                        RxBus.get().post("message_schedule_trip_update", paramMap.get(objConstant.KEY_SCHEDULE_REQUEST_ID));
                        Intent intentUpcoming = new Intent();
                        intentUpcoming.setAction(Constant.BROADCAST_UPCOMING);
                        LocalBroadcastManager.getInstance(ScheduleRide.this).sendBroadcast(intentUpcoming);
                        objUtils.getAlerDialog().setMessage(response.body().getMessage()).setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        }).setCancelable(false).create().show();
                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), ScheduleRide.this, objSessionManager);
                    } else {
                        if (!isFinishing()) {
                            objUtils.showOk(response.body().getMessage());
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), ScheduleRide.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                LogUtil.e(TAG + t.getCause());
                if (objUtils.checkCause(t)) {
                    updateScheduleRide(false);
                }
            }
        });
    }

    /**
     * Restrictions are checked only when a car is selected and it is not an out-station car, flag
     * 1; the drop-off city comes from the session. Returns null when no check applies.
     */
    private String checkRestriction() {
        if (carListArray != null && !carListArray.isEmpty() && (carListArray.get(carPosition).getIsOutStation() == null || !carListArray.get(carPosition).getIsOutStation().equals("1"))) {
            RestrictionCheckQuery restrictionCheckQuery = new RestrictionCheckQuery();
            restrictionCheckQuery.setPickCity(pickupCity);
            restrictionCheckQuery.setPickLat(pickupLat);
            restrictionCheckQuery.setPickLng(pickupLng);
            restrictionCheckQuery.setDropCity(objSessionManager.getStringDetail(objConstant.KEY_DROP_OFF_CITY));
            restrictionCheckQuery.setDropLat(dropOffLat);
            restrictionCheckQuery.setDropLng(dropOffLng);
            return objUtils.isRestrictionCheckClear(restriction, objSessionManager, restrictionCheckQuery);
        }
        return null;
    }

    /**
     * Fills the screen from the trip being edited. For Persian ("fa") the pickup date is shown
     * in its Jalali form, while pickupDate keeps the Gregorian text.
     */
    private void setExistingDataToField() {
        pickupAddress = tripHistoryArrayBean.getPickupAddress();
        pickupLat = tripHistoryArrayBean.getPicLat();
        pickupLng = tripHistoryArrayBean.getPicLong();
        pickupPlaceId = tripHistoryArrayBean.getPickPlaceId();
        pickupCountryCode = tripHistoryArrayBean.getCountryId();
        pickupCity = tripHistoryArrayBean.getTripCity();
        tvPickupLocation.setText(pickupAddress);
        // getDate and getTime split the stored yyyy-MM-dd hh:mm a text; on a parse failure each
        // returns an empty string.
        pickupDate = getDate(tripHistoryArrayBean.getPickupDate());
        String displayDate = pickupDate;
        if (objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE).equals("fa")) {
            String[] splitted = pickupDate.split("-");
            // The Jalali conversion takes a 0-based month, hence the minus one; its output uses
            // slashes, which are replaced with dashes for display.
            JalaliCalendar.YearMonthDate yearMonthDate = new JalaliCalendar.YearMonthDate(Integer.parseInt(splitted[0]), Integer.parseInt(splitted[1]) - 1, Integer.parseInt(splitted[2]));
            displayDate = JalaliCalendar.gregorianToJalali(yearMonthDate) + "";
            displayDate = displayDate.replaceAll("/", "-");
        }
        tvPickupDate.setText(displayDate);
        pickupTime = getTime(tripHistoryArrayBean.getPickupDate());
        tvPickupTime.setText(pickupTime);
        dropOffAddress = tripHistoryArrayBean.getDestinationAddress();
        dropOffLat = tripHistoryArrayBean.getDestLat();
        dropOffLng = tripHistoryArrayBean.getDestLong();
        dropOffPlaceId = tripHistoryArrayBean.getDestinationPlaceId();
        tvDropOffLocation.setText(dropOffAddress);
        // carId comes from the trip, so the slider built after layout selects the trip's car.
        carId = tripHistoryArrayBean.getCarId();
        estimatedFareText = tripHistoryArrayBean.getEstimatedFare();
        tvEstimatedFare.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        tvEstimatedFare.setText(estimatedFareText);
    }

    @Override
    public void onDateSet(com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        ++monthOfYear;
        String date = String.valueOf(dayOfMonth) + "-" + monthOfYear + "-" + year;
        pickupDate = String.valueOf(year) + "-" + monthOfYear + "-" + dayOfMonth;

        // The first assignment above is overwritten here; JalaliCalendar takes the month from 0.
        pickupDate = JalaliCalendar.jalaliToGregorian(new JalaliCalendar.YearMonthDate(year, monthOfYear - 1, dayOfMonth)) + "";
        pickupDate = pickupDate.replaceAll("/", "-");
        tvPickupDate.setText(date);
    }

    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hour, int minute) {
        String time = String.valueOf(hour) + ":" + minute;
        String todayTime = "";
        try {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            Date date = df.parse(time);
            todayTime = new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean result = compareTime(new StringBuilder().append(pickupDate).append(" ").append(todayTime).toString());
        if (result) {
            time = String.valueOf(hour) + ":" + minute;
            try {
                SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                Date date = df.parse(time);
                pickupTime = new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(date);
                tvPickupTime.setText(pickupTime.toUpperCase());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(ScheduleRide.this, String.format(getString(R.string.lbl_time_error), String.valueOf(getCompareDisplayText())), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Converts a 12-hour pickup time to 24-hour HH:mm:ss for presetting the time pickers; returns
     * an empty string when parsing fails.
     */
    private String inputTimeFormat(String time) {
        SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        Date date = null;
        try {
            date = parseFormat.parse(time);
            return displayFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onDestroy() {
        unregisterRxReceiver();
        dbTripParameter.close();
        super.onDestroy();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        ++monthOfYear;
        String date = String.valueOf(dayOfMonth) + "-" + monthOfYear + "-" + year;
        if (pickupTime != null && !pickupTime.isEmpty()) {
            boolean result = compareTime(new StringBuilder().append(year).append("-").append(monthOfYear).append("-").append(dayOfMonth).append(" ").append(pickupTime).toString());
            if (result) {
                pickupDate = String.valueOf(year) + "-" + monthOfYear + "-" + dayOfMonth;
                tvPickupDate.setText(date);
            } else {
                Toast.makeText(ScheduleRide.this, String.format(Locale.ENGLISH, getString(R.string.lbl_time_error), String.valueOf(getCompareDisplayText())), Toast.LENGTH_SHORT).show();
            }
        } else {
            pickupDate = String.valueOf(year) + "-" + monthOfYear + "-" + dayOfMonth;
            tvPickupDate.setText(date);
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        String time = String.valueOf(hourOfDay) + ":" + minute;
        String todayTime = "";
        try {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            Date date = df.parse(time);
            todayTime = new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean result = compareTime(new StringBuilder().append(pickupDate).append(" ").append(todayTime).toString());
        if (result) {
            time = String.valueOf(hourOfDay) + ":" + minute;
            try {
                SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                Date date = df.parse(time);
                pickupTime = new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(date);
                tvPickupTime.setText(pickupTime.toUpperCase());
                if (isPickupAvailable() && isDropOffAvailable()) {
                    if (objUtils.isNetworkAvailable()) {
                        calculateEstimatedFare();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(ScheduleRide.this, String.format(Locale.ENGLISH, getString(R.string.lbl_time_error), String.valueOf(getCompareDisplayText())), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Extracts yyyy-MM-dd from a stored yyyy-MM-dd hh:mm a text, or returns an empty string when
     * it does not parse.
     */
    private String getDate(String dateTime) {
        final String INPUT_FORMAT = "yyyy-MM-dd hh:mm a";
        String desiredFormat = "yyyy-MM-dd";
        String result = "";
        SimpleDateFormat df = new SimpleDateFormat(INPUT_FORMAT, Locale.ENGLISH);
        Date date = null;
        try {
            date = df.parse(dateTime);
            result = new SimpleDateFormat(desiredFormat, Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Extracts the 12-hour time from a stored yyyy-MM-dd hh:mm a text, or returns an empty string
     * when it does not parse.
     */
    private String getTime(String dateTime) {
        final String INPUT_FORMAT = "yyyy-MM-dd hh:mm a";
        String desiredFormat = "hh:mm a";
        String result = "";
        SimpleDateFormat df = new SimpleDateFormat(INPUT_FORMAT, Locale.ENGLISH);
        Date date = null;
        try {
            date = df.parse(dateTime);
            result = new SimpleDateFormat(desiredFormat, Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void registerRxReceiver() {
        RxBus.get().register(this);
    }

    private void unregisterRxReceiver() {
        RxBus.get().unregister(this);
    }

    /**
     * RxBus subscriber for message_show_history; finishes this screen, including when the post
     * comes from this screen's own booking confirmation.
     */
    @Subscribe(
            tags = {
                    @Tag("message_show_history")
            }
    )
    public void showHistory(String Id) {
        finish();
    }

    /**
     * Upper bound for the platform date picker: 30 days from now.
     */
    private Calendar getMaxDate() {
        int noOfDays = 30;
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, noOfDays);
        return calendar;
    }

    /**
     * Upper bound for the Persian date picker: one Persian month from today.
     */
    private PersianCalendar getPersianMaxDate() {
        PersianCalendar now = new PersianCalendar();
        now.addPersianDate(PersianCalendar.MONTH, 1);
        return now;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;
        if (data.getExtras() == null)
            return;
        if (requestCode == REQUEST_CODE_PICKUP_LOCATION) {
            // Pickup coordinates are trimmed; the optional INTENT_DATA text is a place title shown
            // on the line above the address.
            pickupLat = data.getStringExtra(objConstant.KEY_PICKUP_LAT).trim();
            pickupLng = data.getStringExtra(objConstant.KEY_PICKUP_LNG).trim();
            pickupAddress = data.getStringExtra(objConstant.INTENT_ADDRESS);
            pickupPlaceId = data.getStringExtra(objConstant.INTENT_PLACE_ID);
            pickupCity = data.getStringExtra(objConstant.INTENT_CITY);
            pickupCountryCode = data.getStringExtra(objConstant.INTENT_COUNTRY_CODE);
            String address = pickupAddress;
            if (data.getStringExtra(objConstant.INTENT_DATA) != null && data.getStringExtra(objConstant.INTENT_DATA).length() > 0) {
                address = new StringBuilder().append(data.getStringExtra(objConstant.INTENT_DATA)).append("\n").append(pickupAddress).toString();
            }
            if (!getResources().getBoolean(R.bool.is_to_show_full_address)) {
                tvPickupLocation.setText(objUtils.getShortAddress(address, objUtils.getPickupAddressObj(objSessionManager, objConstant)));

            } else {
                tvPickupLocation.setText(address);
            }

            if (isPickupAvailable() && isDropOffAvailable()) {
                if (objUtils.isNetworkAvailable()) {
                    calculateEstimatedFare();
                }

            }

        } else if (requestCode == REQUEST_CODE_DROP_OFF_LOCATION) {
            // A multi-address result appends its stops to destinationList, creating the list and
            // adapter on first use, and the last stop becomes the drop-off. Two existing stops
            // plus two new ones give four, and the fourth fills dropOffLat, dropOffLng,
            // dropOffAddress and dropOffPlaceId.
            if (data.getExtras().getBoolean(objConstant.INTENT_IS_MULTIPLE_ADDRESS)) {
                isMultipleDestination = true;
                List<PlaceHistoryBean> list = data.getExtras().getParcelableArrayList(objConstant.INTENT_DATA);
                if (destinationList == null) {
                    destinationList = new ArrayList<>();
                    destinationAdapter = new DestinationAdapter();
                    if (lvDestinationAddress != null) {
                        lvDestinationAddress.setAdapter(null);
                        lvDestinationAddress.setAdapter(destinationAdapter);
                    }
                }
                destinationList.addAll(list);
                destinationAdapter.notifyDataSetChanged();
                if (destinationList.size() > 0) {
                    imgMultipleDestination.setVisibility(View.VISIBLE);
                    int index = destinationList.size() - 1;
                    dropOffLat = String.valueOf(destinationList.get(index).getLatitude());
                    dropOffLng = String.valueOf(destinationList.get(index).getLongitude());
                    dropOffAddress = destinationList.get(index).getAddressLine2();
                    dropOffPlaceId = destinationList.get(index).getPlaceID();
                    String address = dropOffAddress;
                    // The first address line is put in front and the estimate rerun only when
                    // pickup and drop-off are both complete.
                    if (isPickupAvailable() && isDropOffAvailable()) {
                        address = new StringBuilder().append(destinationList.get(index).getAddressLine1()).append("\n").append(dropOffAddress).toString();
                        if (objUtils.isNetworkAvailable()) {
                            calculateEstimatedFare();
                        }
                    }
                    if (!getResources().getBoolean(R.bool.is_to_show_full_address)) {
                        tvDropOffLocation.setText(objUtils.getShortAddress(address, objUtils.getDropOffAddressObj(objSessionManager, objConstant)));

                    } else {
                        tvDropOffLocation.setText(address);
                    }
                } else {
                    imgMultipleDestination.setVisibility(View.GONE);
                }
            } else {
                // A single drop-off result uses the same coordinate keys as a pickup result. The
                // label is updated and the estimate rerun only when pickup and drop-off are both
                // complete.
                dropOffLat = data.getStringExtra(objConstant.KEY_PICKUP_LAT);
                dropOffLng = data.getStringExtra(objConstant.KEY_PICKUP_LNG);
                dropOffAddress = data.getStringExtra(objConstant.INTENT_ADDRESS);
                dropOffPlaceId = data.getStringExtra(objConstant.INTENT_PLACE_ID);
                String address = dropOffAddress;
                if (isPickupAvailable() && isDropOffAvailable()) {
                    if (data.getStringExtra(objConstant.INTENT_DATA) != null && data.getStringExtra(objConstant.INTENT_DATA).length() > 0) {
                        address = new StringBuilder().append(data.getStringExtra(objConstant.INTENT_DATA)).append("\n").append(dropOffAddress).toString();
                    }
                    if (!getResources().getBoolean(R.bool.is_to_show_full_address)) {
                        tvDropOffLocation.setText(objUtils.getShortAddress(address, objUtils.getDropOffAddressObj(objSessionManager, objConstant)));

                    } else {
                        tvDropOffLocation.setText(address);
                    }
                    if (objUtils.isNetworkAvailable()) {
                        calculateEstimatedFare();
                    }
                }
            }
        } else if (requestCode == 999) {
            // A stop changed from the multi-destination list replaces the entry at its index.
            int index = data.getIntExtra(objConstant.INTENT_DATA, -1);
            if (index >= 0) {
                destinationList.set(index, (PlaceHistoryBean) data.getParcelableExtra(objConstant.INTENT_EXTRAS));
                destinationAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_CODE_GOODS_TYPE) {
            // Stores the chosen goods type and category id for isGoodTypeValid and the request;
            // the label is updated only when the goods dialog has been built.
            goodsType = data.getStringExtra(objConstant.INTENT_GOOD_TYPE);
            goodsTypeCategoryId = data.getStringExtra(objConstant.INTENT_CATEGORY_ID);
            String categoryText = new StringBuilder().append(data.getStringExtra(objConstant.INTENT_CATEGORY)).append(" | ").append(goodsType).toString();
            if (tvGoodsType == null) {
                return;
            }
            tvGoodsType.setText(categoryText);
        }

    }

    /**
     * Formats pickupDate and pickupTime into 24-hour HH:mm for time-window pricing; returns an
     * empty string when parsing fails.
     */
    private String getHour() {
        String value = "";
        final String INPUT_FORMAT = "y-m-d hh:mm a";
        try {
            SimpleDateFormat df = new SimpleDateFormat(INPUT_FORMAT, Locale.ENGLISH);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            value = sdf.format(df.parse(String.format(Locale.ENGLISH, "%s %s", pickupDate, pickupTime)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    /**
     * Prices travel time at minFare per unit, after raising the rates by the first time window
     * that contains the pickup hour. Any raise also changes baseFare and mileFare for the rest of
     * this estimate, which is why getEstimatedFare calls this before calculateKmPrice.
     */
    private double calculateTimePrice(List<TimeCharge> timeChargeList, double time) {
        int value = Integer.parseInt(getHour().split(":")[0]);
        boolean isSet = false;
        double subtotal = 0;
        double originalMinFare = minFare;
        double decimalPart;
        Log.d(TAG, "calculateTimePrice: " + getHour());
        decimalPart = Math.ceil(time) - time;
        // Each whole unit of time, rounded up, is charged minFare when some window matches the
        // pickup hour and 0 when none does.
        for (int j = 0; j < Math.ceil(time); j++) {
            double timeMinuteValue = 0;
            for (TimeCharge timeCharge : timeChargeList) {
                // A window whose start hour is above its end hour wraps past midnight: with start
                // 22 and end 5, hours 23 and 3 both match. Otherwise the hour must lie between
                // start and end inclusive.
                if (timeCharge.getStarttime() > timeCharge.getEndtime()) {
                    if ((value >= timeCharge.getStarttime() || value <= timeCharge.getEndtime())) {
                        // isSet lets only the first matching window raise baseFare, mileFare and
                        // minFare, each by its own percentage.
                        if (!isSet) {
                            isSet = true;
                            baseFare += ((baseFare * Double.parseDouble(timeCharge.getCarBaseFare())) / 100);
                            mileFare += ((mileFare * Double.parseDouble(timeCharge.getCarPricePerMile())) / 100);
                            minFare += ((minFare * Double.parseDouble(timeCharge.getCarPricePerMinute())) / 100);
                        }
                    } else {
                        continue;
                    }
                } else {
                    if ((value >= timeCharge.getStarttime() && value <= timeCharge.getEndtime())) {
                        if (!isSet) {
                            isSet = true;
                            baseFare += ((baseFare * Double.parseDouble(timeCharge.getCarBaseFare())) / 100);
                            mileFare += ((mileFare * Double.parseDouble(timeCharge.getCarPricePerMile())) / 100);
                            minFare += ((minFare * Double.parseDouble(timeCharge.getCarPricePerMinute())) / 100);
                        }
                    } else {
                        continue;
                    }
                }
                // Each matching window prices this minute at the already raised minFare.
                // Windows that do not match add nothing, because of the continue
                // statements above.
                timeMinuteValue = minFare;
            }
            subtotal = subtotal + timeMinuteValue;
        }
        // The last unit was charged whole, so its unused fraction is taken back. Time 12.4 with
        // minFare raised from 2 to 3: 13 units give 39, minus 0.6 times 3 leaves 37.2. With no
        // matching window the subtotal is 0 and the unraised rate applies.
        if (subtotal > 0) {
            subtotal = subtotal - decimalPart * minFare;
        } else {
            subtotal = time * originalMinFare;
        }
        return subtotal;
    }

    /**
     * Prices distance unit by unit: units inside freeDistance cost nothing, the unit crossing it
     * is charged for its part beyond it, and later units cost mileFare plus the percentage of
     * every type-2 slab covering that unit number. The unused fraction of the last unit is then
     * deducted.
     */
    private double calculateKmPrice(double distance, List<KmCharge> kmCharges, double freeDistance) {
        double subtotal = 0;
        int value = (int) Math.ceil(distance);
        double decimalPart = value - distance;
        double deductionValue = 0;
        // The fraction of the last unit is deducted at the plain rate only when the trip goes past
        // the free distance; a slab below may replace this amount.
        if (distance > freeDistance) {
            deductionValue = decimalPart * mileFare;
        }
        for (int j = 1; j <= value; j++) {
            double mileValue = mileFare;
            // With distance 5.3, freeDistance 2.5 and mileFare 10, value is 6: units 1 and 2 cost
            // 0, unit 3 costs 0.5 times 10, units 4 to 6 cost 10 each, giving 35, minus 0.7 times
            // 10 leaves 28, that is 2.8 units at 10.
            if (j <= Math.ceil(freeDistance)) {
                mileValue = freeDistance - j;
                if (mileValue < 0) {
                    mileValue = mileValue * -1;
                    mileValue = mileValue * mileFare;
                } else {
                    mileValue = 0;
                }
            } else {
                for (KmCharge kmCharge : kmCharges) {
                    // Only charge type 2 slabs apply. When the whole distance falls in a slab the
                    // deduction is recomputed at that slab's raised rate, and each slab that
                    // covers unit j adds its percentage of mileFare to that unit.
                    if (kmCharge.getChargeType().equals("2")) {
                        if (distance >= kmCharge.getMinimumKm() && distance <= kmCharge.getMaximumKm()) {
                            deductionValue = decimalPart * (((mileFare * Double.parseDouble(kmCharge.getCarPricePerMile())) / 100) + mileValue);
                        }
                        if (j >= kmCharge.getMinimumKm() && j <= kmCharge.getMaximumKm()) {
                            mileValue = mileValue + ((mileFare * Double.parseDouble(kmCharge.getCarPricePerMile())) / 100);
                        }
                    }
                }
            }
            subtotal = subtotal + mileValue;
        }

        return subtotal - deductionValue;
    }

    /**
     * A pickup counts as set when address, latitude and longitude are all non-empty; the place id
     * is not required.
     */
    private boolean isPickupAvailable() {
        if (pickupAddress.length() > 0 && pickupLat.length() > 0 && pickupLng.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * A drop-off counts as set when address, latitude and longitude are all non-empty.
     */
    private boolean isDropOffAvailable() {
        if (dropOffAddress.length() > 0 && dropOffLat.length() > 0 && dropOffLng.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Entry point for re-estimating the fare from the current pickup and drop-off coordinates when
     * the network is available.
     */
    private void calculateEstimatedFare() {

        if (objUtils.isNetworkAvailable()) {
            calculateTimeAndDistance(pickupLat, pickupLng, dropOffLat, dropOffLng);
        }
    }

    /**
     * Asks the getEta service for travel time and distance between the two points in metric units
     * and the app language, sending br as pt-br, then prices the first element of the first row
     * for the selected car and passes an upper and lower fare to setFareEstimate. A failed call or
     * an empty row leaves the previous estimate on screen.
     */
    private void calculateTimeAndDistance(String srcLatitude, String srcLongitude, String destLatitude, String destLongitude) {
        String source = new StringBuilder().append(srcLatitude).append(",").append(srcLongitude).toString();
        String destination = new StringBuilder().append(destLatitude).append(",").append(destLongitude).toString();

        String API_KEY = getString(R.string.lbl_google_api_key);
        Call<DistanceBean> call = ApiHandler.getApiService(this).getEta(source, destination, API_KEY, "false", "metric", (objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE).equalsIgnoreCase("br") ? "pt-br" : objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE)));
        call.enqueue(new Callback<DistanceBean>() {
            @Override
            public void onResponse(Call<DistanceBean> call, Response<DistanceBean> response) {
                if (response.body() != null) {

                    try {
                        List<DistanceBean.Rows> rowsList = response.body().getRows();
                        if (rowsList != null && rowsList.size() > 0) {
                            List<DistanceBean.Elements> elementsList = rowsList.get(0).getElements();
                            if (elementsList != null && elementsList.size() > 0) {
                                String duration = elementsList.get(0).getDuration().getText();
                                String time = elementsList.get(0).getDuration().getText();
                                int timeValue = elementsList.get(0).getDuration().getValue();
                                LogUtil.d(TAG + objConstant.KEY_DURATION + " : " + duration);
                                String distanceText = elementsList.get(0).getDistance().getText();
                                int distanceValue = elementsList.get(0).getDistance().getValue();
                                LogUtil.d(TAG + objConstant.KEY_DISTANCE + " : " + distanceText);
                                String[] timeArray = duration.split(" ");
                                String[] distanceArray = distanceText.split(" ");
                                double travelCharges = 0;
                                double totalTime = 0;
                                // The duration value is divided by 60 to get the count that
                                // minFare is charged per.
                                totalTime = timeValue / 60.0;


                                double totalDistance = 0;
                                try {

                                    CarTypeBean carTypeBean = carListArray.get(carPosition);
                                    // The distance value is divided by 1609.34 when the car's unit
                                    // is mile and by 1000 otherwise; 8046.7 gives 5 miles, or
                                    // about 8.05 km.
                                    totalDistance = carTypeBean.getDistanceMeasurement() != null && carTypeBean.getDistanceMeasurement().equalsIgnoreCase("mile") ? elementsList.get(0).getDistance().getValue() / 1609.34 : elementsList.get(0).getDistance().getValue() / 1000.0;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (carListArray != null) {
                                    try {
                                        // The rates are re-read from the car for each estimate, so
                                        // raises made by an earlier calculateTimePrice call do not
                                        // pile up; a value that fails to parse keeps its previous
                                        // number.
                                        baseFare = Double.parseDouble(carListArray.get(carPosition).getBaseFare());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        minFare = Double.parseDouble(carListArray.get(carPosition).getMinuteFare());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        // extraChargePercent raises the minute and distance rates
                                        // but not baseFare; a minute rate of 2 at 10 percent
                                        // becomes 2.2.
                                        minFare = minFare + ((minFare * extraChargePercent) / 100);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    try {
                                        mileFare = Double.parseDouble(carListArray.get(carPosition).getMileFare());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    try {
                                        mileFare = mileFare + ((mileFare * extraChargePercent) / 100);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    double percentValue = 0;
                                    try {
                                        percentValue = Double.parseDouble(carListArray.get(carPosition).getPercent());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    double incentiveValue = 0;
                                    try {
                                        String inventive = carListArray.get(carPosition).getIncentive();
                                        if (inventive != null && inventive.length() != 0) {
                                            incentiveValue = Double.parseDouble(inventive);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    // With the estimate flag on, time is left out: the lower bound
                                    // is the rounded base plus distance price and the upper bound
                                    // adds 30 percent. Base 5 and distance 33 give 38, and 38 plus
                                    // 11.4 rounds to 49.
                                    if (getResources().getBoolean(R.bool.is_estimate_enable)) {
                                        List<Double> fareEstimate = null;
                                        if (isValidCharges()) {
                                            fareEstimate = getEstimatedFare(totalDistance, totalTime, incentiveValue);
                                        }
                                        // Uses the slab distance price at index 1 when slab
                                        // pricing ran, otherwise distance times mileFare.
                                        Double totalDistanceValue = (fareEstimate != null && fareEstimate.size() > 0) ? fareEstimate.get(1) : totalDistance * mileFare;
                                        double totalAmount = Math.round(baseFare + totalDistanceValue);
                                        double percentAmount = (totalAmount * 30) / 100;
                                        double upperValue = Math.round(percentAmount + totalAmount);
                                        setFareEstimate(upperValue, totalAmount);
                                    } else {
                                        List<Double> fareEstimate = null;
                                        if (isValidCharges()) {
                                            fareEstimate = getEstimatedFare(totalDistance, totalTime, incentiveValue);
                                        }
                                        Double totalTimeValue = 0.0;
                                        Double totalDistanceValue = 0.0;
                                        // The slab results and the flat fallback below both use
                                        // minFare and mileFare, which already include
                                        // extraChargePercent.
                                        if (fareEstimate != null && fareEstimate.size() > 1) {
                                            totalTimeValue = fareEstimate.get(0);
                                            totalDistanceValue = fareEstimate.get(1);
                                        } else
                                            {
                                            totalTimeValue = totalTime * minFare;
                                            totalDistanceValue = totalDistance * mileFare;
                                        }

                                        // Base 5, time 37.2 and distance 33 give 75.2; with a car
                                        // percent of 20 the upper bound is 75.2 plus 15.04, that
                                        // is 90.24. This branch alone also saves the distance and
                                        // duration texts in the session.
                                        travelCharges = baseFare + totalTimeValue + totalDistanceValue;

                                        objSessionManager.setStringDetail(objConstant.KEY_DISTANCE, distanceText.trim());
                                        objSessionManager.setStringDetail(objConstant.KEY_DURATION, duration.trim());

                                        double toBeAdded = 0;
                                        toBeAdded = (travelCharges * percentValue) / 100;
                                        LogUtil.d("percent 2" + percentValue);

                                        setFareEstimate(travelCharges + toBeAdded, travelCharges);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<DistanceBean> call, Throwable t) {
            }
        });
    }

    /**
     * Formats the estimate as a range in the session currency, rounded or with two decimals
     * depending on resource flags. With the minimum-fare flag, an upper value below the car's
     * minimum shows that minimum alone, so upper 8 with minimum 10 shows the currency and 10. The
     * exact-fare flag overrides all of this with the lower value only.
     */
    private void setFareEstimate(double upperValue, double lowerValue) {
        double _minCharges = 0;
        try {
            CarTypeBean carTypeBean;
            if (!isFromPreferredSchedule)
                carTypeBean = carListArray.get(carPosition);
            else {
                carTypeBean = carListArray.get(0);
            }
            // A missing or unparsable minimum fare leaves _minCharges at 0, so no upper value
            // falls below it.
            _minCharges = Double.parseDouble(carTypeBean.getMinimumFare());
        } catch (Exception ex) {
        }

        if (getResources().getBoolean(R.bool.is_to_show_round_amount_in_fare_estimate)) {
            if (getResources().getBoolean(R.bool.is_to_show_minimum_fare_value_in_estimate)) {
                if (upperValue < _minCharges) {
                    estimatedFareText = String.format("%s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), Math.round(_minCharges));
                } else {
                    estimatedFareText = String.format("%s %s - %s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), Math.round(lowerValue), objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), Math.round(upperValue));
                }
            } else {
                estimatedFareText = String.format("%s %s - %s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), Math.round(lowerValue), objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), Math.round(upperValue));
            }
        } else {
            if (getResources().getBoolean(R.bool.is_to_show_minimum_fare_value_in_estimate)) {
                if (upperValue < _minCharges) {
                    estimatedFareText = String.format("%s %s", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), _minCharges);
                } else {
                    estimatedFareText = String.format(Locale.ENGLISH, "%s %.2f - %s %.2f", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), lowerValue, objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), upperValue);
                }
            } else {
                estimatedFareText = String.format(Locale.ENGLISH, "%s %.2f - %s %.2f", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), lowerValue, objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), upperValue);
            }
        }

        if (getResources().getBoolean(R.bool.is_to_show_exact_fare)) {
            estimatedFareText = String.format(Locale.ENGLISH, "%s %.2f", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY).trim(), lowerValue);
        }

        tvEstimatedFare.setText(estimatedFareText);
    }

    /**
     * True when the selected car has charges with a non-empty km or time slab list, which lets
     * getEstimatedFare use slab pricing; false sends the estimate to flat rates.
     */
    private boolean isValidCharges() {
        if (carListArray.get(carPosition).getCharges() == null) {
            return false;
        } else if (carListArray.get(carPosition).getCharges() != null && ((carListArray.get(carPosition).getCharges().getKmCharge() != null && carListArray.get(carPosition).getCharges().getKmCharge().size() > 0) || (carListArray.get(carPosition).getCharges().getTimeCharge() != null && carListArray.get(carPosition).getCharges().getTimeCharge().size() > 0))) {
            return true;
        }
        return false;
    }

    /**
     * Turns the lead time into text: 45 reads 45 with the minutes label, 150 reads 2:30 with the
     * hours label.
     */
    private String getCompareDisplayText() {
        int minutes = getCompareMinutes();
        if (minutes < 60) {
            return minutes + " " + getString(R.string.lbl_minutes);
        }
        return minutes / 60 + ":" + minutes % 60 + " " + getString(R.string.lbl_hours);
    }

    /**
     * Minimum lead time in minutes: the resource threshold, plus preferredThresholdTime hours for
     * a preferred driver; a threshold of 30 and 2 hours give 150.
     */
    private int getCompareMinutes() {
        if (isFromPreferredSchedule) {
            return getResources().getInteger(R.integer.schedule_ride_time_threshold) + (preferredThresholdTime * 60);
        } else {
            return getResources().getInteger(R.integer.schedule_ride_time_threshold);
        }
    }

    /**
     * True only when the given moment parses and is strictly later than now plus the lead time;
     * text that does not parse yields false, which callers treat as too early.
     */
    private boolean compareTime(String date) {
        String INPUT_FORMAT = "yyyy-MM-dd hh:mm a";
        SimpleDateFormat sdf = new SimpleDateFormat(INPUT_FORMAT, Locale.ENGLISH);
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, getCompareMinutes());
        boolean result = false;
        try {
            Date parseDate = sdf.parse(date);
            int value = parseDate.compareTo(now.getTime());
            if (value > 0) {
                result = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the text in the device time zone and writes the same instant in UTC with the same
     * pattern; 08:00 PM at UTC+03:30 becomes 04:30 PM. Returns an empty string on a parse failure.
     */
    private String convertDateToGmt(String dateValue) {
        String destinationValue = "";
        final Calendar now = Calendar.getInstance();
        final String INPUT_FORMAT = "yyyy-MM-dd hh:mm a";
        SimpleDateFormat sdf = new SimpleDateFormat(INPUT_FORMAT, Locale.ENGLISH);
        sdf.setTimeZone(now.getTimeZone());
        Date dt = null;
        try {
            dt = sdf.parse(dateValue);
            Log.w(TAG, "convertDateToGmt: " + sdf.format(dt));
            SimpleDateFormat todayFormat = new SimpleDateFormat(INPUT_FORMAT, Locale.ENGLISH);
            todayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Log.w(TAG, "convertDateToGmt: " + todayFormat.format(dt));
            destinationValue = todayFormat.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return destinationValue;
    }

    /**
     * Returns two prices, time first and distance second, from slab methods where the car has
     * slabs and flat rates otherwise. Time is priced first because calculateTimePrice may raise
     * mileFare, which calculateKmPrice then uses; the third argument becomes calculateKmPrice's
     * free distance.
     */
    private List<Double> getEstimatedFare(double distance, double hours, double incentive) {
        List<Double> fareList = new ArrayList<>();
        List<KmCharge> kmCharges = carListArray.get(carPosition).getCharges().getKmCharge();
        List<TimeCharge> timeCharges = carListArray.get(carPosition).getCharges().getTimeCharge();
        double timePrice = 0;
        if (timeCharges != null && timeCharges.size() > 0) {
            timePrice = calculateTimePrice(timeCharges, hours);
        } else {
            timePrice = hours * minFare;
        }
        fareList.add(timePrice);

        double mileValue = 0;
        if (kmCharges != null && kmCharges.size() > 0) {
            mileValue = calculateKmPrice(distance, kmCharges, incentive);
        } else {
            mileValue = distance * mileFare;
        }
        fareList.add(mileValue);
        return fareList;
    }

    /**
     * Lists every stop except the last, which is the drop-off shown on the main screen; a row's
     * remove icon deletes the stop at that row index and refreshes the list.
     */
    private class DestinationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return destinationList.size() - 1;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Reuses an inflated row through its ViewHolder tag and rebinds the address and remove
            // action for the current position.
            ViewHolder holder = null;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.row_destination, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.tvDropOffLocation.setText(destinationList.get(position).getAddressLine1());
            holder.imgRemoveDropOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    destinationList.remove(position);
                    destinationAdapter.notifyDataSetChanged();
                }
            });

            return view;
        }
    }

    /**
     * Caches a row's address text, set to 18sp, and its remove icon so getView can reuse inflated
     * rows.
     */
    private class ViewHolder {

        private TextView tvDropOffLocation;
        private ImageView imgRemoveDropOff;

        public ViewHolder(View root) {
            tvDropOffLocation = root.findViewById(R.id.tvDropOffLocation);
            tvDropOffLocation.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            imgRemoveDropOff = root.findViewById(R.id.imgRemoveDropOff);
        }
    }

}
