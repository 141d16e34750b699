package br.gov.pi.tce.sagres.gui.competencia;

import static br.gov.pi.tce.sagres.gui.JanelasTeste.*;
import static br.gov.pi.tce.sagres.gui.competencia.DadosTeste.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.entity.Cargo;
import br.gov.pi.tce.sagres.entity.Lotacao;
import br.gov.pi.tce.sagres.entity.Servidor;
import br.gov.pi.tce.sagres.gui.MainFrame;

import java.math.BigDecimal;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JCheckBox;

import org.junit.After;
import org.junit.Test;

/**
 * Ler Arquivos Intermediários: o ImportacaoPanel como o menu o abre lê <UG>/Importar
 * (ImportacaoWorker e TableImporter) e Incorporar grava o que foi lido.
 */
public class ImportacaoPanelTest {

    private EntityManager em;
    private Respostas respostas = new Respostas("OK");

    @After
    public void fechar() throws Exception {
        respostas.parar();
        MainFrame.emfPrincipal.close();
    }

    private ImportacaoPanel importar(boolean ignorarDuplicidade) throws Exception {
        ImportacaoPanel painel = naEdt(() -> new ImportacaoPanel(dialogo()));
        naEdt(() -> {
            ((JCheckBox) campo(painel, "chkIgnorarDuplicidade")).setSelected(ignorarDuplicidade);
            return null;
        });
        clicar(painel, "btnImportar");
        respostas.esperar(1);
        return painel;
    }

    private void incorporar(ImportacaoPanel painel) throws Exception {
        assertTrue(respostas.mensagens.get(0), ((JButton) campo(painel, "btnIncorporar")).isEnabled());
        clicar(painel, "btnIncorporar");
        assertTrue(respostas.esperar(2).contains("incorporados"));
    }

    @Test(timeout = 120000)
    public void leEIncorporaLotacoesCargosEServidores() throws Exception {
        em = criarBase("ImportacaoPanelTest", 1);
        classeImportacao(em, "Lotacao", "LOTACAO.txt", "mensal", 1);
        classeImportacao(em, "Cargo", "CARGO.txt", "mensal", 2);
        classeImportacao(em, "Servidor", "SERVIDOR.txt", "mensal", 3);
        arquivo("lotacao.txt", "LOTACAO.txt");
        arquivo("cargo.txt", "CARGO.txt");
        arquivo("servidor.txt", "SERVIDOR.txt");

        incorporar(importar(false));

        EntityManager novo = MainFrame.emfPrincipal.createEntityManager();
        List<Cargo> cargos = novo.createQuery("From Cargo order by numero", Cargo.class).getResultList();
        assertEquals(2, cargos.size());
        // vírgula decimal (e ponto de milhar) do layout
        assertEquals(new BigDecimal("1500.00"), cargos.get(0).getVencimentoBase());
        assertEquals(new BigDecimal("12345.67"), cargos.get(1).getVencimentoBase());
        assertEquals(3, cargos.get(1).getMesReferencia());
        List<Servidor> servidores = novo.createQuery("From Servidor order by matricula", Servidor.class).getResultList();
        assertEquals(2, servidores.size());
        assertEquals("MARIA DA SILVA", servidores.get(0).getNome());
        assertEquals("PI", servidores.get(1).getUf().getSigla());
        List<Lotacao> lotacoes = novo.createQuery("From Lotacao order by codigo", Lotacao.class).getResultList();
        assertEquals(2, lotacoes.size());
        assertEquals("000001", lotacoes.get(0).getUnidadeGestoraAdm().getNumeroUGAdm());
        novo.close();
    }

    @Test(timeout = 120000)
    public void cpfInvalidoEhInconsistenciaENadaEhIncorporado() throws Exception {
        em = criarBase("ImportacaoPanelTestCpf", 1);
        classeImportacao(em, "Servidor", "SERVIDOR.txt", "mensal", 1);
        arquivo("servidor-cpf-invalido.txt", "SERVIDOR.txt");

        ImportacaoPanel painel = importar(false);

        assertTrue(respostas.mensagens.get(0).contains("Nenhum dado foi incorporado"));
        assertFalse(((JButton) campo(painel, "btnIncorporar")).isEnabled());
        List<String> inconsistencias = (List<String>) campo(painel, "inconsistencias");
        assertTrue(inconsistencias.toString(), inconsistencias.get(0).startsWith("MSG 99: CPF inválido"));
        assertEquals(0, contar("Servidor"));
    }

    @Test(timeout = 120000)
    public void ignorarDuplicidadePulaALinhaRepetida() throws Exception {
        em = criarBase("ImportacaoPanelTestDuplicidade", 1);
        classeImportacao(em, "Cargo", "CARGO.txt", "mensal", 1);
        arquivo("cargo-duplicado.txt", "CARGO.txt");

        incorporar(importar(true));

        assertEquals(2, contar("Cargo"));
    }

    @Test(timeout = 120000)
    public void arquivoAnualEhLidoNoPrimeiroMesDaUG() throws Exception {
        em = criarBase("ImportacaoPanelTestAnual", 3);
        classeImportacao(em, "Cargo", "CARGO.txt", "anual", 1);
        arquivo("cargo.txt", "CARGO.txt");

        incorporar(importar(false));

        assertEquals(2, contar("Cargo"));
    }
}
