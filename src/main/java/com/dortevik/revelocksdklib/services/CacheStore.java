package com.dortevik.revelocksdklib.services;

import android.content.Context;

import com.dortevik.revelocksdklib.utils.di.Inject;
import com.dortevik.revelocksdklib.utils.di.Injectable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps a serializable value in a file of the app's private files folder.
 */
@Injectable
class CacheStore<T extends Serializable> {
    private final Context context;

    @Inject
    public CacheStore(Context context) {
        this.context = context;
    }

    public synchronized void save(T value, String fileName) {
        try (ObjectOutputStream out = new ObjectOutputStream(
                new FileOutputStream(new File(context.getFilesDir(), fileName)))) {
            out.writeObject(value);
        } catch (Exception ignored) {
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized T load(String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (T) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
