/*
 * Lets an HttpCookie be stored through Java serialization by writing its attributes one by one and
 * building a new HttpCookie from them on read.
 */
package com.bm.android.models;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

/**
 * Clase cookie que implementa Serializable. Esta clase hace un wrapper de java.net.HttpCookie
 */
public class CookiePersistente implements Serializable {

    private static final long serialVersionUID = 2532101328282342578L;

    /**
     * Handled only by the writeObject and readObject pair below, which never call the default
     * field serialization.
     */
    private HttpCookie mHttpCookie;

    /**
     * Constructor.
     */
    public CookiePersistente(HttpCookie cookie) {
        mHttpCookie = cookie;
    }

    /**
     * Restaura la cookie a partir de los datos serializados.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Reads must follow the exact order and types used by writeObject; name and value come
        // first because the HttpCookie constructor needs them.
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        mHttpCookie = new HttpCookie(name, value);
        mHttpCookie.setComment((String) in.readObject());
        mHttpCookie.setCommentURL((String) in.readObject());
        mHttpCookie.setDiscard(in.readBoolean());
        mHttpCookie.setDomain((String) in.readObject());
        // Max age was written as a long, so it must be read as one.
        mHttpCookie.setMaxAge(in.readLong());
        mHttpCookie.setPath((String) in.readObject());
        mHttpCookie.setPortlist((String) in.readObject());
        mHttpCookie.setSecure(in.readBoolean());
        mHttpCookie.setVersion(in.readInt());
    }

    /**
     * Guarda todo lo necesario para restaurar la cookie.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Strings go through writeObject, so null attributes survive; booleans, max age and
        // version use primitive writes. Any change to this order needs the same change in
        // readObject.
        out.writeObject(mHttpCookie.getName());
        out.writeObject(mHttpCookie.getValue());
        out.writeObject(mHttpCookie.getComment());
        out.writeObject(mHttpCookie.getCommentURL());
        out.writeBoolean(mHttpCookie.getDiscard());
        out.writeObject(mHttpCookie.getDomain());
        out.writeLong(mHttpCookie.getMaxAge());
        out.writeObject(mHttpCookie.getPath());
        out.writeObject(mHttpCookie.getPortlist());
        out.writeBoolean(mHttpCookie.getSecure());
        out.writeInt(mHttpCookie.getVersion());
    }

    /**
     * Returns the wrapped instance itself, so changes to it affect what is serialized later.
     */
    public HttpCookie getCookie() {
        return mHttpCookie;
    }

}
