/*
 * Holds a description of a device (brand, model, OS version, screen size, CPU, core count, memory)
 * and converts it to and from an org.json JSONObject. fromJSON fills the fields from eight fixed
 * keys, and toJSON writes the same eight keys back, putting empty strings in place of null
 * strings. Between those two conversions, each field can be read or changed directly through its
 * getter and setter.
 */
package app.model2;

import org.json.JSONObject;

public class DeviceProperties{
    private String brand;
    private int cores;
    private String cpu;
    private long memory;
    private String model;
    private String osVersion;
    private int screenHRES;
    private int screenVRES;

    /**
     * Reads each key in turn with org.json's strict getters, which throw when a key is missing or
     * its value cannot be converted. Fields assigned before the failing key keep their new values,
     * so a failed call can leave the object partly updated.
     */
    public void fromJSON(JSONObject json){
        try{
            this.brand = json.getString("brand");
            this.model = json.getString("model");
            this.osVersion = json.getString("osVersion");
            this.screenVRES = json.getInt("screenVRES");
            this.screenHRES = json.getInt("screenHRES");
            this.cpu = json.getString("cpu");
            this.cores = json.getInt("cores");
            this.memory = json.getLong("memory");
        }catch(Throwable throwable){
            // Passes any failure up unchanged instead of wrapping it, whether it is one of the
            // library's unchecked exceptions or an Error.
            throw rethrow(throwable);
        }
    }

    public String getBrand(){
        return this.brand;
    }

    public int getCores(){
        return this.cores;
    }

    public String getCpu(){
        return this.cpu;
    }

    public long getMemory(){
        return this.memory;
    }

    public String getModel(){
        return this.model;
    }

    public String getOsVersion(){
        return this.osVersion;
    }

    public int getScreenHRES(){
        return this.screenHRES;
    }

    public int getScreenVRES(){
        return this.screenVRES;
    }

    public void setBrand(String brand){
        this.brand = brand;
    }

    public void setCores(int cores){
        this.cores = cores;
    }

    public void setCpu(String cpu){
        this.cpu = cpu;
    }

    public void setMemory(long memory){
        this.memory = memory;
    }

    public void setModel(String model){
        this.model = model;
    }

    public void setOsVersion(String osVersion){
        this.osVersion = osVersion;
    }

    public void setScreenHRES(int screenHRES){
        this.screenHRES = screenHRES;
    }

    public void setScreenVRES(int screenVRES){
        this.screenVRES = screenVRES;
    }

    /**
     * Builds a new object on each call. A null brand, model, osVersion or cpu is written as "", so
     * converting to JSON and back turns null into an empty string. The numeric fields are written
     * as they are.
     */
    public JSONObject toJSON(){
        try{
            JSONObject json = new JSONObject();
            String value = this.brand;
            if(value == null){
                value = "";
            }
            json.put("brand", value);

            value = this.model;
            if(value == null){
                value = "";
            }
            json.put("model", value);

            value = this.osVersion;
            if(value == null){
                value = "";
            }
            json.put("osVersion", value);
            json.put("screenVRES", this.screenVRES);
            json.put("screenHRES", this.screenHRES);

            value = this.cpu;
            if(value == null){
                value = "";
            }
            json.put("cpu", value);
            json.put("cores", this.cores);
            json.put("memory", this.memory);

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
