// Stand-in for material-stepper's StepperLayout (library not served here): a view (usable in XML as
// com.stepstone.stepper.StepperLayout) that shows the steps of its adapter one at a time, with
// Back, Next and Complete buttons below them; it reads no custom XML attributes.
package com.stepstone.stepper;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;

/**
 * Shows the steps of an {@link AbstractFragmentStepAdapter} one at a time in a container that
 * fills the layout, above a bar with a Back button and a Next button (Complete on the last step).
 * <p>
 * Next asks the current step to {@link Step#verifyStep() verify} itself; an error goes to the step
 * and to the {@link StepperListener}. Otherwise a {@link BlockingStep} is handed a callback and the
 * stepper moves only when the step calls it; any other step moves on at once. Complete works the
 * same way on the last step and ends in {@link StepperListener#onCompleted(View)}. Back on the
 * first step ends in {@link StepperListener#onReturn()}.
 */
public class StepperLayout extends LinearLayout {

    /** Told about the stepper's progress. */
    public interface StepperListener {

        /** The last step was completed. */
        void onCompleted(View completeButton);

        /** The current step refused to be left. */
        void onError(VerificationError verificationError);

        /** The step at this position became the current one. */
        void onStepSelected(int newStepPosition);

        /** Back was pressed on the first step. */
        void onReturn();
    }

    /** Handed to {@link BlockingStep#onNextClicked}; moves to the step after the one that got it. */
    public class OnNextClickedCallback {
        private final int fromPosition;

        OnNextClickedCallback(int fromPosition) {
            this.fromPosition = fromPosition;
        }

        public void goToNextStep() {
            showStep(fromPosition + 1);
        }
    }

    /** Handed to {@link BlockingStep#onCompleteClicked}; completes the stepper. */
    public class OnCompleteClickedCallback {

        public void complete() {
            listener.onCompleted(completeButton);
        }
    }

    /** Handed to {@link BlockingStep#onBackClicked}; goes to the step before the one that got it. */
    public class OnBackClickedCallback {
        private final int fromPosition;

        OnBackClickedCallback(int fromPosition) {
            this.fromPosition = fromPosition;
        }

        public void goToPrevStep() {
            if (fromPosition <= 0) {
                listener.onReturn();
            } else {
                showStep(fromPosition - 1);
            }
        }
    }

    /**
     * Id of the view that holds the step fragments. It is fixed (and outside the range of aapt's
     * ids) so that fragments restored after the activity is recreated find their container again.
     */
    private static final int STEP_CONTAINER_ID = 0x00fffe51;

    private static final StepperListener NO_LISTENER = new StepperListener() {
        @Override
        public void onCompleted(View completeButton) {
        }

        @Override
        public void onError(VerificationError verificationError) {
        }

        @Override
        public void onStepSelected(int newStepPosition) {
        }

        @Override
        public void onReturn() {
        }
    };

    private final FrameLayout stepContainer;
    private final Button backButton;
    private final Button nextButton;
    private final Button completeButton;

    private AbstractFragmentStepAdapter adapter;
    private StepperListener listener = NO_LISTENER;
    private int currentStepPosition;
    private int offscreenPageLimit = 1;

    public StepperLayout(Context context) {
        this(context, null);
    }

    public StepperLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepperLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        stepContainer = new FrameLayout(context);
        stepContainer.setId(STEP_CONTAINER_ID);
        addView(stepContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(Color.rgb(63, 81, 181));

        backButton = makeButton(context, "BACK");
        nextButton = makeButton(context, "NEXT");
        completeButton = makeButton(context, "COMPLETE");
        bottomBar.addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        View spacer = new View(context);
        bottomBar.addView(spacer, new LayoutParams(0, 1, 1f));
        bottomBar.addView(nextButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bottomBar.addView(completeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonClicked();
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextButtonClicked();
            }
        });
        completeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCompleteButtonClicked();
            }
        });
        updateButtons();
    }

    private static Button makeButton(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    /** Sets the steps and shows the step at the current position (the first one by default). */
    public void setAdapter(AbstractFragmentStepAdapter stepAdapter) {
        this.adapter = stepAdapter;
        showStep(currentStepPosition);
    }

    public void setListener(StepperListener stepperListener) {
        this.listener = stepperListener != null ? stepperListener : NO_LISTENER;
    }

    /** Makes the step at this position the current one. */
    public void setCurrentStepPosition(int currentStepPosition) {
        showStep(currentStepPosition);
    }

    public int getCurrentStepPosition() {
        return currentStepPosition;
    }

    /** How many steps on either side of the current one are created ahead of being shown. */
    public void setOffscreenPageLimit(int limit) {
        this.offscreenPageLimit = Math.max(1, limit);
        if (adapter != null) {
            adapter.showStep(STEP_CONTAINER_ID, currentStepPosition, offscreenPageLimit);
        }
    }

    public void setBackButtonEnabled(boolean enabled) {
        backButton.setEnabled(enabled);
    }

    public void setBackButtonColor(int color) {
        backButton.setTextColor(color);
    }

    public void setNextButtonColor(int color) {
        nextButton.setTextColor(color);
    }

    public void setCompleteButtonColor(int color) {
        completeButton.setTextColor(color);
    }

    private void showStep(int position) {
        if (adapter == null) {
            currentStepPosition = Math.max(0, position);
            return;
        }
        int count = adapter.getCount();
        if (count <= 0) {
            return;
        }
        if (position < 0) {
            position = 0;
        } else if (position >= count) {
            position = count - 1;
        }
        currentStepPosition = position;
        adapter.showStep(STEP_CONTAINER_ID, position, offscreenPageLimit);
        updateButtons();
        Step step = currentStep();
        if (step != null) {
            step.onSelected();
        }
        listener.onStepSelected(position);
    }

    private Step currentStep() {
        return adapter == null ? null : adapter.findStep(STEP_CONTAINER_ID, currentStepPosition);
    }

    private void updateButtons() {
        boolean last = adapter == null || currentStepPosition >= adapter.getCount() - 1;
        nextButton.setVisibility(last ? GONE : VISIBLE);
        completeButton.setVisibility(last ? VISIBLE : GONE);
    }

    /** Asks the current step to verify itself; reports the error and returns false if it fails. */
    private boolean verifyCurrentStep(Step step) {
        VerificationError error = step.verifyStep();
        if (error != null) {
            step.onError(error);
            listener.onError(error);
            return false;
        }
        return true;
    }

    private void onNextButtonClicked() {
        Step step = currentStep();
        if (step == null || !verifyCurrentStep(step)) {
            return;
        }
        OnNextClickedCallback callback = new OnNextClickedCallback(currentStepPosition);
        if (step instanceof BlockingStep) {
            ((BlockingStep) step).onNextClicked(callback);
        } else {
            callback.goToNextStep();
        }
    }

    private void onCompleteButtonClicked() {
        Step step = currentStep();
        if (step == null || !verifyCurrentStep(step)) {
            return;
        }
        OnCompleteClickedCallback callback = new OnCompleteClickedCallback();
        if (step instanceof BlockingStep) {
            ((BlockingStep) step).onCompleteClicked(callback);
        } else {
            callback.complete();
        }
    }

    private void onBackButtonClicked() {
        Step step = currentStep();
        OnBackClickedCallback callback = new OnBackClickedCallback(currentStepPosition);
        if (step instanceof BlockingStep) {
            ((BlockingStep) step).onBackClicked(callback);
        } else {
            callback.goToPrevStep();
        }
    }
}
