/*
 * Handles incoming Firebase data messages by copying their key/value payload into a Bundle and
 * branching on the push-type field, tested in order so that the first match wins. Depending on the
 * type, it updates stored session values, posts a system notification through
 * Utils.sendNotification, sends a local broadcast, posts an RxBus event or starts an activity.
 * Most trip branches first save the push type and ids to SessionManager, then notify, and only
 * broadcast or launch a screen when the login flag equals 1. Exceptions raised during dispatch are
 * caught and printed, so a failing step silently ends the rest of its branch.
 */
package com.bravenix.fcm;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bravenix.HomeActivity;
import com.bravenix.R;
import com.bravenix.bean.Negotiation;
import com.bravenix.communicator.RxBus;
import com.bravenix.invoice.InvoiceActivity;
import com.bravenix.utils.Constant;
import com.bravenix.utils.LogUtil;
import com.bravenix.utils.SessionManager;
import com.bravenix.utils.TransDialogActivity;
import com.bravenix.utils.Utils;

import java.util.Map;

import org.json.JSONObject;

/**
 * The platform calls onMessageReceived once per incoming message; each call builds its own helper
 * objects, so no state is kept in the service between messages.
 */
public class FcmInstanceIdListener extends FirebaseMessagingService {
    private final String TAG = FcmInstanceIdListener.class.getSimpleName();

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Copies the payload into a Bundle so every branch reads fields with getString; a missing
        // field then reads as null, and a following trim or equals throws into the outer catch.
        Bundle data= new Bundle();
        // If the message or its data map is null, the Bundle stays empty and the push-type check
        // below returns without doing anything.
        if (remoteMessage != null && remoteMessage.getData() != null){
            for(Map.Entry<String,String> entry:remoteMessage.getData().entrySet()){
                data.putString(entry.getKey(),entry.getValue());
            }
        }
        // These locals are final because the anonymous Thread in the area-notify branch captures
        // them.
        final Utils objUtils = new Utils(this);
        final SessionManager objSessionManager = new SessionManager(this);
        final Constant constant = new Constant();
        try {
            LogUtil.d(TAG + "Notification Data " + data);
            // A payload without a push type is dropped entirely: nothing is stored, broadcast or
            // notified.
            if (!data.containsKey(constant.KEY_PUSH_TYPE)) {
                return;
            }
            if (constant.KEY_NEGOTIATION_REQUEST.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                if (data.containsKey(constant.KEY_NEGOTIATION_COUNT)) {
                    String counts = data.getString(constant.KEY_NEGOTIATION_COUNT);
                    try {
                        // A negotiation event is posted only when the count is above one, e.g. "2"
                        // posts and "1" does not; a non-numeric count such as "abc" throws
                        // NumberFormatException, which is caught here so the notification below
                        // still appears.
                        if (Integer.parseInt(counts) > 1) {
                            Negotiation negotiation = new Negotiation();
                            negotiation.setFare(data.getString(constant.KEY_NEGOTIATION_FARE));
                            negotiation.setCurrency(data.getString(constant.KEY_CURRENCY));
                            // Called by its full name because the simple name RxBus already refers
                            // to the imported com.bravenix.communicator class.
                            com.hwangjr.rxbus.RxBus.get().post("message_negotiation", negotiation);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Shown for every negotiation push, whatever the count.
                objUtils.sendNotification(9, data.getString(constant.KEY_RESPONSE_MESSAGE));
            } else if (constant.KEY_ARRIVED_PROCESS.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                // The ids are stored before the notification and the login check, so they persist
                // even when the user is logged out.
                objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, data.getString(constant.KEY_PUSH_TYPE).trim());
                objSessionManager.setStringDetail(constant.KEY_REQUESTID, data.getString(constant.KEY_REQUEST_ID).trim());
                objSessionManager.setStringDetail(constant.KEY_DRIVERUSERID, data.getString(constant.KEY_DRIVER_USER_ID).trim());
                objUtils.sendNotification(9, data.getString(constant.KEY_RESPONSE_MESSAGE));
                // Only a login value of exactly 1 counts as logged in; any other value skips the
                // broadcast.
                if (!(objSessionManager.getIntDetail(constant.KEY_LOGIN) == 1)) {
                    return;
                }
    
                Intent intent = new Intent();
                intent.setAction(constant.KEY_ARRIVING);
                intent.putExtra(constant.KEY_REQUESTID, data.getString(constant.KEY_REQUEST_ID).trim());
                intent.putExtra(constant.KEY_DRIVERUSERID, data.getString(constant.KEY_DRIVER_USER_ID).trim());
                intent.putExtra(constant.KEY_MESSAGE, data.getString(constant.KEY_RESPONSE_MESSAGE));
                // A local broadcast reaches only receivers registered in this app for this action,
                // so it has no effect if no screen is listening.
                LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(intent);
            } else if (constant.KEY_TRIP_STARTED.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, data.getString(constant.KEY_PUSH_TYPE).trim());
                // Unlike the other branches, the message is trimmed here, so a missing message
                // throws before the broadcast is sent.
                objUtils.sendNotification(9, data.getString(constant.KEY_RESPONSE_MESSAGE).trim());
                if (!(objSessionManager.getIntDetail(constant.KEY_LOGIN) == 1)) {
                    return;
                }
    
                Intent intent = new Intent();
                intent.setAction(constant.KEY_TRIP_START);
                intent.putExtra(constant.KEY_MESSAGE, data.getString(constant.KEY_RESPONSE_MESSAGE));
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else if (constant.KEY_DRIVER_ARRIVED.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                // The driver-arrived broadcast is sent without a notification and without checking
                // the login flag.
                objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, data.getString(constant.KEY_PUSH_TYPE).trim());
                Intent intent = new Intent();
                intent.setAction(constant.KEY_DRIVER_ARRIVED);
                intent.putExtra(constant.KEY_MESSAGE, data.getString(constant.KEY_RESPONSE_MESSAGE));
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            } else if (constant.KEY_DRIVER_CAR_UPGRADE.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                // Stores nothing and shows no notification; the flag extra is always true.
                Intent i = new Intent();
                i.setAction(constant.KEY_DRIVER_CAR_UPGRADE);
                i.putExtra(constant.KEY_IS_TO_SHOW_ON_TRIP_VIEW, true);
                i.putExtra(constant.KEY_MESSAGE, data.getString(constant.KEY_RESPONSE_MESSAGE));
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);
            } else if (constant.KEY_TAXI_NOT_AVAILABLE_PROCESS.equals(data.getString(constant.KEY_PUSH_TYPE).trim())) {
                objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, data.getString(constant.KEY_PUSH_TYPE).trim());
                objUtils.sendNotification(9, data.getString(constant.KEY_RESPONSE_MESSAGE));
                if (!(objSessionManager.getIntDetail(constant.KEY_LOGIN) == 1)) {
                    return;
                }
    
                Intent intent = new Intent();
                intent.setAction(constant.KEY_TAXI_NOT_AVAILABLE_PROCESS);
                intent.putExtra(constant.KEY_MESSAGE, data.getString(constant.KEY_RESPONSE_MESSAGE));
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else if (constant.KEY_USER_CREDIT_UPDATED.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, data.getString(constant.KEY_PUSH_TYPE).trim());
                // Uses notification id 5, unlike the 9 used for trip events, and broadcasts the
                // new credit whether or not the user is logged in.
                objUtils.sendNotification(5, data.getString(constant.KEY_RESPONSE_MESSAGE));
                objSessionManager.setStringDetail(constant.KEY_USER_CREDIT, data.getString(constant.KEY_USER_CREDIT));
    
                Intent intent = new Intent();
                intent.setAction(constant.KEY_USER_CREDIT_UPDATED);
                intent.putExtra(constant.KEY_USER_CREDIT, data.getString(constant.KEY_USER_CREDIT));
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else if (constant.KEY_ACCEPT_REQUEST.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                // A missing or empty request type takes the basic path, which stores the ids,
                // notifies and reopens HomeActivity.
                if (data.getString(constant.KEY_REQUEST_TYPE) == null || data.getString(constant.KEY_REQUEST_TYPE).length() <= 0) {
                    objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, data.getString(constant.KEY_PUSH_TYPE).trim());
                    objSessionManager.setStringDetail(constant.KEY_REQUESTID, data.getString(constant.KEY_REQUEST_ID).trim());
                    objSessionManager.setStringDetail(constant.KEY_DRIVERUSERID, data.getString(constant.KEY_DRIVER_USER_ID).trim());
                    objUtils.sendNotification(9, data.getString(constant.KEY_RESPONSE_MESSAGE));
        
                    if (!(objSessionManager.getIntDetail(constant.KEY_LOGIN) == 1)) {
                        return;
                    }
        
                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                    intent.putExtra(constant.KEY_REQUESTID, data.getString(constant.KEY_REQUEST_ID).trim());
                    intent.putExtra(constant.KEY_DRIVERUSERID, data.getString(constant.KEY_DRIVER_USER_ID).trim());
                    // NEW_TASK is needed to start an activity from a service context, and
                    // CLEAR_TASK together with CLEAR_TOP replaces whatever task the app already
                    // had open.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getApplicationContext().startActivity(intent);
        
                    // Returning here keeps a null request type out of the switch below, where
                    // switching on a null string would throw.
                    return;
                }
    
                switch (data.getString(constant.KEY_REQUEST_TYPE)) {
                    // Request type "1" only posts a history event: it stores nothing and shows no
                    // notification.
                    case "1":
                        RxBus.get().post("message_show_history", data.getString(constant.KEY_MESSAGE));
                        break;
                    default:
                        // Any other request type repeats the basic path, but the launch extras are
                        // passed untrimmed and include the trip-view flag and the accept message.
                        objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, data.getString(constant.KEY_PUSH_TYPE).trim());
                        objSessionManager.setStringDetail(constant.KEY_REQUESTID, data.getString(constant.KEY_REQUEST_ID).trim());
                        objSessionManager.setStringDetail(constant.KEY_DRIVERUSERID, data.getString(constant.KEY_DRIVER_USER_ID).trim());
                        objUtils.sendNotification(9, data.getString(constant.KEY_RESPONSE_MESSAGE));
            
                        if (objSessionManager.getIntDetail(constant.KEY_LOGIN) == 1) {
                            Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                            i.putExtra(constant.KEY_IS_TO_SHOW_ON_TRIP_VIEW, true);
                            i.putExtra(constant.KEY_REQUESTID, data.getString(constant.KEY_REQUEST_ID));
                            i.putExtra(constant.KEY_DRIVERUSERID, data.getString(constant.KEY_DRIVER_USER_ID));
                            i.putExtra(constant.KEY_ACCEPT_REQUEST, data.getString(constant.KEY_MESSAGE));
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // Supplies a slide-up enter and slide-down exit animation for the
                            // HomeActivity launch.
                            Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.animator.push_up_in, R.animator.push_down_out).toBundle();
                            getApplicationContext().startActivity(i, options);
                        }
                        break;
                }
            } else if (constant.KEY_GO_TO_REVIEW.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, data.getString(constant.KEY_PUSH_TYPE).trim());
                objSessionManager.setStringDetail(constant.KEY_REQUESTID, data.getString(constant.KEY_REQUEST_ID).trim());
                objSessionManager.setStringDetail(constant.KEY_DRIVERUSERID, data.getString(constant.KEY_DRIVER_USER_ID).trim());
                objUtils.sendNotification(9, data.getString(constant.KEY_RESPONSE_MESSAGE));
                
                // When logged out, the request and driver ids stay stored and only the
                // notification is shown; otherwise the invoice screen replaces the current task.
                if (!(objSessionManager.getIntDetail(constant.KEY_LOGIN) == 1)) {
                    return;
                }
    
                Intent intent = new Intent(getApplicationContext(), InvoiceActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    
                intent.putExtra(constant.KEY_REQUESTID, data.getString(constant.KEY_REQUEST_ID).trim());
                intent.putExtra(constant.KEY_DRIVERUSERID, data.getString(constant.KEY_DRIVER_USER_ID).trim());
                getApplicationContext().startActivity(intent);
            } else if (constant.KEY_REMINDER.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                // Reminders store the ids and notify, but send no broadcast and start no screen.
                objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, data.getString(constant.KEY_PUSH_TYPE).trim());
                objSessionManager.setStringDetail(constant.KEY_REQUESTID, data.getString(constant.KEY_REQUEST_ID).trim());
                objSessionManager.setStringDetail(constant.KEY_DRIVERUSERID, data.getString(constant.KEY_DRIVER_USER_ID).trim());
                objUtils.sendNotification(9, data.getString(constant.KEY_RESPONSE_MESSAGE));
            } else if (constant.KEY_USER_ACCOUNT_DELETE.equals(data.getString(constant.KEY_PUSH_TYPE)) || constant.KEY_USER_ACCOUNT_BLOCK.equals(data.getString(constant.KEY_PUSH_TYPE)) || constant.KEY_USER_ACCOUNT_ACTIVE.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                objUtils.clearSession(objSessionManager);
                objSessionManager.clearSession();
                objUtils.sendNotification(4, data.getString(constant.KEY_RESPONSE_MESSAGE));
            } else if (constant.KEY_SILENT.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                // This broadcast carries no extras; receivers react to the action alone.
                Intent intent = new Intent();
                intent.setAction(constant.KEY_SILENTPUSH);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else if (constant.KEY_OTHER_LOGIN.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                // The dialog opens and the session is cleared only for a logged-in user, and the
                // session is cleared after the dialog has been started; the notification is posted
                // in either case.
                if (objSessionManager.getIntDetail(constant.KEY_LOGIN) == 1) {
                    Intent intent = new Intent(getApplicationContext(), TransDialogActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(constant.KEY_TYPE, constant.KEY_OTHER_LOGIN);
                    intent.putExtra(constant.KEY_MESSAGE, data.getString(constant.KEY_RESPONSE_MESSAGE));
                    getApplicationContext().startActivity(intent);
                    objSessionManager.clearSession();
                }
                objUtils.sendNotification(9, data.getString(constant.KEY_RESPONSE_MESSAGE));
            } else if (constant.KEY_DRIVER_CANCEL_TRIP.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                // Same dialog flow as other-login, but the session is kept.
                if (objSessionManager.getIntDetail(constant.KEY_LOGIN) == 1) {
                    Intent intent = new Intent(getApplicationContext(), TransDialogActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(constant.KEY_TYPE, constant.KEY_DRIVER_CANCEL_TRIP);
                    intent.putExtra(constant.KEY_MESSAGE, data.getString(constant.KEY_RESPONSE_MESSAGE));
                    getApplicationContext().startActivity(intent);
                }
                objUtils.sendNotification(9, data.getString(constant.KEY_RESPONSE_MESSAGE));
            } else if ("silent".equalsIgnoreCase(data.getString(constant.KEY_PUSH_TYPE))) {
                Intent intent = new Intent();
                intent.setAction(constant.KEY_SILENTPUSH);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else if (constant.KEY_CHANGE_DESTINATION.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                try {
                    // The whole payload is serialized to one JSON string so the receiver gets
                    // every field; JSON errors are caught here and no broadcast is sent.
                    JSONObject obj = new JSONObject();
                    for (String key : data.keySet()) {
                        obj.put(key, data.get(key));
                    }
                    Intent intent = new Intent();
                    intent.putExtra(constant.KEY_CHANGE_DESTINATION, obj.toString());
                    intent.setAction(constant.KEY_CHANGE_DESTINATION);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (constant.KEY_LOCATION_BASED_PUSH.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                // A missing type field makes equals throw, which skips the session reset and the
                // notification below.
                if (data.getString(constant.KEY_IS_TYPE).equals(constant.KEY_TYPE_NOTIFICATION)) {
                    objSessionManager.setBooleanDetail(constant.KEY_IS_UNREAD_NOTIFICATION, true);
                }
    
                // Clears the stored push type and ids so that no earlier trip state stays pending.
                objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, null);
                objSessionManager.setStringDetail(constant.KEY_REQUESTID, null);
                objSessionManager.setStringDetail(constant.KEY_DRIVERUSERID, null);
    
                // Location-based pushes use notification id 10.
                objUtils.sendNotification(10, data.getString(constant.KEY_RESPONSE_MESSAGE));
            } else if (constant.KEY_PREFERRED_SCHEDULE_REQUEST.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                objUtils.sendNotification(9, data.getString(constant.KEY_RESPONSE_MESSAGE));
            } else if (constant.KEY_PREFERRED_SCHEDULE_STATUS.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                objUtils.sendNotification(9, data.getString(constant.KEY_RESPONSE_MESSAGE));
            } else if (constant.KEY_REFERRING_COMPENSATION.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                objUtils.sendNotification(5, data.getString(constant.KEY_RESPONSE_MESSAGE));
                // The total credit is saved under KEY_CREDIT, a different key from the one the
                // credit-update branch writes.
                objSessionManager.setStringDetail(constant.KEY_CREDIT, data.getString(constant.KEY_TOTAL_CREDIT));
            } else if (constant.KEY_SCHEDULE_NOTIFICATION.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                objUtils.sendNotification(6, data.getString(constant.KEY_RESPONSE_MESSAGE));
            } else if (constant.KEY_CLEAR_INVOICE.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                // Clearing an invoice only posts an RxBus event; no notification is shown.
                RxBus.get().post("message_clear_invoice", data.getString(constant.KEY_RESPONSE_MESSAGE));
            } else if (constant.KEY_AREA_NOTIFY.equals(data.getString(constant.KEY_PUSH_TYPE))) {
                // The work runs on a new thread after a 1000 ms pause, so it continues after
                // onMessageReceived has returned, and exceptions inside run are not caught by the
                // outer try.
                Thread t = new Thread() {
                    public void run() {
                        super.run();
                        try {
                            // An interrupt only ends the pause early; the notification and
                            // broadcast still go out.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        objUtils.sendNotification(9, data.getString(constant.KEY_RESPONSE_MESSAGE));
                        Intent intent = new Intent();
                        intent.setAction(constant.KEY_AREA_NOTIFY);
                        intent.putExtra(constant.INTENT_DATA, data.getString(constant.KEY_RESPONSE_MESSAGE));
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                    }
                };
                t.start();
            } else if (data.containsKey(constant.KEY_RESPONSE_STATUS) && data.getString(constant.KEY_RESPONSE_STATUS) != null) {
                if (data.getString(constant.KEY_RESPONSE_STATUS).equals("8")) {
                    RxBus.get().post("message_insufficient_balance", data.getString(constant.KEY_MESSAGE));
                }
            } else {
                // An unrecognised push type clears the stored trip state and still shows the
                // message as notification id 9.
                objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, null);
                objSessionManager.setStringDetail(constant.KEY_REQUESTID, null);
                objSessionManager.setStringDetail(constant.KEY_DRIVERUSERID, null);
                objUtils.sendNotification(9, data.getString(constant.KEY_RESPONSE_MESSAGE));
            }
        } catch (Exception e) {
            // Any exception thrown during dispatch ends here, is printed, and the message is left
            // without further handling.
            e.printStackTrace();
        }
    }
}
