/*
 * Checked exception that pairs a required non-empty message with an integer code, which getCode
 * returns unchanged; both constructors reject a null or empty message through
 * Preconditions.checkNotEmpty.
 */
package app.error;

import com.google.android.gms.common.internal.Preconditions;

public class CodedException extends Exception {

    private final int code;

    public CodedException(String message, int code) {
        super(Preconditions.checkNotEmpty(message,"Provided message must not be empty."));

        this.code = code;
    }

    public CodedException(String message, int code, Throwable cause) {
        super(Preconditions.checkNotEmpty(message,"Provided message must not be empty."), cause);

        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
