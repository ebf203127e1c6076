/*
 * Holds the environment, client id and bearer for the onboarding API, and builds the base URL from
 * them.
 */
package onboarding

class ApiConfig(enviroment: Environment, clientId: String, bearer: String) {

    enum class Environment {
        PRE,
        PRO,
        API,
        DES,
        DEMO
    }

    val clientId: String
    val bearer: String
    val enviroment: Environment

    init {
        this.clientId = clientId
        this.bearer = bearer
        this.enviroment = enviroment
    }

    fun getBasePath(): String {
        // DES has no branch of its own and reaches its host through else.
        val basePath = when (enviroment) {
            Environment.PRE ->   "https://pre.idcheck.example/"
            Environment.API ->   "https://api.idcheck.example/"
            Environment.PRO ->   "https://pro.idcheck.example/"
            Environment.DEMO ->  "https://demo.idcheck.example/"
            else -> "https://des.idcheck.example/"
        }

        // A non-empty client id becomes one more path segment: DEMO with id abc gives the demo
        // host followed by abc/.
        return if (clientId.isNotEmpty()) {
            basePath + clientId + "/"
        } else basePath
    }
}
