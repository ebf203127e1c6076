package bammodel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import model.AtomicEvent;

/**
 * Batch of BAM events sent to the publisher
 */
public class BamRequest {

    private final List<AtomicEvent> bam = new ArrayList<>();

    public List<AtomicEvent> getBam() {
        return bam;
    }

    public JSONObject toJSON() throws JSONException {
        JSONArray events = new JSONArray();
        for (AtomicEvent event : bam) {
            events.put(event.toJSON());
        }
        JSONObject json = new JSONObject();
        json.put("bam", events);
        return json;
    }
}
