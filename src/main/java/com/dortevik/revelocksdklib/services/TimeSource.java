package com.dortevik.revelocksdklib.services;

import com.dortevik.revelocksdklib.utils.di.Injectable;

@Injectable
class TimeSource {

    public long now() {
        return System.currentTimeMillis();
    }
}
