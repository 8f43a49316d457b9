/*
 * Activity that asks for an employee code and links it to the business profile on the server.
 * onCreate sets up the helpers and the session manager, then the toolbar and the done button.
 * Tapping done checks that the code is not blank before calling the API. The request sends the
 * organization key from the session along with the entered code. On success it writes the
 * activation flags and the employee id into the session and hands off to MainActivity. Both back
 * routes also return to MainActivity.
 */
package com.bravenix.business

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.bravenix.MainActivity
import com.bravenix.R
import com.bravenix.SpaxiApp
import com.bravenix.apihandler.ApiHandler
import com.bravenix.bean.ResponseBean
import com.bravenix.custom.MyEditText
import com.bravenix.custom.MyTextView
import com.bravenix.utils.Constant
import com.bravenix.utils.SessionManager
import com.bravenix.utils.Utils

import retrofit2.Call
import retrofit2.Response

class LinkProfileTemp : AppCompatActivity() , View.OnClickListener {

    private lateinit var objUtils: Utils
    private lateinit var objSessionManager: SessionManager
    private lateinit var edtEmployeeCode: MyEditText
    private lateinit var tvdone: MyTextView
    private lateinit var tvTitle: MyTextView
    private lateinit var constant: Constant


    /**
     * Hides the keyboard and shows a blocking progress dialog before the asynchronous Retrofit
     * call. Each callback path dismisses the dialog before doing anything else.
     */
    private fun callEmployeeCodeAPI() {
        objUtils.hideSoftKeyboard(this)
        if (objUtils.isNetworkAvailable()) {
            objUtils.showGifProgressDialog(this, null, getString(R.string.lbl_loading))

            val hashMap = HashMap<String, String>()
            // The organization key comes from the session, so it must have been stored before this
            // screen is used.
            hashMap[constant.KEY_USER_ORGANIZATION_KEY] =
                objSessionManager.getStringDetail(constant.KEY_ORGANIZATION)
            hashMap[constant.KEY_ASSOCIATE_CODE] = edtEmployeeCode.text.toString()
            val service = ApiHandler.getApiService(this).GetAssociateEmployeeCode(hashMap)
            service.enqueue(object : retrofit2.Callback<ResponseBean> {
                override fun onFailure(call: Call<ResponseBean>, t: Throwable) {
                    objUtils.hideGifProgressDialog()
                    objUtils.showOk(getString(R.string.lbl_server_cant_be_reached))
                }

                override fun onResponse(
                    call: Call<ResponseBean>,
                    response: Response<ResponseBean>
                ) {
                    objUtils.hideGifProgressDialog()

                    // Only an HTTP 200 response with a body is read. A 401 goes to the shared
                    // alert handler with the HTTP status message. Any other status only dismisses
                    // the dialog.
                    if(response.code() == 200 && response.body() != null){
                        // A responseStatus of "1" is the only success value. Any other value shows
                        // the server's message and keeps the user on this screen.
                        if(response.body()!!.responseStatus == "1"){
                            // The session values are written before MainActivity starts, and
                            // finish() removes this screen from the back stack.
                            objSessionManager.setStringDetail(constant.KEY_BUSINESS_PROFILE_ACTIVATED, "1")
                            objSessionManager.setStringDetail(constant.KEY_USER_PROFILE,"2")
                            objSessionManager.setStringDetail(constant.KEY_EMPLOYEE_ID, response.body()!!.employeeId)
                            objUtils.showOk(resources.getString(R.string.lbl_profile_activate_sucess))
                            startActivity(Intent(this@LinkProfileTemp, MainActivity::class.java))
                            finish()
                        }else {
                            objUtils.showOk(response.body()!!.message)
                        }
                    }else  if(response.code() == 401){
                        objUtils.setAlertMessage(response.message(),this@LinkProfileTemp,objSessionManager)
                    }
                }

            })
        }

    }

    private fun checkNameValidation(): Boolean {
        var bCheckValue = true
        // Trimming every character up to a space removes control characters as well as spaces. For
        // example, "  \t" becomes empty, so a whitespace-only entry fails validation.
        val edtEmployeeValue =
            edtEmployeeCode.text.toString().trim { it <= ' ' }
        if (edtEmployeeValue.length == 0) {
            edtEmployeeCode.error = getString(R.string.msg_enter_employee_code)
            bCheckValue = false
        }

        return bCheckValue

    }

    private fun initControl() {
        tvdone = findViewById<View>(R.id.tvdone) as MyTextView
        edtEmployeeCode = findViewById<View>(R.id.edtEmployeeCode) as MyEditText

        // The API call only runs after validation passes. An invalid entry shows an error on the
        // field instead.
        tvdone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (checkNameValidation()) {
                    callEmployeeCodeAPI()
                }
            }
        })
    }

    private fun setToolbar() {
        setSupportActionBar(findViewById<View>(com.drive.rider.R.id.tool_bar) as Toolbar)

        (findViewById<View>(com.drive.rider.R.id.tvTitle) as MyTextView).text=getString(R.string.lbl_link_profile)

        (findViewById<View>(com.drive.rider.R.id.imgBack) as ImageView).setOnClickListener(this)

    }
    /**
     * Wraps the base context with the app's locale before it is attached, so the strings this
     * screen loads follow that locale.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase))
    }

    /**
     * The default back handling runs first. Then MainActivity is started and this screen is
     * finished.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        objUtils.hideSoftKeyboard(this)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
    override fun onClick(view: View) {
        when (view.id) {
            // The toolbar back icon follows the same path as the system back button.
            com.drive.rider.R.id.imgBack -> {
                onBackPressed()
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_link_profile_temp)
        // These lateinit fields must be set before any click handler runs, because the handlers
        // read them.
        objUtils = Utils(this)
        constant = SpaxiApp.getApp().constant

        objSessionManager = SessionManager(this)
        setToolbar()
        initControl()
    }
}
