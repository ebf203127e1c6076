package model;

import org.json.JSONException;
import org.json.JSONObject;

import app.model2.DeviceProperties;
import app.model2.SdkConfigProperties;
import app.model2.TraceProperties;

/**
 * Evento de observabilidad (BAM) de un componente o pantalla del onboarding. Lleva unas
 * propiedades de traza, de configuración del SDK o del dispositivo.
 */
public class AtomicEvent {

    private String processID;
    private String dobID;
    private Integer sourceID;
    private String sourceName;
    private Integer screenID;
    private String screenName;
    private String parentSpan;
    private String spanID;
    private String level;
    private Long startDate;
    private Long finishDate;
    private TraceProperties traceProperties;
    private SdkConfigProperties configProperties;
    private DeviceProperties deviceProperties;

    public AtomicEvent() {
    }

    /** Evento guardado en la base de datos, con sus propiedades leídas del JSON guardado. */
    public AtomicEvent(EventRecord record) {
        this.processID = record.getProcessID();
        this.dobID = record.getDobID();
        this.sourceID = record.getSourceID();
        this.sourceName = record.getSourceName();
        this.screenID = record.getScreenID();
        this.screenName = record.getScreenName();
        this.parentSpan = record.getParentSpan();
        this.spanID = record.getSpanID();
        this.level = record.getLevel();
        this.startDate = record.getStartDate();
        this.finishDate = record.getFinishDate();
        try {
            JSONObject json = new JSONObject(record.getProperties());
            if (json.has("trace")) {
                traceProperties = new TraceProperties();
                traceProperties.fromJSON(json.getJSONObject("trace"));
            }
            if (json.has("sdkConfig")) {
                configProperties = new SdkConfigProperties();
                configProperties.fromJSON(json.getJSONObject("sdkConfig"));
            }
            if (json.has("device")) {
                deviceProperties = new DeviceProperties();
                deviceProperties.fromJSON(json.getJSONObject("device"));
            }
        } catch (Exception ignored) {
            // Sin propiedades legibles
        }
    }

    /** Las propiedades del evento, tal como se guardan y se envían. */
    public JSONObject propertiesToJSON() throws JSONException {
        JSONObject json = new JSONObject();
        if (traceProperties != null) {
            json.put("trace", traceProperties.toJSON());
        }
        if (configProperties != null) {
            json.put("sdkConfig", configProperties.toJSON());
        }
        if (deviceProperties != null) {
            json.put("device", deviceProperties.toJSON());
        }
        return json;
    }

    /** El evento completo para el envío a BAM. */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("processID", processID);
        json.put("dobID", dobID);
        json.put("sourceID", sourceID);
        json.put("sourceName", sourceName);
        json.put("screenID", screenID);
        json.put("screenName", screenName);
        json.put("parentSpan", parentSpan);
        json.put("spanID", spanID);
        json.put("level", level);
        json.put("startDate", startDate);
        json.put("finishDate", finishDate);
        json.put("properties", propertiesToJSON());
        return json;
    }

    public String getProcessID() {
        return processID;
    }

    public void setProcessID(String processID) {
        this.processID = processID;
    }

    public String getDobID() {
        return dobID;
    }

    public void setDobID(String dobID) {
        this.dobID = dobID;
    }

    public Integer getSourceID() {
        return sourceID;
    }

    public void setSourceID(Integer sourceID) {
        this.sourceID = sourceID;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public Integer getScreenID() {
        return screenID;
    }

    public void setScreenID(Integer screenID) {
        this.screenID = screenID;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getParentSpan() {
        return parentSpan;
    }

    public void setParentSpan(String parentSpan) {
        this.parentSpan = parentSpan;
    }

    public String getSpanID() {
        return spanID;
    }

    public void setSpanID(String spanID) {
        this.spanID = spanID;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public Long getStartDate() {
        return startDate;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public Long getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(Long finishDate) {
        this.finishDate = finishDate;
    }

    public void setTraceProperties(TraceProperties traceProperties) {
        this.traceProperties = traceProperties;
    }

    public void setConfigProperties(SdkConfigProperties configProperties) {
        this.configProperties = configProperties;
    }

    public void setDeviceProperties(DeviceProperties deviceProperties) {
        this.deviceProperties = deviceProperties;
    }
}
