/*
 * Checks machine-readable-zone text from identity documents and classifies it. parser strips
 * spaces, keeps the trailing two or three lines, checks their fixed lengths, then runs each
 * field's check character through checkControlDigit, and the dni field through
 * checkValidDniNumber. The shared DocumentResult is marked ID_CARD or PASSPORT only when every
 * check in its chain passes. Any failure, including exceptions from bad characters or short lines,
 * leaves the type at OTHER.
 */
package sb

import app.document.DocumentResult

object MrzParser {

    /**
     * Weights the characters by 7, 3, 1 in turn and maps A–Z to 10–35, '<' to 0 and digits to
     * themselves. It then compares the last decimal digit of the sum with controlDigit. For "123":
     * 1·7 + 2·3 + 3·1 = 16, so only "6" matches. An empty input gives a sum of 0 and expects "0".
     * Lowercase letters or other symbols make Integer.valueOf throw NumberFormatException, which
     * parser catches.
     */
    fun checkControlDigit(toVerify: String, controlDigit: String): Boolean {
        val w = arrayListOf(7, 3, 1)
        val alphabet = arrayListOf(
                'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
                'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
        )

        var verification = 0
        var i = 0
        val size = toVerify.length
        for (m in 0 until size) {
            val element = toVerify[m]
            var numericValue = 0
            if (alphabet.contains(element)) {
                numericValue = alphabet.indexOf(element) + 10
            } else if (element == '<') {
                numericValue = 0
            } else {
                numericValue = Integer.valueOf(element.toString())
            }
            verification += numericValue * w[i]
            // Cycles the weight index 0, 1, 2, 0, … so the fourth character gets weight 7 again.
            if (++i == 3) {
                i = 0
            }
        }
        // Takes the last decimal digit of the non-negative sum, which equals the sum mod 10.
        val controlString = verification.toString().substring(verification.toString().length - 1, verification.toString().length)
        return controlDigit == controlString
    }

    /**
     * Turns every character except the last into an integer and checks that the last character
     * equals correspondence[number % 23]. A leading X, Y or Z is first replaced by 0, 1 or 2.
     * Example: "12345678Z" gives 12345678 % 23 = 14, and index 14 holds "Z", so it passes.
     * Non-digit middle characters, or an input of length zero or one, throw.
     */
    fun checkValidDniNumber(dni: String): Boolean {
        val correspondence = arrayListOf("T", "R", "W", "A", "G", "M", "Y", "F", "P", "D", "X", "B", "N", "J", "Z", "S", "Q", "V", "H", "L", "C", "K", "E")
        val needCheck: String
        var validation = 0
        // Despite its name, this holds the first character, which decides the prefix substitution.
        val lastLetter = dni.substring(0, 1)
        val checkLetter = dni.substring(dni.length - 1, dni.length)
        if (lastLetter == "X" || lastLetter == "Y" || lastLetter == "Z") {
            when (lastLetter) {
                "X" -> validation = ("0" + dni.substring(1, dni.length - 1)).toInt()
                "Y" -> validation = ("1" + dni.substring(1, dni.length - 1)).toInt()
                "Z" -> validation = ("2" + dni.substring(1, dni.length - 1)).toInt()
            }
        } else {
            validation = dni.substring(0, dni.length - 1).toInt()
        }
        needCheck = correspondence[validation % 23]
        return (checkLetter == needCheck)
    }

    /**
     * Runs on the object's monitor, so concurrent callers parse one at a time. The nested checks
     * mean the first failed check digit ends the chain, and the result stays at its defaults.
     */
    @Synchronized
    fun parser(data: String): DocumentResult {
        // Starts as OTHER with empty data and three null MRZ slots. This is what comes back for
        // anything that fails validation.
        val response = DocumentResult(DocumentResult.DocumentType.OTHER, "", arrayOfNulls(3))
        try {
            // Removing every space lets text with stray gaps still match the fixed field lengths.
            // lines() then splits on \n, \r\n or \r.
            val mrz = data.replace(" ", "")
            val split = mrz.lines()

            // Fewer than two lines means there is no candidate. With exactly two lines, the prefix
            // selection below is skipped and both lines are kept.
            var identifiedMrz = if (data.isNotEmpty() && split.size >= 2) split else null
            // Keep only the trailing MRZ lines: three for an ID card, two for a passport
            if (identifiedMrz != null && identifiedMrz.size >= 3) {
                // An empty or too-short line at these positions makes substring throw, and the
                // catch returns the default OTHER result.
                val idPrefix = identifiedMrz[identifiedMrz.size - 3].substring(0, 2)
                val passportPrefix = identifiedMrz[identifiedMrz.size - 2].substring(0, 1)
                if (idPrefix == "ID") {
                    identifiedMrz = listOf(split[split.size - 3], split[split.size - 2], split[split.size - 1])
                } else if (passportPrefix == "P") {
                    identifiedMrz = listOf(split[split.size - 2], split[split.size - 1])
                } else {
                    identifiedMrz = null
                }
            }
            if (identifiedMrz != null) {
                // mrzLines is set as soon as a candidate is found, even if later checks fail and
                // the type stays OTHER.
                response.mrzLines = identifiedMrz.toTypedArray()
                if (identifiedMrz.size == 3) {
                    // All three lines must be exactly 30 characters. Every offset below assumes
                    // that layout.
                    if (identifiedMrz[0].length == 30 && identifiedMrz[1].length == 30 && identifiedMrz[2].length == 30) {
                        //documento
                        val document = identifiedMrz[0].substring(0, 2)
                        //Pais
                        val country = identifiedMrz[0].substring(2, 5)
                        //BirthDateNumber
                        val birthDateNumber = identifiedMrz[0].substring(5, 14)
                        //BirthDateLetter
                        val birthDateLetter = identifiedMrz[0].substring(14, 15)

                        if (checkControlDigit(birthDateNumber, birthDateLetter)) {
                            //DniNumber
                            val dniNumber = identifiedMrz[0].substring(15, 24)
                            // Only reached when positions 5–13 match the check character at 14. A
                            // non-numeric dni field throws here.
                            if (checkValidDniNumber(dniNumber)) {
                                //Fecha nacimiento
                                val birthDate = identifiedMrz[1].substring(0, 6)
                                //Verificar nacimiento
                                val verification = identifiedMrz[1].substring(6, 7)
                                if (checkControlDigit(birthDate, verification)) {
                                    //Sexo
                                    val sexo = identifiedMrz[1].substring(7, 8)
                                    //Vencimiento
                                    val vencimiento = identifiedMrz[1].substring(8, 14)
                                    //Verificar vencimiento
                                    val verification2 = identifiedMrz[1].substring(14, 15)
                                    if (checkControlDigit(vencimiento, verification2)) {
                                        //Pais
                                        val paisNacionalidad = identifiedMrz[1].substring(15, 18)
                                        //VerificaciOn final
                                        val verificationFinal = identifiedMrz[1].substring(29, 30)
                                        // The final check character covers these fields and their
                                        // own check characters concatenated in this order.
                                        // Reordering them changes the weighted sum.
                                        if (checkControlDigit(birthDateNumber + birthDateLetter + dniNumber + birthDate + verification + vencimiento + verification2, verificationFinal)) {
                                            val thirdLine = identifiedMrz[2]
                                            response.documentType = DocumentResult.DocumentType.ID_CARD
                                            // data receives the whole space-stripped input,
                                            // including any lines before the selected ones.
                                            response.data = mrz
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (identifiedMrz.size == 2) {
                    // Both lines must be exactly 44 characters, and the first must start with "P".
                    if (identifiedMrz[0].length == 44 && identifiedMrz[1].length == 44) {
                        val firstLetter = identifiedMrz[0].substring(0, 1)
                        if (firstLetter == "P") { //Is a passport
                            val country = identifiedMrz[0].substring(2, 5)
                            val names = identifiedMrz[0].substring(5, 43)
                            val passport = identifiedMrz[1].substring(0, 9)
                            val verification = identifiedMrz[1].substring(9, 10)
                            if (checkControlDigit(passport, verification)) {
                                val nationality = identifiedMrz[1].substring(10, 13)
                                val birthdate = identifiedMrz[1].substring(13, 19)
                                val verification2 = identifiedMrz[1].substring(19, 20)
                                if (checkControlDigit(birthdate, verification2)) {
                                    val sex = identifiedMrz[1].substring(20, 21)
                                    val expirationDate = identifiedMrz[1].substring(21, 27)
                                    val verification3 = identifiedMrz[1].substring(27, 28)
                                    if (checkControlDigit(expirationDate, verification3)) {
                                        val optionalData = identifiedMrz[1].substring(28, 42)
                                        val verification4 = identifiedMrz[1].substring(42, 43)
                                        // Positions 28–41 are checked against position 42, just
                                        // like the number and date fields above.
                                        if (checkControlDigit(optionalData, verification4)) {
                                            val verification5 = identifiedMrz[1].substring(43, 44)
                                            // The composite check at position 43 spans the number,
                                            // birth date, expiry and optional fields, each
                                            // followed by its own check character.
                                            if (checkControlDigit(passport + verification + birthdate + verification2 + expirationDate + verification3 + optionalData + verification4, verification5)) {
                                                response.documentType = DocumentResult.DocumentType.PASSPORT
                                                response.data = mrz
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
        }
        // Returned even after a swallowed exception, so callers see OTHER rather than an error.
        return response
    }
}
