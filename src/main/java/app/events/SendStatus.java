package app.events;

public enum SendStatus {

    // Estado de envío con su código numérico
    PENDING(-2), UNCOMPLETE(-1), READY(0), SEND(1);
    
    private int code;
    
    SendStatus(int code){
        this.code = code;
    }
    
    public int code(){
        return this.code;
    }
    
}
