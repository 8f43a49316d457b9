/*
 * Lets the user enter a one-time code sent to their mobile number, exchanges it for a wallet
 * access token, and then registers that token with the app's backend. The activity receives a
 * PaytmData through its intent that carries a state value. validateOtp sends the typed code
 * together with that state, and a non-empty accessToken in the reply leads on to setWalletData.
 * The resend action calls loginUserToPaytm, which replaces the stored paytmData on success so that
 * later validation uses the new state. Each network call shows a progress dialog before enqueueing
 * and hides it in both the success and failure callbacks.
 */
package com.bravenix.payment.paytm

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.os.Parcelable
import android.util.Base64
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.bravenix.HomeActivity
import com.bravenix.R
import com.bravenix.SpaxiApp
import com.bravenix.apihandler.ApiHandler
import com.bravenix.bean.PaytmData
import com.bravenix.bean.ResponseBean
import com.bravenix.custom.MyEditText
import com.bravenix.custom.MyTextView
import com.bravenix.database.DBHelper
import com.bravenix.utils.Constant
import com.bravenix.utils.SessionManager
import com.bravenix.utils.Utils
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaytmValidateOtp : AppCompatActivity(), View.OnClickListener {

    /**
     * Lazy delegates defer construction until first use, when the activity already has a context.
     */
    private val utils: Utils by lazy { Utils(this) }
    private val constant: Constant by lazy { Constant() }
    private val sessionManager: SessionManager by lazy { SessionManager() }
    private val context: Context by lazy { this }
    private val dbHelper: DBHelper by lazy { DBHelper(applicationContext) }
    /**
     * Opened on first access, which happens only when a received payment type list must replace
     * the stored one.
     */
    private val dbPayment: SQLiteDatabase by lazy { dbHelper.writableDatabase }


    /**
     * Holds the state from the login step. It is set in onCreate before any click can read it and
     * is overwritten by a successful resend.
     */
    private lateinit var paytmData: PaytmData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paytm_validate_otp)
        // The cast assumes the caller always put a PaytmData under this key, so a missing or
        // different extra fails here.
        paytmData = intent.getParcelableExtra<Parcelable>(constant.INTENT_DATA) as PaytmData
        setupToolbar()
        initView()
    }

    private fun initView() {
        // Joins the label text and the stored mobile number with a tab between them.
        val str = String.format(Locale.ENGLISH, "%s\t%s", getString(R.string.lbl_paytm_sms), sessionManager.getStringDetail(constant.KEY_MOBILE));
        findViewById<MyTextView>(R.id.tvVerificationText).text = str
        findViewById<MyTextView>(R.id.tvResendCode).setOnClickListener(this)
        findViewById<MyTextView>(R.id.tvConfirm).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.drive.rider.R.id.tvResendCode -> loginUserToPaytm()
            com.drive.rider.R.id.tvConfirm -> {
                // An empty field shows an inline error instead of sending a request.
                if (findViewById<MyEditText>(R.id.edtVerificationCode).text.toString().isNotEmpty()) validateOtp() else findViewById<MyEditText>(R.id.edtVerificationCode).error = getString(R.string.lbl_please_enter_code)
            }
            com.drive.rider.R.id.imgBack -> {
                onBackPressed()
            }
        }
    }

    private fun validateOtp() {
        // Builds an HTTP Basic authorization value from the client id and secret joined by a
        // colon. The Base64 encoding uses NO_WRAP so that no line break ends up inside the header.
        val base64 = String.format(Locale.ENGLISH, "Basic %s", Base64.encodeToString((getString(R.string.lbl_paytm_client_id) + ":" + getString(R.string.lbl_paytm_client_secret)).toByteArray(), Base64.NO_WRAP))
        utils.showGifProgressDialog(context, null, getString(R.string.please_wait))
        ApiHandler.getApiService(context).validatePaytmOtp(PaytmData(code = findViewById<MyEditText>(R.id.edtVerificationCode).text.toString().trim(), state = paytmData.state), base64, "application/json").enqueue(object : Callback<PaytmData> {
            override fun onResponse(call: Call<PaytmData>?, response: Response<PaytmData>?) {
                utils.hideGifProgressDialog()
                // A null body gives no feedback beyond hiding the dialog.
                response?.body()?.let {
                    // Success is judged only by a non-empty access token. Otherwise the server
                    // message is shown, or a generic retry text when that message is null.
                    if ((it.accessToken != null && it.accessToken!!.isNotEmpty())) {
                        setWalletData(response.body()!!)
                    } else {
                        val message = response.body()!!.message ?: getString(R.string.lbl_try_again)
                        utils.showOk(message)
                    }
                }
            }

            override fun onFailure(call: Call<PaytmData>?, t: Throwable?) {
                utils.hideGifProgressDialog()
            }
        })
    }

    private fun loginUserToPaytm() {
        utils.showGifProgressDialog(context, null, getString(R.string.please_wait))
        ApiHandler.getApiService(context).loginToPaytm(PaytmData(
                email = sessionManager.getStringDetail(constant.KEY_EMAIL),
                phone = sessionManager.getStringDetail(constant.KEY_MOBILE),
                clientId = getString(R.string.lbl_paytm_client_id),
                scope = getString(R.string.lbl_paytm_scope),
                responseType = getString(R.string.lbl_paytm_responseType)), "application/json").enqueue(object : Callback<PaytmData> {
            override fun onResponse(call: Call<PaytmData>?, response: Response<PaytmData>?) {
                utils.hideGifProgressDialog()
                response?.body()?.let {
                    // Only a SUCCESS status, compared without regard to case, replaces paytmData,
                    // so the next confirmation uses the state from this reply. The server message
                    // is shown in either case.
                    if (it.status.equals("SUCCESS", ignoreCase = true))
                        paytmData = response.body()!!
                    utils.showOk(it.message)
                }
            }

            override fun onFailure(call: Call<PaytmData>?, t: Throwable?) {
                utils.hideGifProgressDialog()
            }
        })
    }

    /**
     * Sends the organization key, token and expiry to the backend. The !! operators assume that
     * the session holds an organization and that the reply carried expires as well as accessToken.
     */
    private fun setWalletData(paytmData: PaytmData) {
        utils.showGifProgressDialog(context, null, getString(R.string.please_wait))
        val params = HashMap<String, String>()
        params[constant.KEY_USER_ORGANIZATION_KEY] = sessionManager.getStringDetail(constant.KEY_ORGANIZATION)!!
        params[constant.KEY_WALLET_TOKEN] = paytmData.accessToken!!
        params[constant.KEY_WALLET_EXPIRY] = paytmData.expires!!
        ApiHandler.getApiService(context).setWalletData(params).enqueue(object : Callback<ResponseBean> {
            override fun onResponse(call: Call<ResponseBean>?, response: Response<ResponseBean>?) {
                utils.hideGifProgressDialog()
                response?.body()?.let {
                    // A status of "1" marks success. The token is then saved to the session and
                    // the expiry flag is cleared by storing null.
                    if (it.responseStatus != null && it.responseStatus == "1") {
                        sessionManager.setStringDetail(constant.KEY_PAYTM_ACCESS_TOKEN, paytmData.accessToken)
                        sessionManager.setStringDetail(constant.KEY_IS_WALLET_TOKEN_EXPIRED, null)
                        // The local payment type table is replaced only when the server sends a
                        // non-empty list. An empty or missing list leaves the existing rows in
                        // place.
                        if (it.paymentTypeBeanList?.isNotEmpty() == true) {
                            dbHelper.deleteAllPaymentType(context, dbPayment)
                            dbHelper.insertPaymentType(it.paymentTypeBeanList, dbPayment)
                        }
                        utils.getAlerDialog().setMessage(getString(R.string.msg_paytm_linked)).setPositiveButton(getString(R.string.lbl_ok)) { dialog, which ->
                            dialog?.dismiss()
                            // If the launcher set INTENT_EXTRAS to true, the activity just
                            // finishes and returns to that launcher. Otherwise HomeActivity is
                            // started before finishing.
                            if (intent.extras != null && intent!!.extras!!.containsKey(constant.INTENT_EXTRAS) && intent.getBooleanExtra(constant.INTENT_EXTRAS, false)) {
                                finish()
                            } else {
                                startActivity(Intent(context, HomeActivity::class.java))
                                finish()
                            }
                        }.setCancelable(false).create().show()
                    } else utils.showOk(it.message)
                }
            }

            override fun onFailure(call: Call<ResponseBean>?, t: Throwable?) {
                utils.hideGifProgressDialog()
                // Reissues the same request whenever utils.checkCause returns true for the
                // failure, with no retry count kept in this method.
                if (utils.checkCause(t)) setWalletData(paytmData)
            }
        })
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<View>(R.id.toolBar) as Toolbar)
        // The title is upper-cased with the default locale.
        findViewById<MyTextView>(R.id.tvTitle).text = getString(R.string.lbl_confirmation_code).toUpperCase()
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context with the app's chosen locale so that resources resolve in that
        // language.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase))
    }
}
