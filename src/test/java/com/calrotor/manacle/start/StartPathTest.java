package com.calrotor.manacle.start;

import android.content.Context;
import android.content.Intent;
import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrotor.manacle.AppTestSupport;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.HomeActivity;
import com.calrotor.manacle.activity.LoginActivity;
import com.calrotor.manacle.activity.SliderActivity;
import com.calrotor.manacle.activity.SplashActivity;
import com.calrotor.manacle.adapter.DashboardAdapter;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.server.BackendServer;
import com.calrotor.manacle.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.calrotor.manacle.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start path: Splash → Slider → Login → Home with the officer's tiles, login errors, logout. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private LoginActivity loginScreen() throws Exception {
        SliderActivity slider = open(SliderActivity.class, new Intent());
        slider.findViewById(R.id.login).performClick();
        Intent login = nextIntent(slider);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        return open(LoginActivity.class, login);
    }

    @Test
    public void newInstallGoesFromSplashThroughTheSliderToTheLoginForm() throws Exception {
        SplashActivity splash = open(SplashActivity.class, new Intent());
        SliderActivity slider = open(nextIntent(splash, SliderActivity.class));
        assertNotNull(((ImageView) slider.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.imageView)).getDrawable());

        LoginActivity login = loginScreen();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_linear).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.reset_linear).getVisibility());

        login.findViewById(R.id.tv_forgot_pwd).performClick();
        LoginActivity reset = open(LoginActivity.class, nextIntent(login));
        assertEquals(View.VISIBLE, reset.findViewById(R.id.reset_linear).getVisibility());
        assertEquals(View.GONE, reset.findViewById(R.id.login_linear).getVisibility());
    }

    @Test
    public void signingInReachesHomeWithItsMasterDataAndATilePerModule() throws Exception {
        LoginActivity login = loginScreen();
        submitLogin(login, AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        Intent home = nextIntent(login);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        HomeActivity activity = open(HomeActivity.class, home);
        final AppDatabaseHelper database = new AppDatabaseHelper(activity);
        AppTestSupport.waitUntil(() -> database.countRows("challan_infraction_table") > 0);
        assertEquals(3, database.getDepartments().size());
        assertEquals(2, database.getCirclesByZone(1).size());
        assertEquals(3, database.getPriorities().size());

        GridView tiles = activity.findViewById(R.id.gv_dashboard);
        assertEquals(AppUtils.getUserProfile(activity).getModules().size(), tiles.getAdapter().getCount());
        assertTrue(showsText(tiles.getAdapter().getView(0, null, tiles), "Attendance"));
        assertEquals("152AQI", ((TextView) activity.findViewById(R.id.tv_aqi)).getText().toString());
        String icon = ((DashboardAdapter) tiles.getAdapter()).getItemMap(0).get("icon_url");
        assertNotNull(BitmapFactory.decodeStream(new java.net.URL(icon).openStream()));
    }

    @Test
    public void aBadEmailOrPasswordShowsItsMessageAndStaysOnLogin() throws Exception {
        final LoginActivity login = loginScreen();
        final View screen = login.findViewById(R.id.coordinatorLayout);

        submitLogin(login, "not-an-email", AppTestSupport.PASSWORD);
        AppTestSupport.waitUntil(() -> showsText(screen, "Please provide a valid email."));

        submitLogin(login, AppTestSupport.EMAIL, "wrong");
        AppTestSupport.waitUntil(() -> showsText(screen, "Invalid password !"));

        submitLogin(login, AppTestSupport.EMAIL, "");
        AppTestSupport.waitUntil(() -> showsText(screen, "Please enter your password"));

        submitLogin(login, "nobody@example.org", AppTestSupport.PASSWORD);
        AppTestSupport.waitUntil(() -> showsText(screen, "No officer is registered with this email !"));
        for (Intent started; (started = shadowOf(login).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }

    @Test
    public void logoutClearsTheSessionAndTheNextLaunchShowsTheSlider() throws Exception {
        LoginActivity login = loginScreen();
        submitLogin(login, AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        HomeActivity home = open(HomeActivity.class, nextIntent(login));
        home.onNavigationItemSelected(((android.support.design.widget.NavigationView) home.findViewById(R.id.nav_view))
                .getMenu().findItem(R.id.nav_logout));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(SliderActivity.class.getName(), nextIntent(home).getComponent().getClassName());
        assertEquals("", RuntimeEnvironment.getApplication()
                .getSharedPreferences("NDMC_OFFICER_PREFS", Context.MODE_PRIVATE).getString("user_data", ""));

        SplashActivity splash = open(SplashActivity.class, new Intent());
        assertEquals(SliderActivity.class.getName(), nextIntent(splash).getComponent().getClassName());
    }
}
