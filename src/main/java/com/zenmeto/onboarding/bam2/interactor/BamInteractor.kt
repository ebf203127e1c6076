/*
 * Builds the publish base URL for the chosen environment: PRE, API and PRO replace the default
 * path, while DES and DEMO keep it. A non-empty client id is then appended between slashes.
 */
package com.zenmeto.onboarding.bam2.interactor

class BamInteractor (val enviroment: BamEnvironment, val clientId: String, val bearer: String) {

    enum class BamEnvironment{
        PRE,
        PRO,
        API,
        DES,
        DEMO
    }

    fun getBasePath(): String {
        var basePath = "https://des.publisher.example/kafka/publish/bam-desa"
        when (enviroment)
        {
            BamEnvironment.PRE -> basePath = "https://pre.publisher.example/kafka/publish/bam-pre"
            BamEnvironment.API -> basePath = "https://api.publisher.example/kafka/publish/bam-api"
            BamEnvironment.PRO -> basePath = "https://pro.publisher.example/kafka/publish/bam-pro"
            else -> {}
        }

        if (clientId.length > 0 ) {
            // For example, clientId "c1" on PRE yields the pre path followed by "/c1/".
            basePath+="/"+clientId+"/"
        }

        return basePath
    }
}
