/*
 * Declares a character buffer that reports its length and supports appending a character, removing
 * and clearing.
 */
package pinpad;

public interface InputBuffer {

    int length();

    void appendChar(char c);

    void remove();

    void clear();
}
