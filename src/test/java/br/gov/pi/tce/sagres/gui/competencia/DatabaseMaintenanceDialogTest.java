package br.gov.pi.tce.sagres.gui.competencia;

import static br.gov.pi.tce.sagres.gui.JanelasTeste.*;
import static br.gov.pi.tce.sagres.gui.competencia.DadosTeste.*;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.gui.MainFrame;

import java.util.List;

import javax.persistence.EntityManager;

import org.junit.After;
import org.junit.Test;

/**
 * Manutenção (Derby): o DatabaseMaintenanceDialog como o menu o abre verifica e compacta
 * as tabelas TCE do banco da UG, que continua aberto, e lista o que fez.
 */
public class DatabaseMaintenanceDialogTest {

    private Respostas respostas = new Respostas("OK");

    @After
    public void fechar() throws Exception {
        respostas.parar();
        MainFrame.emfPrincipal.close();
    }

    @Test(timeout = 120000)
    public void compactaAsTabelasEListaOQueFez() throws Exception {
        EntityManager em = criarBase("DatabaseMaintenanceDialogTest", 1);
        servidorCompleto(em, "52998224725", "1");
        DatabaseMaintenanceDialog painel = naEdt(() -> new DatabaseMaintenanceDialog(dialogo()));

        clicar(painel, "btnExecutar");

        assertTrue(respostas.esperar(1).contains("concluída com sucesso"));
        List<String> resultado = (List<String>) campo(painel, "resultado");
        assertTrue(resultado.toString(), resultado.get(resultado.size() - 1).startsWith("Manutenção concluída"));
        assertTrue(resultado.toString(), resultado.toString().contains("Tabela TCE.SERVIDOR_PENSIONISTA: verificada e compactada"));
        assertTrue(DadosTeste.contar("Servidor") == 1);
    }
}
