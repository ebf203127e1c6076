/*
 * Bundles a session string, a DataHolder, a file descriptor, a timestamp and extra bytes for
 * safe-parcel transfer, with ParcelableDataCreator doing the field encoding and decoding. On
 * write, if no descriptor is set but payloadBytes and tempDir are, the payload is put in a temp
 * file and that file's read-only descriptor is sent in field 4. After every write the descriptor
 * field is cleared.
 */
package safetynet;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Used for internal purpose to transfer a ParcelFileDescriptor.
 */
public class ParcelableData extends AbstractSafeParcelable {

    private String sessionId;
    private DataHolder dataHolder;
    private ParcelFileDescriptor descriptor;
    private long timestamp;
    private byte[] extraBytes;
    private byte[] payloadBytes;
    /**
     * When tempDir is null no temp file is made, and the payload bytes are not sent at all.
     */
    private File tempDir;

    public ParcelableData(String sessionId, DataHolder dataHolder, ParcelFileDescriptor descriptor,
                   long timestamp, byte[] extraBytes) {
        this.sessionId = sessionId;
        this.dataHolder = dataHolder;
        this.descriptor = descriptor;
        this.timestamp = timestamp;
        this.extraBytes = extraBytes;
    }

    public ParcelableData() {
        // Every field starts as null, or 0 for the timestamp.
        this(null, null, null, 0L, null);
    }

    public static final Parcelable.Creator<ParcelableData> CREATOR = new ParcelableDataCreator();

    private static final String TAG = ParcelableData.class.getSimpleName();

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Without a descriptor, the payload bytes go through an unlinked temp file whose descriptor is sent.
        if (descriptor == null && payloadBytes != null) {
            FileOutputStream fos = null;
            File tmpFile = null;
            try {
                if (tempDir != null) {
                    // If createTempFile or either open throws IOException, the catch clears fos,
                    // and the code falls through to a plain field write.
                    tmpFile = File.createTempFile("xlb", ".tmp", tempDir);
                    fos = new FileOutputStream(tmpFile);
                    descriptor = ParcelFileDescriptor.open(tmpFile, ParcelFileDescriptor.MODE_READ_ONLY);
                }
            } catch (IOException e) {
                fos = null;
            } finally {
                if (tmpFile != null) {
                    // The file is deleted as soon as both handles are open, so it has no name on
                    // disk. The open stream and descriptor still reach its data.
                    tmpFile.delete();
                }
            }

            if (fos != null) {
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fos);
                DataOutputStream out = new DataOutputStream(bufferedOutputStream);
                try {
                    // The data is framed as a 4-byte big-endian length followed by the bytes. For
                    // example, a 3-byte payload becomes 7 bytes: 00 00 00 03 and then the three
                    // bytes.
                    out.writeInt(payloadBytes.length);
                    out.write(payloadBytes);
                } catch (IOException e) {
                    ParcelableDataCreator.writeFields(this, parcel, flags);
                    descriptor = null;
                    return;
                } finally {
                    // Closing flushes the buffered data into the file before the descriptor is
                    // parcelled below, so the reader sees the whole payload. Closing in finally
                    // also runs after a failed write.
                    closeQuietly(out);
                }
                // PARCELABLE_WRITE_RETURN_VALUE makes the ParcelFileDescriptor close its own copy
                // once it has been written into the parcel.
                ParcelableDataCreator.writeFields(this, parcel, flags | Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                descriptor = null;
                return;
            }
        }
        ParcelableDataCreator.writeFields(this, parcel, flags);
        // This also drops a descriptor given to the constructor, so getDescriptor returns null
        // after any write.
        descriptor = null;
    }

    /**
     * Errors from close are swallowed, so a failed close cannot change the outcome of the write
     * that called it.
     */
    private static final void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {}
    }

    public ParcelFileDescriptor getDescriptor() {
        return descriptor;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public DataHolder getDataHolder() {
        return dataHolder;
    }

    public String getSessionId() {
        return sessionId;
    }

    public byte[] getExtraBytes() {
        return extraBytes;
    }
}
