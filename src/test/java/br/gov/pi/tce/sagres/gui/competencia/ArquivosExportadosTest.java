package br.gov.pi.tce.sagres.gui.competencia;

import static br.gov.pi.tce.sagres.gui.JanelasTeste.*;
import static br.gov.pi.tce.sagres.gui.competencia.DadosTeste.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.entity.Cargo;
import br.gov.pi.tce.sagres.entity.Dependente;
import br.gov.pi.tce.sagres.entity.FolhaPagamento;
import br.gov.pi.tce.sagres.entity.HistoricoFuncional;
import br.gov.pi.tce.sagres.entity.Lotacao;
import br.gov.pi.tce.sagres.entity.Servidor;
import br.gov.pi.tce.sagres.entity.TipoEscolaridade;
import br.gov.pi.tce.sagres.entity.TipoRelacaoParentesco;
import br.gov.pi.tce.sagres.gui.MainFrame;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Test;

/**
 * Os arquivos que "Gerar Informações" (Exportador) escreve são lidos de volta pelo
 * TableImporter: gerados, os dados do mês excluídos em Tratamento de Dados e os arquivos
 * postos em <UG>/Importar com os nomes da importação, a leitura e a incorporação refazem
 * as mesmas linhas, com as ligações entre elas.
 */
public class ArquivosExportadosTest {

    private static final String[][] CLASSES = {{"Lotacao", "LOTACAO.txt"}, {"Cargo", "CARGO.txt"}, {"Servidor", "SERVIDOR.txt"},
        {"HistoricoFuncional", "HISTORICOFUNCIONAL.txt"}, {"Dependente", "DEPENDENTE.txt"}, {"FolhaPagamento", "FOLHAPAGAMENTO.txt"}};

    private Respostas respostas = new Respostas("Sim");
    private MainFrame principal;

    @After
    public void fechar() throws Exception {
        respostas.parar();
        naEdt(() -> principal.dispose());
        MainFrame.emfPrincipal.close();
    }

    @Test(timeout = 180000)
    public void osArquivosGeradosSaoLidosDeVoltaComAsLigacoes() throws Exception {
        EntityManager em = criarBase("ArquivosExportadosTest", 1);
        Servidor servidor = servidorCompleto(em, "52998224725", "1");
        em.getTransaction().begin();
        em.createNativeQuery("INSERT INTO TCE.TIPO_RELACAOPARENTESCO (NU_TIPORELACAOPARENTESCO, DE_TIPORELACAOPARENTESCO) VALUES (2, 'Filho')").executeUpdate();
        Dependente dependente = new Dependente();
        dependente.setAnoReferencia((short) 2014);
        dependente.setMesReferencia((short) 3);
        dependente.setServidor(servidor);
        dependente.setUnidadeGestora(em.merge(MainFrame.unidadeGestora));
        dependente.setCpfDependente("11144477735");
        dependente.setNome("Filho do Servidor");
        dependente.setDataNascimento(new GregorianCalendar(2010, 4, 2).getTime());
        dependente.setDataInclusao(new GregorianCalendar(2014, 0, 10).getTime());
        dependente.setRelacaoParentesco(em.createQuery("From TipoRelacaoParentesco", TipoRelacaoParentesco.class).getSingleResult());
        em.persist(dependente);
        // um cargo de fevereiro, que não vai para os arquivos de 03/2014
        Cargo fevereiro = new Cargo();
        fevereiro.setAnoReferencia((short) 2014);
        fevereiro.setMesReferencia((short) 2);
        fevereiro.setNumero("C9");
        fevereiro.setNome("Cargo de fevereiro");
        fevereiro.setCargaHoraria(40);
        fevereiro.setUnidadeGestora(dependente.getUnidadeGestora());
        fevereiro.setTipoEscolaridade(em.createQuery("From TipoEscolaridade", TipoEscolaridade.class).getSingleResult());
        em.persist(fevereiro);
        em.getTransaction().commit();
        int ordem = 0;
        for (String[] classe : CLASSES) {
            classeImportacao(em, classe[0], classe[1], "mensal", ++ordem);
            em.getTransaction().begin();
            em.createNativeQuery("INSERT INTO TCE.Classe_Exportacao (NM_CLASSE, ST_EXPORTACAO) VALUES ('" + classe[0] + "', 'S')").executeUpdate();
            em.getTransaction().commit();
        }
        principal = naEdt(() -> new MainFrame(MainFrame.emfPrincipal, MainFrame.unidadeGestora, "teste"));

        ExportacaoDialog exportacao = naEdt(() -> new ExportacaoDialog(dialogo(), principal));
        clicar(exportacao, "botaoGerar");
        assertTrue(respostas.esperar(1).contains("Dados gerados com sucesso"));
        assertEquals(1, Files.readAllLines(exportado("Cargo").toPath(), StandardCharsets.ISO_8859_1).size());

        RetornoCompetencia retorno = naEdt(() -> new RetornoCompetencia(dialogo(), principal));
        naEdt(() -> ((JComboBox) campo(retorno, "cmbOpcoes")).setSelectedIndex(1));
        clicar(retorno, "btnExecutar");
        assertTrue(respostas.esperar(3).contains("excluídos com sucesso"));
        assertEquals(0, contar("FolhaPagamento"));
        for (String[] classe : CLASSES) {
            Files.copy(exportado(classe[0]).toPath(), new File(UG + "/Importar", UG + "032014" + classe[1]).toPath());
        }

        ImportacaoPanel importacao = naEdt(() -> new ImportacaoPanel(dialogo()));
        int antes = respostas.mensagens.size();
        clicar(importacao, "btnImportar");
        respostas.esperar(antes + 1);
        assertEquals("[]", campo(importacao, "inconsistencias").toString());
        clicar(importacao, "btnIncorporar");
        assertTrue(respostas.esperar(antes + 2).contains("incorporados"));

        EntityManager novo = MainFrame.emfPrincipal.createEntityManager();
        FolhaPagamento folha = novo.createQuery("From FolhaPagamento", FolhaPagamento.class).getSingleResult();
        assertEquals("1 52998224725 C1 1 1", folha.getServidor().getMatricula() + " " + folha.getServidor().getCpf() + " "
                + folha.getCargo().getNumero() + " " + folha.getTipoFolha().getNumero() + " " + folha.getFonteRecurso().getNumero());
        assertEquals(new BigDecimal("1500.00"), folha.getRemuneracaoTotal());
        HistoricoFuncional historico = novo.createQuery("From HistoricoFuncional", HistoricoFuncional.class).getSingleResult();
        assertEquals("1 C1 L1 1 1 1 1", historico.getServidor().getMatricula() + " " + historico.getCargo().getNumero() + " "
                + historico.getLotacao().getCodigo() + " " + historico.getAtoPessoal().getNumero() + " " + historico.getRegimePrevidenciario().getNumero()
                + " " + historico.getRegimeTrabalho().getNumero() + " " + historico.getTipoVinculo().getNumero());
        Servidor lido = novo.createQuery("From Servidor", Servidor.class).getSingleResult();
        assertEquals("PI 1", lido.getUf().getSigla() + " " + lido.getSituacaoFuncional().getNumero());
        assertEquals("000001", novo.createQuery("From Lotacao", Lotacao.class).getSingleResult().getUnidadeGestoraAdm().getNumeroUGAdm());
        List<Cargo> cargos = novo.createQuery("From Cargo where mesReferencia = 3", Cargo.class).getResultList();
        assertEquals("C1 3", cargos.get(0).getNumero() + " " + cargos.get(0).getTipoEscolaridade().getNumero());
        Dependente filho = novo.createQuery("From Dependente", Dependente.class).getSingleResult();
        assertEquals("1 2", filho.getServidor().getMatricula() + " " + filho.getRelacaoParentesco().getNumero());
        novo.close();
    }

    private static File exportado(String classe) {
        return new File(UG + "/Exportar/" + UG + "032014" + classe + ".txt");
    }
}
