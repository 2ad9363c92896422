// Stand-in for the Cosmic platform's kd.bos.entity.validate.ValidateResultCollection, written from this project's calls.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

/** The results of the validators of an operation. */
public class ValidateResultCollection {
    private final List<ValidateResult> validateErrors = new ArrayList<>();

    public List<ValidateResult> getValidateErrors() {
        return validateErrors;
    }
}
