// Stand-in for material-stepper's VerificationError (library not served here): the reason a step
// gives for keeping the stepper on it.
package com.stepstone.stepper;

/** Returned by {@link Step#verifyStep()} when the step is not ready to be left. */
public class VerificationError {

    private final String errorMessage;

    public VerificationError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
