/*
 * Runs an add-money payment inside a full-screen WebView. onCreate sets up the WebView and then
 * calls getCheckSum, which posts the order fields to the backend. On success it stores the
 * checksum, and processTransaction loads a self-submitting form that carries the same fields.
 * onPageStarted flags pages whose URL contains CALLBACK_URL, and onPageFinished passes each page's
 * markup to SSBJavaScriptInterface. Only flagged pages are parsed for a result, which is shown in
 * a dialog and returned with result code 9.
 */
package com.bravenix.payment.paytm

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.bravenix.R
import com.bravenix.SpaxiApp
import com.bravenix.apihandler.ApiHandler
import com.bravenix.bean.ChecksumBean
import com.bravenix.utils.Constant
import com.bravenix.utils.SessionManager
import com.bravenix.utils.Utils

import java.util.HashMap
import java.util.Locale
import java.util.Random

import org.json.JSONObject
import org.jsoup.Jsoup

import retrofit2.Call
import retrofit2.Response

class PaytmProcessAddMoney : AppCompatActivity() {

    /**
     * Set in onPageStarted on every page load, and read by processHTML so that markup from pages
     * other than the callback page is ignored.
     */
    private var isCallBackUrl: Boolean = false
    private val context: PaytmProcessAddMoney by lazy { this }
    private val sessionManager: SessionManager by lazy { SessionManager(context) }
    internal val constant: Constant by lazy { Constant() }
    private val rand: Random by lazy { Random() }
    private val util: Utils by lazy { Utils(context) }
    private val wvPaytm: WebView by lazy { WebView(context) }

    private val REQUEST_TYPE: String by lazy { "ADD_MONEY" }
    /**
     * Built from three random parts, each 1000 + nextInt(9999), so each part is 1000 to 10998. For
     * example, 1234, 10500 and 5000 give 1234105005000, and the full id is 12 to 15 digits long.
     * Because it is lazy, it is computed once, so the checksum request, the form and CALLBACK_URL
     * all carry the same id.
     */
    private val ORDER_ID: String by lazy {
        String.format(
            Locale.ENGLISH,
            "%s%s%s",
            (1000 + rand.nextInt(9999)),
            (1000 + rand.nextInt(9999)),
            (1000 + rand.nextInt(9999))
        )
    }
    private val CUST_ID: String by lazy { sessionManager.getStringDetail(constant.KEY_USER_ID) }
    private val INDUSTRY_TYPE_ID: String by lazy { getString(R.string.paytm_industry_type_id) }
    private val CHANNEL_ID: String by lazy { getString(R.string.lbl_paytm_channel_id) }
    /**
     * The amount passed by the launching screen under INTENT_DATA, read as a String.
     */
    private val TXN_AMOUNT: String by lazy { intent.getStringExtra(constant.INTENT_DATA) }
    private val WEBSITE: String by lazy { getString(R.string.paytm_website) }
    private val SSO_TOKEN: String by lazy {
        sessionManager.getStringDetail(constant.KEY_PAYTM_ACCESS_TOKEN)
    }
    /**
     * Ends with ORDER_ID, which lets onPageStarted recognise this order's callback page by a
     * substring match.
     */
    private val CALLBACK_URL: String by lazy { getString(R.string.paytm_callback_url) + ORDER_ID }
    /**
     * Assigned only in the checksum success branch, just before processTransaction reads it.
     * Reading it any earlier would throw UninitializedPropertyAccessException.
     */
    private lateinit var CHECKSUMHASH: String

    /**
     * Sends the same fields that processTransaction later posts in the form. A network failure, a
     * null body or a responseStatus other than TRUE (case-insensitive) hides the progress dialog
     * and closes the activity.
     */
    private fun getCheckSum() {
        util.showGifProgressDialog(context, null, getString(R.string.please_wait))
        val params = HashMap<String, String>()
        params[constant.KEY_CALLBACK_URL] = CALLBACK_URL
        params[constant.KEY_CHANEL_ID] = CHANNEL_ID
        params[constant.KEY_CUSTOMER_ID] = CUST_ID
        params[constant.KEY_INDUSTRY_TYPE_ID] = INDUSTRY_TYPE_ID
        params[constant.KEY_MERCHANT_ID] = getString(R.string.sample_merchant_id_staging)
        params[constant.KEY_ORDER_ID] = ORDER_ID
        params[constant.KEY_TRANSACTION_AMOUNT] = TXN_AMOUNT
        params[constant.KEY_WEBSITE] = getString(R.string.paytm_website)
        params[constant.KEY_USER_ORGANIZATION_KEY] =
            sessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim { it <= ' ' }
        params[constant.KEY_PAYTM_REQUEST_TYPE] = REQUEST_TYPE
        params[constant.KEY_SSO_TOKEN] = SSO_TOKEN

        ApiHandler.getApiService(context).generateCheckSumForPaytmAutoDebit(params)
            .enqueue(object : retrofit2.Callback<ChecksumBean> {
                override fun onResponse(call: Call<ChecksumBean>?, response: Response<ChecksumBean>?) {
                    if (response?.body() != null) {
                        val checksumBean = response.body()!!
                        if (checksumBean.responseStatus.equals("TRUE", true)) {
                            util.hideGifProgressDialog()
                            CHECKSUMHASH = checksumBean.paytmChecksum
                            processTransaction()
                            return
                        }
                    }
                    util.hideGifProgressDialog()
                    finish()
                }

                override fun onFailure(call: Call<ChecksumBean>?, t: Throwable?) {
                    util.hideGifProgressDialog()
                    finish()
                }

            })
    }

    private fun processTransaction() {
        // The hidden inputs mirror the checksum parameters. The inline script submits form f1 as
        // soon as the page loads, so the user sees only the notice while the WebView posts to the
        // gateway.
        val html_data = "<html>\n<head>\n<title>Merchant Check Out Page</title>\n</head>\n" +
                "<body>\n" +
                "\t<center><h1>Please do not refresh this page...</h1></center>\n" +
                "\t\t<form method=\"post\" action=\"https://securegw.paytm.in/theia/processTransaction\" name=\"f1\">\t\n" +
                "\t\t<table border=\"1\">\n" +
                "\t\t\t<tbody>\n" + "\t\t\t<input type=\"hidden\" name=\"MID\" value=\"${getString(R.string.sample_merchant_id_staging)}\">" +
                "<input type=\"hidden\" name=\"REQUEST_TYPE\" value=\"$REQUEST_TYPE\">" +
                "<input type=\"hidden\" name=\"ORDER_ID\" value=\"$ORDER_ID\">" +
                "<input type=\"hidden\" name=\"CUST_ID\" value=\"$CUST_ID\">" +
                "<input type=\"hidden\" name=\"INDUSTRY_TYPE_ID\" value=\"$INDUSTRY_TYPE_ID\">" +
                "<input type=\"hidden\" name=\"CHANNEL_ID\" value=\"$CHANNEL_ID\">" +
                "<input type=\"hidden\" name=\"TXN_AMOUNT\" value=\"$TXN_AMOUNT\">" +
                "<input type=\"hidden\" name=\"WEBSITE\" value=\"$WEBSITE\">" +
                "<input type=\"hidden\" name=\"SSO_TOKEN\" value=\"$SSO_TOKEN\">" +
                "<input type=\"hidden\" name=\"CALLBACK_URL\" value=\"$CALLBACK_URL\">" +
                "\t\t\t<input type=\"hidden\" name=\"CHECKSUMHASH\" value=\"$CHECKSUMHASH\">\n" +
                "\t\t\t</tbody>\n" +
                "\t\t</table>\n" +
                "\t\t<script type=\"text/javascript\">\n" +
                "\t\t\tdocument.f1.submit();\n" +
                "\t\t</script>\n" +
                "\t</form>\n" +
                "</body>\n" +
                "</html>"

        wvPaytm.loadData(html_data, "text/html", "UTF-8")

    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(wvPaytm)

        wvPaytm.webViewClient = object : WebViewClient() {

            // Runs for every finished page, including the generated form page; processHTML decides
            // whether to act on the markup.
            override fun onPageFinished(view: WebView?, url: String?) {
                // Hand the loaded page's markup to the JavaScript interface
                wvPaytm.loadUrl("javascript:window.PAYTMCALLBACK.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');")
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Recomputed on each page start, so the flag always describes the page that is
                // currently loading.
                isCallBackUrl = url!!.contains(CALLBACK_URL)
                super.onPageStarted(view, url, favicon)
            }
        }

        // This name must match window.PAYTMCALLBACK in the script injected by onPageFinished.
        wvPaytm.addJavascriptInterface(SSBJavaScriptInterface(), "PAYTMCALLBACK")

        wvPaytm.settings.setSupportMultipleWindows(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(wvPaytm, true)
        } else {
            CookieManager.getInstance().setAcceptCookie(true)
        }

        wvPaytm.settings.loadWithOverviewMode = true
        // Needed both for the form's auto-submit script and for the injected callback script.
        wvPaytm.settings.javaScriptEnabled = true

        // Called last, so the WebView client and the JavaScript interface are in place before any
        // page loads.
        getCheckSum()
    }

    inner class SSBJavaScriptInterface {
        @JavascriptInterface
        fun processHTML(html: String) {
            // The WebView calls interface methods off the UI thread, so the dialog work is posted
            // to the UI thread.
            if (isCallBackUrl)
                runOnUiThread { convertToJson(html) }
        }

        fun convertToJson(html: String) {
            try {
                // Expects an element with id "response" whose value attribute holds JSON. A
                // missing element or a non-JSON value throws, and the catch block then finishes
                // without setting a result.
                val response = Jsoup.parse(html).body().getElementById("response").attr("value")
                val json = JSONObject(response)
                util.alerDialog.setMessage(json.optString("RESPMSG"))
                    .setPositiveButton(getString(R.string.lbl_ok)) { dialog, _ ->
                        dialog.dismiss()
                        val intent = Intent()
                        // STATUS equal to TXN_SUCCESS, ignoring case, becomes a true boolean
                        // extra; any other value, including a missing field, gives false.
                        intent.putExtra(
                            constant.INTENT_DATA,
                            json.optString("STATUS").equals("TXN_SUCCESS", true)
                        )
                        // The caller receives result code 9, with the success flag under
                        // INTENT_DATA. The dialog cannot be cancelled, so this point is reached
                        // only when the user presses OK.
                        setResult(9, intent)
                        finish()
                    }.setCancelable(false).create().show()
            } catch (e: Exception) {
                e.printStackTrace()
                finish()
            }
        }
    }
}
