package br.gov.pi.tce.sagres.gui.competencia;

import static br.gov.pi.tce.sagres.gui.JanelasTeste.*;
import static br.gov.pi.tce.sagres.gui.competencia.DadosTeste.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.entity.Servidor;
import br.gov.pi.tce.sagres.gui.MainFrame;

import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

/**
 * Validar dados cadastrados: o ValidacaoDialog como o menu o abre lista os problemas
 * que o RecordValidator encontra na competência.
 */
public class ValidacaoDialogTest {

    private Respostas respostas = new Respostas("OK");

    @After
    public void fechar() throws Exception {
        respostas.parar();
        MainFrame.emfPrincipal.close();
    }

    @Test(timeout = 120000)
    public void listaOProblemaPlantado() throws Exception {
        EntityManager em = criarBase("ValidacaoDialogTest", 1);
        Servidor servidor = servidorCompleto(em, "52998224725", "1");
        em.getTransaction().begin();
        servidor.setCpfMae("12345678900");
        em.getTransaction().commit();
        ValidacaoDialog dialogo = naEdt(() -> new ValidacaoDialog(dialogo()));

        clicar(dialogo, "btnValidar");

        assertTrue(respostas.esperar(1).contains("Foram identificadas inconsistências"));
        List<String> inconsistencias = (List<String>) campo(dialogo, "inconsistencias");
        assertTrue(inconsistencias.get(0).startsWith("O CPF informado para a mãe do servidor"));
        assertEquals("Total de Inconsistências: 1", ((JLabel) campo(dialogo, "lblTotal")).getText());
    }
}
