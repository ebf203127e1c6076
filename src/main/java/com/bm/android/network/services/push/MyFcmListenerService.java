package com.bm.android.network.services.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bm.android.MainApplication;
import com.bm.android.activities.NotificationClickDispatcherActivity;
import com.bm.android.models.Notificacion;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import app.session.PushRegistrar;

/**
 * Servicio de recepción de notificaciones push.
 * <p>
 * Con la app en primer plano la notificación se entrega a la actividad visible por broadcast local
 * (FILTER_NOTIFIACIONpro); si no, se muestra en la barra de notificaciones y al pulsarla se abre
 * NotificationClickDispatcherActivity.
 */
public class MyFcmListenerService extends FirebaseMessagingService {

    private static final String CHANNEL_ID = "notificaciones_kb";

    @Override
    public void onNewToken(String token) {
        PushRegistrar.onTokenRefresh(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (data == null || data.isEmpty()) {
            return;
        }

        Notificacion notificacion = new Notificacion();
        notificacion.setTitulo(data.get("titulo"));
        notificacion.setCuerpo(data.get("cuerpo"));
        notificacion.setUrl(data.get("url"));
        notificacion.setIcono(data.get("icono"));
        notificacion.setIdAlerta(data.get("idAlerta"));
        notificacion.setCajon(data.get("cajon"));
        notificacion.setMostrarLightbox(Boolean.parseBoolean(data.get("mostrarLightbox")));
        try {
            notificacion.setAccion(Integer.parseInt(data.get("accion")));
        } catch (NumberFormatException e) {
            notificacion.setAccion(0);
        }

        if (MainApplication.isInForeground()) {
            dispatchNotification(notificacion);
        } else {
            postNotification(notificacion);
        }
    }

    /**
     * Entrega la notificación a la actividad que esté en primer plano.
     */
    public static void dispatchNotification(Notificacion notificacion) {
        Intent intent = new Intent("FILTER_NOTIFIACIONpro");
        intent.putExtra("NOTIFIACION_KEY", notificacion);
        LocalBroadcastManager.getInstance(MainApplication.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Muestra la notificación en la barra del sistema. Al pulsarla se entrega marcada como click.
     */
    public static void postNotification(Notificacion notificacion) {
        Context context = MainApplication.getAppContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificacion.setClick(true);
        Intent intent = new Intent(context, NotificationClickDispatcherActivity.class);
        intent.putExtra("NOTIFIACION_KEY", notificacion);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        int requestCode = (int) (System.currentTimeMillis() & 0xfffffff);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(notificacion.getTitulo())
                .setContentText(notificacion.getCuerpo())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificacion.getCuerpo()))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        notificationManager.notify(requestCode, builder.build());
    }
}
