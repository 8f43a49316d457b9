/*
 * Collects a billing address, letting the user fill the city, state, country and postal code by
 * picking a city from the Places autocomplete screen, then posts the address to the server.
 * onCreate sets up the toolbar and click listeners. Tapping the city field launches autocomplete,
 * whose result returns in onActivityResult and is reverse-geocoded into the other fields. Tapping
 * submit runs isValid, then submitBillingAddress. A status "1" reply marks the session as logged
 * in and moves on to the feedback or home screen, and on the home path setPaymentType stores or
 * broadcasts the payment choice taken from the signup data passed in by the launching intent.
 */
package com.bravenix.authentication

import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.bravenix.HomeActivity
import com.bravenix.R
import com.bravenix.SpaxiApp
import com.bravenix.apihandler.ApiHandler
import com.bravenix.bean.SignupBean
import com.bravenix.custom.MyEditText
import com.bravenix.custom.MyTextView
import com.bravenix.payment.PaymentTypeActivity
import com.bravenix.utils.Utils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap

class AddressVerification : AppCompatActivity() {

    /**
     * Request code checked in onActivityResult so that only the autocomplete result is handled
     * there.
     */
    private val PLACE_AUTOCOMPLETE_REQUEST_CODE = 9
    private val constant by lazy { SpaxiApp.getApp().constant }
    private val sessionManager by lazy { SpaxiApp.getApp().sessionManager }
    private val context by lazy { this@AddressVerification }
    private val utils by lazy { Utils(context) }

    /**
     * Signup data handed over under KEY_SIGNUP_DATA, or an empty SignupBean when that extra is
     * absent. It is read lazily on first use, by which point the intent is available. It is
     * forwarded to FeedbackActivity, and its payment type list drives setPaymentType.
     */
    private val signupBean by lazy {
        if (intent.extras!=null && intent.extras!!.containsKey(constant.KEY_SIGNUP_DATA))
                intent.getParcelableExtra<SignupBean>(constant.KEY_SIGNUP_DATA)
        else
            SignupBean()
    }


    private
    fun initControls() {
       // Clicking the city field opens the full-screen Places autocomplete, limited to cities. It
       // requests only id, name and coordinates, and onActivityResult needs the coordinates for
       // geocoding.
       findViewById<MyEditText>(R.id.edtCity).setOnClickListener {
           try {
               // Set the fields to specify which types of place data to
               // return after the user has made a selection.
               val fields = listOf(
                   Place.Field.ID,
                   Place.Field.NAME,
                   Place.Field.LAT_LNG
               )
  
               // Start the autocomplete intent.
               val intent = Autocomplete.IntentBuilder(
                   AutocompleteActivityMode.FULLSCREEN, fields
               ).setTypeFilter(TypeFilter.CITIES)
                   .build(context)
               startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE)
           } catch (e: Exception) {
               e.printStackTrace()
           }
       }

        findViewById<MyTextView>(R.id.tvSubmit).setOnClickListener {
            if (isValid())
                submitBillingAddress(true)
        }
    }

    /**
     * Checks the fields in screen order and stops at the first empty one, setting only that
     * field's error. For example, an empty street and an empty city flag only the street. Text
     * made of spaces passes, since only isEmpty is tested.
     */
    private fun isValid():Boolean
    {
        val edtStreetAddress = findViewById<MyEditText>(R.id.edtStreetAddress)
        if (edtStreetAddress.text.toString().isEmpty())
        {
            edtStreetAddress.error = getString(R.string.err_street_address)
            return false
        }
        val edtCity = findViewById<MyEditText>(R.id.edtCity)
        if (edtCity.text.toString().isEmpty())
        {
            edtCity.error = getString(R.string.err_city)
            return false
        }
        val edtState = findViewById<MyEditText>(R.id.edtState)
        if (edtState.text.toString().isEmpty())
        {
            edtState.error = getString(R.string.err_state)
            return false
        }
        val edtCountry = findViewById<MyEditText>(R.id.edtCountry)
        if (edtCountry.text.toString().isEmpty())
        {
            edtCountry.error = getString(R.string.err_country)
            return false
        }
        val edtZipCode = findViewById<MyEditText>(R.id.edtZipCode)
        if (edtZipCode.text.toString().isEmpty())
        {
            edtZipCode.error = getString(R.string.err_postal_code)
            return false
        }
        return true
    }


    private
    /**
     * Decides payment setup from the payment types carried in signupBean, writing flags to the
     * session that later screens read.
     */
    fun setPaymentType() {
        try {
            var intent:Intent?=null
            if (signupBean != null && signupBean.paymentTypeBeanList != null) {
                val paymentTypeBeanList = signupBean.paymentTypeBeanList
                // Any count other than one, zero or several alike, sends the user to the chooser
                // with single card mode off. For example, three types open PaymentTypeActivity
                // with KEY_SHOW_PAYMENT_OPTION true.
                if (paymentTypeBeanList!!.size != 1){
                    sessionManager.setBooleanDetail(constant.KEY_SHOW_PAYMENT_OPTION, true)
                    sessionManager.setBooleanDetail(constant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, false)
                    intent = Intent(context, PaymentTypeActivity::class.java)
                    intent.putExtra("NumberVerificationActivity", "NumberVerificationActivity")
                } else {
                    // With exactly one type, ids "1" and "9" are stored as the selected type with
                    // its label. They are announced by a local broadcast on action
                    // KEY_PAYMENTTYPE, and no screen opens. Id "2" opens PaymentTypeActivity in
                    // single card mode. Any other id changes nothing.
                    if (paymentTypeBeanList[0].paymentTypeId == "1") {
                        sessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, "1")
                        sessionManager.setStringDetail(constant.KEY_PAYMENT_TYPE_NAME, paymentTypeBeanList[0].label)
                        sessionManager.setBooleanDetail(constant.KEY_SHOW_PAYMENT_OPTION, false)
                        sessionManager.setBooleanDetail(constant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, false)
                        val intent1 = Intent()
                        intent1.action = constant.KEY_PAYMENTTYPE
                        intent1.putExtra(constant.KEY_PAYMENTTYPE, "1")
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent1)
                    } else if (paymentTypeBeanList[0].paymentTypeId == "2") {
                        sessionManager.setBooleanDetail(constant.KEY_SHOW_PAYMENT_OPTION, true)
                        sessionManager.setBooleanDetail(constant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, true)
                        intent = Intent(context, PaymentTypeActivity::class.java)
                        intent.putExtra("NumberVerificationActivity", "NumberVerificationActivity")
                    } else if (paymentTypeBeanList[0].paymentTypeId == "9") {
                        sessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, "9")
                        sessionManager.setStringDetail(constant.KEY_PAYMENT_TYPE_NAME, paymentTypeBeanList[0].label)
                        sessionManager.setBooleanDetail(constant.KEY_SHOW_PAYMENT_OPTION, false)
                        sessionManager.setBooleanDetail(constant.KEY_IS_SINGLE_PAYMENT_CARD_MODE, false)
                        val intent1 = Intent()
                        intent1.action = constant.KEY_PAYMENTTYPE
                        intent1.putExtra(constant.KEY_PAYMENTTYPE, "9")
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent1)

                    }
                }
                // Only the payment type screen is opened; broadcast cases stop here
                if (intent != null)
                    startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private
    fun setToolbar() {
        // The layout's toolBar view is cast to Toolbar and becomes the action bar.
        setSupportActionBar(findViewById<View>(R.id.toolBar) as Toolbar)
        val tvTitle = findViewById<MyTextView>(R.id.tvTitle)
        tvTitle.text = resources.getString(R.string.lbl_address_verification)
        // The back image behaves like the system back button.
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(View.OnClickListener { onBackPressed() })
    }

    /**
     * showProgressDialog is false on retries, so a repeated attempt does not open a second
     * progress dialog.
     */
    private fun submitBillingAddress(showProgressDialog:Boolean)
    {
        if (showProgressDialog)
            utils.showGifProgressDialog(this,null,getString(R.string.lbl_verifing))

        val hashMap: HashMap<String, String> = HashMap()
        hashMap[constant.KEY_STREET_ADDRESS] = findViewById<MyEditText>(R.id.edtStreetAddress).text.toString()
        hashMap[constant.KEY_BILLING_CITY] = findViewById<MyEditText>(R.id.edtCity).text.toString()
        hashMap[constant.KEY_STATE] = findViewById<MyEditText>(R.id.edtState).text.toString()
        // The country sent is the session's KEY_COUNTRY value, not the edtCountry text, which
        // isValid only requires to be non-empty.
        hashMap[constant.KEY_COUNTRY] = sessionManager.getStringDetail(constant.KEY_COUNTRY)
        hashMap[constant.KEY_POSTAL_CODE] = findViewById<MyEditText>(R.id.edtZipCode).text.toString()
        ApiHandler.getApiService(context).submitBillingAddress(hashMap).enqueue(object : Callback<SignupBean> {
            override fun onFailure(call: Call<SignupBean>, t: Throwable) {
                // Retries only when utils.checkCause accepts the throwable; otherwise nothing
                // further happens in this callback.
                if (utils.checkCause(t))
                    submitBillingAddress(false)
            }

            override fun onResponse(call: Call<SignupBean>, response: Response<SignupBean>?) {
                // The dialog is hidden for every response. A null body then leaves the user on
                // this screen with no message.
                utils.hideGifProgressDialog()
                val responseBean = response?.body()
                if (responseBean != null)
                {
                     // Status "1" means success. Login state, slider type and rating from the
                     // reply are saved before navigating.
                     if (responseBean.responseStatus == "1")
                    {
                        sessionManager.setIntDetail(constant.KEY_LOGIN, 1)
                        sessionManager.setStringDetail(constant.IS_SLIDER_TYPE, responseBean.isSliderType)
                        sessionManager.setStringDetail(constant.KEY_RATTING, responseBean.rating)

                         // The is_feedback_enable resource chooses between the feedback screen,
                         // which carries signupBean, and home, which gets run_socket true. Both
                         // clear the task, so back does not return here.
                         if (resources.getBoolean(R.bool.is_feedback_enable))
                         {
                             val intent1 = Intent(context, FeedbackActivity::class.java)
                             intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                             intent1.putExtra(constant.KEY_SIGNUP_DATA,signupBean)
                             startActivity(intent1)
                             finish()
                             overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out)
                         } else {
                             val intent1 = Intent(context, HomeActivity::class.java)
                             intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                             intent1.putExtra("run_socket", true)
                             startActivity(intent1)
                             finish()
                             overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out)
                             // This runs after finish() is called. finish only schedules teardown,
                             // so the session writes and the broadcast still happen, and
                             // PaymentTypeActivity may open on top of home.
                             setPaymentType()
                         }

                    } else if (responseBean.responseStatus == "3" || responseBean.responseStatus == "4")
                    {
                        sessionManager.setIntDetail(constant.KEY_LOGIN, 0)
                        utils.setAlertMessage(responseBean.message, context,sessionManager)
                    } else {
                        // Other statuses show the message only while the activity is not
                        // finishing, so no dialog is attached to a closing window.
                        if (!isFinishing)
                            utils.showOk(responseBean.message)
                    }
                }
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acitivity_address_verification)
        setToolbar()
        initControls()
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context with the app's locale so that resources load in the chosen
        // language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the autocomplete request fills fields. A cancel or error leaves
        // them unchanged.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                var place: Place?=null
                if (data!=null)
                     place = Autocomplete.getPlaceFromIntent(data)
                val geocoder = Geocoder(this)
                try {
                    // Reverse-geocodes the chosen coordinates to a single address for state,
                    // country and postal code, while the city takes the place name. Any exception
                    // is printed. Fields set before it keep their new text, so an empty address
                    // list leaves only the city updated.
                    val address: MutableList<Address> = geocoder.getFromLocation(place!!.latLng!!.latitude, place!!.latLng!!.longitude, 1)!!
                    findViewById<MyEditText>(R.id.edtCity).setText(place!!.name)
                    findViewById<MyEditText>(R.id.edtState).setText(address[0].adminArea)
                    findViewById<MyEditText>(R.id.edtCountry).setText(address[0].countryName)
                    findViewById<MyEditText>(R.id.edtZipCode).setText(address[0].postalCode)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
