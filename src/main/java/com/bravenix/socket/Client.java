/*
 * Runs a long-lived exchange on the socket that SocketManager shares, in the background. Each pass
 * of the loop writes the same JSON request, reads one reply and decodes it as UTF-8. The reply is
 * then routed by its push type, or failing that its response status, into SessionManager values,
 * local broadcasts, RxBus posts, notifications or activity starts; a reply with neither field goes
 * out as live tracking data. The loop ends on cancel, on a socket that reports not connected, or
 * on logout. Empty replies and I/O failures close and reset the socket, cancel this task and queue
 * a fresh Client with the same request.
 */
package com.bravenix.socket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.bean.ConfirmRequestBean;
import com.bravenix.bean.Negotiation;
import com.bravenix.communicator.RxBus;
import com.bravenix.invoice.InvoiceActivity;
import com.bravenix.requesttrip.RequestingActivity;
import com.bravenix.user.CheckAppStatusActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.TransDialogActivity;
import com.bravenix.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AsyncTask has no input, progress or result values. All output comes from side effects inside
 * doInBackground, plus the response field, which onPostExecute reads to decide whether to start
 * another Client.
 */
public class Client extends AsyncTask<Void, Void, Void> {
    /**
     * Holds the last decoded reply, or one of the markers "SOCKET_TIME_OUT",
     * "UNKNOWN_HOST_EXCEPTION" or "IO_EXCEPTION" set by the catch blocks. It starts as "", so a
     * task that ends before any read leaves onPostExecute with an empty string.
     */
    String response = "";
    private Context context;
    /**
     * The request written to the socket on every pass. Every replacement Client created in this
     * class is built with this same object, so the request survives each reconnect unchanged.
     */
    JSONObject jsonObject;
    private SessionManager objSessionManager;
    private Constant constant;
    private Utils objUtils;
    /**
     * Set only on the empty-reply path. onPostExecute reads it and clears it before starting a new
     * Client.
     */
    private boolean recreateSocket = false;

    /**
     * The context is kept for broadcasts and activity starts, and it is cast to Activity for
     * runOnUiThread and overridePendingTransition. Any branch that makes that cast throws
     * ClassCastException if the context is not an Activity. Constant and SessionManager come from
     * the SpaxiApp application object rather than being created here.
     */
    public Client(Context context, JSONObject jsonObject) {
        this.context = context;
        this.jsonObject = jsonObject;
        objUtils = new Utils(context);
        constant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        // A null socket skips the whole loop and returns at once. No replacement Client is
        // started, and response stays "".
        Socket socket = SocketManager.getSocket(context);;
        if (socket != null) {
            try {
                while (true) {
                    // Returning here does not close the socket. onPostExecute then sees response
                    // as "" or as the last reply, so it starts a new Client only if that last
                    // reply was a change-destination push.
                    if (!socket.isConnected())
                        return null;
                    // isCancelled becomes true after any of the cancel(true) calls below. The
                    // break leads to the close and reset that follow the loop.
                    if ( isCancelled() )
                        break;
                    response = "SOCKET CONNECTED AT " + socket.getInetAddress() + " AND PORT IS " + socket.getPort();
                    response = "";

                    // The same request object is sent again on every pass, including after a
                    // continue or a JSONException. Each reply therefore answers a fresh send.
                    Log.e("<<SOCKET TRANSMIT>>", jsonObject.toString());
                    OutputStream os = socket.getOutputStream();
                    PrintStream printStream = new PrintStream(os);
                    printStream.print(jsonObject.toString());
                    printStream.flush();

                    // The first read uses a 5 * 1024 = 5120 byte array, and the output buffer
                    // starts at 1024 bytes and grows as needed.
                    int bufferSize = 1024;
                    int nversi = 5 * bufferSize;
                    int read = 0;
                    ByteArrayOutputStream bout = new ByteArrayOutputStream(bufferSize);
                    byte[] bytes = new byte[nversi];

                    if (!socket.isClosed()) {
                        InputStream dis = socket.getInputStream();

                        // The loop also stops when read returns -1 at end of stream. If that
                        // happens on the very first read, nothing is written, response becomes ""
                        // and the empty-reply branch reconnects.
                        while (!isCancelled() && ((read = dis.read(bytes)) != -1)) {
                            // Only the first read bytes are kept. The raw bytes are collected
                            // and decoded from UTF-8 once at the end, so a multi-byte character
                            // split across two reads stays whole.
                            bout.write(bytes, 0, read);
                            // Completion test: a read that fills less than the whole array ends
                            // the message. For example, a 300 byte reply stops here after one read,
                            // while a read that fills the array waits for another read.
                            if (read < bytes.length)
                                break;
                            // Reads after the first one use 1024-byte arrays. For example, if a
                            // 6000 byte reply has fully arrived, the first read fills all 5120
                            // bytes and the loop goes on. The second read returns 880, which is
                            // less than 1024, so the loop stops with 6000 bytes collected.
                            bytes = new byte[1024];//reset buffer
                        }

                        response = bout.toString("UTF-8");
                        Log.e("<<SOCKET DATA>>", response + "");
                        if (response != null && !response.equals("")) {
                            try {
                                LogUtil.e("response socket Async" + response + "");
                                // The reply is parsed twice. It goes first into a JSONObject,
                                // which is needed for the negotiation fields and the
                                // change-destination extra, and then through Gson into
                                // ConfirmRequestBean, which drives the dispatch. Text that is not
                                // JSON throws here and lands in the JSONException handler.
                                JSONObject jsonObject1 = new JSONObject(response);
                                Gson gson = new GsonBuilder().create();
                                final ConfirmRequestBean confirmRequestBean = gson.fromJson(jsonObject1.toString(), ConfirmRequestBean.class);
                                if (response != null) {
                                    // Dispatch order is: push type first, then response status,
                                    // and live tracking only when both are null. A reply that
                                    // carries a push type is never checked for its status.
                                    if (confirmRequestBean.getPushtype() != null) {
                                        // A "sentrequest" push does nothing unless it also has a
                                        // response status. When it has one, a ride-share value of
                                        // "1" sets both pooling keys to "1", and any other value
                                        // or a missing payload clears both to null. Then the raw
                                        // reply text is broadcast under the action and extra name
                                        // "sentrequest".
                                        if (confirmRequestBean.getPushtype().equals("sentrequest")) {
                                            if (confirmRequestBean.getResponseStatus() != null) {
                                                if (confirmRequestBean.getPayload() != null && confirmRequestBean.getPayload().getRideShare() != null && confirmRequestBean.getPayload().getRideShare().equals("1")) {
                                                    objSessionManager.setStringDetail(constant.KEY_RIDE_POOLING_DESTINATION, "1");
                                                    objSessionManager.setStringDetail(constant.KEY_RIDE_POOLING_STATUS, "1");
                                                } else {
                                                    objSessionManager.setStringDetail(constant.KEY_RIDE_POOLING_DESTINATION, null);
                                                    objSessionManager.setStringDetail(constant.KEY_RIDE_POOLING_STATUS, null);
                                                }
                                                Intent intent = new Intent();
                                                intent.setAction("sentrequest");
                                                intent.putExtra("sentrequest", response);
                                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                            }
                                        }
                                        // Negotiation flow
                                        else if (confirmRequestBean.getPushtype().equals(constant.KEY_NEGOTIATION_REQUEST)) {
                                            String negotiationCount = "";
                                            if (jsonObject1.has(constant.KEY_NEGOTIATION_COUNT)) {
                                                // If the count field is missing, continue skips the
                                                // rest of this pass. The next pass writes the
                                                // request again and waits for a new reply.
                                                negotiationCount = jsonObject1.optString(constant.KEY_NEGOTIATION_COUNT);
                                            } else {
                                                continue;
                                            }
                                            try {
                                                // Only counts above 1 are posted on the hwangjr
                                                // RxBus under "message_negotiation". For example,
                                                // "2" posts the fare and currency, "1" posts
                                                // nothing, and "abc" throws NumberFormatException,
                                                // which the catch below only logs.
                                                if (Integer.parseInt(negotiationCount) > 1) {
                                                    Negotiation negotiation = new Negotiation();
                                                    negotiation.setFare(jsonObject1.optString(constant.KEY_NEGOTIATION_FARE));
                                                    negotiation.setCurrency(jsonObject1.optString(constant.KEY_CURRENCY));
                                                    com.hwangjr.rxbus.RxBus.get().post("message_negotiation", negotiation);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        else if(constant.KEY_CHANGE_DESTINATION.equals(confirmRequestBean.getPushtype())) {
                                            try {
                                                Intent intent = new Intent();
                                                // The whole parsed JSON goes out as text under the
                                                // change-destination key. Receivers parse it
                                                // themselves.
                                                intent.putExtra(constant.KEY_CHANGE_DESTINATION, jsonObject1.toString());
                                                intent.setAction(constant.KEY_CHANGE_DESTINATION);
                                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        else if (confirmRequestBean.getPushtype().equals("silent")) {
                                            Intent intent = new Intent();
                                            intent.setAction(constant.KEY_SILENTPUSH);
                                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                        } else if (!confirmRequestBean.getPushtype().equals(constant.KEY_ACCEPT_REQUEST)) {
                                            if (confirmRequestBean.getPushtype().equals(constant.KEY_RIDEPOOLING)) {
                                                // Ride pooling stores the push type, request id and
                                                // driver id, and sets the pooling status to "1".
                                                // Then HomeActivity is restarted in trip view with
                                                // clear-task flags, which leaves it as the only
                                                // activity in its task.
                                                objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, confirmRequestBean.getPushtype());
                                                objSessionManager.setStringDetail(constant.KEY_REQUESTID, confirmRequestBean.getRequestId());
                                                objSessionManager.setStringDetail(constant.KEY_DRIVERUSERID, confirmRequestBean.getDriverUserId());
                                                objSessionManager.setStringDetail(constant.KEY_RIDE_POOLING_STATUS, "1");
                                                Intent intent = new Intent(context, HomeActivity.class);
                                                intent.putExtra(constant.KEY_IS_TO_SHOW_ON_TRIP_VIEW, true);
                                                intent.putExtra(constant.KEY_REQUESTID, confirmRequestBean.getRequestId());
                                                intent.putExtra(constant.KEY_DRIVERUSERID, confirmRequestBean.getDriverUserId());
                                                intent.putExtra(constant.KEY_RIDEPOOLING, confirmRequestBean.getMessage());
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                context.startActivity(intent);
                                                ((Activity) context).overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                            } else if (confirmRequestBean.getPushtype().equals(constant.KEY_LOGOUT)) {
                                                // Logout is the only push that ends the task from
                                                // inside the loop without queuing a replacement
                                                // Client. It closes the socket, resets
                                                // SocketManager, cancels and returns at once.
                                                try {
                                                    socket.close();
                                                    SocketManager.resetSocket();
                                                    cancel(true);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                return null;
                                            } else if (confirmRequestBean.getPushtype().equals(constant.KEY_ARRIVED_PROCESS)) {
                                                // The ids are stored untrimmed, but the broadcast
                                                // extras use trimmed ids. A null request id or
                                                // driver id makes trim throw a NullPointerException,
                                                // which no catch in this method handles.
                                                objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, confirmRequestBean.getPushtype());
                                                objSessionManager.setStringDetail(constant.KEY_REQUESTID, confirmRequestBean.getRequestId());
                                                objSessionManager.setStringDetail(constant.KEY_DRIVERUSERID, confirmRequestBean.getDriverUserId());
                                                Intent intent = new Intent();
                                                intent.setAction(constant.KEY_ARRIVING);
                                                intent.putExtra(constant.KEY_REQUESTID, confirmRequestBean.getRequestId().trim());
                                                intent.putExtra(constant.KEY_DRIVERUSERID, confirmRequestBean.getDriverUserId().trim());
                                                intent.putExtra(constant.KEY_MESSAGE, confirmRequestBean.getMessage());
                                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                                objUtils.sendNotification(9, confirmRequestBean.getMessage());
                                            } else if (confirmRequestBean.getPushtype().equals(constant.KEY_TRIP_STARTED)) {
                                                objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, confirmRequestBean.getPushtype().trim());
                                                Intent intent = new Intent();
                                                intent.setAction(constant.KEY_TRIP_START);
                                                intent.putExtra(constant.KEY_MESSAGE, confirmRequestBean.getMessage());
                                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                                objUtils.sendNotification(9, confirmRequestBean.getMessage());
                                            } else if (confirmRequestBean.getPushtype().equals(constant.KEY_DRIVER_ARRIVED)) {
                                                objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, confirmRequestBean.getPushtype().trim());
                                                Intent intent = new Intent();
                                                intent.setAction(constant.KEY_DRIVER_ARRIVED);
                                                intent.putExtra(constant.KEY_MESSAGE, confirmRequestBean.getMessage());
                                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                                objUtils.sendNotification(9, confirmRequestBean.getMessage());
                                            } else if (confirmRequestBean.getPushtype().equals(constant.KEY_LOCATION_BASED_PUSH)) {
                                                // A location-based push only raises a notification.
                                                // It changes no session value and sends no
                                                // broadcast.
                                                objUtils.sendNotification(9, confirmRequestBean.getMessage());
                                            } else if (confirmRequestBean.getPushtype().equals(constant.KEY_DRIVER_CAR_UPGRADE)) {
                                                Intent intent = new Intent();
                                                // The car-upgrade broadcast carries the trip-view
                                                // flag as an extra next to the message. It does not
                                                // start HomeActivity itself.
                                                intent.putExtra(constant.KEY_IS_TO_SHOW_ON_TRIP_VIEW, true);
                                                intent.setAction(constant.KEY_DRIVER_CAR_UPGRADE);
                                                intent.putExtra(constant.KEY_MESSAGE, confirmRequestBean.getMessage());
                                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                            } else if (confirmRequestBean.getPushtype().equals(constant.KEY_TAXI_NOT_AVAILABLE_PROCESS)) {
                                                LogUtil.e("not available");
                                                objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, confirmRequestBean.getPushtype().trim());
                                                Intent intent = new Intent();
                                                intent.setAction(constant.KEY_TAXI_NOT_AVAILABLE_PROCESS);
                                                intent.putExtra(constant.KEY_MESSAGE, confirmRequestBean.getMessage());
                                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                            } else if (confirmRequestBean.getPushtype().equals(constant.KEY_USER_CREDIT_UPDATED)) {
                                                objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, confirmRequestBean.getPushtype().trim());
                                                objUtils.sendNotification(5, confirmRequestBean.getMessage());
                                                // The new user credit is written to the session
                                                // before the broadcast goes out. A receiver can
                                                // therefore read it either from the session or from
                                                // the extra.
                                                objSessionManager.setStringDetail(constant.KEY_USER_CREDIT, confirmRequestBean.getUserCredit());
                                                Intent intent = new Intent();
                                                intent.setAction(constant.KEY_USER_CREDIT_UPDATED);
                                                intent.putExtra(constant.KEY_USER_CREDIT, confirmRequestBean.getUserCredit());
                                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                            } else if (confirmRequestBean.getPushtype().equals(constant.KEY_ADMIN_CANCEL_TRIP)) {
                                                // An admin cancel clears the whole task and starts
                                                // CheckAppStatusActivity. It carries no extras and
                                                // stores nothing.
                                                Intent intent = new Intent(context, CheckAppStatusActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                context.startActivity(intent);
                                            } else if (confirmRequestBean.getPushtype().equals(constant.KEY_GO_TO_REVIEW)) {
                                                Intent intent = new Intent();
                                                // A go-to-review push is first sent to live-tracking
                                                // receivers as tracking data equal to the review
                                                // push type. Only after that does the code store the
                                                // push type and trimmed ids and replace the task
                                                // with InvoiceActivity.
                                                intent.setAction(Constant.BROADCAST_LIVE_TRACKING);
                                                intent.putExtra(Constant.INTENT_TRACKING_DATA, constant.KEY_GO_TO_REVIEW);
                                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                                objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, confirmRequestBean.getPushtype().trim());
                                                objSessionManager.setStringDetail(constant.KEY_REQUESTID, confirmRequestBean.getRequestId().trim());
                                                objSessionManager.setStringDetail(constant.KEY_DRIVERUSERID, confirmRequestBean.getDriverUserId().trim());
                                                intent = new Intent(context, InvoiceActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                intent.putExtra(constant.KEY_REQUESTID, confirmRequestBean.getRequestId().trim());
                                                intent.putExtra(constant.KEY_DRIVERUSERID, confirmRequestBean.getDriverUserId().trim());
                                                context.startActivity(intent);
                                            } else if (confirmRequestBean.getPushtype().equals(constant.KEY_DRIVER_CANCEL_TRIP_)) {
                                                // A driver cancel clears both pooling keys to null,
                                                // the same way a non-pooled "sentrequest" does,
                                                // before it stores the push type and broadcasts the
                                                // message.
                                                objSessionManager.setStringDetail(constant.KEY_RIDE_POOLING_DESTINATION, null);
                                                objSessionManager.setStringDetail(constant.KEY_RIDE_POOLING_STATUS, null);
                                                objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, confirmRequestBean.getPushtype().trim());
                                                Intent intent = new Intent();
                                                intent.setAction(constant.KEY_DRIVER_CANCEL_TRIP_);
                                                intent.putExtra(constant.KEY_MESSAGE, confirmRequestBean.getMessage());
                                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                            } else if (confirmRequestBean.getPushtype().equals(constant.KEY_REASSIGN_REQUEST)) {
                                                objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, confirmRequestBean.getPushtype().trim());
                                                // The same intent is used twice: once to start
                                                // RequestingActivity with the request id, and once,
                                                // through its action, as a local broadcast.
                                                Intent intent = new Intent(context.getApplicationContext(), RequestingActivity.class);
                                                intent.putExtra(constant.KEY_REQUEST_ID, confirmRequestBean.getRequestId());
                                                intent.setAction(constant.KEY_REASSIGN_REQUEST);
                                                context.startActivity(intent);
                                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                            } else if (confirmRequestBean.getPushtype().equals(constant.KEY_PREFERRED_SCHEDULE_REQUEST)) {
                                                objUtils.sendNotification(9, confirmRequestBean.getMessage());
                                            } else if (confirmRequestBean.getPushtype().equals(constant.KEY_PREFERRED_SCHEDULE_STATUS)) {
                                                objUtils.sendNotification(9, confirmRequestBean.getMessage());
                                            } else if (confirmRequestBean.getPushtype().equals(constant.KEY_HEART_BEAT)) {
                                                // A heartbeat only logs. The loop then sends the
                                                // request again on the next pass.
                                                Log.e("<<SOCKET DATA>>", "HEART BEAT RECEIVED");
                                            } else if (confirmRequestBean.getPushtype().equals(constant.KEY_REFERRING_COMPENSATION)) {
                                                objUtils.sendNotification(5, confirmRequestBean.getMessage());
                                                // The referral total is stored under the credit key,
                                                // which is a different key from the user-credit key
                                                // used above.
                                                objSessionManager.setStringDetail(constant.KEY_CREDIT, confirmRequestBean.getTotalCredits());
                                            } else if (!confirmRequestBean.getPushtype().equals(constant.KEY_SCHEDULE_NOTIFICATION)) {
                                                // Inside this branch, alternate-route replies post
                                                // their routes to the app RxBus. Clear-invoice
                                                // replies post their message. Area-notify replies
                                                // start a delayed thread. Any other push type that
                                                // reaches here is ignored.
                                                if(confirmRequestBean.getPushtype().equals(constant.KEY_ALTERNATE_ROUTE)) {
                                                    RxBus.get().post("message_alternate_route", confirmRequestBean.getRoutes());
                                                }
                                                else if (!confirmRequestBean.getPushtype().equals(constant.KEY_CLEAR_INVOICE)) {
                                                    if (confirmRequestBean.getPushtype().equals(constant.KEY_AREA_NOTIFY)) {
                                                        // The work runs on its own thread so that the one
                                                        // second sleep does not hold up the socket loop. The
                                                        // loop can read the next reply while the
                                                        // notification and the area-notify broadcast wait.
                                                        Thread thread = new Thread() {
                                                            @Override
                                                            public void run() {
                                                                super.run();
                                                                try {
                                                                    sleep(1000);
                                                                } catch (InterruptedException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                objUtils.sendNotification(9, confirmRequestBean.getMessage());

                                                                Intent refresh = new Intent();
                                                                refresh.setAction(constant.KEY_AREA_NOTIFY);
                                                                refresh.putExtra(constant.INTENT_DATA, confirmRequestBean.getMessage());
                                                                LocalBroadcastManager.getInstance(context).sendBroadcast(refresh);
                                                                try {
                                                                    // The thread never waits on itself, so it ends
                                                                    // after the broadcast.
                                                                    if (Thread.currentThread() != this)
                                                                        join();
                                                                } catch (InterruptedException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }

                                                        };
                                                        thread.start();
                                                    }
                                                } else {
                                                    // This post is made directly from the background
                                                    // thread, unlike the history, balance and due posts,
                                                    // which go through runOnUiThread.
                                                    RxBus.get().post("message_clear_invoice", confirmRequestBean.getMessage());
                                                }
                                            } else {
                                                // Schedule notifications only raise a notification
                                                // with the message text.
                                                objUtils.sendNotification(6, confirmRequestBean.getMessage());
                                            }
                                        } else {
                                            // For accept-request, a request type of "1" posts the
                                            // message to "message_show_history" on the UI thread.
                                            // Any other non-empty type stores the push type and
                                            // ids and opens HomeActivity in trip view.
                                            if (confirmRequestBean.getRequestType() != null && confirmRequestBean.getRequestType().length() > 0) {
                                                switch (confirmRequestBean.getRequestType()) {
                                                    case "1":
                                                        ((Activity) context).runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                RxBus.get().post("message_show_history", confirmRequestBean.getMessage());
                                                            }
                                                        });
                                                        break;
                                                    default:
                                                        objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, confirmRequestBean.getPushtype());
                                                        objSessionManager.setStringDetail(constant.KEY_REQUESTID, confirmRequestBean.getRequestId());
                                                        objSessionManager.setStringDetail(constant.KEY_DRIVERUSERID, confirmRequestBean.getDriverUserId());
                                                        Intent intent = new Intent(context, HomeActivity.class);
                                                        intent.putExtra(constant.KEY_IS_TO_SHOW_ON_TRIP_VIEW, true);
                                                        intent.putExtra(constant.KEY_REQUESTID, confirmRequestBean.getRequestId());
                                                        intent.putExtra(constant.KEY_DRIVERUSERID, confirmRequestBean.getDriverUserId());
                                                        intent.putExtra(constant.KEY_ACCEPT_REQUEST, confirmRequestBean.getMessage());
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                        context.startActivity(intent);
                                                        ((Activity) context).overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                                        break;
                                                }
                                            } else {
                                                // A null or empty request type opens HomeActivity
                                                // with the same extras and flags as the default case
                                                // above. It does not write the push type or ids to
                                                // the session.
                                                Intent intent = new Intent(context, HomeActivity.class);
                                                intent.putExtra(constant.KEY_IS_TO_SHOW_ON_TRIP_VIEW, true);
                                                intent.putExtra(constant.KEY_REQUESTID, confirmRequestBean.getRequestId());
                                                intent.putExtra(constant.KEY_DRIVERUSERID, confirmRequestBean.getDriverUserId());
                                                intent.putExtra(constant.KEY_ACCEPT_REQUEST, confirmRequestBean.getMessage());
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                context.startActivity(intent);
                                                ((Activity) context).overridePendingTransition(R.animator.push_up_in, R.animator.push_down_out);
                                            }
                                        }
                                    } else if (confirmRequestBean.getResponseStatus() != null) {
                                        // Only statuses "8", "9", "0", "30" and "31" are acted on,
                                        // and any other status is dropped. Status "9" opens
                                        // TransDialogActivity as a new task with the
                                        // business-error type. Status "0" reuses the
                                        // taxi-not-available broadcast action.
                                        if (confirmRequestBean.getResponseStatus().equals("8")) {
                                            ((Activity) context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    RxBus.get().post("message_insufficient_balance", confirmRequestBean.getMessage());
                                                }
                                            });
                                        } else if (confirmRequestBean.getResponseStatus().equals("9")) {
                                            Intent intent = new Intent(context, TransDialogActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra(constant.KEY_TYPE, constant.KEY_BUSINESS_ERROR_MESSAGE);
                                            intent.putExtra(constant.KEY_MESSAGE, confirmRequestBean.getMessage());
                                            context.startActivity(intent);
                                        } else if (confirmRequestBean.getResponseStatus().equals("0")) {
                                            Intent intent = new Intent();
                                            intent.setAction(constant.KEY_TAXI_NOT_AVAILABLE_PROCESS);
                                            intent.putExtra(constant.KEY_MESSAGE, confirmRequestBean.getMessage());
                                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                        } else if (confirmRequestBean.getResponseStatus().equals("30") ||
                                                confirmRequestBean.getResponseStatus().equals("31")) {
                                            ((Activity) context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The whole bean is posted, not just its message, so
                                                    // receivers of "message_due" can read any of its
                                                    // fields.
                                                    RxBus.get().post("message_due", confirmRequestBean);
                                                }
                                            });
                                        }
                                    } else {
                                        // Data without push type or status is live tracking data
                                        try {
                                            Intent intent = new Intent();
                                            intent.setAction(Constant.BROADCAST_LIVE_TRACKING);
                                            // The raw reply text is broadcast unchanged, without
                                            // the Gson mapping.
                                            intent.putExtra(Constant.INTENT_TRACKING_DATA, response);
                                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // Malformed JSON is only logged. The loop goes on to its next pass
                                // and sends the request again.
                                e.printStackTrace();
                            }


                        } else {
                            // Empty response: drop this socket and start a new client
                            try {
                                // The flag is set before cancel so that onPostExecute can see it.
                                // cancel(true) makes the isCancelled check end this loop, and the
                                // replacement Client is executed on the UI thread, where AsyncTask
                                // expects execute to be called.
                                recreateSocket = true;
                                socket.close();
                                SocketManager.resetSocket();
                                cancel(true);
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Client socketAsync = new Client(context, jsonObject);
                                        socketAsync.execute();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Nothing is closed or reset here, and the loop goes round again. On the
                        // next pass, getOutputStream throws an IOException for a closed socket,
                        // which leads into the IO_EXCEPTION handler.
                        Log.e("<<SOCKET DATA>>", "SOCKET IS CLOSED");
                    }
                }
                try {
                    // This close and reset run only after the loop breaks on cancel, including
                    // after the empty-reply path, which has already closed the socket once.
                    socket.close();
                    SocketManager.resetSocket();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (UnknownHostException uhe) {
                uhe.printStackTrace();
                response = "UNKNOWN_HOST_EXCEPTION";
                try {
                    socket.close();
                    SocketManager.resetSocket();
                    cancel(true);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Client socketAsync = new Client(context, jsonObject);
                            socketAsync.execute();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (SocketTimeoutException ste) {
                ste.printStackTrace();
                response = "SOCKET_TIME_OUT";
                try {
                    socket.close();
                    SocketManager.resetSocket();
                    cancel(true);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Client socketAsync = new Client(context, jsonObject);
                            socketAsync.execute();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                response = "IO_EXCEPTION";
                try {
                    socket.close();
                    SocketManager.resetSocket();
                    cancel(true);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Client socketAsync = new Client(context, jsonObject);
                            socketAsync.execute();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            return null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // response here is the last reply read, an error marker, or "" if the task ended before
        // reading anything.
        Log.e("<<POST EXECUTE>>", response);
        super.onPostExecute(result);
        // Each of the three error markers starts a new Client that resends the same request.
        if (response.equals("SOCKET_TIME_OUT")) {
            Client socketAsync = new Client(context, jsonObject);
            socketAsync.execute();
        } else if (response.equals("UNKNOWN_HOST_EXCEPTION")) {
            Client socketAsync = new Client(context, jsonObject);
            socketAsync.execute();
        } else if (response.equals("IO_EXCEPTION")) {
            Client socketAsync = new Client(context, jsonObject);
            socketAsync.execute();
        }

        try {
            // This parse also runs for the marker strings and for "". For those it throws and is
            // only logged, so only a real JSON reply whose push type field equals
            // change-destination starts another Client. The field name used here is the push-type
            // session key, not the name that Gson maps.
            JSONObject jsonObject1 = new JSONObject(response);
            if(constant.KEY_CHANGE_DESTINATION.equals(jsonObject1.getString(constant.KEY_PUSH_TYPE)))  {
                Client socketAsync = new Client(context, jsonObject);
                socketAsync.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The flag is cleared before the new Client starts, so this task never starts a second
            // replacement from the same flag.
            if (recreateSocket) {
                recreateSocket = false;
                Client socketAsync = new Client(context, jsonObject);
                socketAsync.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
