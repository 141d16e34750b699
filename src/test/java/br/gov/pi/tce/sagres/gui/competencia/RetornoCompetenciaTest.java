package br.gov.pi.tce.sagres.gui.competencia;

import static br.gov.pi.tce.sagres.gui.JanelasTeste.*;
import static br.gov.pi.tce.sagres.gui.competencia.DadosTeste.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.entity.Cvd;
import br.gov.pi.tce.sagres.gui.MainFrame;

import java.io.File;
import java.nio.file.Files;

import javax.persistence.EntityManager;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Tratamento de Dados: o RetornoCompetencia como o menu o abre exclui os dados importados
 * do mês (não de um mês encerrado) e recusa o retorno sem uma chave válida.
 */
public class RetornoCompetenciaTest {

    private Respostas respostas = new Respostas("Sim");
    private EntityManager em;
    private MainFrame principal;
    private RetornoCompetencia tela;

    @Before
    public void abrir() throws Exception {
        em = criarBase("RetornoCompetenciaTest", 1);
        servidorCompleto(em, "52998224725", "1");
        classeImportacao(em, "Lotacao", "LOTACAO.txt", "mensal", 1);
        classeImportacao(em, "Cargo", "CARGO.txt", "mensal", 2);
        classeImportacao(em, "Servidor", "SERVIDOR.txt", "mensal", 3);
        principal = naEdt(() -> new MainFrame(MainFrame.emfPrincipal, MainFrame.unidadeGestora, "teste"));
        tela = naEdt(() -> new RetornoCompetencia(dialogo(), principal));
    }

    @After
    public void fechar() throws Exception {
        respostas.parar();
        naEdt(() -> {
            principal.dispose();
            return null;
        });
        MainFrame.emfPrincipal.close();
    }

    private String executar(int opcao, String chave) throws Exception {
        naEdt(() -> {
            ((JComboBox) campo(tela, "cmbOpcoes")).setSelectedIndex(opcao);
            ((JTextField) campo(tela, "txtChave")).setText(chave);
            return null;
        });
        int antes = respostas.mensagens.size();
        clicar(tela, "btnExecutar");
        return respostas.mensagens.subList(antes, respostas.mensagens.size()).toString();
    }

    @Test(timeout = 120000)
    public void excluiOsDadosImportadosDoMes() throws Exception {
        String mensagens = executar(1, "");

        assertTrue(mensagens, mensagens.contains("excluídos com sucesso"));
        for (String entidade : new String[] {"Servidor", "Cargo", "Lotacao", "FolhaPagamento", "HistoricoFuncional", "HistoricoPessoal"}) {
            assertEquals(entidade, 0, contar(entidade));
        }
    }

    @Test(timeout = 120000)
    public void recusaExcluirDadosDeMesEncerrado() throws Exception {
        em.getTransaction().begin();
        Cvd cvd = new Cvd();
        cvd.setDescricaoTabela("Servidor");
        cvd.setAnoReferencia((short) 2014);
        cvd.setMesReferencia((short) 3);
        em.persist(cvd);
        em.getTransaction().commit();

        String mensagens = executar(1, "");

        assertTrue(mensagens, mensagens.contains("Esta competência já foi encerrada"));
        assertEquals(1, contar("Servidor"));
    }

    @Test(timeout = 120000)
    public void recusaRetornarSemChaveOuComChaveCorrompida() throws Exception {
        String mensagens = executar(2, "target/nao-existe/chave.dat");
        assertTrue(mensagens, mensagens.contains("Não foi possível encontrar o arquivo da chave"));

        File corrompida = new File("target/chave-corrompida.dat");
        Files.write(corrompida.toPath(), "isto não é uma chave".getBytes("ISO-8859-1"));
        mensagens = executar(2, corrompida.getPath());
        assertTrue(mensagens, mensagens.contains("Verifique se a chave é válida"));

        assertEquals("3/2014", principal.getCampoCompetencia().getText());
        assertEquals(1, contar("Servidor"));
    }
}
