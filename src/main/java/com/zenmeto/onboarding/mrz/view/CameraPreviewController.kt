package com.zenmeto.onboarding.mrz.view

import android.graphics.Bitmap

/**
 * Controlador de la previsualización de la camara
 */
interface CameraPreviewController {

    /**
     * Conecta la vista previa de la cámara en ese mismo instante.
     */
    fun connect()

    /**
     * Libera los elementos de la vista previa de la cámara
      */
    fun release()

    /**
     * Activar flash
     */
    fun turnFlashLigthOn()

    /**
     * Desactivar flash
     */
    fun turnFlashLigthOff()

    /**
     * onUpdatePreview is called every 500 ms from a plain background thread, with a possibly null
     * image and a rotation of 0, 90, 180 or 270. Session configuration failures also go to
     * onCameraConnectError.
     */
    interface CameraPreviewListener{

        /**
         * Método llamado periódicamente mandando un frame de la vista previa de ka cámara
         *
         * @param image frame vista previa camara.
         * @param rotation rotación de la imagen.
         */
        fun onUpdatePreview(image: Bitmap?, rotation: Float)

        /**
         * La conexión con la cámara a salido bien.
         */
        fun onCameraConnectOk()

        /**
         * Hubo un error durante la conexión con la cámara.
         *
         * @param message mensaje de error durante la conexión con la cámara
         */
        fun onCameraConnectError(message: String)

        /**
         * Se Activó el flash de la camara
         */
        fun onFlashLigthOn()

        /**
         * Se desactivó el flash de la camara
         */
        fun onFlashLigthOff()
    }
}
