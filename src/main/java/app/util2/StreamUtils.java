/*
 * Copies bytes from an InputStream to an OutputStream through a byte buffer, and exposes the
 * platform's file and line separators. copy and copyBuffered allocate a buffer and delegate to
 * copyUsingBuffer, which loops until the end of the stream. copyCapped and readAllBytes are built
 * on copy. None of the methods close either stream, so the caller keeps ownership of both.
 */
package app.util2;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import util.buffer.BufferOutputStream;
import util.buffer.StringBuilderWriter;

public class StreamUtils{
    public static final char FILE_SEPARATOR = File.separatorChar;
    public static final String LINE_SEPARATOR;

    // Captures the platform line separator as written by a PrintWriter
    static{
        StringBuilderWriter stringBuilderWriter = new StringBuilderWriter(4);
        PrintWriter printWriter = new PrintWriter(stringBuilderWriter);
        printWriter.println();
        LINE_SEPARATOR = stringBuilderWriter.toString();
        printWriter.close();
    }

    // Returns -1 when the copied byte count does not fit into an int
    public static int copyCapped(InputStream inputStream, OutputStream outputStream){
        long copy = copy(inputStream, outputStream);

        // Example: copying 3,000,000,000 bytes gives a long above 2147483647, so -1 is returned
        // even though every byte has already been written.
        if(copy > 2147483647L){
            return -1;
        }

        return (int) copy;
    }

    public static long copyBuffered(InputStream inputStream, OutputStream outputStream, int bufferSize){
        return copyUsingBuffer(inputStream, outputStream, new byte[bufferSize]);
    }

    public static long copy(InputStream inputStream, OutputStream outputStream){
        return copyBuffered(inputStream, outputStream, 4096);
    }

    public static long copyUsingBuffer(InputStream inputStream, OutputStream outputStream, byte[] buffer){
        try{
            long total = 0;

            while(true){
                // read may return fewer bytes than the buffer holds, so only count bytes are
                // written and added to the total.
                int count = inputStream.read(buffer);

                if(-1 == count){
                    break;
                }

                outputStream.write(buffer, 0, count);

                total += (long) count;
            }

            return total;
        }catch(Throwable throwable){
            throw rethrow(throwable);
        }
    }

    public static byte[] readAllBytes(InputStream inputStream){
        BufferOutputStream bufferOutputStream = new BufferOutputStream();

        // The returned count is ignored, so a stream longer than the int range is still read in
        // full.
        copyCapped(inputStream, bufferOutputStream);

        return bufferOutputStream.toByteArray();
    }

    // Rethrows any throwable without declaring it as a checked exception
    @SuppressWarnings("unchecked")
    private static<T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T{
        throw (T) throwable;
    }
}
