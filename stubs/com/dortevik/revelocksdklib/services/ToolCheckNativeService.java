// Stand-in for the SDK's native tool-check library (JNI, not in the repo nor served by any registry): it is never loaded; properties are read through android.os.SystemProperties.
package com.dortevik.revelocksdklib.services;

import com.dortevik.revelocksdklib.utils.di.Injectable;

import java.lang.reflect.Method;

@Injectable
class ToolCheckNativeService {

    public boolean isLoaded() {
        return false;
    }

    public String getPropertyValue(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }
}
