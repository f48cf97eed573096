package com.privilin.loginplugin.views;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.plugin.example.HMPayExampleActivity;

import java.util.List;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

/** Test helper: the SDK example against the server stand-in, and the SDK's screens as a user opens and taps them. */
public final class LoginScreens {
    public final SdkServer server;
    public final HMPayExampleActivity game;
    /** The phone boundAccount bound. */
    public String phone;
    public final org.robolectric.android.controller.ActivityController<HMPayExampleActivity> gameController;

    /** Starts the example logged out, with auto-login on or off. */
    public LoginScreens(boolean autoLogin) throws Exception {
        server = SdkServer.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("zh_settings", 0).edit()
                .putBoolean("auto_login", autoLogin).commit();
        gameController = Robolectric.buildActivity(HMPayExampleActivity.class).setup();
        game = gameController.get();
        idle(300);
        ZHLoginSDK.getInstance().logOut(); // a login left by another test in this JVM
        waitFor(2);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Taps the example's button (1 login, 4 user centre, ...) and returns the SDK screen it starts. */
    public Activity tap(int button) throws Exception {
        game.findViewById(button).performClick();
        idle(150);
        return open();
    }

    /** Starts the activity last asked for, or returns null when none was. */
    public static Activity open() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        org.robolectric.android.controller.ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        started.put(screen.get(), screen);
        idle(100);
        return screen.get();
    }

    private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>> started =
            new java.util.HashMap<>();

    /** Closes a screen open() started, through onDestroy, as Android does after finish(). */
    public static void close(Activity activity) throws Exception {
        activity.finish();
        started.remove(activity).pause().stop().destroy();
        idle(50);
    }

    /** Registers a new account through the login screen; it is left logged in on the safety centre. */
    public Activity register(String name, String password) throws Exception {
        Activity login = tap(1);
        click(login, 1048579);
        type(login, 1048835, name);
        type(login, 1048836, password);
        click(login, 1048841);
        waitFor(5);
        return login;
    }

    /** A new account with a bound phone (security level 1), logged in; the login screen is closed. */
    public String boundAccount(String prefix, String password) throws Exception {
        String name = prefix + System.nanoTime() % 1000000;
        Activity login = register(name, password);
        phone = String.valueOf(13900000000L + System.nanoTime() % 100000000);
        bindPhone(login, phone, password);
        login.finish();
        idle(50);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return name;
    }

    /** On the safety centre (a new account's first screen): binds the phone with the code the server sent. */
    public void bindPhone(Activity activity, String phone, String password) throws Exception {
        click(activity, 1050113);
        List<EditText> fields = new java.util.ArrayList<EditText>();
        edits(activity.getWindow().getDecorView(), fields);
        fields.get(0).setText(phone);
        click(activity, 1056770);
        idle(300);
        fields.get(1).setText(server.sentCode(phone));
        fields.get(2).setText(password);
        fields.get(3).setText(password);
        click(activity, 1056772);
        idle(500);
    }

    public static void click(Activity activity, int id) throws InterruptedException {
        activity.getWindow().getDecorView().findViewById(id).performClick();
        idle(100);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.getWindow().getDecorView().findViewById(id)).setText(text);
    }

    /** The first view at or under root that match accepts, or null. */
    public static View first(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = first(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view under root whose text is text. */
    public static View withText(View root, String text) {
        return first(root, view -> view instanceof TextView && text.equals(((TextView) view).getText().toString()));
    }

    public static void edits(View root, List<EditText> found) {
        if (root instanceof EditText) {
            found.add((EditText) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                edits(((ViewGroup) root).getChildAt(i), found);
            }
        }
    }

    /** Runs the main thread until the example records an event with the prefix after the first `from`; fails after 8 s. */
    public void waitForEvent(String prefix, int from) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            for (int i = from; i < game.events.size(); i++) {
                if (game.events.get(i).startsWith(prefix)) {
                    idle(100);
                    return;
                }
            }
            idle(50);
        }
        throw new AssertionError("no " + prefix + " in " + game.events);
    }

    /** Runs the main thread until the SDK reaches the status, or 8 s pass. */
    public static void waitFor(int status) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (ZHLoginSDK.getInstance().getStatus() != status && System.currentTimeMillis() < end) {
            idle(50);
        }
        idle(50);
    }

    public static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
