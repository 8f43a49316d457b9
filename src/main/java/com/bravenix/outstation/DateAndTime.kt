/*
 * Hosts a tabbed pager that lets the user pick a leave-on date and time and, for round trips, a
 * return-by date and time. Two intent flags pick the layout: one-way shows a single page with the
 * tabs hidden, while a plain round trip shows both tabs but dims and blocks the return tab until
 * changePage is called. The inner adapter copies the date, slot and max-day extras into each
 * page's arguments. Through OutstationCommunicator, changePage and destroy let other code switch
 * pages or close the screen.
 */
package com.bravenix.outstation

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.drive.rider.R
import com.google.android.material.tabs.TabLayout
import com.bravenix.SpaxiApp
import com.bravenix.communicator.OutstationCommunicator
import com.bravenix.communicator.RxBus
import com.bravenix.custom.MyTextView
import com.bravenix.utils.Constant

/*
* This activity is used to pick date and time for pickup and return
* */
class DateAndTime : AppCompatActivity(), OutstationCommunicator {

    /**
     * When true, the adapter reports one page, the tab bar is hidden, and the flag is passed to
     * every page under INTENT_DATA.
     */
    private var isOneWay = false
    /**
     * When true, the screen opens on the return page and the return tab is never blocked.
     */
    private var isFromReturnByOption = false
    /**
     * Set only by changePage; the return tab's touch listener rejects touches while it is false.
     */
    private var isPickupDateSelected = false
    private lateinit var vpCategory: ViewPager
    private lateinit var tbCategory: TabLayout
    private lateinit var context: Context
    private lateinit var constant: Constant

    /*
    * set toolbar title and back image click listener
    * */
    private fun setToolbar() {
        setSupportActionBar(findViewById(R.id.tool_bar) as Toolbar)
        (findViewById(R.id.tvTitle) as MyTextView).text = resources.getString(com.bravenix.R.string.lbl_select_date_and_time)
        (findViewById(R.id.imgBack) as ImageView).setOnClickListener {
            onBackPressed()
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context with the app's locale before any resources are read.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase))
    }

    /**
     * Besides moving the pager, this re-enables the tab strip's second child and raises its alpha
     * from the 0.4 set in onCreate back to 1.
     */
    override fun changePage(position: Int) {
        isPickupDateSelected = true
        vpCategory.currentItem = position
        (tbCategory.getChildAt(0) as LinearLayout).getChildAt(1).isEnabled = true
        (tbCategory.getChildAt(0) as LinearLayout).getChildAt(1).isFocusable = true
        (tbCategory.getChildAt(0) as LinearLayout).getChildAt(1).alpha = 1f
    }

    override fun destroy() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.bravenix.R.layout.layout_date_and_time)
        context = this@DateAndTime
        constant = SpaxiApp.getApp().constant
        // The activity must be started with extras; an absent key reads as false.
        isOneWay = intent.extras!!.getBoolean(constant.INTENT_DATA)
        isFromReturnByOption = intent.extras!!.getBoolean(constant.INTENT_EXTRAS)

        setToolbar()

        vpCategory = findViewById(com.bravenix.R.id.vpCategory)
        // The adapter is set before setupWithViewPager so the tabs are built from its page titles.
        vpCategory.adapter = CategoryAdapter(supportFragmentManager)
        tbCategory = findViewById(com.bravenix.R.id.tbCategory)
        tbCategory.setupWithViewPager(vpCategory)
        tbCategory.tabGravity = TabLayout.GRAVITY_FILL
        tbCategory.tabMode = TabLayout.MODE_FIXED

        if (isOneWay) {
            // One-way has a single page.
            vpCategory.offscreenPageLimit = 1
            tbCategory.visibility = View.GONE
        }

        if (!isOneWay && !isFromReturnByOption) {
            // Keeps both pages alive when swiping, and dims the return tab to show it is locked.
            vpCategory.offscreenPageLimit = 2
            (tbCategory.getChildAt(0) as LinearLayout).getChildAt(1).isFocusable = false
            (tbCategory.getChildAt(0) as LinearLayout).getChildAt(1).alpha = 0.4f
            // block the return tab until a pickup date has been chosen
            (tbCategory.getChildAt(0) as LinearLayout).getChildAt(1).setOnTouchListener(View.OnTouchListener { _, _ ->
                if (!isOneWay && !isFromReturnByOption && !isPickupDateSelected) {
                    // Posts an error event on the bus, and returning true consumes the touch so
                    // the tab does not switch.
                    RxBus.get().post("message_show_error", "")
                    return@OnTouchListener true
                }
                return@OnTouchListener false
            })
            // swiping onto the return page is held back the same way as its tab
            vpCategory.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    if (position == 1 && !isPickupDateSelected) {
                        RxBus.get().post("message_show_error", "")
                        vpCategory.currentItem = 0
                    }
                }
            })
        }

        if (isFromReturnByOption) {
            // Opens directly on the return-by page.
            vpCategory.currentItem = 1
        }
    }

    /*
    * This is the viewpager adapter to set fragment
    * */
    private inner class CategoryAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {

        /**
         * One-way gives 1, so ReturnBy is never created; otherwise 2.
         */
        override fun getCount(): Int {
            if (isOneWay) {
                return 1
            }
            return 2
        }

        override fun getItem(position: Int): Fragment? {
            var fragment: Fragment? = null
            val bundle = Bundle()
            // Each page gets the same bundle; a missing extra is stored as null.
            bundle.putString(constant.INTENT_GMT_DATE, intent.getStringExtra(constant.INTENT_GMT_DATE))
            bundle.putString(constant.INTENT_TIME_SLOT, intent.getStringExtra(constant.INTENT_TIME_SLOT))
            bundle.putString(constant.INTENT_PICKUP_MAX_DAYS, intent.getStringExtra(constant.INTENT_PICKUP_MAX_DAYS))
            bundle.putString(constant.INTENT_DROP_OFF_MAX_DAYS, intent.getStringExtra(constant.INTENT_DROP_OFF_MAX_DAYS))
            bundle.putBoolean(constant.INTENT_DATA, isOneWay)
            // The flag is copied only when present, so a page can tell an absent value from false.
            if (intent.extras!!.containsKey(constant.INTENT_IS_TO_SET_GMT)) {
                bundle.putBoolean(constant.INTENT_IS_TO_SET_GMT, intent.getBooleanExtra(constant.INTENT_IS_TO_SET_GMT, false))
            }

            // Position 0 is the pickup picker and 1 the return picker; any other position yields
            // null.
            when (position) {
                0 -> {
                    fragment = DateAndTimeSlot()
                }
                1 -> {
                    fragment = ReturnBy()
                }
            }

            if (fragment != null) {
                fragment.arguments = bundle
            }

            return fragment
        }

        /**
         * Titles match getItem's positions; anything else gets an empty title.
         */
        override fun getPageTitle(position: Int): CharSequence {
            when (position) {
                0 -> {
                    return getString(com.bravenix.R.string.msg_leave_on)
                }
                1 -> {
                    return getString(com.bravenix.R.string.msg_return_by)
                }
            }
            return ""
        }
    }
}
