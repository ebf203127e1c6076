/*
 * Contract for a blocking new-transaction call whose results are read afterward from its
 * properties.
 */
package com.zenmeto.dobbackend.library.interactors.operations.newtransaction

import onboarding.ErrorCode

interface NewTransactionOperation {
    fun startOperation(): ErrorCode?

    val jsonResponse: String?

    val userId: String?

    val tokenDob: String?
}
