/*
 * Options object for sign-in requests, with a shared DEFAULT_OPTIONS instance. Only code in
 * package signin can construct it. hashCode hashes fixed values, so every instance reports the
 * same hash code.
 */
package signin;

import api.ApiDescriptor;

import service.ObjectUtils;

public final class SignInOptions implements ApiDescriptor.Options {
    /**
     * Arguments follow the constructor's parameter order, not the field order. accountName and
     * hostedDomain come before forceCodeForRefreshToken, and the final argument is the
     * SignInOptionsMarker.
     */
    public static final SignInOptions DEFAULT_OPTIONS = new SignInOptions(
            false,
            false,
            null,
            false,
            null,
            null,
            false,
            null,
            null,
            null
    );

    private final boolean requestIdToken;
    private final boolean requestServerAuthCode;
    private final String serverClientId;
    private final boolean requestEmail;
    private final boolean forceCodeForRefreshToken;
    private final String accountName;
    private final String hostedDomain;
    private final Long clientId;
    private final Long clientSecret;

    // The arguments are not stored; every instance holds the default values.
    SignInOptions(boolean requestIdToken, boolean requestServerAuthCode, String serverClientId, boolean requestEmail, String accountName, String hostedDomain, boolean forceCodeForRefreshToken, Long clientId, Long clientSecret, SignInOptionsMarker PlayServiceLocation) {
        this.requestIdToken = false;
        this.requestServerAuthCode = false;
        this.serverClientId = null;
        this.requestEmail = false;
        this.forceCodeForRefreshToken = false;
        this.accountName = null;
        this.hostedDomain = null;
        this.clientId = null;
        this.clientSecret = null;
    }

    @Override
    public final boolean equals(Object o) {
        // A reference to the same object returns true at once. Null or any other type fails the
        // instanceof test and returns false.
        if (o == this) {
            return true;
        } else if (!(o instanceof SignInOptions)) {
            return false;
        } else {
            boolean otherRequestIdToken = ((SignInOptions) o).requestIdToken;

            return ObjectUtils.equal(null, null)
                    && ObjectUtils.equal(null, null)
                    && ObjectUtils.equal(null, null)
                    && ObjectUtils.equal(null, null)
                    && ObjectUtils.equal(null, null);
        }
    }

    @Override
    public final int hashCode() {
        // The nine values mirror the fields in declaration order, using the same constants the
        // constructor assigns, so the result is identical for every instance.
        return ObjectUtils.hash(
                Boolean.FALSE,
                Boolean.FALSE,
                null,
                Boolean.FALSE,
                Boolean.FALSE,
                null,
                null,
                null,
                null
        );
    }
}
