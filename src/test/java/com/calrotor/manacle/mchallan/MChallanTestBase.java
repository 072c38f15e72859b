package com.calrotor.manacle.mchallan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrotor.manacle.AppTestSupport;
import com.calrotor.manacle.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.calrotor.manacle.AppTestSupport.*;
import static org.junit.Assert.assertTrue;

/** Shared steps of the m-challan job tests: a signed-in officer, the screens as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public abstract class MChallanTestBase {

    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.signIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The m-Challan home (dashboard tile 35) and one of its rows. */
    static Activity menu(int row) throws Exception {
        MChallanNewActivity home = open(MChallanNewActivity.class, new Intent());
        ListView list = home.findViewById(com.calrotor.manacle.R.id.mChallan_list_listView);
        list.performItemClick(null, row, row);
        return openNext(home);
    }

    /** Waits for a spinner's list from the server, then picks one entry as a user does. */
    static void pick(Spinner spinner, int position) throws Exception {
        waitUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > position);
        spinner.setSelection(position);
        AdapterView.OnItemSelectedListener listener = spinner.getOnItemSelectedListener();
        if (listener != null) {
            listener.onItemSelected(spinner, null, position, position);
        }
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The view of the stepper's step at this position. */
    static View step(Activity host, int position) {
        Fragment fragment = ((FragmentActivity) host).getSupportFragmentManager()
                .findFragmentByTag("stepper:" + 0x00fffe51 + ":" + position);
        return fragment.getView();
    }

    /** Presses the stepper's NEXT or COMPLETE (in the bar below the steps). */
    static void stepper(Activity host, String label) {
        press(((ViewGroup) host.findViewById(com.calrotor.manacle.R.id.stepperLayout)).getChildAt(1), label);
    }

    /** Presses the visible button with this label (a dialog's OK). */
    static void press(View root, String label) {
        Button button = find(root, label);
        assertTrue("no button " + label + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")", button != null);
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Button find(View view, String label) {
        if (view instanceof Button && view.isShown() && label.equalsIgnoreCase(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses OK on the latest dialog. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        press(dialog.getWindow().getDecorView(), "OK");
    }

    /** True once the text shows in a toast, the latest dialog or a view (snackbar) of the screen. */
    static boolean shows(Activity activity, String text) {
        // A little of the clock passes, so that lists filled by a callback get laid out.
        ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast.contains(text)) {
            return true;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (dialog != null && dialog.isShowing() && showsText(dialog.getWindow().getDecorView(), text))
                || showsText(activity.getWindow().getDecorView(), text);
    }
}
