/*
 * Lets the user pick a pickup date and a time slot, then hands the chosen slot to the rest of the
 * ride flow. Its arguments supply today's date string, a slot step, the furthest pickup day and a
 * one-way flag. fillData walks forward from the selected date in timeSlot steps and sorts each
 * slot into morning, evening or night lists. setTimeSlot opens the first non-empty tab, and
 * setSelected binds that tab's list to the adapter. A row click marks the row, posts its DateBean
 * on RxBus and then moves the page or closes the flow through the host activity; picking a new
 * date clears and refills all three lists.
 */
package com.bravenix.outstation

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.bravenix.R
import com.bravenix.SpaxiApp
import com.bravenix.bean.DateBean
import com.bravenix.communicator.OutstationCommunicator
import com.bravenix.communicator.RxBus
import com.bravenix.custom.MyTextView
import com.bravenix.utils.Constant
import com.bravenix.utils.Utils

import java.util.Calendar

/**
 * A simple [Fragment] subclass.
 */
class DateAndTimeSlot : Fragment(), DatePickerDialog.OnDateSetListener {

    /**
     * Chooses the RxBus tag postData uses and whether the host changes page or is destroyed
     * afterwards; getBoolean gives false when the argument is absent.
     */
    private var isOneWay: Boolean = false
    /**
     * The three slot buckets filled by fillData; they are cleared only in onDateSet, so fillData
     * appends to whatever they already hold.
     */
    private var nightTimeList: ArrayList<DateBean> = ArrayList()
    private var eveningTimeList: ArrayList<DateBean> = ArrayList()
    private var morningTimeList: ArrayList<DateBean> = ArrayList()
    private lateinit var lvTimeSlot: ListView
    /**
     * Number of days after today allowed as the date picker's maximum date.
     */
    private var pickupMaxDays: Int = 0
    /**
     * Step handed to the utils getTimeAfterMinutes helpers for each successive slot; parsed from a
     * string argument.
     */
    private var timeSlot: Int = 0
    /**
     * Set once from the arguments; onDateSet resets selectedDate to this exact string when today
     * is picked, so the reference test selectedDate != todayDate means another day was chosen.
     */
    private lateinit var todayDate: String
    private lateinit var selectedDate: String
    private lateinit var constant: Constant
    private lateinit var utils: Utils
    private lateinit var datePickerDialog: DatePickerDialog
    private lateinit var outStationCommunicator: OutstationCommunicator
    private lateinit var fragmentContext: Context
    private lateinit var fragmentView: View

    private lateinit var tvMorning: TextView
    private lateinit var tvEvening: TextView
    private lateinit var tvNight: TextView
    private lateinit var tvDate: TextView
    /**
     * The active tab, compared by reference with the three tab views; setSelected is the only
     * place that assigns it.
     */
    private lateinit var selected: TextView
    private lateinit var tvEmptyTimeSlot: TextView
    private lateinit var llTime: LinearLayout
    /**
     * Replaced by a new adapter each time a non-empty tab is selected; the row-click listener
     * refreshes it after moving the tick.
     */
    private lateinit var timeSlotAdapter: TimeSlotAdapter

    /**
     * Draws attention to the select-time prompt with a shake animation and a device vibration;
     * showError triggers it.
     */
    private fun animateSelectTime() {
        val tvSelectTime = requireView().findViewById<MyTextView>(R.id.tvSelectTime)
        tvSelectTime.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.anim_shake))
        utils.vibrateDevice()
    }

    private fun clearSlotLists() {
        morningTimeList.clear()
        eveningTimeList.clear()
        nightTimeList.clear()
    }

    /**
     * Each pass asks utils for the slot timeSlot minutes after the previous slot, so the first
     * slot added is one step after selectedDate. The pass stops at the first slot whose
     * compareDate leaves the selected day, and that slot is not added. Example with a 30 step from
     * 17:30: 18:00 goes to evening, 18:30 to night, and the loop ends after midnight. The GMT
     * helpers are used for another day and the local ones for today.
     */
    private fun fillData(isToFillGmt: Boolean) {
        var isToAddInEveningList = true
        val dateSelected = utils.getDateString(selectedDate)
        var dateCheckFlow: DateBean
        var time = DateBean()
        time.date = selectedDate
        do {
            dateCheckFlow = if (isToFillGmt) {
                utils.getTimeAfterMinutesGmt(time.date, timeSlot)
            } else {
                utils.getTimeAfterMinutes(time.date, timeSlot)
            }
            // Only slots on the selected day are bucketed; a time text with neither am nor pm is
            // skipped while the loop carries on.
            if (dateCheckFlow.compareDate == dateSelected) {
                if (dateCheckFlow.time.contains("am") || dateCheckFlow.time.contains("AM")) {
                    morningTimeList.add(dateCheckFlow)
                } else if (dateCheckFlow.time.contains("pm") || dateCheckFlow.time.contains("PM")) {
                    // A slot at exactly 18:00 stays in the evening list because after() is strict.
                    val endOfCurrentDate = "${dateCheckFlow.compareDate} 18:00:00"
                    // slots after 18:00 belong to the night list
                    isToAddInEveningList = if (isToFillGmt) {
                        !utils.getDateTimeInstance(dateCheckFlow.date)
                                .after(utils.getDateTimeInstance(endOfCurrentDate))
                    } else {
                        !utils.getLocalDateTimeInstance(dateCheckFlow.date)
                                .after(utils.getDateTimeInstance(endOfCurrentDate))
                    }
                    if (isToAddInEveningList) {
                        eveningTimeList.add(dateCheckFlow)
                    } else {
                        nightTimeList.add(dateCheckFlow)
                    }
                }
            }
            // Chains the walk: the next step starts from this slot's date.
            time = dateCheckFlow
        } while (dateCheckFlow.compareDate == dateSelected)
    }

    /**
     * Picks the DateBean at position from the active tab's list and stamps it in place with
     * todayDate and isToSetGmt, which is true when the GMT date strings of today and the selected
     * date differ. The bean goes out under one of two tags; navigation follows even when no tab
     * matched.
     */
    private fun postData(position: Int) {
        val todayDateGmt = utils.getDateStringGmt(todayDate)
        var isOtherDay = false
        val selectedDateGmt = utils.getDateStringGmt(selectedDate)
        if (todayDateGmt != selectedDateGmt) {
            isOtherDay = true
        }
        if (selected == tvMorning) {
            // This local shadows the field and holds a single DateBean.
            val morningTimeList = morningTimeList[position]
            morningTimeList.isToSetGmt = isOtherDay
            morningTimeList.todayDate = todayDate
            if (!isOneWay) {
                RxBus.get().post("message_pickup_data", morningTimeList)
            } else {
                RxBus.get().post("message_one_way_pickup_data_for_outstation_ride", morningTimeList)
            }
        } else if (selected == tvEvening) {
            val eveningTimeList = eveningTimeList[position]
            eveningTimeList.isToSetGmt = isOtherDay
            eveningTimeList.todayDate = todayDate
            if (!isOneWay) {
                RxBus.get().post("message_pickup_data", eveningTimeList)
            } else {
                RxBus.get().post("message_one_way_pickup_data_for_outstation_ride", eveningTimeList)
            }
        } else if (selected == tvNight) {
            val nightTimeList = nightTimeList[position]
            nightTimeList.isToSetGmt = isOtherDay
            nightTimeList.todayDate = todayDate
            if (!isOneWay) {
                RxBus.get().post("message_pickup_data", nightTimeList)
            } else {
                RxBus.get().post("message_one_way_pickup_data_for_outstation_ride", nightTimeList)
            }
        }
        if (!isOneWay) {
            outStationCommunicator.changePage(1)
        } else {
            outStationCommunicator.destroy()
        }
    }

    private fun registerReceiver() {
        RxBus.get().register(this)
    }

    /**
     * Resets all tabs to tint text with no background, then highlights the chosen one. A non-empty
     * list gets its first slot ticked, tvDate shows that slot's date (GMT form for another day,
     * local conversion for today) and a new adapter is attached. An empty list hides the ListView
     * and shows the tab's message.
     */
    private fun setSelected(selected: TextView) {
        val todayDateGmt = utils.getDateStringGmt(todayDate)
        var isOtherDay = false
        val selectedDateGmt = utils.getDateStringGmt(selectedDate)
        if (todayDateGmt != selectedDateGmt) {
            isOtherDay = true
        }
        // Must be assigned before setTimeSlotSelected, which reads this.selected to choose its
        // list.
        this.selected = selected
        tvMorning.setTextColor(resources.getColor(R.color.tint_color))
        tvMorning.background = (null)
        tvEvening.setTextColor(resources.getColor(R.color.tint_color))
        tvEvening.background = (null)
        tvNight.setTextColor(resources.getColor(R.color.tint_color))
        tvNight.background = (null)
        if (selected == tvMorning) {
            tvMorning.setTextColor(resources.getColor(R.color.white))
            tvMorning.setBackgroundColor(resources.getColor(R.color.tint_color))
            if (morningTimeList.size > 0) {
                setTimeSlotSelected(0)
                tvDate.text = (if (isOtherDay) {
                    utils.getGmtDateString(morningTimeList[0].date)
                } else {
                    utils.convertGmtToLocalTimeZone(morningTimeList[0].date)
                })
                tvEmptyTimeSlot.visibility = (View.GONE)
                lvTimeSlot.visibility = (View.VISIBLE)
                timeSlotAdapter = TimeSlotAdapter(morningTimeList)
                lvTimeSlot.adapter = timeSlotAdapter
            } else {
                lvTimeSlot.visibility = (View.GONE)
                tvEmptyTimeSlot.visibility = View.VISIBLE
                tvEmptyTimeSlot.text = getString(R.string.msg_morning_slot_not_available)
            }
        } else if (selected == tvEvening) {
            tvEvening.setTextColor(resources.getColor(R.color.white))
            tvEvening.setBackgroundColor(resources.getColor(R.color.tint_color))
            if (eveningTimeList.size > 0) {
                setTimeSlotSelected(0)
                tvDate.text = ((if (isOtherDay) {
                    utils.getGmtDateString(eveningTimeList[0].date)
                } else {
                    utils.convertGmtToLocalTimeZone(eveningTimeList[0].date)
                }))
                tvEmptyTimeSlot.visibility = View.GONE
                lvTimeSlot.visibility = View.VISIBLE
                timeSlotAdapter = TimeSlotAdapter(eveningTimeList)
                lvTimeSlot.adapter = (timeSlotAdapter)
            } else {
                tvEmptyTimeSlot.visibility = View.VISIBLE
                lvTimeSlot.visibility = View.GONE
                tvEmptyTimeSlot.text = getString(R.string.msg_evening_slot_not_available)
            }
        } else if (selected == tvNight) {
            tvNight.setTextColor(resources.getColor(R.color.white))
            tvNight.setBackgroundColor(resources.getColor(R.color.tint_color))
            if (nightTimeList.size > 0) {
                setTimeSlotSelected(0)
                tvDate.text = ((if (isOtherDay) {
                    utils.getGmtDateString(nightTimeList[0].date)
                } else {
                    utils.convertGmtToLocalTimeZone(nightTimeList[0].date)
                })
                        )
                tvEmptyTimeSlot.visibility = View.GONE
                lvTimeSlot.visibility = View.VISIBLE
                timeSlotAdapter = TimeSlotAdapter(nightTimeList)
                lvTimeSlot.adapter = timeSlotAdapter
            } else {
                tvEmptyTimeSlot.visibility = View.VISIBLE
                lvTimeSlot.visibility = View.GONE
                tvEmptyTimeSlot.text = getString(R.string.msg_night_slot_not_available)
            }
        }
    }

    private fun setTimeSlot() {
        // Opens the earliest tab that has slots. When all are empty, the morning tab is selected,
        // the list is hidden and the morning message is shown.
        if (morningTimeList.size > 0) {
            setSelected(tvMorning)
        } else if (eveningTimeList.size > 0) {
            setSelected(tvEvening)
        } else if (nightTimeList.size > 0) {
            setSelected(tvNight)
        } else {
            setSelected(tvMorning)
            lvTimeSlot.visibility = View.GONE
            tvEmptyTimeSlot.text = getString(R.string.msg_morning_slot_not_available)
        }
    }

    /**
     * Sets isSelected only on the bean at position and clears it on all others; an out-of-range
     * position leaves none selected. If no tab matches, it works on an empty list and changes
     * nothing.
     */
    private fun setTimeSlotSelected(position: Int) {
        var timeList = ArrayList<DateBean>()
        if (selected == tvMorning) {
            timeList = morningTimeList
        } else if (selected == tvEvening) {
            timeList = eveningTimeList
        } else if (selected == tvNight) {
            timeList = nightTimeList
        }

        var i = 0
        for (dateBean in timeList) {
            dateBean.isSelected = (i == position)
            timeList[i++] = dateBean
        }
        // The list written back is the same object taken from the field above.
        if (selected == tvMorning) {
            morningTimeList = timeList
        } else if (selected == tvEvening) {
            eveningTimeList = timeList
        } else if (selected == tvNight) {
            nightTimeList = timeList
        }
    }

    private fun unregisterReceiver() {
        RxBus.get().unregister(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching; Android adds the returned view to container.
        fragmentView = inflater.inflate(R.layout.layout_date_and_time_slot, container, false)

        // Registered in onCreateView and unregistered in onDestroyView, so each view registers
        // once.
        registerReceiver()

        fragmentContext = requireActivity()

        val app = SpaxiApp.getApp()
        constant = app.constant
        utils = Utils(fragmentContext)
        // Throws ClassCastException if the host activity does not implement
        // OutstationCommunicator.
        outStationCommunicator = requireActivity() as OutstationCommunicator

        // These arguments are required: a missing string throws at !! and a non-numeric one throws
        // NumberFormatException at toInt.
        todayDate = requireArguments().getString(constant.INTENT_GMT_DATE)!!
        selectedDate = todayDate
        timeSlot = requireArguments().getString(constant.INTENT_TIME_SLOT)!!.toInt()
        pickupMaxDays = requireArguments().getString(constant.INTENT_PICKUP_MAX_DAYS)!!.toInt()
        isOneWay = requireArguments().getBoolean(constant.INTENT_DATA)

        tvEmptyTimeSlot = fragmentView.findViewById(R.id.tvEmptyTimeSlot)

        llTime = fragmentView.findViewById(R.id.llTime)
        tvMorning = (fragmentView.findViewById(R.id.tvMorning))
        tvMorning.setOnClickListener{ setSelected(tvMorning) }
        tvEvening = (fragmentView.findViewById(R.id.tvEvening))
        tvEvening.setOnClickListener{ setSelected(tvEvening) }
        tvNight = (fragmentView.findViewById(R.id.tvNight))
        tvNight.setOnClickListener{ setSelected(tvNight) }

        // The initial year, month and day given here never show, because updateDate resets them
        // before every show.
        datePickerDialog = DatePickerDialog(
                requireContext(), this, 1, 2,
                5
        )
        tvDate = fragmentView.findViewById(R.id.tvDate)
        tvDate.text = (utils.convertGmtToLocalTimeZone(todayDate))
        // The picker always opens on today, not on the last picked date. Today's date part is
        // split on "-" into year, month and day; the month is lowered by one because DatePicker
        // months start at zero. The range runs from today to today plus pickupMaxDays.
        tvDate.setOnClickListener {
            val calendar = Calendar.getInstance()
            // This local shadows the field, so the next use of the field reaches it through
            // this@DateAndTimeSlot.
            val todayDate = utils.getDateString(todayDate)
            val dateSplit: Array<String> = todayDate.split("-")
                    .dropLastWhile { it.isEmpty() }.toTypedArray()
            datePickerDialog.updateDate(
                    dateSplit[0].toInt(), dateSplit[1].toInt() - 1,
                    dateSplit[2].toInt()
            )
            calendar.time = utils.getDateInstance(this@DateAndTimeSlot.todayDate)
            datePickerDialog.datePicker.minDate = calendar.timeInMillis
            calendar.add(Calendar.DATE, pickupMaxDays)
            datePickerDialog.datePicker.maxDate = calendar.timeInMillis
            datePickerDialog.show()
        }

        // The first fill uses the local-time helpers because selectedDate still equals todayDate;
        // it must run before setTimeSlot below, which reads the lists.
        fillData(false)
        lvTimeSlot = fragmentView.findViewById(R.id.lvTimeSlot)
        // Works out the same other-day test as postData, moves the tick to the clicked row, shows
        // that slot's date, redraws the list and then posts the slot.
        lvTimeSlot.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val todayDateGmt = utils.getDateStringGmt(todayDate)
            val selectedDateGmt = utils.getDateStringGmt(selectedDate)
            var isToSetGmt: Boolean = todayDateGmt != selectedDateGmt

            when {
                selected === tvMorning -> {
                    setTimeSlotSelected(position)

                    tvDate.text = if (isToSetGmt) {
                        utils.getGmtDateString(morningTimeList[position].date)
                    } else {
                        utils.convertGmtToLocalTimeZone(morningTimeList[position].date)
                    }

                }
                selected === tvEvening -> {
                    setTimeSlotSelected(position)

                    tvDate.text = if (isToSetGmt) {
                        utils.getGmtDateString(eveningTimeList[position].date)
                    } else {
                        utils.convertGmtToLocalTimeZone(eveningTimeList[position].date)
                    }

                }
                selected === tvNight -> {
                    setTimeSlotSelected(position)

                    tvDate.text = if (isToSetGmt) {
                        utils.getGmtDateString(nightTimeList[position].date)
                    } else {
                        utils.convertGmtToLocalTimeZone(nightTimeList[position].date)
                    }

                }
                else -> return@OnItemClickListener
            }

            // Redraws rows so the tick follows the new isSelected values.
            timeSlotAdapter.notifyDataSetChanged()
            postData(position)
        }
        setTimeSlot()
        return fragmentView
    }

    /**
     * Builds selectedDate at midnight with no zero padding, e.g. a picker month of 2 and day 5
     * give "Y-3-5 00:00:00". If that falls on today's GMT date it reverts to todayDate, so slots
     * start from the current time using local helpers; any other day is filled with the GMT
     * helpers from midnight.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        clearSlotLists()
        selectedDate = "${(year)}-${month + 1}-${dayOfMonth} 00:00:00"

        val todayDateGmt = utils.getDateStringGmt(todayDate)
        val selectedDateGmt = utils.getDateStringGmt(selectedDate)
        if (todayDateGmt == selectedDateGmt) {
            selectedDate = todayDate
        }

        val isGmtDate = selectedDate != todayDate
        fillData(isGmtDate)

        // Shows the picked date; setTimeSlot then overwrites it with the first slot's date when
        // any tab has slots.
        tvDate.text = utils.getGmtDateString(selectedDate)
        setTimeSlot()
    }

    /**
     * Pairs with the registration in onCreateView so each view registers and unregisters once.
     */
    override fun onDestroyView() {
        unregisterReceiver()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Runs when "message_show_error" is posted; the error text is ignored and only the prompt
     * shakes.
     */
    @Subscribe(tags = [Tag("message_show_error")])
    fun showError(error: String) {
        animateSelectTime()
    }

    /**
     * Caches a row's slot text and tick image in the row's tag so recycled rows skip findViewById.
     */
    private class TimeSlotHolder(view: View) {
        var tvSlot: TextView = view.findViewById(R.id.tvSlot)
        var ivTick: ImageView =view.findViewById(R.id.ivTick)
    }

    /**
     * Inner so it can reach the fragment's context; it shares the list object with the fragment,
     * so isSelected changes appear after notifyDataSetChanged.
     */
    private inner class TimeSlotAdapter(var timeSlotList: ArrayList<DateBean>) : BaseAdapter() {

        override fun getCount(): Int {
            return timeSlotList.size
        }

        /**
         * Item and id are always 0; the click listener indexes the fragment's lists by position
         * directly.
         */
        override fun getItem(position: Int): Any {
            return 0
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            val view: View
            val timeSlotHolder: TimeSlotHolder
            if (convertView == null) {
                // Casts the fragment's context to Activity to get its layout inflater.
                view = (context as Activity).layoutInflater.inflate(R.layout.row_time_slot, parent, false)
                timeSlotHolder = TimeSlotHolder(view)
                view.tag = (timeSlotHolder)
            } else {
                view = convertView
                timeSlotHolder = convertView.tag as TimeSlotHolder
            }

            val timeInMiles = timeSlotList[position]
            timeSlotHolder.tvSlot.text = timeInMiles.time

            // Both branches set visibility because a recycled row still carries the previous row's
            // tick state.
            if (timeInMiles.isSelected) {
                timeSlotHolder.ivTick.visibility = View.VISIBLE
            } else {
                timeSlotHolder.ivTick.visibility = View.GONE
            }
            return view
        }
    }
}
