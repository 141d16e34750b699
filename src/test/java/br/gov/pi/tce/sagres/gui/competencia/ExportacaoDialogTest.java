package br.gov.pi.tce.sagres.gui.competencia;

import static br.gov.pi.tce.sagres.gui.JanelasTeste.*;
import static br.gov.pi.tce.sagres.gui.competencia.DadosTeste.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.entity.UnidadeGestora;
import br.gov.pi.tce.sagres.gui.MainFrame;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.persistence.EntityManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Gerar Informações: o ExportacaoDialog como o menu o abre valida, gera os arquivos em
 * <UG>/Exportar e "Concluir Exportação" grava os CVDs e passa a UG para o mês seguinte.
 */
public class ExportacaoDialogTest {

    private Respostas respostas = new Respostas("Sim");
    private MainFrame principal;

    @After
    public void fechar() throws Exception {
        respostas.parar();
        naEdt(() -> {
            principal.dispose();
            return null;
        });
        MainFrame.emfPrincipal.close();
    }

    /** A base com um servidor completo e as classes exportadas; o diálogo como o menu o abre. */
    private ExportacaoDialog abrir() throws Exception {
        EntityManager em = criarBase("ExportacaoDialogTest", 1);
        servidorCompleto(em, "52998224725", "1");
        em.getTransaction().begin();
        for (String classe : new String[] {"Lotacao", "Cargo", "Servidor", "HistoricoFuncional", "Dependente", "FolhaPagamento"}) {
            em.createNativeQuery("INSERT INTO TCE.Classe_Exportacao (NM_CLASSE, ST_EXPORTACAO) VALUES ('" + classe + "', 'S')").executeUpdate();
        }
        em.getTransaction().commit();
        principal = naEdt(() -> new MainFrame(MainFrame.emfPrincipal, MainFrame.unidadeGestora, "teste"));
        return naEdt(() -> new ExportacaoDialog(dialogo(), principal));
    }

    @Test(timeout = 120000)
    public void geraOsArquivosEConcluiACompetencia() throws Exception {
        ExportacaoDialog dialogo = abrir();
        List<Boolean> edt = new CopyOnWriteArrayList<Boolean>();
        naEdt(() -> {
            botao(dialogo, "botaoConcluir").addPropertyChangeListener("enabled", e -> edt.add(SwingUtilities.isEventDispatchThread()));
            tabela(dialogo, "tabela").getModel().addTableModelListener(e -> edt.add(SwingUtilities.isEventDispatchThread()));
        });

        clicar(dialogo, "botaoGerar");
        assertTrue(respostas.esperar(1).contains("Dados gerados com sucesso"));
        assertFalse(edt.toString(), edt.isEmpty() || edt.contains(false));
        assertTrue(linha("Cargo").startsWith(UG + "C1"));
        assertTrue(linha("Servidor").startsWith(UG + "1              52998224725"));
        assertTrue(linha("Lotacao").startsWith(UG + "L1"));

        clicar(dialogo, "botaoConcluir");
        assertTrue(respostas.esperar(3).contains("Exportação concluída"));
        assertEquals("4/2014", principal.getCampoCompetencia().getText());
        EntityManager novo = MainFrame.emfPrincipal.createEntityManager();
        assertEquals(Short.valueOf((short) 4), novo.createQuery("From UnidadeGestora", UnidadeGestora.class).getSingleResult().getMesReferencia());
        assertEquals(6L, novo.createQuery("select count(c) from Cvd c where c.mesReferencia = 3").getSingleResult());
        novo.close();
    }

    @Test(timeout = 120000)
    public void concluirComArquivoNaoGeradoDeixaFecharODialogo() throws Exception {
        ExportacaoDialog dialogo = abrir();
        new File(UG + "/Exportar/" + UG + "032014Cargo.txt").mkdirs();

        clicar(dialogo, "botaoGerar");
        respostas.esperar(1);
        clicar(dialogo, "botaoConcluir");
        assertTrue(respostas.esperar(3).contains("Nem todos os dados foram gerados"));
        assertTrue(naEdt(() -> botao(dialogo, "botaoFechar").isEnabled()));
    }

    /** A primeira linha do arquivo exportado da classe. */
    private static String linha(String classe) throws Exception {
        return Files.readAllLines(new File(UG + "/Exportar/" + UG + "032014" + classe + ".txt").toPath(), StandardCharsets.ISO_8859_1).get(0);
    }
}
