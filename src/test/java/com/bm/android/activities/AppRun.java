package com.bm.android.activities;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.bm.android.models.MenuLateralItem;
import com.google.firebase.provider.FirebaseInitProvider;
import com.kutxabank.android.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.session.LanguageProvider;
import bank.BankStandIn;
import idcheck.IdCheckStandIn;

/** Test helper: starts the bank stand-in and the app as a device does, and waits for what the app shows. */
public final class AppRun {
    /** The last started MainActivity's controller. */
    public static org.robolectric.android.controller.ActivityController<MainActivity> controller;

    private AppRun() {
    }

    public static BankStandIn bank() throws Exception {
        BankStandIn bank = BankStandIn.start(Paths.get("stubs/bank/data"), Paths.get("target/bank-standin-2.p12"));
        bank.route();
        return bank;
    }

    /** Starts the identity-check servers' stand-in (verification, remote log, BAM publisher) and routes their hosts to it. */
    public static IdCheckStandIn idCheck() throws Exception {
        IdCheckStandIn idCheck = IdCheckStandIn.start(Paths.get("stubs/idcheck/data/clients.json"), Paths.get("target/idcheck-standin.p12"));
        idCheck.route();
        return idCheck;
    }

    /** A later start (the language was chosen before) from the launcher, with the process's providers run. */
    public static MainActivity laterStart() {
        return laterStart(null);
    }

    /** A later start with the intent given (a link's), or from the launcher when null. */
    public static MainActivity laterStart(android.content.Intent intent) {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.kutxabank.android.lifecycle-process");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.kutxabank.android.firebaseinitprovider");
        LanguageProvider.setLanguage(RuntimeEnvironment.getApplication(), "es");
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    /** Runs the services the app was asked to start, as the system would: FCM hands the app its tokens and messages so. */
    public static void runStartedServices() {
        ShadowLooper.idleMainLooper();
        android.content.Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends android.app.Service> type =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class);
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (server answers arrive on other threads), 10 s at most. */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The fragment (screen or dialog) of that type the activity shows, or null. */
    public static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The user leaves the app for another one (for longer than the process lifecycle's grace time) and comes back. */
    public static void leaveAndComeBack() {
        controller.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        controller.restart().resume();
        ShadowLooper.idleMainLooper();
    }

    /** root and every view under it, parents first. */
    public static java.util.List<android.view.View> views(android.view.View root) {
        java.util.List<android.view.View> views = new java.util.ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) views.get(i);
                for (int child = 0; child < group.getChildCount(); child++) {
                    views.add(group.getChildAt(child));
                }
            }
        }
        return views;
    }

    /** Whether a view under root shows that text. */
    public static boolean showsText(android.view.View root, String text) {
        return views(root).stream().anyMatch(view -> view instanceof android.widget.TextView
                && ((android.widget.TextView) view).getText().toString().contains(text));
    }

    /** The first view of that type under root, or null. */
    public static <T extends android.view.View> T findView(android.view.View root, Class<T> type) {
        return views(root).stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /** The screen in MainActivity's content. */
    public static Fragment screen(MainActivity activity) {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Taps the side menu's item with that id. */
    public static void tapMenu(MainActivity activity, String itemId) {
        ListView menu = activity.findViewById(R.id.lst_menu_items);
        for (int position = 0; position < menu.getCount(); position++) {
            if (itemId.equals(((MenuLateralItem) menu.getItemAtPosition(position)).getId())) {
                shadowOf(menu).performItemClick(position);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no menu item " + itemId);
    }
}
