package com.dortevik.revelocksdklib;

import android.content.Context;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.dortevik.revelocksdklib.models.MobileKeystrokesLogin;
import com.dortevik.revelocksdklib.models.RecordBuilder;
import com.dortevik.revelocksdklib.models.SlidesRecord;
import com.dortevik.revelocksdklib.models.TouchesRecord;
import com.dortevik.revelocksdklib.services.ServicesHolder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Facade of the Revelock collector SDK used by the app: it keeps the session fields (customer, user,
 * session, position), starts the services (task executor, event sender, heartbeat) with the activity
 * and records touches, slides and the keystrokes of the login fields.
 */
public class DortevikSdk {
    private String customerId;
    // one session per process, as DortevikSession keeps it: clearing it through one activity's SDK also clears it for
    // the SDK of the activity the user returns to
    private static String userId;
    private static String sessionId;
    private static String position;

    private ServicesHolder services;
    private boolean running;
    private int touchSlop;

    private RecordBuilder<RecordBuilder<?>> gesturePoints = new RecordBuilder<>();
    private float downX;
    private float downY;
    private long downTime;
    private boolean moved;

    private final FieldSample usernameSample = new FieldSample();
    private final FieldSample passwordSample = new FieldSample();

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
        if (services != null) {
            services.setCustomerId(customerId);
        }
    }

    public void setUserId(String userId) {
        DortevikSdk.userId = userId;
        if (services != null) {
            services.setUserId(userId);
        }
    }

    public void setSessionId(String sessionId) {
        DortevikSdk.sessionId = sessionId;
        if (services != null) {
            services.setSessionId(sessionId);
        }
    }

    public void setPosition(String position) {
        DortevikSdk.position = position;
        if (services != null) {
            services.setPosition(position);
        }
    }

    public void start(Context context) {
        if (running) {
            return;
        }
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        services = new ServicesHolder(context);
        services.setCustomerId(customerId);
        services.setUserId(userId);
        services.setSessionId(sessionId);
        services.setPosition(position);
        services.start();
        running = true;
    }

    public void stop() {
        if (running) {
            if (usernameSample.edited || passwordSample.edited) {
                submitLoginSamples();
            }
            services.stop();
            running = false;
        }
    }

    public void clearSessionData() {
        userId = null;
        sessionId = null;
        position = null;
        if (services != null) {
            services.clearSessionData();
        }
    }

    /**
     * Records the points of each gesture; when the finger is lifted it is sent as a touch,
     * or as a slide if it moved farther than the touch slop.
     */
    public void recordTouchEvent(MotionEvent event) {
        long time = System.currentTimeMillis() - SystemClock.uptimeMillis() + event.getEventTime();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                gesturePoints = new RecordBuilder<>();
                downX = event.getX();
                downY = event.getY();
                downTime = time;
                moved = false;
                addPoint(event, time);
                break;
            case MotionEvent.ACTION_MOVE:
                moved = moved || Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop;
                addPoint(event, time);
                break;
            case MotionEvent.ACTION_UP:
                addPoint(event, time);
                if (running) {
                    if (moved) {
                        SlidesRecord slides = new SlidesRecord();
                        slides.addSlides(downTime, gesturePoints);
                        services.submitEvent(slides);
                    } else {
                        TouchesRecord touches = new TouchesRecord();
                        touches.addTouches(downTime, gesturePoints);
                        services.submitEvent(touches);
                    }
                }
                gesturePoints = new RecordBuilder<>();
                break;
            case MotionEvent.ACTION_CANCEL:
                gesturePoints = new RecordBuilder<>();
                break;
            default:
                break;
        }
    }

    private void addPoint(MotionEvent event, long time) {
        gesturePoints.addBuilder(new RecordBuilder<>()
                .addLong(time)
                .addFloat(event.getX())
                .addFloat(event.getY())
                .addFloat(event.getPressure()));
    }

    public void registerUsernameField(TextView field) {
        usernameSample.attach(field);
    }

    public void registerPasswordField(TextView field) {
        passwordSample.attach(field);
    }

    /**
     * Sends the keystroke samples of the login fields. The password's content hash is not sent.
     */
    private void submitLoginSamples() {
        if (!running) {
            return;
        }
        MobileKeystrokesLogin record = new MobileKeystrokesLogin();
        record.submitKeystrokesLogin(System.currentTimeMillis(),
                md5Hex(usernameSample.content),
                usernameSample.getFeatures(),
                usernameSample.content.length(),
                usernameSample.pasted,
                null,
                passwordSample.getFeatures(),
                passwordSample.content.length(),
                passwordSample.pasted,
                position);
        services.submitEvent(record);
        usernameSample.edited = false;
        passwordSample.edited = false;
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Keystroke sample of one login field: the intervals between its edits, its length and whether text
     * was pasted. It is sent when the field loses the focus after being edited, or when the screen is left (the
     * pinpad's field takes no focus).
     */
    private class FieldSample implements TextWatcher, ViewTreeObserver.OnGlobalFocusChangeListener {
        private TextView field;
        private final List<Long> editTimes = new ArrayList<>();
        private String content = "";
        private boolean pasted;
        private boolean edited;

        void attach(TextView field) {
            this.field = field;
            field.addTextChangedListener(this);
            field.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        }

        Integer[] getFeatures() {
            Integer[] features = new Integer[Math.max(editTimes.size() - 1, 0)];
            for (int i = 0; i < features.length; i++) {
                features[i] = (int) (editTimes.get(i + 1) - editTimes.get(i));
            }
            return features;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() == 0) {
                editTimes.clear();
                pasted = false;
            }
            editTimes.add(SystemClock.uptimeMillis());
            pasted = pasted || count > 1;
            edited = true;
        }

        @Override
        public void afterTextChanged(Editable s) {
            content = s.toString();
        }

        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            if (oldFocus == field && edited) {
                submitLoginSamples();
            }
        }
    }
}
