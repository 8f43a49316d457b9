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
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.WindowManagerGlobal;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.bravenix.apihandler.ApiHandler;
import com.bravenix.socket.SocketManager;
import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.etiennelawlor.discreteslider.library.utilities.DisplayUtility;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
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
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a device, on Robolectric: starts the app's launcher activity, starts each
 * activity the app itself starts, grants the permissions the app asks for as a user would, and
 * acts on typed commands as a user's finger or the device would (see command and the README).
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
        // frames come with the device's clock instead of each one pulling the clock on, so an
        // animation (such as a countdown) takes its time
        ShadowChoreographer.setPaused(true);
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

    /** Closes the app and starts it again, as a new process: the server and the app's storage stay. */
    public Device restart() {
        // the work the app left due on its main thread (such as a splash delay) runs before it closes
        waitQuiet();
        while (!stack.isEmpty()) {
            finishTop(false);
        }
        outside = null;
        outsideRequester = null;
        return start();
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
                startService(service);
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

    private static void startService(Intent service) {
        try {
            Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                    .create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper now and follows what the app did. */
    public void settle() {
        do {
            idleMain();
            layOut();
        } while (follow());
    }

    /**
     * Frames come with the device's clock, as a device's come every 16 ms: a window that asks to be
     * laid out, or work held back until the next frame's drawing, gets its frame now, the clock
     * going on a frame each time; an animation's frames wait for the clock.
     */
    private void layOut() {
        for (int frame = 0; frame < 10 && frameAwaited(); frame++) {
            ShadowSystemClock.advanceBy(ShadowChoreographer.getFrameDelay());
            idleMain();
        }
    }

    private static boolean frameAwaited() {
        List<ViewRootImpl> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mRoots");
        for (ViewRootImpl root : roots) {
            if (ReflectionHelpers.<Boolean>getField(root, "mLayoutRequested")) {
                return true;
            }
        }
        // a drawing's barrier holds the looper's other messages back until the frame
        return due(message -> message.getTarget() == null) && due(message -> message.getTarget() != null && !message.isAsynchronous());
    }

    /** Whether the main looper has work due, other than the frames of an animation. */
    private static boolean busy() {
        return due(message -> message.getTarget() != null && !String.valueOf(message.getCallback()).contains("FrameDisplayEventReceiver"));
    }

    /** Whether a message due on the main looper passes the test. */
    private static boolean due(Predicate<Message> test) {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        synchronized (queue) {
            for (Message message = ReflectionHelpers.getField(queue, "mMessages"); message != null;
                 message = ReflectionHelpers.getField(message, "next")) {
                if (message.getWhen() <= SystemClock.uptimeMillis() && test.test(message)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs loopers and background work until quiet: delayed tasks up to 10 s ahead are run by
     * moving the clock on; HTTP calls in flight are waited for in real time, and then the main
     * looper is to stay idle for 1.5 s; then the clock goes on a second for background loopers.
     */
    public Device waitQuiet() {
        long deadline = System.currentTimeMillis() + 30000;
        do {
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
                pause(50);
                quiet = shadowOf(Looper.getMainLooper()).isIdle() && !calling() ? quiet + 1 : 0;
            }
            // then the clock goes on a second, while the main looper is idle, for the delayed work
            // of background loopers (such as the image loader's batches); what that hands on to the
            // main looper is waited for in turn
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            pause(100);
        } while (busy() && System.currentTimeMillis() < deadline);
        settle();
        return this;
    }

    /**
     * Whether an HTTP call is in flight: a thread runs an enqueued OkHttp call, from its request
     * through Retrofit's reading of the answer into the app's bean to the post of its callback to
     * the main looper, or a request through HttpURLConnection (such as the geocode at sign-in).
     */
    private static boolean calling() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals("okhttp3.RealCall$AsyncCall")
                        || frame.getClassName().startsWith("sun.net.www.protocol.http")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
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
            throw new IllegalArgumentException("no view " + idName + " on screen\n" + screen());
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
        return click(find(idName));
    }

    /** Taps the view of that id inside row N of a list. */
    public Device tap(String listName, int position, String idName) {
        return click(row(find(listName), position).findViewById(id(idName)));
    }

    private Device click(View view) {
        if (!view.performClick()) {
            view.callOnClick();
        }
        settle();
        return this;
    }

    /** Taps the view that shows this text (or the clickable view around it). */
    public Device press(String text) {
        View view = first(root(), v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
        if (view == null) {
            throw new IllegalArgumentException("no \"" + text + "\" on screen");
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return click(view);
    }

    /** The first visible view, in the order of the screen, that passes the test. */
    static View first(View view, Predicate<View> test) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Sets an edit field's text; in a form of several fields, one word a field, in turn, as the focus moves on. */
    public Device type(String idName, String text) {
        View view = find(idName);
        if (view instanceof EditText) {
            ((EditText) view).setText(text);
        } else {
            List<EditText> fields = new ArrayList<>();
            fields(view, fields);
            String[] words = text.split("\\s+");
            for (int i = 0; i < words.length && i < fields.size(); i++) {
                fields.get(i).requestFocus();
                fields.get(i).setText(words[i]);
            }
        }
        settle();
        return this;
    }

    private static void fields(View view, List<EditText> fields) {
        if (view instanceof EditText) {
            fields.add((EditText) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            fields(((ViewGroup) view).getChildAt(i), fields);
        }
    }

    /** Presses a finger down on the view at (x, y) of its own, moves it through the points that follow, and lifts it. */
    private static void touch(View view, float y, float... xs) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50L * i, action, xs[i], y, 0));
        }
    }

    /** Taps tick N of a slider (0 the first), whose ticks span its width less a 26dp inset and the tick radius at each side. */
    public Device slide(String idName, int tick) {
        DiscreteSlider slider = (DiscreteSlider) find(idName);
        float first = DisplayUtility.dp2px(slider.getContext(), 26) + slider.getTickMarkRadius();
        float x = first + (slider.getWidth() - 2 * first) * tick / Math.max(slider.getTickMarkCount() - 1, 1);
        touch(slider, slider.getHeight() / 2f, x, x);
        settle();
        return this;
    }

    /** Touches a rating bar on the middle of star N (1 the first). */
    public Device rate(String idName, int stars) {
        RatingBar bar = (RatingBar) find(idName);
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (stars - 0.5f) / bar.getNumStars();
        touch(bar, bar.getHeight() / 2f, x, x);
        settle();
        return this;
    }

    /** Swipes row N of a list from right to left. */
    public Device swipe(String listName, int position) {
        View row = row(find(listName), position);
        touch(row, row.getHeight() / 2f, row.getWidth() - 10, row.getWidth() / 2f, 10, 10);
        settle();
        return this;
    }

    /** A long press on the view. */
    public Device hold(String idName) {
        find(idName).performLongClick();
        settle();
        return this;
    }

    /**
     * Presses the view, which starts a drag, and drops it on the middle of the target: the device
     * hands the drag's start, drop and end to the views, with the local state the app gave it.
     */
    public Device drag(String idName, String targetName) {
        View view = find(idName);
        View target = find(targetName);
        touch(view, view.getHeight() / 2f, view.getWidth() / 2f);
        Object state = ReflectionHelpers.getField(view.getViewRootImpl(), "mLocalDragState");
        int[] at = new int[2];
        target.getLocationInWindow(at);
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            DragEvent event = ReflectionHelpers.callConstructor(DragEvent.class);
            ReflectionHelpers.setField(event, "mAction", action);
            ReflectionHelpers.setField(event, "mX", at[0] + target.getWidth() / 2f);
            ReflectionHelpers.setField(event, "mY", at[1] + target.getHeight() / 2f);
            ReflectionHelpers.setField(event, "mLocalState", state);
            ReflectionHelpers.setField(event, "mDragResult", action == DragEvent.ACTION_DRAG_ENDED);
            view.getRootView().dispatchDragEvent(event);
        }
        settle();
        return this;
    }

    /** The device's browser plays the page the WebView on screen was given; returns the pages' URLs. */
    public String browse() throws Exception {
        return Browser.browse(this);
    }

    /** The user turns the device: the activity on top is made anew from its saved state. */
    public Device rotate() {
        Entry top = stack.get(stack.size() - 1);
        Bundle state = new Bundle();
        top.controller.pause().stop().saveInstanceState(state).destroy();
        ActivityController<? extends Activity> again = Robolectric.buildActivity(top.controller.get().getClass(), top.intent);
        stack.set(stack.size() - 1, new Entry(again, top.intent, top.requestCode));
        again.setup(state);
        settle();
        return this;
    }

    /** Sets the date picker of the dialog on screen (the dialog's own button confirms it). */
    public Device date(String date) {
        String[] parts = date.split("-");
        ((DatePicker) picker(DatePicker.class)).updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        settle();
        return this;
    }

    /** Sets the time picker of the dialog on screen. */
    public Device time(String time) {
        String[] parts = time.split(":");
        TimePicker picker = (TimePicker) picker(TimePicker.class);
        picker.setHour(Integer.parseInt(parts[0]));
        picker.setMinute(Integer.parseInt(parts[1]));
        settle();
        return this;
    }

    private View picker(Class<? extends View> type) {
        View picker = first(root(), type::isInstance);
        if (picker == null) {
            throw new IllegalStateException("no " + type.getSimpleName() + " on screen");
        }
        return picker;
    }

    /**
     * A push message: the device finds the app's messaging service by its MESSAGING_EVENT intent
     * filter and starts it with the message's data (key=value pairs) as extras.
     */
    public Device push(String pairs) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app().getPackageName());
        ResolveInfo service = app().getPackageManager().resolveService(message, 0);
        if (service == null) {
            throw new IllegalStateException("no messaging service in the manifest");
        }
        message.setClassName(service.serviceInfo.packageName, service.serviceInfo.name);
        for (String pair : pairs.trim().split("\\s+(?=[\\w.]+=)")) {
            int eq = pair.indexOf('=');
            message.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        startService(message);
        settle();
        return this;
    }

    public Device pick(String idName, int position) {
        View list = find(idName);
        if (list instanceof AutoCompleteTextView) {
            list = suggestions((AutoCompleteTextView) list);
        }
        if (list instanceof android.widget.Spinner) {
            ((AdapterView<?>) list).setSelection(position);
        } else if (list instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            adapterView.performItemClick(row(list, position), position, adapterView.getItemIdAtPosition(position));
        } else {
            row(list, position).performClick();
        }
        settle();
        return this;
    }

    /** Row N of a list: of a list view, a recycler view, or rows that the app lays out one under another. */
    private View row(View list, int position) {
        if (list instanceof AdapterView) {
            ((AdapterView<?>) list).setSelection(position); // scrolled to the row
            settle();
            return ((AdapterView<?>) list).getChildAt(position - ((AdapterView<?>) list).getFirstVisiblePosition());
        } else if (list instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) list;
            recyclerView.scrollToPosition(position);
            settle();
            return recyclerView.findViewHolderForAdapterPosition(position).itemView;
        } else if (list instanceof ViewGroup) {
            return ((ViewGroup) list).getChildAt(position);
        }
        throw new IllegalArgumentException(view(list) + " is not a list");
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

    /** Switches location on (or off) as the user would in the system settings; a start after it starts so. */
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
    public void command(String line) throws Exception {
        String[] words = line.trim().split("\\s+", 3);
        String rest = line.trim().substring(words[0].length()).trim();
        switch (words[0]) {
            case "tap":
                if (words.length > 2) {
                    String[] inRow = words[2].split("\\s+");
                    tap(words[1], Integer.parseInt(inRow[0]), inRow[1]);
                } else {
                    tap(words[1]);
                }
                break;
            case "press": press(rest); break;
            case "type": type(words[1], words.length > 2 ? words[2] : ""); break;
            case "pick": pick(words[1], Integer.parseInt(words[2])); break;
            case "slide": slide(words[1], Integer.parseInt(words[2])); break;
            case "swipe": swipe(words[1], Integer.parseInt(words[2])); break;
            case "hold": hold(words[1]); break;
            case "drag": drag(words[1], words[2]); break;
            case "rate": rate(words[1], Integer.parseInt(words[2])); break;
            case "date": date(words[1]); break;
            case "time": time(words[1]); break;
            case "browse": out.print(browse().replaceAll("(?m)^(?=.)", "page ")); break;
            case "back": back(); break;
            case "photo": photo(); break;
            case "menu": menu(words[1]); break;
            case "dialog": dialog(words[1]); break;
            case "location":
                if (words[1].equals("off")) {
                    locationEnabled(false);
                } else {
                    location(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
                }
                break;
            case "rotate": rotate(); break;
            case "restart": restart(); break;
            case "push": push(rest); break;
            case "wait": waitQuiet(); break;
            case "screen": break;
            case "shot": shot(words[1]); break;
            default: throw new IllegalArgumentException("unknown command " + words[0]);
        }
        out.print(screen());
        out.flush();
    }
}
