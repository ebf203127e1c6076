/*
 * Writer that appends everything to an in-memory StringBuilder, which toString returns. close and
 * flush do nothing, so writing may continue after close.
 */
package util.buffer;

import java.io.Serializable;
import java.io.Writer;

public class StringBuilderWriter extends Writer implements Serializable {
    private final StringBuilder builder;
    /**
     * i is the builder's initial capacity.
     */
    public StringBuilderWriter(int i) {
        this.builder = new StringBuilder(i);
    }

    @Override
    public Writer append(char c) {
        this.builder.append(c);
        return this;
    }

    @Override
    public Writer append(CharSequence charSequence) {
        this.builder.append(charSequence);
        return this;
    }

    @Override
    public Writer append(CharSequence charSequence, int i, int i2) {
        // i and i2 are start and end indexes into the sequence.
        this.builder.append(charSequence, i, i2);
        return this;
    }

    @Override
    public void close() {
    }

    @Override
    public void flush() {
    }

    @Override
    public void write(String str) {
        // Null strings are skipped rather than appended.
        if (str != null) {
            this.builder.append(str);
        }
    }

    @Override
    public void write(char[] cArr, int i, int i2) {
        if (cArr != null) {
            // Here i is an offset and i2 a count, unlike the start and end of append.
            this.builder.append(cArr, i, i2);
        }
    }

    public String toString() {
        return this.builder.toString();
    }
}
