/*
 * Holds SDK configuration settings and converts them to and from an org.json JSONObject: type,
 * version, mode, environment, client context, six on/off flags and two string lists. fromJSON
 * needs every key and expects each list as a string that contains JSON array text. toJSON writes
 * each list as a value of its own and puts "" or an empty array in place of null fields. The
 * getters and setters share the lists with callers by reference.
 */
package app.model2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkConfigProperties{
    private boolean cancellation;
    private String clientContext;
    private String environment;
    private boolean eventsListener;
    private boolean manualCapture;
    private String mode;
    private boolean showDniGuide;
    private boolean showFacialCenterMessages;
    private ArrayList<String> steps;
    private String type;
    private boolean uploadAndCheck;
    private ArrayList<String> uploadAndCheckIdentifiers;
    private String version;

    /**
     * The scalar keys are read first. A missing key or a wrong type throws and ends the call, and
     * the fields read before it stay overwritten.
     */
    public void fromJSON(JSONObject json){
        try{
            this.type = json.getString("type");
            this.version = json.getString("version");
            this.mode = json.getString("mode");
            this.environment = json.getString("environment");

            this.clientContext = json.getString("clientContext");
            this.manualCapture = json.getBoolean("manualCapture");
            this.cancellation = json.getBoolean("cancellation");
            this.showDniGuide = json.getBoolean("showDniGuide");

            this.showFacialCenterMessages = json.getBoolean("showFacialCenterMessages");
            this.uploadAndCheck = json.getBoolean("uploadAndCheck");
            this.eventsListener = json.getBoolean("eventsListener");
            // Both lists are replaced with new empty lists before any element is parsed. This
            // drops their earlier contents, and a later parse failure leaves them empty or partly
            // filled.
            this.uploadAndCheckIdentifiers = new ArrayList<>();
            this.steps = new ArrayList<>();

            // The lists are read from their string form and parsed again as arrays
            JSONArray array = new JSONArray(json.getString("uploadAndCheckIdentifiers"));

            // Example: the text ["a","b"] parses to two elements, which are added in order as "a"
            // and then "b". The text [] leaves the list empty. Text that is not a JSON array makes
            // the JSONArray constructor above throw.
            for(int i=0;i<array.length(); i++){
                this.uploadAndCheckIdentifiers.add(array.getString(i));
            }

            // The same string-then-parse rule applies to steps. Duplicate elements are kept,
            // because each element is appended as it is read.
            array = new JSONArray(json.getString("steps"));

            for(int i=0;i<array.length(); i++){
                this.steps.add(array.getString(i));
            }

        }catch(Throwable throwable){
            throw rethrow(throwable);
        }
    }

    public String getClientContext(){
        return this.clientContext;
    }

    public String getEnvironment(){
        return this.environment;
    }

    public String getMode(){
        return this.mode;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this object and in
     * later toJSON output. The value is null until fromJSON or setSteps assigns it.
     */
    public ArrayList<String> getSteps(){
        return this.steps;
    }

    public String getType(){
        return this.type;
    }

    /**
     * Also returns the live list rather than a copy; it is null until it is assigned.
     */
    public ArrayList<String> getUploadAndCheckIdentifiers(){
        return this.uploadAndCheckIdentifiers;
    }

    public String getVersion(){
        return this.version;
    }

    public boolean isCancellation(){
        return this.cancellation;
    }

    public boolean isEventsListener(){
        return this.eventsListener;
    }

    public boolean isManualCapture(){
        return this.manualCapture;
    }

    public boolean isShowDniGuide(){
        return this.showDniGuide;
    }

    public boolean isShowFacialCenterMessages(){
        return this.showFacialCenterMessages;
    }

    public boolean isUploadAndCheck(){
        return this.uploadAndCheck;
    }

    public void setCancellation(boolean cancellation){
        this.cancellation = cancellation;
    }

    public void setClientContext(String clientContext){
        this.clientContext = clientContext;
    }

    public void setEnvironment(String environment){
        this.environment = environment;
    }

    public void setEventsListener(boolean eventsListener){
        this.eventsListener = eventsListener;
    }

    public void setManualCapture(boolean manualCapture){
        this.manualCapture = manualCapture;
    }

    public void setMode(String mode){
        this.mode = mode;
    }

    public void setShowDniGuide(boolean showDniGuide){
        this.showDniGuide = showDniGuide;
    }

    public void setShowFacialCenterMessages(boolean showFacialCenterMessages){
        this.showFacialCenterMessages = showFacialCenterMessages;
    }

    /**
     * Stores the caller's list reference as it is. A null list is accepted, and toJSON writes it
     * as an empty array.
     */
    public void setSteps(ArrayList<String> steps){
        this.steps = steps;
    }

    public void setType(String type){
        this.type = type;
    }

    public void setUploadAndCheck(boolean uploadAndCheck){
        this.uploadAndCheck = uploadAndCheck;
    }

    public void setUploadAndCheckIdentifiers(ArrayList<String> uploadAndCheckIdentifiers){
        this.uploadAndCheckIdentifiers = uploadAndCheckIdentifiers;
    }

    public void setVersion(String version){
        this.version = version;
    }

    /**
     * Writes each field back under the key it was read from. String fields default to "" when
     * null.
     */
    public JSONObject toJSON(){
        try{
            JSONObject json = new JSONObject();

            String value = this.type;
            if(value == null){
                value = "";
            }

            json.put("type", value);

            value = this.version;
            if(value == null){
                value = "";
            }
            json.put("version", value);

            value = this.mode;
            if(value == null){
                value = "";
            }
            json.put("mode", value);

            // Typed as Object so that one variable can hold either the ArrayList or the empty
            // JSONArray used when the list is null. Both go through put(String, Object).
            Object list = this.steps;
            if(list == null){
                list = new JSONArray();
            }

            json.put("steps", list);

            value = this.environment;
            if(value == null){
                value = "";
            }
            json.put("environment", value);

            value = this.clientContext;
            if(value == null){
                value = "";
            }

            json.put("clientContext", value);
            json.put("manualCapture", this.manualCapture);
            json.put("cancellation", this.cancellation);
            json.put("showDniGuide", this.showDniGuide);
            json.put("showFacialCenterMessages", this.showFacialCenterMessages);
            json.put("uploadAndCheck", this.uploadAndCheck);
            json.put("eventsListener", this.eventsListener);

            // Applies the same null fallback to the identifier list, reusing the variable from
            // steps.
            list = this.uploadAndCheckIdentifiers;
            if(list == null){
                list = new JSONArray();
            }

            json.put("uploadAndCheckIdentifiers", list);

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
