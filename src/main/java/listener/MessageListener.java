/*
 * Single-method callback that is handed one message string per call.
 */
package listener;

public interface MessageListener {
    void onMessage(String message);
}
