// Stand-in for material-stepper's BlockingStep (library not served here): a Step that decides
// itself when the stepper goes on, by calling the callback it is handed for Next, Complete or Back.
package com.stepstone.stepper;

/**
 * A step that keeps the stepper where it is until it calls the callback it was given (for example
 * after saving its data). Not calling the callback leaves the stepper on this step.
 */
public interface BlockingStep extends Step {

    /** Next was pressed on this step; {@code callback.goToNextStep()} moves on. */
    void onNextClicked(StepperLayout.OnNextClickedCallback callback);

    /** Complete was pressed on the last step; {@code callback.complete()} finishes the stepper. */
    void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback);

    /** Back was pressed on this step; {@code callback.goToPrevStep()} goes back. */
    void onBackClicked(StepperLayout.OnBackClickedCallback callback);
}
