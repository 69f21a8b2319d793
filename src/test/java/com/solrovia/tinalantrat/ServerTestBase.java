package com.solrovia.tinalantrat;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.solrovia.tinalantrat.activity.LoginActivity;
import com.solrovia.tinalantrat.activity.SplashActivity;
import com.solrovia.tinalantrat.fragment.MenuListFragment;
import com.solrovia.tinalantrat.network.ServerApi;
import com.solrovia.tinalantrat.utils.PrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the API stand-in on a free port for each test and points the app's "ApiBaseUrl" at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        PrefManager.writePrefString(RuntimeEnvironment.getApplication(), ServerApi.PREF_BASE_URL, server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the network tasks answer on it), or fails after 10 s. */
    protected void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // The clock moves too: Picasso hands its images over after a delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) return;
            Thread.sleep(10);
        }
        fail("condition not met in 10 s");
    }

    /** Lets the side menu finish sliding. */
    protected static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 50; i++) {
            shadowOf(drawer.getContext().getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    /**
     * Loads the profile through the splash, then logs in as the stand-in's client through the
     * LoginActivity (saving the credentials); returns the intent that opens the client's gallery.
     */
    protected Intent logIn(String userName, String password) throws Exception {
        clearStartedActivities();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user_name)).setText(userName);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        clearStartedActivities();
        login.findViewById(R.id.btn_login).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Empties Robolectric's queue of started activities, which every activity shares. */
    protected void clearStartedActivities() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    protected static List<String> menuRows(MenuListFragment m) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < m.mMenuAdapter.getCount(); i++)
            titles.add(title(m.mMenuAdapter.getView(i, null, m.lvMenu)));
        return titles;
    }

    protected static View menuRow(MenuListFragment m, String title) {
        for (int i = 0; i < m.mMenuAdapter.getCount(); i++) {
            View v = m.mMenuAdapter.getView(i, null, m.lvMenu);
            if (title.equals(title(v))) return v;
        }
        throw new AssertionError("no menu row " + title);
    }

    /** Clicks the side menu's row with this title, or the button that a button row holds. */
    protected static void clickMenuRow(MenuListFragment m, String title) {
        View v = menuRow(m, title);
        View button = button(v);
        (button != null ? button : v).performClick();
    }

    private static String title(View v) {
        View title = v.findViewById(R.id.tv_menu_title);
        return title != null ? text(title) : text(button(v));
    }

    private static View button(View v) {
        if (v instanceof Button) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View b = button(((ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
