package br.gov.pi.tce.sagres.utilssagres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilsSagresTest {

    @Test
    public void cpfValidoEInvalido() {
        assertTrue(UtilsSagres.isCPFValido("52998224725"));
        assertFalse(UtilsSagres.isCPFValido("52998224724"));
        assertFalse(UtilsSagres.isCPFValido("11111111111"));
    }

    @Test
    public void mesDaCompetencia() {
        assertEquals("03", UtilsSagres.getMesReferencia("03/2014"));
        assertEquals("0", UtilsSagres.getMesReferencia("Todos"));
    }
}
