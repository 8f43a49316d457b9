/*
 * Shows the user's stored mobile number and, when Next is tapped, sends the stored email and phone
 * plus client settings read from string resources to a Paytm login call. On a SUCCESS status it
 * opens PaytmValidateOtp with the returned data. onCreate inflates the layout before setupToolbar
 * and initViews, because the synthetic view references they use resolve against that layout. The
 * progress dialog shown before the request is hidden in both callback paths. A boolean
 * INTENT_EXTRAS flag received by this screen is passed on to the OTP screen, and when it is true
 * this screen closes after launching it.
 */
package com.bravenix.payment.paytm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.bravenix.R
import com.bravenix.SpaxiApp
import com.bravenix.apihandler.ApiHandler
import com.bravenix.bean.PaytmData
import com.bravenix.utils.Constant
import com.bravenix.utils.SessionManager
import com.bravenix.utils.Utils

import kotlinx.android.synthetic.main.activity_paytm_info.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaytmInfo : AppCompatActivity(), View.OnClickListener {

    private val utils by lazy { Utils(this) }
    private val constant by lazy { Constant() }
    private val sessionManager by lazy { SessionManager() }
    /**
     * The activity itself, kept under a name so the anonymous Callback can reach the activity
     * rather than its own this.
     */
    private val context by lazy { this }

    private fun initViews() {
        tvMobileNumber.text = sessionManager.getStringDetail(constant.KEY_MOBILE)
        tvNext.setOnClickListener(this)
    }

    private fun loginUserToPaytm() {
        utils.showGifProgressDialog(context, null, getString(R.string.please_wait))
        ApiHandler.getApiService(context).loginToPaytm(
            PaytmData(
                email = sessionManager.getStringDetail(constant.KEY_EMAIL),
                phone = sessionManager.getStringDetail(constant.KEY_MOBILE),
                clientId = getString(R.string.lbl_paytm_client_id),
                scope = getString(R.string.lbl_paytm_scope),
                responseType = getString(R.string.lbl_paytm_responseType)
            ), "application/json"
        )
            .enqueue(object : Callback<PaytmData> {
                // A network failure only hides the dialog, so the user stays on this screen with
                // no message.
                override fun onFailure(call: Call<PaytmData>?, t: Throwable?) {
                    utils.hideGifProgressDialog()
                }
                override fun onResponse(call: Call<PaytmData>?, response: Response<PaytmData>?) {
                    utils.hideGifProgressDialog()
                    // Retrofit gives a null body for non-2xx responses, so those responses do
                    // nothing after the dialog closes.
                    val data = response?.body()
                    if (data != null) {
                        // The comparison ignores case, so "success" also passes, and any other
                        // status shows the server's message.
                        if (data.status.equals("SUCCESS", true)) {
                            val intent = Intent(context, PaytmValidateOtp::class.java)
                            intent.putExtra(constant.INTENT_DATA, data)
                            // The flag is copied only when the key exists, so the OTP screen can
                            // tell an absent flag from false.
                            if (this@PaytmInfo.intent.extras != null && this@PaytmInfo.intent.extras.containsKey(
                                    constant.INTENT_EXTRAS
                                )
                            ) {
                                intent.putExtra(
                                    constant.INTENT_EXTRAS,
                                    this@PaytmInfo.intent.getBooleanExtra(constant.INTENT_EXTRAS, false)
                                )
                            }
                            startActivity(intent)
                            // This screen finishes only when the flag is true; otherwise it stays
                            // in the back stack, and Back from the OTP screen returns here.
                            if (this@PaytmInfo.intent.extras != null && this@PaytmInfo.intent.extras.containsKey(
                                    constant.INTENT_EXTRAS
                                ) && this@PaytmInfo.intent.getBooleanExtra(constant.INTENT_EXTRAS, false)
                            ) {
                                finish()
                            }
                        }else{
                            utils.showOk(data.message)
                        }
                    }
                }
            })
    }

    private fun setupToolbar() {
        setSupportActionBar(toolBar)
        tvTitle.text = getString(R.string.lbl_payment_type_paytm)
        imgBack.setOnClickListener(this)
    }

    override fun attachBaseContext(newBase: Context) {
        // The base context is wrapped with the app locale so that getString calls return text in
        // the chosen language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase))
    }

    override fun onClick(v: View?) {
        // Back closes the screen, and Next starts the login request.
        when (v?.id) {
            com.drive.rider.R.id.imgBack -> onBackPressed()
            com.drive.rider.R.id.tvNext -> loginUserToPaytm()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paytm_info)
        setupToolbar()
        initViews()
    }

}
