/*
 * Shows the signed-in user's wallet balance and phone number, and lets them open the add-money
 * screen or unlink the wallet. onCreate sets up the toolbar and click listeners, then checkBalance
 * requests the balance using the stored access token. A successful reply fills the text views and
 * is kept in paytmData, which onClick forwards to the add-money activity. The delete menu item
 * calls setWalletData, which on status "1" clears the stored tokens and closes the screen after
 * the user confirms an alert. Each request shows a progress dialog that both of its callbacks
 * hide.
 */
package com.bravenix.payment.paytm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.bravenix.R
import com.bravenix.SpaxiApp
import com.bravenix.apihandler.ApiHandler
import com.bravenix.bean.PaytmData
import com.bravenix.bean.ResponseBean
import com.bravenix.utils.Constant
import com.bravenix.utils.SessionManager
import com.bravenix.utils.Utils

import java.util.HashMap
import java.util.Locale

import kotlinx.android.synthetic.main.activity_paytm_account_detail.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaytmAccountDetail : AppCompatActivity(), View.OnClickListener {

    /**
     * Assigned only by a successful balance reply; onClick checks isInitialized, so tapping add
     * money before the reply arrives opens the next screen without the extra.
     */
    lateinit var paytmData: PaytmData
    val utils by lazy { Utils(this) }
    val constant by lazy { Constant.getInstance() }
    val sessionManager by lazy { SessionManager.getInstance() }
    private val context: Context by lazy { this }

    private fun checkBalance() {
        utils.showGifProgressDialog(context,null,getString(R.string.please_wait))
        ApiHandler.getApiService(
            context
        ).checkPaytmUserbalance(
            sessionManager.getStringDetail(constant.KEY_PAYTM_ACCESS_TOKEN),"application/json",
            PaytmData(mid = getString(R.string.sample_merchant_id_staging))
        ).enqueue(object : Callback<PaytmData> {
            // When utils.checkCause(t) returns true, the balance request is sent again; otherwise
            // the user is told the server cannot be reached.
            override fun onFailure(call: Call<PaytmData>?, t: Throwable?) {
                utils.hideGifProgressDialog()
                if (utils.checkCause(t)){
                    checkBalance()
                } else if (!isFinishing) {
                    utils.showOk(getString(R.string.lbl_server_cant_be_reached))
                }
            }

            override fun onResponse(call: Call<PaytmData>?, response: retrofit2.Response<PaytmData>?) {
                utils.hideGifProgressDialog()
                // Needs HTTP 200 and a non-null body; the status check below ignores case, so
                // "success" also passes.
                if(response !=null && response
                        .code() == 200 && response.body() != null) {
                    val data = response.body()!!
                    if(data.status.equals("SUCCESS",true)){
                        paytmData = response.body()!!
                        tvPhoneNumber.setText(sessionManager.getStringDetail(constant.KEY_MOBILE))
                        // With stored currency "$" and totalBalance 12.5 this shows "$12.50";
                        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device
                        // language, and a null paytmResponse shows an empty string.
                        tvBalance.setText(if(data.paytmResponse !=null) String.format(Locale.ENGLISH,"%s%.2f",sessionManager.getStringDetail(constant.KEY_CURRENCY),data.paytmResponse?.totalBalance) else "")
                    }
                }

            }

        })
    }

    // Resets the wallet on the server and clears the stored Paytm token
    internal fun setWalletData() {
        utils.showGifProgressDialog(context,null,getString(R.string.please_wait))
        val map = HashMap<String,String>()
        map[constant.KEY_USER_ORGANIZATION_KEY] = sessionManager.getStringDetail(constant.KEY_ORGANIZATION)
        // The reset flag travels as the string "1".
        map[constant.KEY_WALLET_IS_RESET] = 1.toString()
        ApiHandler.getApiService(context).setWalletData(map)
                .enqueue(object : Callback<ResponseBean> {
                    override fun onFailure(call: Call<ResponseBean>?, t: Throwable?) {
                        utils.hideGifProgressDialog()
                       // When utils.checkCause(t) returns true, the whole request is sent again,
                       // which also shows a fresh progress dialog.
                       if (utils.checkCause(t)){
                           setWalletData()
                       }
                    }
                    override fun onResponse(call: Call<ResponseBean>?, response: Response<ResponseBean>?) {
                        utils.hideGifProgressDialog()
                        // A null response or body ends the call silently after the dialog is
                        // hidden.
                        response?.body()?.let { it ->
                            if(it.responseStatus=="1"){
                                // Both the token and its expiry flag are cleared, so no stored
                                // wallet link remains once the screen closes.
                                sessionManager.setStringDetail(constant.KEY_PAYTM_ACCESS_TOKEN, null)
                                sessionManager.setStringDetail(constant.KEY_IS_WALLET_TOKEN_EXPIRED, null)
                                // The alert cannot be cancelled, so pressing OK is the only way
                                // out, and it finishes the activity.
                                utils.getAlerDialog()
                                        .setMessage(it.message)
                                        .setPositiveButton(getString(R.string.lbl_ok)) { _, _ -> finish() }.setCancelable(false).create().show()
                            }else{
                                utils.showOk(it.message)
                            }
                        }
                    }
                })
    }

    private fun setupToolbar() {
        setSupportActionBar(toolBar as Toolbar)
        tvTitle.text =  getString(R.string.lbl_payment_type_paytm).toUpperCase()
        imgBack.setOnClickListener(this)
    }

    private fun initView() {
        tvAddMoney.setOnClickListener(this)
    }

    /**
     * Wraps the base context with the app's locale before resources load, so getString returns
     * text in that language.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBack -> onBackPressed()
            R.id.tvAddMoney ->{
                val intent = Intent(context, PaytmAddMoney::class.java)
                if(this::paytmData.isInitialized) intent.putExtra(constant.INTENT_DATA,paytmData)
                startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paytm_account_detail)
        setupToolbar()
        initView()
        // The balance request runs on every creation, including when the activity is recreated.
        checkBalance()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_paytm_delete, menu)
        menu?.findItem(R.id.itemDelete)?.apply {
            // Replaces the delete title with text styled by the typeface from utils.
            title =utils.getDefaultTypeFaceSS(getString(R.string.lbl_delete))
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId){
            R.id.itemDelete ->{
                // The reset request starts at once, with no confirmation step before it.
                setWalletData()
            }
        }
        // Returns the superclass result even when delete was handled here.
        return super.onOptionsItemSelected(item)
    }
}
