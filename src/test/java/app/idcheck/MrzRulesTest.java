package app.idcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.document.DocumentResult.DocumentType;
import sb.MrzParser;

/** The rules the MRZ reading rests on: ICAO check digits (weights 7-3-1, fillers count 0) and the DNI/NIE letter. */
public class MrzRulesTest {
    private static final String DNI = "IDESPBAA000589599999999R<<<<<<\n8001014F2501017ESP<<<<<<<<<<<7\nESPANOLA<ESPANOLA<<CARMEN<<<<<";
    private static final String PASSPORT = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<\nL898902C36UTO7408122F1204159ZE184226B<<<<<10";

    @Test
    public void checkDigitsWeighSevenThreeOneWithLettersFromTenAndFillersZero() {
        assertTrue(MrzParser.INSTANCE.checkControlDigit("740812", "2"));
        assertFalse(MrzParser.INSTANCE.checkControlDigit("740812", "3"));
        assertTrue(MrzParser.INSTANCE.checkControlDigit("L898902C3", "6"));
        assertTrue(MrzParser.INSTANCE.checkControlDigit("ZE184226B<<", "1"));
    }

    @Test
    public void theDniLetterIsTheNumberModulo23AndNieLettersStandForDigits() {
        assertTrue(MrzParser.INSTANCE.checkValidDniNumber("12345678Z"));
        assertFalse(MrzParser.INSTANCE.checkValidDniNumber("12345678A"));
        assertTrue(MrzParser.INSTANCE.checkValidDniNumber("X1234567L"));
        assertFalse(MrzParser.INSTANCE.checkValidDniNumber("Y1234567L"));
    }

    @Test
    public void anIdCardOrPassportIsRecognisedOnlyWhenEveryCheckHolds() {
        assertEquals(DocumentType.ID_CARD, MrzParser.INSTANCE.parser("noise\n" + DNI).getDocumentType());
        assertEquals(DocumentType.PASSPORT, MrzParser.INSTANCE.parser(PASSPORT).getDocumentType());
        // a personal number that fills all its 14 places
        assertEquals(DocumentType.PASSPORT, MrzParser.INSTANCE.parser(PASSPORT.replace("ZE184226B<<<<<10", "ZE184226B1234508")).getDocumentType());
        // a wrong DNI letter, a wrong composite digit
        assertEquals(DocumentType.OTHER, MrzParser.INSTANCE.parser(DNI.replace("99999999R", "99999999T")).getDocumentType());
        assertEquals(DocumentType.OTHER, MrzParser.INSTANCE.parser(PASSPORT.replace("<<10", "<<11")).getDocumentType());
    }
}
