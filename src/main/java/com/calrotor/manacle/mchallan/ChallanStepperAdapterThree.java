/*
 * Provides fragments for a three-step stepper. createStep is called for each position from 0 to 2;
 * it creates a new fragment, gives it a Bundle holding that position under "step_position", and
 * returns it as a Step.
 */
package com.calrotor.manacle.mchallan;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;

public class ChallanStepperAdapterThree extends AbstractFragmentStepAdapter {

    private String stepPositionKey="step_position";
    private int basePosition= 0;
    public ChallanStepperAdapterThree(FragmentManager fm, Context context) {
        super(fm, context);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Step createStep(int position) {

        final Bundle bundle=new Bundle();
        bundle.putInt(stepPositionKey, position);

        // basePosition is 0, so position 1 yields ChallanFormTwoFragment3 and position 2 yields
        // MagistrateFormFragment. Position 0 and any unmatched value fall through to
        // MChallanSection225Fragment.
        if (position == basePosition + 1) {
            final ChallanFormTwoFragment3 innerFragment = new ChallanFormTwoFragment3();
            innerFragment.setArguments(bundle);
            return  innerFragment;
        }else if (position == basePosition + 2) {
            final MagistrateFormFragment innerFragment = new MagistrateFormFragment();
            innerFragment.setArguments(bundle);
            return  innerFragment;
        }

        final MChallanSection225Fragment innerFragment = new MChallanSection225Fragment();
        innerFragment.setArguments(bundle);
        return  innerFragment;
    }
}
