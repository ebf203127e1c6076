package app.session;

import com.bm.android.models.beans.ParametrosXYZ;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps a list of request timestamps and sets a wait time when too many requests
 * happen within the configured time.
 */
public abstract class LockSettingsBase {
    private LinkedList<Long> timestamps;

    //--------- Reutilized logic  ---------
    public LockSettingsBase() {
    }

    /**
     *
     * @param timestampsLinkedList representative string of lisf of timestamps to be parsed
     * @return  A linkedList object filled by given string.
     */
    protected static LinkedList<Long> parseTimestamps(String timestampsLinkedList) {
        LinkedList<Long> timestamps = new LinkedList<>();
        if(timestampsLinkedList!=null){
            Gson gson = new Gson();
            // Expects a JSON array of numbers. registerRequest saves List.toString output, which
            // has that form for Long values.
            Long[] array = gson.fromJson(timestampsLinkedList, Long[].class);
            for (Long x:array) {
                timestamps.addLast(x);
            }
        }
        return timestamps;
    }

    public void configure(ParametrosXYZ bean){
        setRepeticiones(bean.getRepeticiones());
        setTiempo(bean.getTiempo());
        setWaitTime(bean.getEspera());
        setMensajeEs(bean.getMensajeEs());
        setMensajeEu(bean.getMensajeEu());
    }

    /**
     * Evalua si es necesario postergue la continuidad del proceso actual.
     *
     */
    public void enforceRateLimit() {
        // Waits only when a limit is set, the list holds at least that many stamps and the oldest
        // stamp is still inside the window. For example, with a limit of 3, a 60000 ms window and
        // the oldest of three stamps 20 s old, it waits getWaitTime ms.
        if (getRepeticiones() != 0 && timestamps.size() >= getRepeticiones() && (System.currentTimeMillis() - timestamps.getFirst()) < getTiempo()) {
            long absoluteTime = System.currentTimeMillis() + getWaitTime();
            new StringBuilder().append("Alcanzado limite de repeticiones dentro del tiempo -> ESTALECIENDO ESPERA HASTA: ").append(absoluteTime);
            waitUntil(absoluteTime);
        }
    }

    public void removeLastTimestamp() {
        timestamps.removeLast();
    }


    public void setTimestamps(List<Long> timestamps) {
        // The list must be a LinkedList, or this cast throws. The list is kept as given, not
        // copied.
        this.timestamps = (LinkedList<Long>) timestamps;
    }

    /**
     * Registar el hito de invocar a una llamada para sus consecuencias sobre el Sistema de Bloqueo
     *
     */
    public void registerRequest() {
        int limit= getRepeticiones();
        // Drops the oldest stamps until one slot is free, so the list never exceeds the limit
        // after the add. With a limit of 0 or less, only the new stamp remains.
        while (!timestamps.isEmpty() && timestamps.size() >= limit) {
            new StringBuilder().append("Lista demasiado grande (").append(timestamps.size()).append("/").append(limit).append("), eliminando el primer elemento hasta dejar sitio para el nuevo timestamp");
            timestamps.removeFirst();
        }
        timestamps.addLast(System.currentTimeMillis());
        String serializedTimestamps = timestamps.toString();
        new StringBuilder().append("ListaAcutalizada (").append(timestamps.size()).append("): ").append(serializedTimestamps);
        saveTimestamps(serializedTimestamps);
    }

    //---------Methods for process Customization  ---------
    protected abstract void waitUntil(long absoluteTime);

    protected abstract int getRepeticiones();

    protected abstract long getTiempo();

    protected abstract long getWaitTime();

    protected abstract void setRepeticiones(int repeticiones);

    protected abstract void setTiempo(long tiempo);

    protected abstract void setWaitTime(long espera);

    protected abstract void saveTimestamps(String timestampsString);

    protected abstract void setMensajeEs(String mensajeEs);

    protected abstract void setMensajeEu(String mensajeEu);

}
