/*
 * Holds the environment, user id and bearer token, and builds the request base path from the
 * environment plus an optional user segment.
 */
package com.zenmeto.doblogger.library.entities

/**
 * Datos de conexión con la capa servidor: entorno, usuario y token de autorización
 */
class ConnectionData(val environment: Environment,val userId: String, val bearer: String) {
    enum class Environment{PRE, PRO, API, DES, DEMO}

    fun getBasePath(): String {
        val baseUrl = when (environment) {
            Environment.PRE -> "https://pre.idcheck.example/"
            Environment.API -> "https://api.idcheck.example/"
            Environment.PRO -> "https://pro.idcheck.example/"
            Environment.DEMO -> "https://demo.idcheck.example/"
            else -> "https://des.idcheck.example/"
        }
        // DES uses the else branch. A userId of "u1" appends "u1/", and an empty one leaves the
        // base as it is.
        return if (userId.isNotEmpty()) baseUrl+"$userId/" else baseUrl
    }

}
