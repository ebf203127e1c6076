package bridge;

import source.Source;

public final class MediaUriProvider extends BaseFacade {

    /**
     * Passes the source unchanged to Delegate.adapt and returns its result.
     */
    public static Adapted adapt(Source source) {
        return Delegate.adapt(source);
    }
}
