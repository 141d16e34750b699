package br.gov.pi.tce.sagres.gui.competencia;

import static br.gov.pi.tce.sagres.gui.JanelasTeste.*;
import static br.gov.pi.tce.sagres.gui.competencia.DadosTeste.*;
import static br.gov.pi.tce.sagres.utils.BaseUGTeste.apagar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.ZipArchiver;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import javax.persistence.EntityManager;

import org.junit.After;
import org.junit.Test;

/**
 * Backup: o BackupPanel como o menu o abre grava em <UG>/Backup um zip com o banco da UG,
 * copiado com o banco aberto, que abre de novo com os mesmos dados.
 */
public class BackupPanelTest {

    private Respostas respostas = new Respostas("OK");

    @After
    public void fechar() throws Exception {
        respostas.parar();
        MainFrame.emfPrincipal.close();
    }

    @Test(timeout = 120000)
    public void gravaUmZipComOBancoDaUG() throws Exception {
        EntityManager em = criarBase("BackupPanelTest", 1);
        servidorCompleto(em, "52998224725", "1");
        BackupPanel painel = naEdt(() -> new BackupPanel(dialogo()));

        clicar(painel, "btnBackup");

        assertTrue(respostas.esperar(1).contains("Backup realizado com sucesso"));
        File[] zips = new File(UG, "Backup").listFiles();
        assertEquals(1, zips.length);
        File restaurado = new File("target/dados/restaurado");
        apagar(restaurado);
        new ZipArchiver().extract(zips[0], restaurado.getPath());
        try (Connection c = DriverManager.getConnection("jdbc:derby:" + restaurado.getAbsolutePath() + "/BackupPanelTest");
                ResultSet rs = c.createStatement().executeQuery("SELECT NO_SERVIDOR FROM TCE.SERVIDOR_PENSIONISTA")) {
            assertTrue(rs.next());
            assertEquals("Servidor 1", rs.getString(1));
        }
    }
}
