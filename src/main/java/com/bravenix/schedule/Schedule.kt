/*
 * Shows the rider's upcoming scheduled trips and lets them open one or start a new schedule.
 * onCreate reads the optional intent extras and subscribes to the RxBus, then getTrips posts the
 * organization, user type and language to the history API. On success, the upcomingTrip list
 * becomes tripArrayList, which the adapter, the row click handler and the bus handlers all share.
 * Bus events remove a trip locally, reload the whole list, or close the screen. The subscription
 * made in onCreate is released in onDestroy.
 */
package com.bravenix.schedule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.bravenix.R
import com.bravenix.SpaxiApp
import com.bravenix.adapter.UpcomingTripAdapter
import com.bravenix.apihandler.ApiHandler
import com.bravenix.bean.DriverDetail
import com.bravenix.bean.ResponseBean
import com.bravenix.bean.Restriction
import com.bravenix.bean.TripHistoryBean
import com.bravenix.communicator.RxBus
import com.bravenix.custom.MyTextView
import com.bravenix.history.OutstationHistoryDetail
import com.bravenix.history.UpcomingTripFragment
import com.bravenix.utils.Constant
import com.bravenix.utils.SessionManager
import com.bravenix.utils.Utils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is its own listener for row taps and for the create button, so both handlers read
 * whatever tripArrayList getTrips last stored.
 */
class Schedule : AppCompatActivity(), AdapterView.OnItemClickListener, View.OnClickListener {
	private var objUtils: Utils? = null
	private var objConstant: Constant? = null
	private var objSessionManager: SessionManager? = null
	private var responseBean: ResponseBean? = null
	private var restriction: Restriction? = null
	/**
	 * Each successful fetch replaces this list. The adapter wraps this same instance, so a removal
	 * in scheduleTripDeleted shows in the list once notifyDataSetChanged runs.
	 */
	private var tripArrayList: ArrayList<TripHistoryBean.TripHistoryArrayBean>? = ArrayList()
	/**
	 * Taken from the API response and handed to the adapter when it is built.
	 */
	private var timeFormat: String? = ""
	private var upcomingTripAdapter: UpcomingTripAdapter? = null
	/**
	 * When true, rows that carry a service type, and rows that are not preferred schedules, open
	 * nothing. Only rows with isPreferredSchedule "1" still open ScheduleRide.
	 */
	private var isFromPush = false


	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_schedule)
		objConstant = SpaxiApp.getApp().getConstant()
		objSessionManager = SpaxiApp.getApp().getSessionManager()
		objUtils = Utils(this)
		// Subscribes the @Subscribe methods below to their bus tags; onDestroy reverses this.
		registerRxReceiver()
		setToolbar()


		(findViewById<View>(R.id.lvHistory) as ListView).onItemClickListener = this
		(findViewById<View>(R.id.lvHistory) as ListView).itemsCanFocus = false
		val fabCreateSchedule = findViewById<FloatingActionButton>(R.id.fabCreateSchedule)
		fabCreateSchedule.setOnClickListener(this)
		// Every extra is optional. A missing key leaves its field null, and that null is then
		// passed on as an extra to the screens opened from here.
		if (intent != null && intent.extras != null) {
			if (intent.extras!!.containsKey(Constant.INTENT_IS_FROM_PUSH)) {
				isFromPush = intent.getBooleanExtra(Constant.INTENT_IS_FROM_PUSH, false)
			}
			if (intent.extras!!.containsKey(objConstant!!.INTENT_DATA)) {
				responseBean = intent.getParcelableExtra(objConstant!!.INTENT_DATA)
			}
			if (intent.extras!!.containsKey(objConstant?.KEY_RESTRICTION)) {
				// Checking for null first avoids casting null to the non-null Restriction type,
				// which would throw.
				if (intent.getSerializableExtra(objConstant?.KEY_RESTRICTION) != null) {
					restriction = intent.getSerializableExtra(objConstant?.KEY_RESTRICTION) as Restriction
				}
			}
		}
		// The first load shows the progress dialog; retries and bus-triggered reloads pass false.
		getTrips(true)

	}

	override fun attachBaseContext(newBase: Context) {
		super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase))
	}

	/*HISTORY*/
	private fun getTrips(isShownProgress: Boolean) {
		// Every answer hides this dialog, and so does a failure that is not retried.
		if (isShownProgress)
			objUtils!!.showGifProgressDialog(this, null, getString(R.string.lbl_loading))

		val data = HashMap<String, String>()
		// This trim lambda strips leading and trailing characters at or below a space, which
		// includes control characters.
		data[objConstant!!.KEY_USER_ORGANIZATION_KEY] = objSessionManager!!.getStringDetail(objConstant!!.KEY_ORGANIZATION).trim { it <= ' ' }
		data[objConstant!!.KEY_USER_TYPE] = Constant.USER_TYPE.trim { it <= ' ' }
		data[objConstant!!.KEY_LANGUAGE] = objSessionManager!!.getStringDetail(objConstant!!.KEY_DEFAULT_LANGUAGE)

		// The call runs asynchronously, and Retrofit on Android delivers onResponse and onFailure
		// on the main thread, so views are touched directly.
		ApiHandler.getApiService(this@Schedule).historyAPI(data).enqueue(object : Callback<TripHistoryBean> {
			override fun onResponse(call: Call<TripHistoryBean>, response: Response<TripHistoryBean>?) {
				objUtils!!.hideGifProgressDialog()
				try {
					// HTTP 200 and 401 are handled here; any other code leaves the screen unchanged.
					if (response!!.code() == 200) {
						val responseBean = response.body()
						if (responseBean != null) {
							if (response.isSuccessful && responseBean.responseStatus == "1") {

								// Both lists must be non-null, or the !! throws and the catch
								// below swallows it. Example: triplist has 3 trips and
								// upcomingTrip has 0. This test passes, and the else branch
								// further down then shows the empty view.
								if (responseBean.triplist!!.size <= 0 && responseBean.upcomingTrip!!.size <= 0) {
									(findViewById<View>(R.id.tvEmpty) as MyTextView).visibility = View.VISIBLE
									(findViewById<View>(R.id.lvHistory) as ListView).visibility = View.GONE

									return
								}


								// On the early return above, timeFormat and tripArrayList keep
								// their earlier values.
								timeFormat = responseBean.timeFormat
								tripArrayList = responseBean.upcomingTrip

								if (tripArrayList != null && !tripArrayList!!.isEmpty()) {
									(findViewById<View>(R.id.tvEmpty) as MyTextView).visibility = View.GONE
									(findViewById<View>(R.id.lvHistory) as ListView).visibility = View.VISIBLE
									(findViewById<View>(R.id.lvHistory) as ListView).adapter = null
									upcomingTripAdapter = UpcomingTripAdapter(this@Schedule, tripArrayList, timeFormat)
									(findViewById<View>(R.id.lvHistory) as ListView).adapter = upcomingTripAdapter
								} else {
									(findViewById<View>(R.id.tvEmpty) as MyTextView).visibility = View.VISIBLE
									(findViewById<View>(R.id.lvHistory) as ListView).visibility = View.GONE
								}

							} else if (responseBean.responseStatus == "3" || responseBean.responseStatus == "4") {
								objSessionManager!!.setIntDetail(objConstant!!.KEY_LOGIN, 0)
								objUtils!!.setAlertMessage(responseBean.message, this@Schedule, objSessionManager)
							} else {
								objUtils!!.showOk(responseBean.message)
							}
						}
					} else if (response.code() == 401) {
						objUtils!!.setAlertMessage(response.message(), this@Schedule, objSessionManager)
					}
				} catch (e: Exception) {
					// Any exception in handling is only printed, and the views keep their previous
					// state.
					e.printStackTrace()
				}

			}

			override fun onFailure(call: Call<TripHistoryBean>, t: Throwable) {
				// When checkCause accepts the failure, the request is sent again with no dialog.
				// Each later failure can trigger another retry.
				if (objUtils!!.checkCause(t))
					getTrips(false)
				else
					objUtils!!.hideGifProgressDialog()
			}
		})
	}

	private fun setToolbar() {
		setSupportActionBar(findViewById<View>(R.id.tool_bar) as Toolbar)
		(findViewById<View>(R.id.tvTitle) as MyTextView).text = resources.getString(R.string.lbl_schedule)
		findViewById<ImageView>(R.id.imgBack).setOnClickListener {
			onBackPressed()
		}

	}

	/*CLICK*/
	override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
		// The position maps straight into tripArrayList because the adapter was built from that
		// list.
		val tripHistoryArrayBean = tripArrayList!![position]

		// If not from a push and a service type is set, only hire taxi and flat rate open
		// OutstationHistoryDetail, and other types do nothing. Otherwise a preferred-schedule
		// value of "1" opens ScheduleRide with driver details, while other values do nothing. Rows
		// with neither open a plain ScheduleRide.
		if (!isFromPush && tripHistoryArrayBean.isServiceType != null && tripHistoryArrayBean.isServiceType!!.isNotEmpty()) {

			val servicesType = tripHistoryArrayBean.isServiceType

			if (servicesType == objConstant!!.TYPE_HIRE_TAXI) {
				val intentUpcomingOutstationTripDetail = Intent(this, OutstationHistoryDetail::class.java)
				intentUpcomingOutstationTripDetail.putExtra(objConstant!!.INTENT_ACTIVITY, UpcomingTripFragment::class.java.simpleName)
				intentUpcomingOutstationTripDetail.putExtra(objConstant!!.INTENT_DATA, tripArrayList!![position])
				intentUpcomingOutstationTripDetail.putExtra(objConstant!!.INTENT_EXTRAS, responseBean)
				intentUpcomingOutstationTripDetail.putExtra(objConstant!!.INTENT_IS_OUTSTATION, true)
				startActivity(intentUpcomingOutstationTripDetail)
			} else if (servicesType == objConstant!!.TYPE_FLAT_RATE) {
				val intentUpcomingOutstationTripDetail = Intent(this, OutstationHistoryDetail::class.java)
				intentUpcomingOutstationTripDetail.putExtra(objConstant!!.INTENT_ACTIVITY, UpcomingTripFragment::class.java.simpleName)
				intentUpcomingOutstationTripDetail.putExtra(objConstant!!.INTENT_DATA, tripArrayList!![position])
				intentUpcomingOutstationTripDetail.putExtra(objConstant!!.INTENT_EXTRAS, responseBean)
				intentUpcomingOutstationTripDetail.putExtra(objConstant!!.INTENT_IS_OUTSTATION, true)
				startActivity(intentUpcomingOutstationTripDetail)
			}
		} else if (tripHistoryArrayBean.isPreferredSchedule != null && tripHistoryArrayBean.isPreferredSchedule!!.isNotEmpty()) {
			if (tripHistoryArrayBean.isPreferredSchedule == "1") {
				val intentScheduleRideForm = Intent(this, ScheduleRide::class.java)
				intentScheduleRideForm.putExtra(objConstant!!.INTENT_ACTIVITY, UpcomingTripFragment::class.java.simpleName)
				intentScheduleRideForm.putExtra(objConstant!!.INTENT_DATA, tripArrayList!![position])
				intentScheduleRideForm.putExtra(objConstant!!.INTENT_EXTRAS, responseBean)
				intentScheduleRideForm.putExtra(objConstant!!.INTENT_IS_OUTSTATION, false)
				// The driver fields are copied from the trip row so ScheduleRide receives the
				// preferred driver together with the threshold time.
				val driverDetail = DriverDetail()
				driverDetail.carIcon = tripHistoryArrayBean.carIcon
				driverDetail.carType = tripHistoryArrayBean.carType
				driverDetail.carId = tripHistoryArrayBean.carId
				driverDetail.mobile = tripHistoryArrayBean.mobile
				driverDetail.carColor = tripHistoryArrayBean.carColor
				driverDetail.carNumber = tripHistoryArrayBean.car_number
				driverDetail.profileImage = tripHistoryArrayBean.profilepic
				driverDetail.name = tripHistoryArrayBean.driverName
				intentScheduleRideForm.putExtra(objConstant!!.INTENT_PREFERRED_SCHEDULE_DATA, driverDetail)
				intentScheduleRideForm.putExtra(objConstant!!.INTENT_PREFERRED_THRESHOLD_TIME, tripHistoryArrayBean.preferredThresholdTime)
				startActivity(intentScheduleRideForm)
			}
		} else {
			if (isFromPush)
				return

			val intentScheduleRideForm = Intent(this, ScheduleRide::class.java)
			intentScheduleRideForm.putExtra(objConstant!!.INTENT_ACTIVITY, UpcomingTripFragment::class.java.simpleName)
			intentScheduleRideForm.putExtra(objConstant!!.INTENT_DATA, tripArrayList!![position])
			intentScheduleRideForm.putExtra(objConstant!!.INTENT_EXTRAS, responseBean)
			intentScheduleRideForm.putExtra(objConstant!!.INTENT_IS_OUTSTATION, false)
			startActivity(intentScheduleRideForm)
		}
	}

	override fun onClick(v: View?) {
		// Only the create button is handled. It passes along the response and restriction this
		// activity was started with.
		if (v!!.id == com.drive.rider.R.id.fabCreateSchedule) {
			val intentScheduleRide = Intent(this@Schedule, ScheduleRide::class.java)
			intentScheduleRide.putExtra(objConstant!!.INTENT_DATA, responseBean)
			intentScheduleRide.putExtra(objConstant!!.KEY_RESTRICTION, restriction)
			startActivity(intentScheduleRide)
			// Called right after startActivity so the new screen slides in with these animations.
			overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out)
		}
	}

	/*REGISTER RECEIVER*/
	private fun registerRxReceiver() {
		RxBus.get().register(this)
	}

	private fun unregisterRxReceiver() {
		RxBus.get().unregister(this)
	}

	/**
	 * Removes the first trip whose scheduleRequestId equals id. If no trip matches, the list stays
	 * the same, but the adapter and the empty or list visibility are still refreshed.
	 */
	@Subscribe(tags = [Tag("message_schedule_trip_delete")])
	fun scheduleTripDeleted(id: String) {
		if (tripArrayList != null && !tripArrayList!!.isEmpty()) {
			val find = tripArrayList!!.firstOrNull { trip ->
				id == trip.scheduleRequestId
			}

			if (find != null)
				tripArrayList!!.remove(find)
		}

		// The adapter is null until a fetch returns a non-empty upcomingTrip list, hence ?.
		upcomingTripAdapter?.notifyDataSetChanged()

		if (tripArrayList != null && !tripArrayList!!.isEmpty()) {
			(findViewById<View>(R.id.tvEmpty) as MyTextView).visibility = View.GONE
			(findViewById<View>(R.id.lvHistory) as ListView).visibility = View.VISIBLE

		} else {
			(findViewById<View>(R.id.tvEmpty) as MyTextView).visibility = View.VISIBLE
			(findViewById<View>(R.id.lvHistory) as ListView).visibility = View.GONE
		}
	}

	/**
	 * Reloads the whole list from the server whatever id is, without the progress dialog.
	 */
	@Subscribe(tags = [Tag("message_schedule_trip_update")])
	fun scheduleTripUpdated(id: String) {
		(findViewById<View>(R.id.lvHistory) as ListView).adapter = null
		getTrips(false)
	}

	@Subscribe(tags = [Tag("message_show_history")])
	fun showHistory(message: String) {
		// Closes this screen whenever the show-history tag is posted.
		finish()
	}

	override fun onDestroy() {
		// Unsubscribes before the activity is torn down, so bus events stop reaching it.
		unregisterRxReceiver()
		super.onDestroy()
	}
}
