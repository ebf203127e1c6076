package network;

import java.io.IOException;

/**
 * Error while setting up an HTTPS connection (TLS context or opening the connection).
 */
public class ConnectionException extends IOException {

    public ConnectionException(String message) {
        super(message);
    }
}
