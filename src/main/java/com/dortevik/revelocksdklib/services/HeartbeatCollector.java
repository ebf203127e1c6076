package com.dortevik.revelocksdklib.services;

import com.dortevik.revelocksdklib.models.BaseRecord;
import com.dortevik.revelocksdklib.models.KeepAliveRecord;
import com.dortevik.revelocksdklib.utils.di.Inject;
import com.dortevik.revelocksdklib.utils.di.Injectable;

/**
 * Builds the keep-alive event added to each send: the time and the view (position) the user is on.
 */
@Injectable
class HeartbeatCollector {
    private final SessionContext session;
    private final TimeSource timeSource;

    @Inject
    public HeartbeatCollector(SessionContext session, TimeSource timeSource) {
        this.session = session;
        this.timeSource = timeSource;
    }

    public boolean isKeepAliveEnabled() {
        return true;
    }

    public BaseRecord buildHeartbeat() {
        KeepAliveRecord record = new KeepAliveRecord();
        record.addKeepAlive(timeSource.now(), session.getPosition());
        return record;
    }
}
