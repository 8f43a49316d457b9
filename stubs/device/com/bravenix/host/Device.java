package com.bravenix.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravenix.apihandler.ApiHandler;
import com.bravenix.socket.SocketManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a device, on Robolectric: starts the app's launcher activity, starts each
 * activity the app itself starts, grants the permissions the app asks for as a user would, and
 * acts on typed commands (tap, type, pick, back, menu, dialog, location, wait, screen, shot).
 * Used by stubs/device/Start (the README's start command) and by the tests.
 */
public class Device {

    /** One activity on the back stack, with the request it was started for. */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private final Map<Object, Boolean> answeredRequests = new IdentityHashMap<>();
    /** A screen outside the app (system settings, browser, dialer) that an activity opened. */
    private Intent outside;
    private Entry outsideRequester;
    private int outsideRequestCode = -1;
    private CharSequence lastToast;
    private final PrintStream out;

    public Device(PrintStream out) {
        this.out = out;
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Ends the relay work an earlier app process left on the framework's AsyncTask pool, as the end
     * of that process would: its heartbeats loop until cancelled and its Clients read the relay
     * socket in a loop, so they would fill the pool. A Client blocked on a read stops once
     * resetSocket closes the socket.
     */
    @SuppressWarnings("removal")
    private static void endRelayTasks() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("com.bravenix.socket.")) {
                    thread.getKey().stop();
                    break;
                }
            }
        }
        SocketManager.resetSocket();
    }

    /** Starts the launcher activity named by the manifest. */
    public Device start() {
        // Each start is a new process: the last one's relay work ends, and the app's static
        // singletons begin empty.
        endRelayTasks();
        ReflectionHelpers.setStaticField(ApiHandler.class, "apiService", null);
        ReflectionHelpers.setStaticField(SocketManager.class, "socket", null);
        // A device has an id of its own; Robolectric leaves it unset.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c20d17e48b1");
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        launch(launch, -1);
        settle();
        return this;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + intent.getComponent(), e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                finishTop(false);
            }
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.pause();
        }
        Entry entry = new Entry(null, intent, requestCode);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        entry = new Entry(controller, intent, requestCode);
        stack.add(entry);
        controller.setup();
    }

    /** Destroys the top activity; with deliver, hands its result to the one below. */
    private void finishTop(boolean deliver) {
        Entry top = stack.remove(stack.size() - 1);
        Activity activity = top.controller.get();
        ShadowActivity shadow = shadowOf(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
        top.controller.pause().stop().destroy();
        if (deliver && !stack.isEmpty()) {
            Entry below = stack.get(stack.size() - 1);
            if (top.requestCode >= 0) {
                shadowOf(below.controller.get()).receiveResult(top.intent, shadow.getResultCode(), shadow.getResultIntent());
            }
            below.controller.start().resume();
        }
    }

    /**
     * Follows what the app did: activities it started, activities that finished, permission
     * requests, until nothing changes.
     */
    private boolean follow() {
        boolean changed = false;
        for (int guard = 0; guard < 100; guard++) {
            Activity top = current();
            if (top == null) {
                return changed;
            }
            ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
            if (request != null && !answeredRequests.containsKey(request)) {
                answeredRequests.put(request, true);
                shadowOf(app()).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                changed = true;
                continue;
            }
            Intent service = shadowOf(app()).getNextStartedService();
            if (service != null) {
                // Android creates the service the app started and hands it the intent.
                try {
                    Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                            .create().startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                changed = true;
                continue;
            }
            ShadowActivity.IntentSenderRequest sender = shadowOf(top).getLastIntentSenderRequest();
            if (sender != null && !answeredRequests.containsKey(sender)) {
                // A pending intent of another app (such as the location settings resolution).
                answeredRequests.put(sender, true);
                outside = new Intent("intent sender");
                outsideRequester = stack.get(stack.size() - 1);
                outsideRequestCode = sender.requestCode;
                changed = true;
                continue;
            }
            ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
            if (started != null) {
                changed = true;
                Intent intent = started.intent;
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                    continue;
                }
                ComponentName component = intent.getComponent();
                if (component == null || !component.getPackageName().equals(app().getPackageName())) {
                    outside = intent;
                    outsideRequester = stack.get(stack.size() - 1);
                    outsideRequestCode = started.requestCode;
                    if (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(intent.getAction())) {
                        // The app's page in the system settings: there the user turns on the permissions it asks for.
                        shadowOf(app()).grantPermissions(manifestPermissions());
                    }
                    continue;
                }
                outside = null;
                launch(intent, started.requestCode);
                continue;
            }
            if (top.isFinishing()) {
                changed = true;
                finishTop(true);
                continue;
            }
            return changed;
        }
        return changed;
    }

    private void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper now and follows what the app did. */
    public void settle() {
        do {
            idleMain();
        } while (follow());
    }

    /**
     * Runs loopers and background work until quiet: delayed tasks up to 10 s ahead are run by
     * moving the clock on; network calls on other threads are waited for in real time, the clock
     * going on with it, until the main looper has stayed idle for 1.5 s.
     */
    public Device waitQuiet() {
        long deadline = System.currentTimeMillis() + 30000;
        int quiet = 0;
        while (quiet < 30 && System.currentTimeMillis() < deadline) {
            settle();
            Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
            long delay = next.toMillis() - SystemClock.uptimeMillis();
            if (!next.isZero() && delay <= 10000) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(delay, 0)));
                quiet = 0;
                continue;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // the device's clock goes on as the host waits, for the delayed work of background
            // loopers (such as the image loader's batches)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
        settle();
        return this;
    }

    /**
     * The dialog last shown by this device's app. A call that an earlier app process left running
     * may still answer in this one and show a dialog for its own activity; that is not on screen.
     */
    private Dialog showingDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (ours(dialog.getContext())) {
                return dialog.isShowing() ? dialog : null;
            }
        }
        return null;
    }

    private boolean ours(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return true;
        }
        for (Entry entry : stack) {
            if (entry.controller.get() == context) {
                return true;
            }
        }
        return false;
    }

    private View root() {
        Dialog dialog = showingDialog();
        if (dialog != null && dialog.getWindow() != null) {
            return dialog.getWindow().getDecorView();
        }
        Activity activity = current();
        return activity == null ? null : activity.getWindow().getDecorView();
    }

    public int id(String name) {
        Context context = app();
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "id", "android");
        }
        if (id == 0) {
            throw new IllegalArgumentException("no id " + name);
        }
        return id;
    }

    public View find(String idName) {
        View view = find(id(idName));
        int android = app().getResources().getIdentifier(idName, "id", "android");
        if (view == null && android != 0) {
            view = find(android);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on screen");
        }
        return view;
    }

    private View find(int id) {
        View root = root();
        View view = root == null ? null : root.findViewById(id);
        if (view == null && current() != null) {
            view = current().getWindow().getDecorView().findViewById(id);
        }
        return view;
    }

    public Device tap(String idName) {
        View view = find(idName);
        if (!view.performClick()) {
            view.callOnClick();
        }
        settle();
        return this;
    }

    public Device type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
        settle();
        return this;
    }

    public Device pick(String idName, int position) {
        View list = find(idName);
        if (list instanceof AutoCompleteTextView) {
            list = suggestions((AutoCompleteTextView) list);
        }
        if (list instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            if (adapterView instanceof android.widget.Spinner) {
                adapterView.setSelection(position);
            } else {
                View child = adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
                adapterView.performItemClick(child, position, adapterView.getItemIdAtPosition(position));
            }
        } else if (list instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) list;
            recyclerView.scrollToPosition(position);
            idleMain();
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            holder.itemView.performClick();
        } else if (list instanceof ViewGroup) {
            // Rows that the app lays out one under another.
            ((ViewGroup) list).getChildAt(position).performClick();
        } else {
            throw new IllegalArgumentException(idName + " is not a list");
        }
        settle();
        return this;
    }

    /**
     * The suggestions a text box shows once its filter has answered, as the popup list that a tap
     * picks from. Robolectric counts the app's windows as not on screen, where the box shows no
     * popup and nothing lays the list out, so the host shows and lays it out here.
     */
    private ListView suggestions(AutoCompleteTextView text) {
        if (text.getAdapter() == null || text.getAdapter().getCount() == 0 || !text.enoughToFilter()) {
            throw new IllegalStateException("no suggestions under " + view(text));
        }
        text.showDropDown();
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(text, "mPopup")).getListView();
        list.measure(View.MeasureSpec.makeMeasureSpec(Math.max(text.getWidth(), 1), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        return list;
    }

    private static String view(View view) {
        return view.getResources().getResourceEntryName(view.getId());
    }

    public Device back() {
        Dialog dialog = showingDialog();
        if (outside != null) {
            Entry requester = outsideRequester;
            int code = outsideRequestCode;
            outside = null;
            outsideRequester = null;
            if (code >= 0 && stack.contains(requester)) {
                shadowOf(requester.controller.get()).callOnActivityResult(code, Activity.RESULT_CANCELED, null);
            }
        } else if (dialog != null) {
            dialog.onBackPressed();
        } else if (current() != null) {
            current().onBackPressed();
        }
        settle();
        return this;
    }

    /** The camera the app opened takes a picture and, as without EXTRA_OUTPUT, hands back its thumbnail as "data". */
    public Device photo() {
        if (outside == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(outside.getAction())) {
            throw new IllegalStateException("no camera open");
        }
        Bitmap picture = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.DKGRAY);
        Entry requester = outsideRequester;
        outside = null;
        outsideRequester = null;
        shadowOf(requester.controller.get()).callOnActivityResult(outsideRequestCode, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        settle();
        return this;
    }

    private String[] manifestPermissions() {
        try {
            return app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Device menu(String idName) {
        shadowOf(current()).clickMenuItem(id(idName));
        settle();
        return this;
    }

    public Device dialog(String button) {
        Dialog dialog = showingDialog();
        int which = button.equals("positive") ? DialogInterface.BUTTON_POSITIVE
                : button.equals("negative") ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL;
        View view = null;
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            view = ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
        } else if (dialog instanceof android.app.AlertDialog) {
            view = ((android.app.AlertDialog) dialog).getButton(which);
        }
        if (view == null) {
            throw new IllegalStateException("no " + button + " button on screen");
        }
        view.performClick();
        settle();
        return this;
    }

    /** Switches location on (or off) as the user would in the system settings. */
    public Device locationEnabled(boolean enabled) {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(enabled);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, enabled);
        return this;
    }

    /** Location on, and a fix at the given point from the GPS and network providers. */
    public Device location(double lat, double lng) {
        locationEnabled(true);
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(lat);
            location.setLongitude(lng);
            location.setAccuracy(5);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(location);
        }
        settle();
        return this;
    }

    /** The visible texts and id names, one view a line. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity activity = current();
        sb.append("== ").append(activity == null ? "(no activity)" : activity.getClass().getSimpleName()).append('\n');
        if (outside != null) {
            sb.append("(outside the app: ").append(outside.getAction()).append(outside.getData() == null ? "" : " " + outside.getData()).append(")\n");
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != lastToast) {
            sb.append("toast: ").append(toast).append('\n');
            lastToast = toast;
        }
        if (activity != null) {
            describe(activity.getWindow().getDecorView(), sb);
        }
        Dialog dialog = showingDialog();
        if (dialog != null && dialog.getWindow() != null) {
            sb.append("-- dialog\n");
            describe(dialog.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    private void describe(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = null;
        if (view.getId() != View.NO_ID) {
            try {
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                name = null;
            }
        }
        String text = null;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            text = textView.getText().toString();
            if (text.isEmpty() && textView.getHint() != null) {
                text = "(" + textView.getHint() + ")";
            }
        }
        if ((name != null && !name.startsWith("action_bar") && !name.equals("content") && !name.startsWith("decor")
                && !name.equals("statusBarBackground") && !name.equals("navigationBarBackground"))
                || (text != null && !text.isEmpty())) {
            sb.append(view.getClass().getSimpleName());
            if (name != null) {
                sb.append(" #").append(name);
            }
            if (text != null && !text.isEmpty()) {
                sb.append(" \"").append(text.replace('\n', ' ')).append('"');
            }
            sb.append('\n');
        }
        if (view instanceof AutoCompleteTextView && view.hasFocus() && ((AutoCompleteTextView) view).enoughToFilter()) {
            android.widget.ListAdapter adapter = ((AutoCompleteTextView) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                sb.append("suggestion \"").append(String.valueOf(adapter.getItem(i)).replace('\n', ' ')).append("\"\n");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), sb);
            }
        }
    }

    public void shot(String file) throws IOException {
        View view = root();
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    /** Runs one typed command and prints the screen after it. */
    public void command(String line) throws IOException {
        String[] words = line.trim().split("\\s+", 3);
        switch (words[0]) {
            case "tap": tap(words[1]); break;
            case "type": type(words[1], words.length > 2 ? words[2] : ""); break;
            case "pick": pick(words[1], Integer.parseInt(words[2])); break;
            case "back": back(); break;
            case "photo": photo(); break;
            case "menu": menu(words[1]); break;
            case "dialog": dialog(words[1]); break;
            case "location": location(Double.parseDouble(words[1]), Double.parseDouble(words[2])); break;
            case "wait": waitQuiet(); break;
            case "screen": break;
            case "shot": shot(words[1]); break;
            default: throw new IllegalArgumentException("unknown command " + words[0]);
        }
        out.print(screen());
        out.flush();
    }
}
