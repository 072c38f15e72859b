// Stand-in for material-stepper's AbstractFragmentStepAdapter (library not served here): makes the
// steps of a StepperLayout as support Fragments and keeps them in the given FragmentManager.
package com.stepstone.stepper.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.stepstone.stepper.Step;

/**
 * Supplies the steps of a {@link com.stepstone.stepper.StepperLayout}. Subclasses say how many
 * steps there are and create each one; every step must be a support {@link Fragment}.
 * <p>
 * Steps are added to the FragmentManager under a tag made of the container id and the position,
 * so a step created once is found again (also after the activity is recreated). Steps that have
 * been created are hidden, not removed, when another step is shown, so what was typed in them is
 * kept.
 */
public abstract class AbstractFragmentStepAdapter {

    protected final Context context;
    private final FragmentManager fragmentManager;

    public AbstractFragmentStepAdapter(FragmentManager fm, Context context) {
        this.fragmentManager = fm;
        this.context = context;
    }

    /** Creates the step shown at the given position. */
    public abstract Step createStep(int position);

    /** The number of steps. */
    public abstract int getCount();

    /** The step already created for a position in the given container, or null. */
    public Step findStep(int containerId, int position) {
        Fragment fragment = fragmentManager.findFragmentByTag(makeTag(containerId, position));
        return fragment instanceof Step ? (Step) fragment : null;
    }

    /**
     * Shows the step at {@code position} in the container, creating it and the steps up to
     * {@code offscreenLimit} positions on either side if they do not exist yet, and hides the
     * others.
     */
    public void showStep(int containerId, int position, int offscreenLimit) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            String tag = makeTag(containerId, i);
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment == null && Math.abs(i - position) <= offscreenLimit) {
                Step step = createStep(i);
                if (!(step instanceof Fragment)) {
                    throw new IllegalStateException("Step " + i + " is not a support Fragment: " + step);
                }
                fragment = (Fragment) step;
                transaction.add(containerId, fragment, tag);
            }
            if (fragment != null) {
                if (i == position) {
                    transaction.show(fragment);
                } else {
                    transaction.hide(fragment);
                }
            }
        }
        try {
            transaction.commitNowAllowingStateLoss();
        } catch (IllegalStateException busy) {
            // The FragmentManager is in the middle of its own transactions (the stepper was
            // driven from a fragment callback): let it run this one right after.
            transaction.commitAllowingStateLoss();
        }
    }

    private static String makeTag(int containerId, int position) {
        return "stepper:" + containerId + ":" + position;
    }
}
