/*
 * Holds one trace event and converts it to and from an org.json JSONObject: an event type, a
 * numeric event id, a name, a description, a blocker flag and a type id. fromJSON and toJSON cover
 * five of the six fields. eventTypeID is set and read only through its setter and getter.
 */
package app.model2;

import org.json.JSONObject;

public class TraceProperties{
    private boolean blocker;
    private String description;
    private int eventID;
    private String eventName;
    private String eventType;
    private int eventTypeID;

    /**
     * Each of the five keys must be present and convertible. On the first failure the exception
     * propagates, and the fields read before it keep their new values.
     */
    public void fromJSON(JSONObject json){
        try{
            this.eventType = json.getString("eventType");
            this.eventID = json.getInt("eventID");
            this.eventName = json.getString("eventName");
            this.description = json.getString("description");
            this.blocker = json.getBoolean("blocker");
        }catch(Throwable throwable){
            throw rethrow(throwable);
        }
    }

    public String getDescription(){
        return this.description;
    }

    public int getEventID(){
        return this.eventID;
    }

    public String getEventName(){
        return this.eventName;
    }

    public String getEventType(){
        return this.eventType;
    }

    /**
     * Zero unless setEventTypeID has been called, because no JSON key maps to this field.
     */
    public int getEventTypeID(){
        return this.eventTypeID;
    }

    public boolean isBlocker(){
        return this.blocker;
    }

    public void setBlocker(boolean blocker){
        this.blocker = blocker;
    }

    public void setDescription(String description){
        this.description = description;
    }

    public void setEventID(int eventID){
        this.eventID = eventID;
    }

    public void setEventName(String eventName){
        this.eventName = eventName;
    }

    public void setEventType(String eventType){
        this.eventType = eventType;
    }

    public void setEventTypeID(int eventTypeID){
        this.eventTypeID = eventTypeID;
    }

    /**
     * Builds a new object with the same five keys. Null strings become "", so a null description
     * that is read back through fromJSON arrives as an empty string.
     */
    public JSONObject toJSON(){
        try{
            JSONObject json = new JSONObject();

            String value = this.eventType;
            if(value == null){
                value = "";
            }

            json.put("eventType", value);
            json.put("eventID", this.eventID);

            value = this.eventName;
            if(value == null){
                value = "";
            }

            json.put("eventName", value);

            value = this.description;
            if(value == null){
                value = "";
            }

            json.put("description", value);
            json.put("blocker", this.blocker);

            return json;
        }catch(Throwable throwable){
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it as a checked exception
    @SuppressWarnings("unchecked")
    private static<T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T{
        throw (T) throwable;
    }
}
