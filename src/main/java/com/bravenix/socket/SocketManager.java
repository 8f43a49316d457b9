package com.bravenix.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravenix.utils.Constant;
import com.bravenix.utils.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONObject;

public class SocketManager {
    private static String TAG = "<<SOCKET MANAGER>>";
    private static Socket socket = null;
    private static Context context;
    /**
     * Read timeout in seconds; it is multiplied by 1000 when applied to the socket.
     */
    private static int SOCKET_READ_TIMEOUT = 80; //second
    private static final int RECONNECT_TIME = 3000; // 3 Second
    private static HeartBeat heartBeat;
    private static Utils utils;

    private static class HeartBeat extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            while (!isCancelled()) {
                try {
                    // Sends an ECHO message every 15 seconds, well inside the 80 second read
                    // timeout, until the task is cancelled.
                    Thread.sleep(15 * 1000);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ECHO", "ECHO");
                    // sendData checks the connection first, so a dropped socket is closed and a
                    // reconnect is started from this loop.
                    sendData(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    private static class ConnectSocket extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Waits 3 seconds before each attempt, so repeated failures retry at most about
                // every 3 seconds instead of in a tight loop.
                Thread.sleep(RECONNECT_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (socket != null && socket.isConnected()) {
                cancel(false); // another attempt has connected meanwhile: its live socket stays
                return null;
            }
            socket = new Socket();
            try {
                // Connect timeout is 10 seconds; on failure the socket stays set but unconnected,
                // which onPostExecute treats as a retry.
                socket.connect(new InetSocketAddress("relay.example", Integer.parseInt("6869")), 10 * 1000);
                socket.setKeepAlive(true);
                socket.setSoTimeout(SOCKET_READ_TIMEOUT * 1000);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // On success, listeners get NETWORK_STATE_CHANGED, a fresh heartbeat starts and
            // connection data is sent; otherwise another attempt is queued.
            if (socket != null && socket.isConnected()) {
                Intent localIntent = new Intent();
                localIntent.setAction("NETWORK_STATE_CHANGED");
                LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
                heartBeat = new HeartBeat();
                heartBeat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                try {
                    sendData(utils.getConnectionData().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                new ConnectSocket().execute();
            }
        }
    }


    public static Socket getSocket(Context mContext) {
        // Each call replaces the stored context and Utils, which the reconnect and broadcast paths
        // use later.
        context = mContext;
        utils = new Utils(context);
        if (socket == null) {
            try {
                // This connect blocks the calling thread; if it throws, socket stays null and the
                // background reconnect below takes over.
                socket = new Socket("relay.example", Integer.parseInt("6869"));
                socket.setKeepAlive(true);
                socket.setSoTimeout(SOCKET_READ_TIMEOUT * 1000);
                heartBeat = new HeartBeat();
                heartBeat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (socket != null) {
                if (!socket.isConnected()) {
                    if (heartBeat != null)
                        heartBeat.cancel(true);
                    ConnectSocket connectSocket = new ConnectSocket();
                    connectSocket.execute();
                }
            } else if (socket == null) {
                if (heartBeat != null)
                    heartBeat.cancel(true);
                ConnectSocket connectSocket = new ConnectSocket();
                connectSocket.execute();
            }
        }

        return socket;
    }

    /**
     * Also has a side effect: an unconnected socket is closed and cleared, and a reconnect is
     * started, so a false result leaves one attempt pending.
     */
    public static boolean isSocketConnected() {
        boolean result = false;
        if (socket != null && socket.isConnected()) {
            result = true;
        } else {
            if (socket != null) {
                try {
                    socket.close();
                    socket = null;
                } catch (IOException e) {
                    socket = null;
                    e.printStackTrace();
                }
            }
            if (socket == null) {
                new ConnectSocket().execute();
            }
        }
        return result;
    }

    public static void resetSocket() {
        try {
            if (socket != null) {
                socket.close();
                socket = null;
                // The heartbeat is only cancelled when a socket exists.
                if (heartBeat != null) {
                    heartBeat.cancel(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void sendConnectivityBroadcast(boolean result) {
        Intent intent = new Intent();
        intent.setAction(Constant.BROADCAST_CONNECTIVITY);
        intent.putExtra(Constant.INTENT_BROADCAST, result);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    public static void sendData(final String data) {
        // Logs the full payload, including connection data, before any connection check.
        Log.e("data", data);
        try {
            if (isSocketConnected()) {
                // Writes happen on the pool executor so the caller's thread never blocks on the
                // socket; data sent while disconnected is dropped, not queued.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        try {
                            OutputStream out = socket.getOutputStream();
                            PrintStream output = new PrintStream(out);
                            output.print(data);
                            output.flush();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            SocketManager.context = context;
            Log.e(TAG, "Received");
            if (intent.getExtras() != null) {
                NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                    Log.e(TAG, "Connected");
                    sendConnectivityBroadcast(true);
                    // Only starts a connection when none exists; an open socket is left alone.
                    if (socket == null) {
                        if (heartBeat != null)
                            heartBeat.cancel(true);
                        new ConnectSocket().execute();
                    }
                }
                if (ni != null && ni.getState() == NetworkInfo.State.DISCONNECTED) {
                    Log.e(TAG, "No internet connectivity");
                    sendConnectivityBroadcast(false);
                    // Cancels the heartbeat before closing so it cannot start a reconnect through
                    // sendData; socket is cleared even if close fails.
                    if (socket != null) {
                        try {
                            if (heartBeat != null)
                                heartBeat.cancel(true);
                            socket.close();
                            socket = null;
                        } catch (IOException e) {
                            socket = null;
                            if (heartBeat != null)
                                heartBeat.cancel(true);
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
