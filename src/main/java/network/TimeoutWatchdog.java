package network;

import javax.net.ssl.HttpsURLConnection;

/**
 * Disconnects an HTTPS connection and interrupts the thread using it once the timeout has passed.
 */
public class TimeoutWatchdog implements Runnable {

    private final Thread thread;
    private final HttpsURLConnection connection;
    private final int timeout;

    public TimeoutWatchdog(Thread thread, HttpsURLConnection connection, int timeout) {
        this.thread = thread;
        this.connection = connection;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(timeout);
        } catch (InterruptedException e) {
            return;
        }
        connection.disconnect();
        thread.interrupt();
    }
}
