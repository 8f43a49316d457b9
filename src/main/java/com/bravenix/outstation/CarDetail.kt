/*
 * Shows one chosen outstation car with its pickup and drop-off addresses and dates, then books the
 * trip on the server. onCreate reads the car, service, date and response beans from the intent
 * extras. The confirm button opens FareBreakup for a result, and onActivityResult stores the
 * returned fare before checkAndShowCvvDialog either asks for a CVV or goes straight to bookRide.
 * bookRide builds the request from the beans and session values and posts it through scheduleRide.
 * On success it posts "message_outstation_kill" on RxBus and opens Schedule. RxBus registration in
 * onCreate is paired with unregistration in onDestroy.
 */
package com.bravenix.outstation

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.bravenix.R
import com.bravenix.SpaxiApp
import com.bravenix.apihandler.ApiHandler
import com.bravenix.bean.CarDetailBean
import com.bravenix.bean.DateBean
import com.bravenix.bean.ResponseBean
import com.bravenix.bean.ServiceData
import com.bravenix.communicator.RxBus
import com.bravenix.custom.MyEditText
import com.bravenix.custom.MyTextView
import com.bravenix.schedule.Schedule
import com.bravenix.utils.Constant
import com.bravenix.utils.SessionManager
import com.bravenix.utils.Utils

import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CarDetail : AppCompatActivity() {
    lateinit var context: Context
    lateinit var constant: Constant
    lateinit var utils: Utils
    private lateinit var carDetail: CarDetailBean
    lateinit var sessionManager: SessionManager
    private lateinit var pickupBean: DateBean
    /**
     * Null means a one-way trip. This decides trip way "1" or "2", whether the day package and end
     * date are sent, and whether the return row is shown.
     */
    private var dropOffBean: DateBean? = null
    private lateinit var serviceData: ServiceData
    /**
     * Set from the intent in onCreate and forwarded unchanged to Schedule on success. The server
     * reply in bookRide is a separate local of the same name.
     */
    lateinit var responseBean: ResponseBean
    private lateinit var serviceType: String
    /**
     * Set only in onActivityResult from FareBreakup's result, so bookRide would throw if it ran
     * before a fare came back.
     */
    private lateinit var estimatedFare: String


    /**
     * Passing showLoader false skips showing the progress dialog.
     */
    fun bookRide(showLoader: Boolean, cvv: String) {

        if (showLoader) {
            utils.showUnCancellableGifProgressDialog(context, null, getString(R.string.lbl_loading))
        }

        val hashMap = HashMap<String, String>()

        hashMap[constant.KEY_USER_ORGANIZATION_KEY] = sessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim()
        hashMap[constant.KEY_DEVICE_TYPE] = constant.KEY_ANDROID
        hashMap[constant.KEY_IS_SERVICE_TYPE] = serviceType
        // One-way trips send "1" and round trips send "2".
        if (dropOffBean == null)
            hashMap[constant.KEY_TRIP_WAY] = "1"
        else
            hashMap[constant.KEY_TRIP_WAY] = "2"

        hashMap[constant.KEY_RULE_PRICE_ID] = serviceData.rulePriceId

        if (dropOffBean != null) {
            val hours = utils.getHoursBetweenDates(pickupBean.date, dropOffBean?.date)
            // A gap under 24 hours is billed as "0.5". For example, pickup at 10:00 and return at
            // 20:00 on the same day gives 10 hours, so "0.5" is sent. Longer gaps send the day
            // count from getDaysBetweenDates.
            hashMap[constant.KEY_TRIP_DAY_PACKAGE] = if (hours >= 24) utils.getDaysBetweenDates(pickupBean.date, dropOffBean?.date).toString() else "0.5"
            hashMap[constant.KEY_TRIP_END_DATE_GMT] = dropOffBean!!.date
        }

        hashMap[constant.KEY_TRIP_START_DATE_GMT] = pickupBean.date


        // The comparison ignores case. Stored values "1" and "3" to "8" pass through unchanged;
        // anything else, including "2" or an empty value, is sent as "2".
        if (sessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equals("1", true)) {
            hashMap[constant.KEY_PAYMENT_TYPE] = "1"
        } else if (sessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equals("3", true)) {
            hashMap[constant.KEY_PAYMENT_TYPE] = "3"
        } else if (sessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equals("4", true)) {
            hashMap[constant.KEY_PAYMENT_TYPE] = "4"
        } else if (sessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equals("5", true)) {
            hashMap[constant.KEY_PAYMENT_TYPE] = "5"
        } else if (sessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equals("6", true)) {
            hashMap[constant.KEY_PAYMENT_TYPE] = "6"
        } else if (sessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equals("7", true)) {
            hashMap[constant.KEY_PAYMENT_TYPE] = "7"
        } else if (sessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equals("8", true)) {
            hashMap[constant.KEY_PAYMENT_TYPE] = "8"

        } else {
            hashMap[constant.KEY_PAYMENT_TYPE] = "2"
        }
        hashMap[constant.KEY_COUNTRY_ID_] = sessionManager.getStringDetail(constant.KEY_COUNTRY_ID).trim()
        hashMap[constant.KEY_PICK_LAT] = sessionManager.getStringDetail(constant.KEY_PICKUP_LAT).trim()
        hashMap[constant.KEY_PICK_LON] = sessionManager.getStringDetail(constant.KEY_PICKUP_LNG).trim()
        hashMap[constant.KEY_PICKUP_ADDRESS] = sessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS).trim()
        hashMap[constant.KEY_CAR_ID] = carDetail.carTypeId
        hashMap[constant.KEY_CITY] = sessionManager.getStringDetail(constant.KEY_CITY)

        val pickupDate = pickupBean.date
        // The pickup time is sent twice, once converted to local time and once in GMT, and both
        // are upper-cased.
        val dateInLocalTimeZone = utils.convertGmtToLocalTimeZoneForServer(pickupDate)
        hashMap[constant.KEY_PICKUP_DATE] = dateInLocalTimeZone.toUpperCase()
        val pickupGmtDate = utils.getGmtDateStringForServer(pickupDate)
        hashMap[constant.KEY_PICKUP_DATE_GMT] = (pickupGmtDate.toUpperCase())

        hashMap[constant.KEY_DESTNATION_ADDRESS] = sessionManager.getStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS).trim()
        hashMap[constant.KEY_DEST_LAT] = sessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT).trim()
        hashMap[constant.KEY_DEST_LON] = sessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG).trim()
        hashMap[constant.KEY_ESTIMATE_FARE] = estimatedFare

        // cvv is an empty string when no CVV dialog was shown.
        val params = utils.fillPaymentTypeInParams(hashMap, cvv)

        val call = ApiHandler.getApiService(context).scheduleRide(params)

        call.enqueue(object : Callback<ResponseBean> {
            override fun onResponse(call: Call<ResponseBean>?, response: Response<ResponseBean>?) {
                // The progress dialog is hidden for every HTTP response, before any status is
                // checked.
                utils.hideGifProgressDialog()

                var message = ""
                if (response != null && response.code() == 200) {

                    // A null body returns silently, with no message to the user.
                    val responseBean = response.body() ?: return

                    // The success dialog cannot be cancelled, so OK is the only way on. OK posts
                    // the kill event first, then opens Schedule with the bean from this activity's
                    // intent rather than the server reply.
                    if (responseBean.responseStatus == "1") {
                        utils.alerDialog
                                .setMessage(responseBean.message)
                                .setPositiveButton(getString(R.string.lbl_ok)) { dialog, i ->
                                    dialog.dismiss()
                                    RxBus.get().post("message_outstation_kill", true)
                                    val intent = Intent(context, Schedule::class.java)
                                    intent.putExtra(constant.INTENT_DATA, this@CarDetail.responseBean)
                                    startActivity(intent)
                                    finish()
                                    overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out)
                                }
                                .setCancelable(false)
                                .create()
                                .show()
                        return
                    } else if (responseBean.responseStatus == "3" || responseBean.responseStatus == "4") {
                        sessionManager.setIntDetail(constant.KEY_LOGIN, 0)
                        message = responseBean.message
                    } else {
                        if (!isFinishing) utils.showOk(responseBean.message)
                        return
                    }
                } else if (response != null && response.code() == 401) {
                    message = response.message()
                } else {
                    return
                }
                utils.setAlertMessage(message, context, sessionManager)
            }

            override fun onFailure(call: Call<ResponseBean>?, t: Throwable?) {
                // A failure hides the progress dialog and is not sent again automatically; the
                // user can confirm the booking again.
                utils.hideGifProgressDialog()
            }
        })
    }

    /**
     * Case-insensitive check: a CVV is requested only for payment type "2" with the "moip"
     * gateway. Every other combination books at once with an empty CVV.
     */
    private fun checkAndShowCvvDialog() {
        if (sessionManager.getStringDetail(constant.KEY_PAYMENTTYPE).equals("2", true)
                && sessionManager.getStringDetail(constant.KEY_PAYMET_GATEWAY).equals("moip", true)) {

            // The promo-code layout is reused, and only its hint is changed to ask for a CVV.
            val dialogPromoCode = layoutInflater.inflate(R.layout.dialog_add_promo_code, null)
            val edtCvv = dialogPromoCode.findViewById<MyEditText>(R.id.edtPromoCode)
            edtCvv.hint = getString(R.string.msg_enter_cvv)
            edtCvv.isFocusable = true

            val tvOk = dialogPromoCode.findViewById<MyTextView>(R.id.tvOkay)

            // With all builder texts and buttons null, the dialog shows only the custom view.
            // Because it cannot be cancelled, tvOkay is the only way to close it.
            val dialog = AlertDialog.Builder(context)
                    .setMessage(null)
                    .setTitle(null)
                    .setIcon(null)
                    .setPositiveButton(null, null)
                    .setNegativeButton(null, null)
                    .setView(dialogPromoCode)
                    .setCancelable(false)
                    .create()

            // Whatever was typed is passed as-is, even if empty, and the loader is shown.
            tvOk.setOnClickListener {
                dialog.dismiss()
                bookRide(true, edtCvv.text.toString())
            }
            dialog.show()
        } else bookRide(true, "")
    }


    private fun registerReceiver() {
        RxBus.get().register(this)
    }

    private fun unregisterReceiver() {
        RxBus.get().unregister(this)
    }

    /**
     * Wraps the base context with the app locale before the activity uses it, so resources resolve
     * in that locale.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase))
    }

    private fun setToolbar() {
        // The view IDs here come from com.drive.rider.R, while the title string comes from R.
        val toolbar = findViewById<Toolbar>(com.drive.rider.R.id.tool_bar)
        setSupportActionBar(toolbar)
        val tvTitle = findViewById<TextView>(com.drive.rider.R.id.tvTitle)
        tvTitle.text = resources.getString(R.string.lbl_confirm_booking)

        val imgBack = findViewById<ImageView>(com.drive.rider.R.id.imgBack)
        imgBack.setOnClickListener { onBackPressed() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_outstation_car_detail)

        context = this@CarDetail
        // constant must be set before the extras are read, because every extra key comes from it.
        constant = SpaxiApp.getApp().constant
        utils = Utils(context)
        sessionManager = SpaxiApp.getApp().sessionManager

        registerReceiver()
        setToolbar()

        // These extras go into lateinit or non-null fields, so each one must be present in the
        // starting intent.
        serviceType = intent.getStringExtra(constant.INTENT_OUTSTATION_SERVICE_ID)
        serviceData = intent.getParcelableExtra(constant.INTENT_EXTRAS)
        carDetail = intent.getParcelableExtra(constant.INTENT_DATA)
        pickupBean = intent.getParcelableExtra(constant.INTENT_PICKUP_DATA)
        responseBean = intent.getParcelableExtra(constant.INTENT_RESPONSE_BEAN)

        // The drop-off bean is read only when its key exists; otherwise it stays null and the trip
        // is one-way.
        if (intent.extras.containsKey(constant.INTENT_DROPOFF_DATA))
            dropOffBean = intent.getParcelableExtra(constant.INTENT_DROPOFF_DATA)

        val tvCarName = findViewById<MyTextView>(R.id.tvCarName)
        tvCarName.text = carDetail.name

        val tvPickup = findViewById<MyTextView>(R.id.tvPickup)
        tvPickup.text = sessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS)

        val tvDropOff = findViewById<MyTextView>(R.id.tvDropOff)
        tvDropOff.text = sessionManager.getStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS)

        val tvLeaveOn = findViewById<MyTextView>(R.id.tvLeaveOn)
        // isToSetGmt chooses between formatting the date as GMT and converting it to local time.
        tvLeaveOn.text = if (pickupBean.isToSetGmt) utils.getGmtDateString(pickupBean.date) else utils.convertGmtToLocalTimeZone(pickupBean.date)

        if (dropOffBean != null) {
            val tvReturnBy = findViewById<MyTextView>(R.id.tvReturnBy)
            tvReturnBy.text = if (dropOffBean!!.isToSetGmt) utils.getGmtDateString(dropOffBean!!.date) else utils.convertGmtToLocalTimeZone(dropOffBean!!.date)
        } else {
            val llReturnBy = findViewById<LinearLayout>(R.id.llReturnBy)
            llReturnBy.visibility = View.GONE
        }

        val carIconView = findViewById<ImageView>(R.id.ivCar)
        var carIcon: Drawable
        // Falls back to the bundled car_1 drawable when the icon name is null or empty.
        if (carDetail.carIcon != null && !carDetail.carIcon.isEmpty()) {
            carIcon = utils.getCarIcon(carDetail.carIcon)
        } else {
            carIcon = resources.getDrawable(R.drawable.car_1)
        }
        carIconView.setImageDrawable(carIcon)

        // Opens the fare breakup only for viewing; no result is expected.
        findViewById<MyTextView>(R.id.tvFareBreak).setOnClickListener {
            val intent = Intent(context, FareBreakup::class.java)
            intent.putExtra(constant.INTENT_DATA, carDetail)
            intent.putExtra(constant.INTENT_PICKUP_DATA, pickupBean)
            intent.putExtra(constant.INTENT_EXTRAS, serviceData)
            if (dropOffBean != null)
                intent.putExtra(constant.INTENT_DROPOFF_DATA, dropOffBean)
            startActivity(intent)
        }

        // Same extras as the fare-breakup button, plus INTENT_FLAG true. It is started for the
        // result that drives booking.
        findViewById<MyTextView>(R.id.tvConfirmAndGetRide).setOnClickListener {
            val intent = Intent(context, FareBreakup::class.java)
            intent.putExtra(constant.INTENT_DATA, carDetail)
            intent.putExtra(constant.INTENT_PICKUP_DATA, pickupBean)
            intent.putExtra(constant.INTENT_EXTRAS, serviceData)
            intent.putExtra(constant.INTENT_FLAG, true)
            if (dropOffBean != null)
                intent.putExtra(constant.INTENT_DROPOFF_DATA, dropOffBean)
            startActivityForResult(intent, Constant.RESULT_FARE_ESTIMATE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and the result code must equal RESULT_FARE_ESTIMATE, and data must
        // be non-null. Otherwise, for example when the user backs out of FareBreakup, nothing is
        // booked.
        if (requestCode == Constant.RESULT_FARE_ESTIMATE && resultCode == Constant.RESULT_FARE_ESTIMATE && data != null) {
            estimatedFare = data.getStringExtra(constant.INTENT_DATA)
            checkAndShowCvvDialog()
        }
    }

    override fun onDestroy() {
        // Unregisters from RxBus before super.onDestroy, matching the registration in onCreate.
        unregisterReceiver()
        super.onDestroy()
    }
}
