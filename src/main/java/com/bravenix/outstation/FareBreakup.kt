/*
 * Shows an outstation fare breakdown for one car or, in estimate-only mode, works out the estimate
 * without showing the screen and returns it to the caller. onCreate reads the car, pickup date,
 * optional drop-off date and service data from the intent. If the car has no distance yet, it asks
 * the distance endpoint for distance and duration using pickup and drop-off coordinates kept in
 * the session, and writes them into the car bean. setData then builds every label from the car
 * bean, the dates and the session currency, and adds tax from the service's tax list.
 * calculateRideEstimate holds the pricing rule that setData both displays and taxes.
 */
package com.bravenix.outstation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.bravenix.R
import com.bravenix.SpaxiApp
import com.bravenix.apihandler.ApiHandler
import com.bravenix.bean.CarDetailBean
import com.bravenix.bean.DateBean
import com.bravenix.bean.DistanceBean
import com.bravenix.bean.ServiceData
import com.bravenix.bean.TaxData
import com.bravenix.utils.Constant
import com.bravenix.utils.SessionManager
import com.bravenix.utils.Utils

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlinx.android.synthetic.main.activity_outstation_fare_breakup.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Suppress("DEPRECATION")
class FareBreakup : AppCompatActivity() {
    private lateinit var context: Context
    private lateinit var carDetail: CarDetailBean
    private lateinit var pickupBean: DateBean
    /**
     * Null means a one-way trip; when set, pricing switches to round-trip or per-day rules.
     */
    private var dropOffBean: DateBean? = null
    private lateinit var serviceData: ServiceData
    /**
     * When true, setData posts the total as the activity result and finishes instead of leaving
     * the screen open.
     */
    private var isForEstimateCalculationOnly = false
    private lateinit var utils: Utils
    private lateinit var sessionManager: SessionManager
    private lateinit var constant: Constant

    override fun attachBaseContext(newBase: Context) {
        // Wraps the context in the app locale so getString returns text in the chosen language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase))
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_outstation_fare_breakup)
        this.context = this
        constant = SpaxiApp.getApp().constant
        sessionManager = SpaxiApp.getApp().sessionManager
        utils = Utils(context)

        // These three extras go into non-null fields and are read unconditionally later, so the
        // caller must always supply them.
        carDetail = intent.getParcelableExtra(constant.INTENT_DATA)
        pickupBean = intent.getParcelableExtra(constant.INTENT_PICKUP_DATA)
        serviceData = intent.getParcelableExtra(constant.INTENT_EXTRAS)

        // Drop-off is read only when its key exists, so leaving it out keeps one-way pricing.
        if (intent.extras.containsKey(constant.INTENT_DROPOFF_DATA)) {
            dropOffBean = intent.getParcelableExtra(constant.INTENT_DROPOFF_DATA)
        }

        // In estimate-only mode the screen stays hidden and only returns the estimate
        if (intent.extras.containsKey(constant.INTENT_FLAG)) {
            // A flag that is present but false shows the screen, the same as when the flag is
            // absent.
            if (intent.getBooleanExtra(constant.INTENT_FLAG, false)) {
                isForEstimateCalculationOnly = true
                llMain.visibility = View.GONE
                // The dialog stays up until setData hides it just before finishing.
                utils.showGifProgressDialog(context, null, getString(R.string.lbl_loading))
            } else {
                llMain.visibility = View.VISIBLE
            }
        } else {
            llMain.visibility = View.VISIBLE
        }

        setToolbar()
        // A positive distance means the caller already measured the trip, so no network call is
        // made.
        if (carDetail.distanceInMeter > 0) {
            setData()
        } else {
            val pickupLat: String = sessionManager.getStringDetail(constant.KEY_PICKUP_LAT)
            val pickupLng: String = sessionManager.getStringDetail(constant.KEY_PICKUP_LNG)
            val dropOffLat: String = sessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT)
            val dropOffLng: String = sessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG)
            calculateTimeAndDistance(pickupLat, pickupLng, dropOffLat, dropOffLng)
        }
    }

    /**
     * Example with drop-off and at least 24 hours: 250 km/day, 10 per km, 2 days and allowance 300
     * give 250*10*2 + 300*2 = 5600. Under 24 hours, 50000 m is doubled to 100 km, giving 100*10 +
     * 300 = 1300. One-way, with 3600 s at 2 per minute, gives 50*10 + 300 + 60*2 = 920.
     */
    private fun calculateRideEstimate(): Double {
        return if (dropOffBean != null) {
            // Trips of a day or more are charged per day
            if (utils.getHoursBetweenDates(pickupBean.date, dropOffBean?.date) >= 24) {
                (carDetail.minimumPerDayKm.toLong() * carDetail.perKmCharge.toDouble()) * utils.getDaysBetweenDates(pickupBean.date, dropOffBean?.date) +
                        (carDetail.driverAllowance.toDouble() * utils.getDaysBetweenDates(pickupBean.date, dropOffBean?.date))
            } else {
                ((carDetail.distanceInMeter / 1000) * 2) * carDetail.perKmCharge.toDouble() * 1 + (carDetail.driverAllowance.toDouble() * 1)
            }
        } else {
            (carDetail.distanceInMeter / 1000) * carDetail.perKmCharge.toDouble() + carDetail.driverAllowance.toDouble() + ((carDetail.durationInSeconds / 60) * carDetail.perMinuteCharge.toDouble())
        }
    }

    private fun calculateTimeAndDistance(pickLat: String, pickLng: String, dropLat: String, dropLng: String) {
        val sourceLocation = "$pickLat,$pickLng"
        val destinationLocation = "$dropLat,$dropLng"
        val apiKey = getString(R.string.lbl_google_api_key)

        val apiService = ApiHandler.getApiService(context)
        // A stored language of "br" (any case) is sent as "pt-br"; other values pass through
        // unchanged.
        val langCode = if (sessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE).equals("br", true)) "pt-br"
        else sessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE)

        val resultCallback: Callback<DistanceBean> = object : Callback<DistanceBean> {
            override fun onResponse(call: Call<DistanceBean>, response: Response<DistanceBean>) {
                // Only the first element of the first row is used. Empty rows or elements leave
                // the labels unfilled, because setData never runs; in estimate-only mode the
                // screen then closes without a result. Exceptions while reading the body are
                // printed.
                if (response.body() != null) {
                    try {
                        if (response.body() != null) {
                            if (response.body()!!.rows != null && response.body()!!.rows!!.size > 0) {
                                val rowsBean = response.body()!!.rows!![0]
                                if (rowsBean.elements != null && rowsBean.elements!!.size > 0) {
                                    // Writing into carDetail lets the later calculateRideEstimate
                                    // and setData read the fetched values.
                                    carDetail.distanceInMeter = rowsBean.elements!![0].distance.value
                                    carDetail.durationText = rowsBean.elements!![0].duration.text
                                    carDetail.durationInSeconds = rowsBean.elements!![0].duration.value
                                    setData()
                                    return
                                }
                            }
                        } else {
                            throw NullPointerException()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                onDistanceUnavailable()
            }

            // A failed request never reaches setData; in estimate-only mode the screen closes.
            override fun onFailure(call: Call<DistanceBean>, t: Throwable) {
                onDistanceUnavailable()
            }
        }
        apiService.getEta(sourceLocation, destinationLocation, apiKey, "false", "metric", langCode).enqueue(resultCallback)
    }

    private fun onDistanceUnavailable() {
        if (isForEstimateCalculationOnly) {
            utils.hideGifProgressDialog()
            finish()
        }
    }

    /**
     * Fills the labels for one of three cases: per-day (drop-off at least 24 hours later), round
     * trip (drop-off sooner) or one-way (no drop-off).
     */
    private fun setData() {
        // Filled only in the per-day branch; otherwise it stays empty and the per-day allowance
        // line is hidden below.
        var tvOneWayFare = ""
        var tvOneWayDistanceFare: String
        var tvDailyDistanceFare: String
        var distanceText: String
        var tvOneWayDistance: String
        if (dropOffBean != null) {
            // Trips with a drop-off carry no per-minute charge, so the time-fare row is hidden.
            llTimeFare.visibility = View.GONE
            // Uses the same 24-hour threshold as calculateRideEstimate, so the labels match the
            // total.
            if (utils.getHoursBetweenDates(pickupBean.date, dropOffBean?.date) >= 24) {
                // For example, 250 km/day over 2 days gives "500.0km x " followed by the currency
                // and the per-km charge.
                distanceText = (carDetail.minimumPerDayKm.toDouble() * utils.getDaysBetweenDates(pickupBean.date, dropOffBean?.date)).toString() + "km" + " x " + sessionManager.getStringDetail(constant.KEY_CURRENCY) + carDetail.perKmCharge
                tvOneWayDistanceFare = sessionManager.getStringDetail(constant.KEY_CURRENCY) + (carDetail.minimumPerDayKm.toLong() * carDetail.perKmCharge.toFloat()) * utils.getDaysBetweenDates(pickupBean.date, dropOffBean?.date)
                tvDailyDistanceFare = sessionManager.getStringDetail(constant.KEY_CURRENCY) + (carDetail.driverAllowance.toFloat() * utils.getDaysBetweenDates(pickupBean.date, dropOffBean?.date))
                tvOneWayFare = sessionManager.getStringDetail(constant.KEY_CURRENCY) + carDetail.driverAllowance + " x " + utils.getDaysBetweenDates(pickupBean.date, dropOffBean?.date) + getString(R.string.lbl_day)
                tvOneWayDistance = (carDetail.minimumPerDayKm.toDouble() * utils.getDaysBetweenDates(pickupBean.date, dropOffBean?.date)).toString() + " km & " + utils.getDaysBetweenDates(pickupBean.date, dropOffBean?.date) + " " + getString(R.string.msg_day_travel)
                tvAdditionalKm.text = getString(R.string.lbl_exceeding) + " " + (carDetail.minimumPerDayKm.toDouble() * utils.getDaysBetweenDates(pickupBean.date, dropOffBean?.date)).toString() + "km"
                tvAdditionalTime.text = getString(R.string.lbl_exceeding) + " " + utils.getDaysBetweenDates(pickupBean.date, dropOffBean?.date) + getString(R.string.lbl_day)
            } else {
                // Round trips bill the one-way distance twice.
                distanceText = ((carDetail.distanceInMeter / 1000 * 2).toString()) + "km" + " x " + sessionManager.getStringDetail(constant.KEY_CURRENCY) + carDetail.perKmCharge
                tvOneWayDistanceFare = sessionManager.getStringDetail(constant.KEY_CURRENCY) + (((carDetail.distanceInMeter / 1000 * 2).toFloat()) * carDetail.perKmCharge.toFloat()) * 1
                tvDailyDistanceFare = sessionManager.getStringDetail(constant.KEY_CURRENCY) + carDetail.driverAllowance.toFloat() * 1
                tvOneWayDistance = (carDetail.distanceInMeter / 1000 * 2).toString() + " km & " + utils.getHoursBetweenDates(pickupBean.date, dropOffBean?.date) + " " + getString(R.string.msg_hour_travel)
                tvAdditionalKm.text = getString(R.string.lbl_exceeding) + " " + (carDetail.distanceInMeter / 1000 * 2).toString() + "km"
                tvAdditionalTime.text = getString(R.string.lbl_exceeding) + " " + utils.getHoursBetweenDates(pickupBean.date, dropOffBean?.date) + getString(R.string.lbl_hour)
            }
        } else {
            // Only one-way trips show the time fare, matching the per-minute term in
            // calculateRideEstimate.
            llTimeFare.visibility = View.VISIBLE
            distanceText = (carDetail.distanceInMeter / 1000).toString() + " " + "km " + "x " + sessionManager.getStringDetail(constant.KEY_CURRENCY) + carDetail.perKmCharge
            tvOneWayDistanceFare = sessionManager.getStringDetail(constant.KEY_CURRENCY) + (((carDetail.distanceInMeter / 1000).toFloat()) * carDetail.perKmCharge.toFloat())
            tvDailyDistanceFare = sessionManager.getStringDetail(constant.KEY_CURRENCY) + carDetail.driverAllowance
            tvOneWayDistance = (carDetail.distanceInMeter / 1000).toString() + " km & " + carDetail.durationText + " " + getString(R.string.msg_travel)
            tvAdditionalKm.text = getString(R.string.lbl_exceeding) + " " + (carDetail.distanceInMeter / 1000).toString() + " " + "km"
            tvAdditionalTime.text = getString(R.string.lbl_exceeding) + " " + carDetail.durationText
        }

        tvDistance.setText(distanceText)
        tvDistancePrice.text = tvOneWayDistanceFare
        tvDriverAllowancePrice.text = tvDailyDistanceFare
        if (tvOneWayFare.isNotEmpty()) {
            tvDriverAllowance.visibility = View.VISIBLE
            tvDriverAllowance.text = tvOneWayFare
        } else {
            tvDriverAllowance.visibility = View.GONE
        }
        // Time rows are set in every case, though they only appear when llTimeFare is visible.
        tvTime.text = carDetail.durationText + " x " + "(" + sessionManager.getStringDetail(constant.KEY_CURRENCY) + carDetail.perMinuteCharge + "/min" + ")"
        tvTimePrice.text = sessionManager.getStringDetail(constant.KEY_CURRENCY) + carDetail.perMinuteCharge.toFloat() * (carDetail.durationInSeconds / 60)

        var rideAmount = 0.0
        var tax = 0.0
        // "#.00" rounds to two decimals; the results are parsed back into numbers.
        val df = DecimalFormat("#.00", DecimalFormatSymbols(Locale.US))
        // A null tax list leaves tax at zero, which hides the tax row.
        if (serviceData.taxDataList != null) {
            // Rates are added as percentages; for example, 5 and 12.5 give 17.5.
            for (taxData: TaxData in serviceData.taxDataList) {
                tax +=  taxData.rate.toFloat().toDouble()
            }
        }

        val total = java.lang.Double.valueOf(df.format(tax))
        if (total > 0) {
            llTaxData.visibility = View.VISIBLE
            // With a 17.5 total rate and a 1300 estimate, tax is 1300*17.5/100 = 227.5.
            rideAmount = calculateRideEstimate() * total / 100
            rideAmount = df.format(rideAmount).toDouble()
            tvTaxPrice.text = sessionManager.getStringDetail(constant.KEY_CURRENCY) + rideAmount
        } else {
            llTaxData.visibility = View.GONE
        }

        // The shown total is the estimate recomputed here plus the rounded tax, or plus zero when
        // there is no tax.
        tvRideEstimatePrice.text = sessionManager.getStringDetail(constant.KEY_CURRENCY) + (calculateRideEstimate() + rideAmount)
        tvDistanceDurationInclude.text = tvOneWayDistance
        // The format string takes the cancel time first, then the charge with the currency prefix.
        tvCancellationPolicy.text = String.format(getString(R.string.msg_cancellation_policy), serviceData.cancelTime, sessionManager.getStringDetail(constant.KEY_CURRENCY) + carDetail.carCancellationCharge)
        tvAdditionalKmPrice.text = sessionManager.getStringDetail(constant.KEY_CURRENCY) + carDetail.perKmCharge + "/km"
        tvAdditionalTimePrice.text = sessionManager.getStringDetail(constant.KEY_CURRENCY) + carDetail.perMinuteCharge + "/min"

        // The result carries the displayed total text, currency prefix included, not a bare
        // number.
        if (isForEstimateCalculationOnly) {
            val intent = Intent()
            intent.putExtra(constant.INTENT_DATA, tvRideEstimatePrice.text.toString())
            setResult(Constant.RESULT_FARE_ESTIMATE, intent)
            utils.hideGifProgressDialog()
            finish()
        }
    }

    private fun setToolbar() {
        // The back image in the toolbar simply calls onBackPressed.
        setSupportActionBar(findViewById<View>(com.drive.rider.R.id.tool_bar) as Toolbar)
        (findViewById<View>(com.drive.rider.R.id.tvTitle) as TextView).text = resources.getString(R.string.lbl_fare_breakup_and_details)
        (findViewById<View>(com.drive.rider.R.id.imgBack) as ImageView).setOnClickListener { onBackPressed() }
    }
}
