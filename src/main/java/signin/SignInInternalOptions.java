package signin;

import api.ApiDescriptor;

public final class SignInInternalOptions implements ApiDescriptor.Options {
    @Override
    public final boolean equals(Object o) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
