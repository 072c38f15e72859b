// Stand-in for material-stepper's Step (library not served here): a page of a StepperLayout,
// asked to verify itself before the stepper moves on and told when it becomes the current page.
package com.stepstone.stepper;

/**
 * One page of a {@link StepperLayout}. The adapter's createStep returns these; in this app they
 * are support Fragments.
 */
public interface Step {

    /**
     * Called before the stepper moves on from this step.
     *
     * @return null when the step may be left, or the error that keeps the stepper on it
     */
    VerificationError verifyStep();

    /** Called each time this step becomes the current one. */
    void onSelected();

    /** Called with the error that {@link #verifyStep()} returned. */
    void onError(VerificationError error);
}
