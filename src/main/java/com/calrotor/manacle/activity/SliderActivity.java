/*
 * Runs a five-page onboarding pager. Pages 1 to 3 show an icon, title and description read from
 * the static arrays by position, and pages 0 and 4 show login and sign-up buttons. The skip
 * control jumps to the last page and is hidden once that page is selected. Each page is a
 * SwipeFragment that carries its position in its arguments, and its buttons open the login or
 * sign-up screen. The activity registers for connectivity callbacks while resumed and unregisters
 * on pause.
 */
package com.calrotor.manacle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrotor.manacle.MyApplication;
import com.calrotor.manacle.R;
import com.calrotor.manacle.network.NetworkUtils;
import com.calrotor.manacle.utils.AppUtils;

public class SliderActivity extends AppCompatActivity implements View.OnClickListener, NetworkUtils.ConnectivityListener {

    ViewPager viewPager;
    SliderPagerAdapter pagerAdapter;
    /**
     * The skip control; its id is the only one onClick handles.
     */
    TextView skipButton;
    /**
     * Set when the scroll state changes while the last page is selected, and cleared by the next
     * onPageScrolled call.
     */
    boolean reachedLastPage;
    /**
     * Holds the page most recently reported by onPageSelected; the scroll callbacks compare
     * against it.
     */
    int selectedIndex;
    CoordinatorLayout coordinatorLayout;

    /**
     * These arrays are indexed by page position, so each needs exactly getCount() entries. Pages 0 and 4
     * carry empty entries because they show the login layout instead of the tutorial.
     */
    public static final String[] iconNames = {"", "cloud", "plane", "heart", ""};
    public static final String[] titles = {"", "Go Paperless", "Get Results Faster", "Hassle Free", ""};
    public static final String[] descriptions = {"", "Never use paper for attendance again. Send and track instantly.", "Track parkingModel status online.", "Send challan instantly.", ""};

    @Override
    public void onConnectivityChanged(int connectivityStatus) {
        AppUtils.showConnectivityStatus(coordinatorLayout, this, connectivityStatus);
    }

    public static class SliderPagerAdapter extends FragmentPagerAdapter {
        public SliderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must equal the length of iconNames, titles and descriptions, and be one more than
            // the 4 used by the skip jump and the last switch case; the fragment indexes the
            // arrays with positions 0 to 4.
            return 5;
        }

        @Override
        public Fragment getItem(int position) {
            SwipeFragment swipeFragment = new SwipeFragment();
            // The position travels through the fragment arguments rather than a constructor, so it
            // survives when the framework recreates the fragment.
            return SwipeFragment.newInstance(position);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the skip control is registered with this listener; any other id falls through and
        // does nothing.
        switch (v.getId()) {
            case R.id.skip:
                // Jumps to the last page, which shows the login and sign-up buttons.
                viewPager.setCurrentItem(4);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider);

        skipButton = (TextView) findViewById(R.id.skip);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        pagerAdapter = new SliderActivity.SliderPagerAdapter(getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        skipButton.setOnClickListener(this);

        // The anonymous listener keeps its own scrolled flag and shares reachedLastPage and
        // selectedIndex with the activity.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            boolean scrolled ;
            @Override
            public void onPageScrollStateChanged(int state) {
                // With five pages, this is true whenever the scroll state changes while page 4 is
                // selected, for example when the user starts dragging on the last page.
                if (selectedIndex == pagerAdapter.getCount() - 1) {
                    reachedLastPage = true;
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // After such a state change, the first scroll callback that still reports the
                // selected last page sets scrolled to true, and only once; every other call just
                // clears reachedLastPage, so that flag lasts only until the next scroll event.
                if (reachedLastPage && position == selectedIndex && !scrolled ) {
                    scrolled = true;
                    reachedLastPage = false;
                } else
                    reachedLastPage = false;

            }

            @Override
            public void onPageSelected(int position) {
                Log.i("NDMC_Officer", "onPageSelected==> selectedIndex: " + selectedIndex);
                // Stored before the skip check, which reads the new value.
                selectedIndex = position;

                // Skip is hidden on the last page, since skipping only leads there. The 4 must
                // stay equal to getCount() - 1.
                if (selectedIndex == 4)
                    skipButton.setVisibility(View.INVISIBLE);
                else
                    skipButton.setVisibility(View.VISIBLE);


            }
        });
    }

    @Override
    protected void onPause() {
        // Clearing the listener here pairs with the registration in onResume, so connectivity
        // changes are not sent to this screen while it is in the background.
        MyApplication.getInstance().setEventListener(null);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers this screen for connectivity callbacks each time it comes to the
        // foreground, so onConnectivityChanged can show the snackbar.
        MyApplication.getInstance().setEventListener(this);

    }

    /**
     * One pager page; every page's layout holds both the login and the tutorial containers, and
     * the position decides which one becomes visible.
     */
    public static class SwipeFragment extends Fragment implements View.OnClickListener {
        /**
         * Stores the position in the arguments Bundle, which onCreateView reads back.
         */
        static SliderActivity.SwipeFragment newInstance(int position) {
            SliderActivity.SwipeFragment swipeFragment = new SliderActivity.SwipeFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            swipeFragment.setArguments(args);
            return swipeFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.swipe_fragment, container, false);
            ImageView imageView = (ImageView) v.findViewById(R.id.imageView);
            TextView header = (TextView) v.findViewById(R.id.header);
            TextView subtitle = (TextView) v.findViewById(R.id.subtitle);
            ImageView ball1 = (ImageView) v.findViewById(R.id.ball1);
            ImageView ball2 = (ImageView) v.findViewById(R.id.ball2);
            ImageView ball3 = (ImageView) v.findViewById(R.id.ball3);
            ImageView ball4 = (ImageView) v.findViewById(R.id.ball4);
            ImageView ball5 = (ImageView) v.findViewById(R.id.ball5);
            Button login = (Button) v.findViewById(R.id.login);
            Button signup = (Button) v.findViewById(R.id.sign_up);
            RelativeLayout loginLayout = (RelativeLayout) v.findViewById(R.id.login_relative);
            LinearLayout tutorialLayout = (LinearLayout) v.findViewById(R.id.tutorial_linear);
            // Both containers start hidden; the switch below shows exactly one of them for
            // positions 0 to 4.
            loginLayout.setVisibility(View.GONE);
            tutorialLayout.setVisibility(View.GONE);

            // The adapter's count of five keeps this position within the bounds of the five-entry
            // arrays.
            int position = getArguments().getInt("position");
            // For example, position 1 yields the name "cloud", which is then looked up as a
            // drawable.
            String resName = iconNames[position];
            // The icon is resolved by name under the app's own package, not through R.
            int resourceId = getResources().getIdentifier(resName, "drawable", getActivity().getPackageName());
            imageView.setImageResource(resourceId);
            header.setText(titles[position]);
            subtitle.setText(descriptions[position]);
            // All five dots are reset to the hollow image first, so the switch only has to fill
            // the one for this page, such as ball3 for position 2.
            ball1.setImageResource(R.drawable.ball_transwhite);
            ball2.setImageResource(R.drawable.ball_transwhite);
            ball3.setImageResource(R.drawable.ball_transwhite);
            ball4.setImageResource(R.drawable.ball_transwhite);
            ball5.setImageResource(R.drawable.ball_transwhite);
            login.setOnClickListener(this);
            signup.setOnClickListener(this);

            switch (position) {
                case 0:
                    loginLayout.setVisibility(View.VISIBLE);
                    tutorialLayout.setVisibility(View.GONE);
                    ball1.setImageResource(R.drawable.ball_white);
                    break;
                case 1:
                    loginLayout.setVisibility(View.GONE);
                    tutorialLayout.setVisibility(View.VISIBLE);
                    ball2.setImageResource(R.drawable.ball_white);
                    break;
                case 2:
                    loginLayout.setVisibility(View.GONE);
                    tutorialLayout.setVisibility(View.VISIBLE);
                    ball3.setImageResource(R.drawable.ball_white);
                    break;
                case 3:
                    loginLayout.setVisibility(View.GONE);
                    tutorialLayout.setVisibility(View.VISIBLE);
                    ball4.setImageResource(R.drawable.ball_white);
                    break;
                case 4:
                    loginLayout.setVisibility(View.VISIBLE);
                    tutorialLayout.setVisibility(View.GONE);
                    ball5.setImageResource(R.drawable.ball_white);
                    break;
            }
            return v;
        }

        @Override
        public void onClick(View v) {
            Intent intent ;
            String page ;
            // Each branch starts the matching activity with a "page" extra naming the chosen
            // action, then applies the slide-up transition on the host activity.
            switch (v.getId()){
                case R.id.login :
                    page= "login";
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("page",page);
                    startActivity(intent);
                    // overridePendingTransition has to come right after startActivity to affect
                    // that transition.
                    getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    break;
                case R.id.sign_up :
                   page= "sign_up";
                     intent = new Intent(getActivity(), SignUpActivity.class);
                     intent.putExtra("page",page);
                     startActivity(intent);
                     getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    break;

            }
        }
    }
}
