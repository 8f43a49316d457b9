/*
 * Lets a rider choose and book an outstation ride. It reads the route and trip figures from the
 * launching intent and the session, and looks up distance and duration first when the caller
 * passed none. It then asks the server for service details and builds one tappable row per
 * vehicle. The click handlers, the RxBus subscribers and the vehicle rows all share the fetched
 * ServiceData, the pickup and drop-off DateBeans and the one-way or round-trip radio state. The
 * date pickers run in DateAndTime and report back through tagged RxBus events, so they only land
 * between registration in onCreate and removal in onDestroy. Tapping a vehicle either confirms a
 * flat-rate booking or opens CarDetail with the chosen times.
 */
package com.bravenix.outstation

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.bravenix.R
import com.bravenix.SpaxiApp
import com.bravenix.apihandler.ApiHandler
import com.bravenix.bean.CarDetailBean
import com.bravenix.bean.DateBean
import com.bravenix.bean.DistanceBean
import com.bravenix.bean.OtherServices
import com.bravenix.bean.ResponseBean
import com.bravenix.bean.ServiceData
import com.bravenix.communicator.RxBus
import com.bravenix.utils.Constant
import com.bravenix.utils.HttpStateCodes
import com.bravenix.utils.SessionManager
import com.bravenix.utils.Utils

import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * serviceData is assigned only on a status "1" service response. pickupBean is assigned on a
 * hire-taxi or flat-rate response or a pickup event. Both are lateinit, so any handler that reads them earlier
 * throws UninitializedPropertyAccessException.
 */
class OutstationRide : AppCompatActivity(), HttpStateCodes {


    private lateinit var utils: Utils
    private lateinit var context: Context

    private lateinit var constant: Constant
    private lateinit var sessionManager: SessionManager

    private lateinit var serviceType: String
    private lateinit var serviceData: ServiceData
    private lateinit var pickupBean: DateBean
    private lateinit var responseBean: ResponseBean
    /**
     * Stays null until setRoundTripView creates a default or a drop-off event replaces it. It is
     * forwarded to CarDetail only while round trip is checked.
     */
    private var dropOffBean: DateBean? = null

    /**
     * Comes from the intent, or from the distance lookup when the intent carried 0. For hire taxi
     * it is copied onto the chosen CarDetailBean together with the two duration fields.
     */
    private var distanceInMeter: Long = 0L
    private var durationInSecond: Long = 0L
    private var durationText: String = ""

    /**
     * Wraps the base context with the app's locale before the activity uses it, so strings and
     * layouts resolve in the chosen language.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_outstation_ride)
        // Registers with RxBus before any field is set. Events from the date screens can therefore
        // reach pickupData, dropoffData or killMe as long as this activity lives.
        registerReceiver()

        context = this
        utils = Utils(context)
        constant = SpaxiApp.getApp().constant
        sessionManager = SpaxiApp.getApp().sessionManager

        val intent = intent
        // These extras are required. A missing string or ResponseBean makes the !! throw and
        // crashes onCreate.
        serviceType = intent.getStringExtra(constant.INTENT_DATA)!!
        distanceInMeter = intent.getLongExtra(constant.INTENT_EXTRAS, 0)
        durationInSecond = intent.getLongExtra(constant.INTENT_DURATION, 0)
        durationText = intent.getStringExtra(constant.INTENT_DURATION_TEXT)!!
        responseBean = intent.getParcelableExtra<ResponseBean>(constant.INTENT_RESPONSE_BEAN)!!

        setToolbar()
        // The screen always starts in the one-way layout, whatever the radio buttons' initial
        // state.
        setOneWayView()

        val rbOneWay: RadioButton = findViewById(R.id.rbOneWay)
        // Unchecking rbRoundTrip fires its own listener, which runs setRoundTripView before this
        // listener's setOneWayView. The one-way layout is applied last and therefore wins. The
        // view is re-rendered even when isChecked is false.
        rbOneWay.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                val rbRoundTrip: RadioButton = findViewById(R.id.rbRoundTrip)
                rbRoundTrip.isChecked = false
            }
            setOneWayView()
        }

        val rbRoundTrip: RadioButton = findViewById(R.id.rbRoundTrip)
        // This mirrors the one-way listener. Unchecking rbOneWay runs setOneWayView first, then
        // setRoundTripView shows the return row. setRoundTripView reads serviceData, so it needs a
        // finished service response.
        rbRoundTrip.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                val rbOneWay: RadioButton = findViewById(R.id.rbOneWay)
                rbOneWay.isChecked = false
            }
            if (::serviceData.isInitialized && ::pickupBean.isInitialized) {
                setRoundTripView()
            }
        }

        val llDateAndTime: LinearLayout = findViewById(R.id.llDateAndTime)
        // Opens the pickup picker. INTENT_DATA is true for one-way and false for round trip. It is
        // left out when neither button is checked.
        llDateAndTime.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!::serviceData.isInitialized) {
                    return
                }
                val intent = Intent(context, DateAndTime::class.java)
                val rbOneWay: RadioButton = findViewById(R.id.rbOneWay)
                if (rbOneWay.isChecked) {
                    intent.putExtra(constant.INTENT_DATA, true)
                } else {
                    val rbRoundTrip: RadioButton = findViewById(R.id.rbRoundTrip)
                    if (rbRoundTrip.isChecked) {
                        intent.putExtra(constant.INTENT_DATA, false)
                    }
                }
                // false marks this as the pickup picker; the return picker sends true.
                intent.putExtra(constant.INTENT_EXTRAS, false)
                // Passes the server's current date and the slab limits; the tap is ignored until
                // serviceData is loaded.
                intent.putExtra(constant.INTENT_GMT_DATE, serviceData.todayDate)
                intent.putExtra(constant.INTENT_TIME_SLOT, serviceData.slabTimeSlot)
                intent.putExtra(constant.INTENT_PICKUP_MAX_DAYS, serviceData.slabStartDayCount)
                intent.putExtra(constant.INTENT_DROP_OFF_MAX_DAYS, serviceData.slabEndDayCount)
                startActivity(intent)
            }
        })

        val llReturnDateAndTime: LinearLayout = findViewById(R.id.llReturnDateAndTime)
        llReturnDateAndTime.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(context, DateAndTime::class.java)
                intent.putExtra(constant.INTENT_DATA, false)
                intent.putExtra(constant.INTENT_EXTRAS, true)
                // A previously chosen pickup date is the base for the return picker, together with
                // its GMT flag. Without one, the server's today date is used.
                if (pickupBean.date != null && pickupBean.date.length > 0) {
                    intent.putExtra(constant.INTENT_GMT_DATE, pickupBean.date)
                    intent.putExtra(constant.INTENT_IS_TO_SET_GMT, pickupBean.isToSetGmt)
                } else {
                    intent.putExtra(constant.INTENT_GMT_DATE, serviceData.todayDate)
                }
                intent.putExtra(constant.INTENT_TIME_SLOT, serviceData.slabTimeSlot)
                intent.putExtra(constant.INTENT_PICKUP_MAX_DAYS, serviceData.slabStartDayCount)
                intent.putExtra(constant.INTENT_DROP_OFF_MAX_DAYS, serviceData.slabEndDayCount)
                startActivity(intent)
            }
        })

        val tvPickupTitle: TextView = findViewById(R.id.tvPickupTitle)
        tvPickupTitle.text = sessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS)

        val tvDropOffTitle: TextView = findViewById(R.id.tvDropOffTitle)
        tvDropOffTitle.text = sessionManager.getStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS)

        // A positive distance from the caller means the route is already measured, so the distance
        // lookup is skipped.
        if (distanceInMeter > 0) {
            getRideData()
        } else {
            val pickupLat = sessionManager.getStringDetail(constant.KEY_PICKUP_LAT)
            val pickupLng = sessionManager.getStringDetail(constant.KEY_PICKUP_LNG)
            val dropOffLat = sessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT)
            val dropOffLng = sessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG)
            calculateTimeAndDistance(pickupLat, pickupLng, dropOffLat, dropOffLng)
        }
    }

    override fun onDestroy() {
        unregisterReceiver()
        super.onDestroy()
    }


    /*
     * this method fetches distance and duration between pickup and drop-off, then loads ride data
     */
    private fun calculateTimeAndDistance(pickupLat: String, pickupLng: String, dropOffLat: String, dropOffLng: String) {

        // Coordinates are sent as "lat,lng" strings built from the session values.
        val origin = pickupLat + "," + pickupLng
        val destination = dropOffLat + "," + dropOffLng
        val key = getString(R.string.lbl_google_api_key)

        // Requests metric units in the session language, except that "br" is sent as "pt-br".
        val getDistance: Call<DistanceBean> = ApiHandler.getApiService(context).getEta(origin, destination, key, "false", "metric", if (sessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE).equals("br", ignoreCase = true)) "pt-br" else sessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE))
        getDistance.enqueue(object : Callback<DistanceBean> {
            override fun onFailure(call: Call<DistanceBean>, t: Throwable?) {
                if (utils.checkCause(t)) {
                    calculateTimeAndDistance(pickupLat, pickupLng, dropOffLat, dropOffLng)
                }
            }

            override fun onResponse(call: Call<DistanceBean>, response: Response<DistanceBean>) {
                if (response.body() != null) {
                    try {
                        val bean = response.body()
                        if (bean != null) {
                            // Checks that at least one row and one element exist. If not, nothing
                            // is stored and getRideData is never called.
                            if (bean.rows != null && bean.rows.size > 0) {
                                val rowsBeen = bean.rows[0]
                                if (rowsBeen.elements != null && rowsBeen.elements.size > 0) {
                                    // Only the first row's first element is read. The distance is
                                    // in meters and the duration in seconds plus display text.
                                    distanceInMeter = bean.rows[0].elements[0].distance.value
                                    durationText = bean.rows[0].elements[0].duration.text
                                    durationInSecond = bean.rows[0].elements[0].duration.value
                                    getRideData()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        })
    }

    /*
     * this method fetches service details for the selected route from the server
     */
    fun getRideData() {

        // The request is keyed by organization, the current serviceType, and the pickup and
        // drop-off coordinates taken from the session.
        val params = HashMap<String, String>()
        params.put(constant.KEY_USER_ORGANIZATION_KEY, sessionManager.getStringDetail(constant.KEY_ORGANIZATION))
        params.put(constant.KEY_SERVICE_TYPE, serviceType)
        params.put(constant.KEY_PICK_LAT, sessionManager.getStringDetail(constant.KEY_PICKUP_LAT))
        params.put(constant.KEY_PICK_LON, sessionManager.getStringDetail(constant.KEY_PICKUP_LNG))
        params.put(constant.KEY_DESTINATION_LAT, sessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT))
        params.put(constant.KEY_DESTINATION_LON, sessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG))

        val getServiceDeatil: Call<ServiceData> = ApiHandler.getApiService(context).getServiceDeatil(params)
        getServiceDeatil.enqueue(object : Callback<ServiceData> {
            override fun onFailure(call: Call<ServiceData>?, t: Throwable?) {
                // Retries the same request whenever utils.checkCause accepts the failure cause.
                // There is no retry limit here.
                if (utils.checkCause(t)) {
                    getRideData()
                }
            }

            override fun onResponse(call: Call<ServiceData>?, response: Response<ServiceData>?) {
                if (response != null && response.code() == 200) {
                    if (response.body() == null) {
                        return
                    }
                    // responseStatus "1" carries the vehicles, "2" offers other services, "0"
                    // carries a message to show.
                    if (response.body()!!.responseStatus == "1") {
                        serviceData = response.body()!!
                        // Flat-rate service is one-way only, so the round-trip option is disabled.
                        if (serviceType == constant.TYPE_FLAT_RATE) {
                            disableRoundTrip()
                            // The flat rate's pickup is the server's date: it has no pickup picker.
                            pickupBean = DateBean()
                            pickupBean.date = serviceData.todayDate
                        } else if (serviceType == constant.TYPE_HIRE_TAXI) {
                            enableRoundTrip()
                            // For hire taxi, the earliest pickup is pushed
                            // OUTSTATION_DELAY_MINUTES past the server time. That shifted time
                            // becomes both the stored today date and the default pickup.
                            serviceData.todayDate = utils.getTimeAfterMinutesGmt(serviceData.todayDate, constant.OUTSTATION_DELAY_MINUTES).date
                            pickupBean = DateBean()
                            pickupBean.date = serviceData.todayDate
                            val tvDateAndTime: TextView = findViewById(R.id.tvDateAndTime)
                            tvDateAndTime.text = utils.convertGmtToLocalTimeZone(serviceData.todayDate)

                            // Integer division drops the partial kilometer. For example, 149,900 m
                            // gives 149. Against a requiredRoundTripKm of "150", one-way stays
                            // enabled; at 150,000 m it is disabled and round trip is forced on.
                            if (distanceInMeter / 1000 >= java.lang.Long.parseLong(serviceData.requiredRoundTripKm)) {
                                disableOneWay()
                                val rbRoundTrip: RadioButton = findViewById(R.id.rbRoundTrip)
                                rbRoundTrip.isChecked = true
                            } else {
                                enableOneWay()
                            }
                            val rbRoundTrip: RadioButton = findViewById(R.id.rbRoundTrip)
                            if (rbRoundTrip.isChecked) {
                                setRoundTripView()
                            }
                        }

                        // Vehicle rows are built only when the list is non-empty.
                        if (response.body()!!.carDetailBean.size > 0) {
                            showVehicleType(response.body()!!.carDetailBean)
                        }
                    } else if (response.body()!!.responseStatus == "2") {
                        val inflater = layoutInflater
                        val dialogView = inflater.inflate(R.layout.dialog_service, null)
                        val lvServices: ListView = dialogView.findViewById(R.id.lvServices)
                        lvServices.adapter = ServiceAdapter(response.body()!!.otherServices)

                        val dialog = utils.alerDialog
                                .setIcon(null)
                                .setTitle(null)
                                .setMessage(response.body()!!.message)
                                .setView(dialogView)
                                .setCancelable(true)
                                .create()

                        // Picking an alternative closes the dialog, replaces serviceType and
                        // repeats the whole service request for the new type.
                        lvServices.onItemClickListener = object : AdapterView.OnItemClickListener {
                            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                dialog.dismiss()
                                val otherServices = response.body()!!.otherServices[position]
                                serviceType = otherServices.serviceType
                                setOneWayView()
                                getRideData()
                            }
                        }

                        dialog.show()
                    } else if (response.body()!!.responseStatus == "0") {
                        utils.showOk(response.body()!!.message)
                    }
                } else if (response != null && response.code() == 401) {
                    utils.setAlertMessage(response.message(), context, sessionManager)
                }
            }
        })
    }

    private fun setToolbar() {
        // The toolbar views come from the other module's R class; the back icon acts as the system
        // back action.
        val toolbar: Toolbar = findViewById(com.drive.rider.R.id.tool_bar)
        setSupportActionBar(toolbar)

        val tvTitle: TextView = findViewById(com.drive.rider.R.id.tvTitle)
        tvTitle.text = resources.getString(R.string.lbl_book_outstation_ride)

        val imgBack: ImageView = findViewById(com.drive.rider.R.id.imgBack)
        imgBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }

    /*
     * this method show vehicle type dynamically
     */
    fun showVehicleType(carDetails: List<CarDetailBean>) {
        // Each row's view id is its index in carDetails (0, 1, 2 and so on), which the click
        // handler uses to find its vehicle.
        var position = 0

        for (carDetail in carDetails) {
            val llVehicle = getHorizontalLinearLayout()
            // Appends to llVehicleTypeContainer; nothing in this method removes earlier rows.
            llVehicle.id = position
            llVehicle.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Walks the list again with a counter until it equals the clicked view's id.
                    // With ids 0..n-1, tapping the third row matches at position 2.
                    var position = 0

                    for (carDetail in carDetails) {
                        if (v.id == position) {
                            // Flat rate asks for confirmation, naming the vehicle; the booking
                            // continues in ConfirmBookingListener.
                            if (serviceType == constant.TYPE_FLAT_RATE) {
                                var message = getString(R.string.msg_book_outstation_ride)
                                message += " " + carDetail.name

                                utils.getAlerDialog()
                                        .setMessage(message)
                                        .setPositiveButton(getString(R.string.lbl_ok), ConfirmBookingListener(carDetail = carDetail))
                                        .setNegativeButton(getString(R.string.lbl_cancel), CancelBookingListener())
                                        .create()
                                        .show()
                            } else if (serviceType == constant.TYPE_HIRE_TAXI) {
                                // Hire taxi skips confirmation and carries the trip's distance and
                                // duration on the bean itself into CarDetail.
                                carDetail.distanceInMeter = distanceInMeter
                                carDetail.durationInSeconds = durationInSecond
                                carDetail.durationText = durationText

                                val intent = Intent(context, CarDetail::class.java)
                                intent.putExtra(constant.INTENT_PICKUP_DATA, pickupBean)
                                val rbRoundTrip: RadioButton = findViewById(R.id.rbRoundTrip)
                                // The drop-off time is sent only for a round trip; one-way
                                // bookings send pickup data alone.
                                if (rbRoundTrip.isChecked) {
                                    intent.putExtra(constant.INTENT_DROPOFF_DATA, dropOffBean)
                                }
                                intent.putExtra(constant.INTENT_DATA, carDetail)
                                intent.putExtra(constant.INTENT_OUTSTATION_SERVICE_ID, serviceType)
                                intent.putExtra(constant.INTENT_EXTRAS, serviceData)
                                intent.putExtra(constant.INTENT_RESPONSE_BEAN, responseBean)
                                startActivity(intent)
                            }
                        }
                        position++
                    }
                }
            })

            val icon: Drawable
            // A non-empty carIcon goes through utils.getCarIcon; otherwise the bundled car_1
            // drawable is shown.
            if (carDetail.carIcon != null && carDetail.carIcon.length != 0) {
                icon = utils.getCarIcon(carDetail.carIcon)
            } else {
                icon = resources.getDrawable(R.drawable.car_1)
            }
            llVehicle.addView(getImageView(icon))

            val llInner = getVerticalLinearLayout()
            llInner.addView(getTextView(carDetail.name, 0, ViewGroup.LayoutParams.MATCH_PARENT))
            llVehicle.addView(llInner)

            // Flat rate shows the fixed fare and hire taxi shows the per-kilometer charge. Any
            // other type shows only the currency.
            var fixRate: String
            if (serviceType == constant.TYPE_FLAT_RATE) {
                fixRate = carDetail.fixRate
            } else if (serviceType == constant.TYPE_HIRE_TAXI) {
                fixRate = "${carDetail.perKmCharge}/km"
            } else {
                fixRate = ""
            }

            // The currency is prefixed, so a currency of "$" and a perKmCharge of 12 yields
            // "$12/km".
            fixRate = sessionManager.getStringDetail(constant.KEY_CURRENCY) + fixRate
            llVehicle.addView(getTextView(fixRate, 0, ViewGroup.LayoutParams.WRAP_CONTENT))

            val llVehicleTypeContainer: LinearLayout = findViewById(R.id.llVehicleTypeContainer)
            llVehicleTypeContainer.addView(llVehicle)

            // A divider follows every row, including the last.
            llVehicleTypeContainer.addView(getDivider())
            position++
        }
    }

    /*
     * this method used to get imageview for list view
     */
    private fun getImageView(image: Drawable): ImageView {
        val imgVehicle = ImageView(context)
        imgVehicle.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        imgVehicle.setImageDrawable(image)
        return imgVehicle
    }

    /*
     * this method used to get textview for list view
     */
    private fun getTextView(text: String, topMargin: Int, width: Int): TextView {
        val tvHeader = TextView(context)

        // Callers pass the width: MATCH_PARENT for the name and WRAP_CONTENT for the price, so the
        // price keeps its natural size at the row end.
        val params = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.topMargin = topMargin
        tvHeader.layoutParams = params

        tvHeader.setTextColor(resources.getColor(R.color.black))
        tvHeader.text = text
        tvHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        // Text is 14sp, black, in the asset font.
        tvHeader.typeface = getTypeFace()
        return tvHeader
    }

    /*
     * this method used to get divider view for list view
     */
    private fun getDivider(): View {
        val vDivider = View(context)
        // The divider height is 1 raw pixel, not dp.
        vDivider.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
        vDivider.setBackgroundColor(resources.getColor(R.color.grey_500))
        return vDivider
    }

    private fun getTypeFace(): Typeface {
        // Loads the font from assets on every call; each TextView gets its own Typeface instance.
        val typeface = Typeface.createFromAsset(context.getAssets(), "MyriadPro_Light.otf")
        return typeface
    }

    /*
     * this method used to get horizontal linear layout for list view
     */
    private fun getHorizontalLinearLayout(): LinearLayout {
        val linearLayout = LinearLayout(context)
        linearLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        linearLayout.gravity = Gravity.CENTER_VERTICAL
        linearLayout.orientation = LinearLayout.HORIZONTAL
        // 8dp padding on all sides, converted through utils.getDp.
        linearLayout.setPadding(utils.getDp(8), utils.getDp(8), utils.getDp(8), utils.getDp(8))
        return linearLayout
    }

    /*
     * this method used to get vertical linear layout for list view
     */
    private fun getVerticalLinearLayout(): LinearLayout {
        val linearLayout = LinearLayout(context)
        // Weight 1 lets this column take whatever width the icon and price leave.
        linearLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
        linearLayout.gravity = Gravity.CENTER_VERTICAL
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.setPadding(utils.getDp(8), 0, 0, 0)
        return linearLayout
    }

    /**
     * Shows the return row. The default return time is 720 minutes (12 hours) after a base time.
     */
    private fun setRoundTripView() {
        val llReturnBy: LinearLayout = findViewById(R.id.llReturnBy)
        llReturnBy.visibility = View.VISIBLE

        // The drop-off is set on every call to the same time the label below shows.
        dropOffBean = DateBean()
        if (pickupBean.date != null && pickupBean.date.length > 0) {
            dropOffBean?.date = utils.getTimeAfterMinutesGmt(pickupBean.date, 720).date
            dropOffBean?.isToSetGmt = pickupBean.isToSetGmt
        } else {
            dropOffBean?.date = utils.getTimeAfterMinutesGmt(serviceData.todayDate, 720).date
        }

        // With a pickup date, the label is 12 hours after it, formatted as GMT or as local time by
        // the bean's flag. Otherwise it is 12 hours after the server's today date. The label and
        // dropOffBean are recomputed together on every call.
        if (pickupBean.date != null && pickupBean.date.length > 0) {
            if (pickupBean.isToSetGmt) {
                val tvReturnDateAndTime: TextView = findViewById(R.id.tvReturnDateAndTime)
                tvReturnDateAndTime.text = utils.getGmtDateString(utils.getTimeAfterMinutesGmt(pickupBean.date, 720).date)
            } else {
                val tvReturnDateAndTime: TextView = findViewById(R.id.tvReturnDateAndTime)
                tvReturnDateAndTime.text = utils.convertGmtToLocalTimeZone(utils.getTimeAfterMinutesGmt(pickupBean.date, 720).date)
            }
        } else {
            val tvReturnDateAndTime: TextView = findViewById(R.id.tvReturnDateAndTime)
            tvReturnDateAndTime.text = utils.convertGmtToLocalTimeZone(utils.getTimeAfterMinutesGmt(serviceData.todayDate, 720).date)
        }
    }

    /**
     * Flat rate hides the leave-on row and hire taxi shows it; other types leave it as is. The
     * return row is always hidden.
     */
    private fun setOneWayView() {
        if (serviceType == constant.TYPE_FLAT_RATE) {
            val llLeaveOn: LinearLayout = findViewById(R.id.llLeaveOn)
            llLeaveOn.visibility = View.GONE
        } else if (serviceType == constant.TYPE_HIRE_TAXI) {
            val llLeaveOn: LinearLayout = findViewById(R.id.llLeaveOn)
            llLeaveOn.visibility = View.VISIBLE
        }
        val llReturnBy: LinearLayout = findViewById(R.id.llReturnBy)
        llReturnBy.visibility = View.GONE
    }

    /**
     * The enable and disable helpers toggle a radio button and set its description to full or 0.6
     * opacity, as a visual hint to match.
     */
    fun enableRoundTrip() {
        val rbRoundTrip: RadioButton = findViewById(R.id.rbRoundTrip)
        rbRoundTrip.isEnabled = true
        val tvRoundTripDescription: TextView = findViewById(R.id.tvRoundTripDescription)
        tvRoundTripDescription.alpha = 1f
    }

    fun enableOneWay() {
        val rbOneWay: RadioButton = findViewById(R.id.rbOneWay)
        rbOneWay.isEnabled = true
        val tvOneWayDescription: TextView = findViewById(R.id.tvOneWayDescription)
        tvOneWayDescription.alpha = 1f
    }

    fun disableRoundTrip() {
        val rbRoundTrip: RadioButton = findViewById(R.id.rbRoundTrip)
        rbRoundTrip.isEnabled = false
        val tvRoundTripDescription: TextView = findViewById(R.id.tvRoundTripDescription)
        tvRoundTripDescription.alpha = 0.6f

    }

    fun disableOneWay() {
        val rbOneWay: RadioButton = findViewById(R.id.rbOneWay)
        rbOneWay.isEnabled = false
        val tvOneWayDescription: TextView = findViewById(R.id.tvOneWayDescription)
        tvOneWayDescription.alpha = 0.6f
    }

    @Subscribe(tags = arrayOf(Tag("message_pickup_data_for_outstation_ride")))
    /**
     * Receives the pickup chosen in DateAndTime, replaces pickupBean and refreshes the label.
     * isToSetGmt selects GMT formatting instead of local conversion.
     */
    fun pickupData(pickupBean: DateBean) {
        this.pickupBean = pickupBean

        if (pickupBean.isToSetGmt) {
            val tvDateAndTime: TextView = findViewById(R.id.tvDateAndTime)
            tvDateAndTime.text = utils.getGmtDateString(pickupBean.date)
        } else {
            val tvDateAndTime: TextView = findViewById(R.id.tvDateAndTime)
            tvDateAndTime.text = utils.convertGmtToLocalTimeZone(pickupBean.date)
        }
    }

    @Subscribe(tags = arrayOf(Tag("message_one_way_pickup_data_for_outstation_ride")))
    /**
     * Same handling as pickupData under the one-way tag, so either picker mode updates the same
     * pickup state.
     */
    fun onewayPickupData(pickupBean: DateBean) {
        this.pickupBean = pickupBean

        if (pickupBean.isToSetGmt) {
            val tvDateAndTime: TextView = findViewById(R.id.tvDateAndTime)
            tvDateAndTime.text = utils.getGmtDateString(pickupBean.date)
        } else {
            val tvDateAndTime: TextView = findViewById(R.id.tvDateAndTime)
            tvDateAndTime.text = utils.convertGmtToLocalTimeZone(pickupBean.date)
        }
    }

    @Subscribe(tags = arrayOf(Tag("message_dropoff_data")))
    /**
     * Receives the return time, replaces dropOffBean and formats the label by the same GMT flag
     * rule.
     */
    fun dropoffData(dropoffBean: DateBean) {
        this.dropOffBean = dropoffBean

        if (dropoffBean.isToSetGmt) {
            val tvReturnDateAndTime: TextView = findViewById(R.id.tvReturnDateAndTime)
            tvReturnDateAndTime.text = utils.getGmtDateString(dropoffBean.date)
        } else {
            val tvReturnDateAndTime: TextView = findViewById(R.id.tvReturnDateAndTime)
            tvReturnDateAndTime.text = utils.convertGmtToLocalTimeZone(dropoffBean.date)
        }
    }

    @Subscribe(tags = arrayOf(Tag("message_outstation_kill")))
    /**
     * Any event on this tag finishes the activity; the payload is ignored.
     */
    fun killMe(isToKill: java.lang.Boolean) {
        finish()
    }


    /*
     * start -------------------------- Inner class --------------------------
     */

    inner class ServiceAdapter(private val serviceList: List<OtherServices>) : BaseAdapter() {

        /**
         * Adapter for the status "2" dialog. getItem and getItemId carry no data, and the click
         * handler reads the response list by position instead.
         */
        override fun getCount(): Int {
            return serviceList.size
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        /**
         * Reuses the recycled row and its cached ViewHolder when one is given. Otherwise it
         * inflates row_service and stores a new holder in the view's tag.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view: View
            var holder: ViewHolder

            if (convertView == null) {
                view = layoutInflater.inflate(R.layout.row_service, parent, false)
                holder = ViewHolder(view)
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ViewHolder
            }

            holder.tvService.text = serviceList[position].serviceName

            return view
        }

    }

    /**
     * Caches the row's label so recycled rows skip the lookup.
     */
    private inner class ViewHolder(view: View) {
        val tvService: TextView = view.findViewById(R.id.tvService)
    }

    /*
     * end -------------------------- Inner class --------------------------
     */


    /*
     * confirms booking of the chosen flat-rate vehicle
     */
    private inner class ConfirmBookingListener(private val carDetail: CarDetailBean) : DialogInterface.OnClickListener {
        /**
         * Starts CarDetail with the vehicle, the pickup, service type, service data and response
         * bean, but no drop-off time.
         */
        override fun onClick(dialog: DialogInterface, which: Int) {
            val intent = Intent(context, CarDetail::class.java)
            intent.putExtra(constant.INTENT_PICKUP_DATA, pickupBean)
            intent.putExtra(constant.INTENT_DATA, carDetail)
            intent.putExtra(constant.INTENT_OUTSTATION_SERVICE_ID, serviceType)
            intent.putExtra(constant.INTENT_EXTRAS, serviceData)
            intent.putExtra(constant.INTENT_RESPONSE_BEAN, responseBean)
            startActivity(intent)
        }
    }

    private class CancelBookingListener : DialogInterface.OnClickListener {
        /**
         * Empty because an AlertDialog button already dismisses the dialog.
         */
        override fun onClick(dialog: DialogInterface, which: Int) {
        }
    }

    /**
     * this method used to register event bus
     */
    private fun registerReceiver() {
        // Must be paired with unregisterReceiver in onDestroy, so the bus stops delivering events
        // to a destroyed activity.
        RxBus.get().register(this)
    }

    /**
     * this method used to unregister event bus
     */
    private fun unregisterReceiver() {
        RxBus.get().unregister(this)
    }

}
