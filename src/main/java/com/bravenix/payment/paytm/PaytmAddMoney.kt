/*
 * Lets the user choose or type an amount to add to a Paytm wallet, shows the current balance and
 * the minimum amount, and hands the amount to PaytmProcessAddMoney. onCreate reads the optional
 * PaytmData extra, sets up the toolbar and then initView, which reads that data. The tvNext button
 * starts the processing screen for a result. onActivityResult then adds the typed amount to the
 * in-memory balance only when that screen reports success.
 */
package com.bravenix.payment.paytm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.bravenix.R
import com.bravenix.SpaxiApp
import com.bravenix.bean.PaytmData
import com.bravenix.database.DBHelper
import com.bravenix.utils.Constant
import com.bravenix.utils.SessionManager
import com.bravenix.utils.Utils
import kotlinx.android.synthetic.main.activity_paytm_add_money.*
import java.util.Locale

class PaytmAddMoney : AppCompatActivity(), View.OnClickListener {

    private val utils by lazy {
        Utils(this)
    }
    private val constant by lazy { Constant.getInstance() }
    private val sessionManager by lazy { SessionManager.getInstance() }
    /**
     * Assigned only when the launching intent carries INTENT_DATA, so every read is guarded with
     * isInitialized.
     */
    private lateinit var paytmData: PaytmData
    private val context: Context by lazy {
        this
    }
    private val dbHelper by lazy { DBHelper(applicationContext) }
    private val dbPayment by lazy { dbHelper.writableDatabase }
    /**
     * Preset amounts are strings because they are written straight into edtWalletAmount.
     */
    private val walletFirstAmount by lazy { "200" }
    private val walletSecondAmount by lazy { "500" }
    private val walletThirdAmount by lazy { "1000" }
    /**
     * Compared against the resultCode returned by the processing screen, not against the request
     * code.
     */
    private val paymentProcessResultCode by lazy { 9 }

    private fun initView() {

        tvAmountFirst.setOnClickListener(this)
        tvAmountSecond.setOnClickListener(this)
        tvAmountThird.setOnClickListener(this)
        tvNext.setOnClickListener(this)
        if (this::paytmData.isInitialized) {
            // With a totalBalance of 150.5, "%s%.2f" gives the currency string followed by
            // "150.50".
            tvWalletBalance.text = String.format(
                Locale.ENGLISH,
                "%s%.2f",
                sessionManager.getStringDetail(constant.KEY_CURRENCY),
                paytmData.paytmResponse?.totalBalance
            )
        }
        // Payment type "4" carries the minimum wallet amount
        for (paymentType in dbHelper.getAllPaymentType(dbPayment)) {
            if ("4" == paymentType.paymentTypeId) {
                tvMinimumWalletBalance.text =
                    String.format(
                        Locale.ENGLISH,
                        "%s%s",
                        sessionManager.getStringDetail(constant.KEY_CURRENCY),
                        paymentType.authenticationAmount
                    )
                // Only the first payment type with id "4" sets the label.
                break
            }
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(toolBar as Toolbar)
        tvTitle.text = getString(R.string.lbl_payment_type_paytm).toUpperCase()
        imgBack.setOnClickListener(this)
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context with the app's locale before the activity uses it.
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data != null) {
            // The top-up counts as done only when the result code is 9 and the boolean INTENT_DATA
            // extra is true.
            if (resultCode == paymentProcessResultCode && data.getBooleanExtra(
                    constant.INTENT_DATA,
                    false
                )
            ) {
                if (this::paytmData.isInitialized) {
                    paytmData.paytmResponse?.apply {
                        // Uses the field's text at the time of return. For example, a balance of
                        // 100.0 with "200" in the field becomes 300.0.
                        this.totalBalance =
                            paytmData.paytmResponse?.totalBalance!!.plus(edtWalletAmount.text.toString().toDouble())
                        tvWalletBalance.text  = String.format(
                            Locale.ENGLISH,
                            "%s%.2f",
                            sessionManager.getStringDetail(constant.KEY_CURRENCY),
                            paytmData.paytmResponse?.totalBalance
                        )
                    }
                }
            }
        }
        // The superclass still receives every result, including ones this activity ignores.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBack -> onBackPressed()
            R.id.tvAmountFirst -> {
                edtWalletAmount.setText(walletFirstAmount)
            }
            R.id.tvAmountSecond -> {
                edtWalletAmount.setText(walletSecondAmount)
            }
            R.id.tvAmountThird -> {
                edtWalletAmount.setText(walletThirdAmount)
            }
            R.id.tvNext -> {
                // Only emptiness is checked here, so any non-empty text is passed on as the
                // amount.
                if (edtWalletAmount.text.toString().isNotEmpty()) {
                    val intent = Intent(context, PaytmProcessAddMoney::class.java)
                    intent.putExtra(constant.INTENT_DATA, edtWalletAmount.text.toString())
                    // Uses request code 9, which is the same value as paymentProcessResultCode.
                    // The amount travels as a string.
                    startActivityForResult(intent, 9)
                } else {
                    edtWalletAmount.error = getString(R.string.err_amount_required)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paytm_add_money)
        // Without the extra, paytmData stays uninitialized, and the balance label and top-up
        // update are skipped.
        if (intent.extras != null && intent.extras!!.containsKey(constant.INTENT_DATA))
            paytmData = intent.getParcelableExtra(constant.INTENT_DATA)
        setupToolbar()
        // Runs after paytmData is assigned because it reads paytmData.
        initView()
    }

    override fun onDestroy() {
        dbHelper.close()
        super.onDestroy()
    }
}
