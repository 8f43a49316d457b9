/*
 * Shows three return-time choices for an outstation ride: 12 hours after pickup, 24 hours after
 * pickup, or a date picked in a dialog. onCreateView reads the pickup date, GMT flag and maximum
 * drop-off days from the arguments, registers with RxBus and fills the two preview labels. Later
 * "message_pickup_data" events replace pickupBean and refresh those labels. Each choice builds a
 * return DateBean and hands it to postData, which posts it with the pickup bean and then calls
 * destroy on the host's OutstationCommunicator. RxBus registration starts in onCreateView and ends
 * in onDestroy.
 */
package com.bravenix.outstation

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.bravenix.R
import com.bravenix.SpaxiApp
import com.bravenix.bean.DateBean
import com.bravenix.communicator.OutstationCommunicator
import com.bravenix.communicator.RxBus
import com.bravenix.utils.Constant
import com.bravenix.utils.Utils
import java.util.Calendar

/**
 * Implements OnDateSetListener so the dialog built in onCreateView reports the picked date to
 * onDateSet.
 */
class ReturnBy : Fragment(), DatePickerDialog.OnDateSetListener {

    private lateinit var tvReturn12HoursDate: TextView
    private lateinit var tvReturn24HoursDate: TextView
    private lateinit var datePickerDialog: DatePickerDialog
    private lateinit var utils: Utils
    private lateinit var constant: Constant
    /**
     * Number of days allowed after the earliest pickable return date; it becomes the span between
     * the picker's minDate and maxDate.
     */
    private var dropOffMaxDays: Int = 0
    private var rvDate: RecyclerView? = null
    lateinit var fragmentView: View
    private var fragmentContext: Context? = null
    lateinit var rbReturn12Hours: RadioButton
    lateinit var rbReturn24Hours: RadioButton
    lateinit var rbPickReturnDate: RadioButton
    private lateinit var outstationCommunicator: OutstationCommunicator
    /**
     * Built from the arguments in onCreateView and replaced wholesale by pickupData; its
     * isToSetGmt flag picks the arithmetic and formatting branches everywhere.
     */
    private lateinit var pickupBean:DateBean

    /**
     * Clears all three buttons first, so exactly one stays checked; a button that matches none of
     * the three leaves all unchecked.
     */
    private fun checkRadioButton(rbSelected: RadioButton) {
        rbReturn12Hours.isChecked = false
        rbReturn24Hours.isChecked = false
        rbPickReturnDate.isChecked = false

        when (rbSelected) {
            rbReturn12Hours -> rbReturn12Hours.isChecked = true
            rbReturn24Hours -> rbReturn24Hours.isChecked = true
            rbPickReturnDate  -> rbPickReturnDate.isChecked = true
        }
    }

    /**
     * Copies the pickup's GMT flag onto the return bean, posts the return bean and then the pickup
     * bean on their two tags, and only after both posts calls destroy.
     */
    private fun postData(dateBean: DateBean) {
        dateBean.isToSetGmt=pickupBean.isToSetGmt
        RxBus.get().post("message_dropoff_data", dateBean)

        RxBus.get().post("message_pickup_data_for_outstation_ride",pickupBean)

        outstationCommunicator.destroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Throws if the fragment is not attached to an activity.
        fragmentContext = activity ?: throw NullPointerException("Expression 'activity' must not be null")

        // The host activity must implement OutstationCommunicator, or this cast throws
        // ClassCastException.
        outstationCommunicator = activity as OutstationCommunicator

        registerReceiver()
        utils = Utils(context)

        constant = SpaxiApp.getApp().constant
        // The limit arrives as a string: a missing key throws NullPointerException, and
        // non-numeric text throws NumberFormatException.
        dropOffMaxDays = (arguments?.getString(constant.INTENT_DROP_OFF_MAX_DAYS) ?: throw NullPointerException("Expression 'arguments?.getString(constant.INTENT_DROP_OFF_MAX_DAYS)' must not be null")).toInt()

        pickupBean= DateBean()

        val dateBundle=(arguments ?: throw NullPointerException("Expression 'arguments' must not be null"))

        // An absent flag counts as false.
        if(dateBundle.containsKey(constant.INTENT_IS_TO_SET_GMT)){
            pickupBean.isToSetGmt=dateBundle.getBoolean(constant.INTENT_IS_TO_SET_GMT)
        }else{
            pickupBean.isToSetGmt=false
        }

        pickupBean.date=dateBundle.getString(constant.INTENT_GMT_DATE)

        fragmentView = inflater.inflate(R.layout.layout_return_by, container, false)

        // The starting year, month and day passed here are replaced by updateDate before every
        // show.
        datePickerDialog = DatePickerDialog(context, this, 1, 2, 5)

        tvReturn12HoursDate = fragmentView.findViewById(R.id.tvReturn12HoursDate) as TextView
        tvReturn24HoursDate = fragmentView.findViewById(R.id.tvReturn24HoursDate) as TextView


        // Previews always use the non-GMT arithmetic (720 and 1440 minutes); only the formatting
        // below follows the flag.
        val bean12Hours = utils.getTimeAfterMinutes(pickupBean.date,12 * 60)
        val bean24Hours = utils.getTimeAfterMinutes(pickupBean.date, 24 * 60)


        if(pickupBean.isToSetGmt){
            tvReturn12HoursDate.text = utils.getGmtDateString(bean12Hours.date)
            tvReturn24HoursDate.text = utils.getGmtDateString(bean24Hours.date)
        }else{
            tvReturn12HoursDate.text = utils.convertGmtToLocalTimeZone(bean12Hours.date)
            tvReturn24HoursDate.text = utils.convertGmtToLocalTimeZone(bean24Hours.date)
        }

        rbReturn12Hours = fragmentView.findViewById(R.id.rbReturn12Hours) as RadioButton
        rbReturn12Hours.setOnClickListener { _ ->
            checkRadioButton(rbReturn12Hours)
            // A fresh instance of the pickup bean's class from its no-arg constructor; only its
            // date is set here, and postData adds the GMT flag.
            val bean:DateBean=pickupBean.javaClass.newInstance()
            bean.date=if(pickupBean.isToSetGmt){
                utils.getTimeAfterMinutesGmt(pickupBean.date,12 * 60).date
            }else{
                utils.getTimeAfterMinutes(pickupBean.date, 12 * 60).date
            }

            postData(bean)
        }

        rbReturn24Hours = fragmentView.findViewById(R.id.rbReturn24Hours) as RadioButton
        rbReturn24Hours.setOnClickListener { _ ->
            checkRadioButton(rbReturn24Hours)
            val bean:DateBean=pickupBean.javaClass.newInstance()

            bean.date=if(pickupBean.isToSetGmt){
               utils.getTimeAfterMinutesGmt(pickupBean.date,24 * 60).date
            }else{
                utils.getTimeAfterMinutes(pickupBean.date, 24 * 60).date
            }

            postData(bean)
        }

        rbPickReturnDate = fragmentView.findViewById(R.id.rbPickReturnDate) as RadioButton
        rbPickReturnDate.setOnClickListener { _ ->
            checkRadioButton(rbPickReturnDate)

            val calendar: Calendar = Calendar.getInstance()

            // The earliest selectable return date is 1440 minutes after pickup, computed with the
            // variant that matches the flag.
            val dateAfterOneDays=if(pickupBean.isToSetGmt){
                utils.getTimeAfterMinutesGmt(pickupBean.date,24 * 60)
            }else{
                utils.getTimeAfterMinutes(pickupBean.date,24 * 60)
            }

            val date = utils.getDateString(dateAfterOneDays.date)
            // date is "year-month-day"; the picker's month is zero-based
            val separated = date.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            datePickerDialog.updateDate(Integer.parseInt(separated[0]), (Integer.parseInt(separated[1])) - 1, Integer.parseInt(separated[2]))

            // This date becomes minDate; adding dropOffMaxDays (for example 7) sets maxDate 7 days
            // later.
            calendar.time = utils.getDateInstance(date)

            datePickerDialog.datePicker.minDate = calendar.timeInMillis

            calendar.add(Calendar.DAY_OF_MONTH, dropOffMaxDays)

            datePickerDialog.datePicker.maxDate = calendar.timeInMillis
            datePickerDialog.show()
        }

        return fragmentView
    }

    /**
     * The picker's month is zero-based, so month index 2 becomes "3"; parts are not zero-padded,
     * and the hour is copied from the pickup date.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val bean:DateBean=pickupBean.javaClass.newInstance()

        // The hour comes from getGmtHour whatever the isToSetGmt flag is.
        val hour=utils.getGmtHour(pickupBean.date)

        bean.date=year.toString() +"-" +
                (month + 1).toString() +
                "-" + dayOfMonth.toString() + " " + hour

        postData(bean)
    }

    override fun onDestroy() {
        // Unregistering here stops later bus events from touching the fragment's views.
        unregisterReceiver()
        super.onDestroy()
    }

    @Subscribe(tags = [(Tag("message_pickup_data"))])
    /**
     * Replaces pickupBean, so later clicks and onDateSet work from the new date; the labels are
     * recomputed exactly as in onCreateView.
     */
    fun pickupData(pickupBean: DateBean) {
        this.pickupBean = pickupBean
        val bean12Hours = utils.getTimeAfterMinutes(pickupBean.date,12 * 60)
        val bean24Hours = utils.getTimeAfterMinutes(pickupBean.date, 24 * 60)

        if (pickupBean.isToSetGmt){
            tvReturn12HoursDate.text = utils.getGmtDateString(bean12Hours.date)
            tvReturn24HoursDate.text = utils.getGmtDateString(bean24Hours.date)
        }else{
            tvReturn12HoursDate.text = utils.convertGmtToLocalTimeZone(bean12Hours.date)
            tvReturn24HoursDate.text = utils.convertGmtToLocalTimeZone(bean24Hours.date)
        }

    }

    private fun registerReceiver() {
        RxBus.get().register(this)
    }

    private fun unregisterReceiver() {
        RxBus.get().unregister(this)
    }
}
