package br.gov.pi.tce.sagres.gui.competencia;

import static br.gov.pi.tce.sagres.utils.BaseUGTeste.apagar;

import br.gov.pi.tce.sagres.entity.Cargo;
import br.gov.pi.tce.sagres.entity.CodigoUF;
import br.gov.pi.tce.sagres.entity.FolhaPagamento;
import br.gov.pi.tce.sagres.entity.HistoricoFuncional;
import br.gov.pi.tce.sagres.entity.HistoricoPessoal;
import br.gov.pi.tce.sagres.entity.Lotacao;
import br.gov.pi.tce.sagres.entity.Servidor;
import br.gov.pi.tce.sagres.entity.TipoAtoPessoal;
import br.gov.pi.tce.sagres.entity.TipoEscolaridade;
import br.gov.pi.tce.sagres.entity.TipoFolha;
import br.gov.pi.tce.sagres.entity.TipoFonteRecurso;
import br.gov.pi.tce.sagres.entity.TipoRegimePrevidenciario;
import br.gov.pi.tce.sagres.entity.TipoRegimeTrabalho;
import br.gov.pi.tce.sagres.entity.TipoSituacaoFuncional;
import br.gov.pi.tce.sagres.entity.TipoVinculo;
import br.gov.pi.tce.sagres.entity.UnidadeGestora;
import br.gov.pi.tce.sagres.entity.UnidadeGestoraAdm;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseUGTeste;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.GregorianCalendar;

import javax.persistence.EntityManager;
import javax.swing.JDialog;

/**
 * A base Derby de uma UG para os testes do menu Dados, como o login a deixa: a UG em 03/2014,
 * as tabelas de domínio usadas, MainFrame.emfPrincipal/unidadeGestora/urlUG/driverUG.
 * O código da UG é "target", de modo que as pastas da UG (Importar, Exportar, Backup)
 * ficam em target/.
 */
class DadosTeste {

    static final String UG = "target";

    /** Cria a base em target/dados/nome; mesInicial é o primeiro mês da UG (em 2014). */
    static EntityManager criarBase(String nome, int mesInicial) throws Exception {
        File dir = new File("target/dados/" + nome);
        try {
            DriverManager.getConnection("jdbc:derby:" + dir.getAbsolutePath() + ";shutdown=true");
        } catch (SQLException fechado) {
        }
        apagar(dir);
        apagar(new File(UG, "Importar"));
        apagar(new File(UG, "Exportar"));
        apagar(new File(UG, "Backup"));
        new File(UG, "Importar").mkdirs();
        dir.getParentFile().mkdirs();
        MainFrame.urlUG = "jdbc:derby:" + dir.getAbsolutePath();
        MainFrame.driverUG = "org.apache.derby.jdbc.EmbeddedDriver";
        MainFrame.emfPrincipal = BaseUGTeste.abrirSagresPU(MainFrame.urlUG);
        EntityManager em = MainFrame.emfPrincipal.createEntityManager();
        em.getTransaction().begin();
        for (String sql : new String[] {
                "INSERT INTO TCE.TIPO_ESCOLARIDADE (NU_TIPOESCOLARIDADE, DE_TIPOESCOLARIDADE) VALUES (3, 'Superior')",
                "INSERT INTO TCE.TIPO_SITUACAOFUNCIONAL (NU_TIPOSITUACAOFUNCIONAL, DE_TIPOSITUACAOFUNCIONAL) VALUES (1, 'Ativo')",
                "INSERT INTO TCE.TIPO_ATOPESSOAL (NU_TIPOATOPESSOAL, DE_TIPOATOPESSOAL) VALUES (1, 'Nomeação')",
                "INSERT INTO TCE.TIPO_REGIMEPREVIDENCIARIO (NU_TIPOREGIMEPREVIDENCIARIO, DE_TIPOREGIMEPREVIDENCIARIO) VALUES (1, 'Próprio')",
                "INSERT INTO TCE.TIPO_REGIMETRABALHO (NU_TIPOREGIMETRABALHO, DE_TIPOREGIMETRABALHO) VALUES (1, 'Estatutário')",
                "INSERT INTO TCE.TIPO_VINCULO (NU_TIPOVINCULO, DE_TIPOVINCULO) VALUES (1, 'Efetivo')",
                "INSERT INTO TCE.TIPO_FOLHA (NU_TIPOFOLHA, DE_TIPOFOLHA) VALUES (1, 'Normal')",
                "INSERT INTO TCE.TIPO_FONTERECURSO (NU_TIPOFONTERECURSO, DE_TIPOFONTERECURSO) VALUES (1, 'Próprios')",
                "INSERT INTO TCE.CODIGO_UF (SG_UF) VALUES ('PI')" }) {
            em.createNativeQuery(sql).executeUpdate();
        }
        UnidadeGestora ug = new UnidadeGestora();
        ug.setCodigoUG(UG);
        ug.setDescricao("Prefeitura de Teste");
        ug.setMesReferencia((short) 3);
        ug.setAnoReferencia((short) 2014);
        ug.setMesInicial((short) mesInicial);
        ug.setAnoInicial((short) 2014);
        em.persist(ug);
        UnidadeGestoraAdm adm = new UnidadeGestoraAdm();
        adm.setNumeroUGAdm("000001");
        adm.setDescricao("Secretaria de Administração");
        adm.setUnidadeGestora(ug);
        em.persist(adm);
        em.getTransaction().commit();
        MainFrame.unidadeGestora = ug;
        return em;
    }

    /** Uma linha de TCE.Classe_Importacao ('S'). */
    static void classeImportacao(EntityManager em, String nome, String arquivo, String periodo, int ordem) {
        em.getTransaction().begin();
        em.createNativeQuery("INSERT INTO TCE.Classe_Importacao (NM_CLASSE, NU_TAM_LINHA, CS_PERIODO, NU_ORDEM_IMPORTACAO, NM_ARQUIVO, ST_IMPORTACAO) "
                + "VALUES ('" + nome + "', 0, '" + periodo + "', " + ordem + ", '" + arquivo + "', 'S')").executeUpdate();
        em.getTransaction().commit();
    }

    /** Põe o arquivo src/test/resources/importacao/recurso em <UG>/Importar como o arquivo de 03/2014. */
    static void arquivo(String recurso, String nomeArquivo) throws Exception {
        Files.copy(new File("src/test/resources/importacao", recurso).toPath(),
                new File(UG + "/Importar", UG + "032014" + nomeArquivo).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Um servidor de 03/2014 com cargo, lotação, históricos e folha, que passa na validação. */
    static Servidor servidorCompleto(EntityManager em, String cpf, String matricula) {
        em.getTransaction().begin();
        UnidadeGestora ug = em.merge(MainFrame.unidadeGestora);
        Lotacao lotacao = new Lotacao(0, (short) 2014, (short) 3, "L" + matricula, "Secretaria " + matricula);
        lotacao.setUnidadeGestoraAdm((UnidadeGestoraAdm) em.createQuery("From UnidadeGestoraAdm").getSingleResult());
        em.persist(lotacao);
        Cargo cargo = new Cargo();
        cargo.setAnoReferencia((short) 2014);
        cargo.setMesReferencia((short) 3);
        cargo.setNumero("C" + matricula);
        cargo.setNome("Professor " + matricula);
        cargo.setCargaHoraria(40);
        cargo.setVencimentoBase(new BigDecimal("1500.00"));
        cargo.setUnidadeGestora(ug);
        cargo.setTipoEscolaridade(um(em, TipoEscolaridade.class));
        em.persist(cargo);
        Servidor s = new Servidor();
        s.setAnoReferencia((short) 2014);
        s.setMesReferencia((short) 3);
        s.setMatricula(matricula);
        s.setCpf(cpf);
        s.setRg("1234567");
        s.setSiglaEmissor("SSP");
        s.setUf(um(em, CodigoUF.class));
        s.setNome("Servidor " + matricula);
        s.setDataNascimento(new GregorianCalendar(1980, 3, 15).getTime());
        s.setSexo("F");
        s.setSituacaoFuncional(um(em, TipoSituacaoFuncional.class));
        s.setUnidadeGestora(ug);
        em.persist(s);
        HistoricoPessoal hp = new HistoricoPessoal();
        hp.setAnoReferencia((short) 2014);
        hp.setMesReferencia((short) 3);
        hp.setServidor(s);
        hp.setDataAlteracao(new GregorianCalendar(2014, 0, 10).getTime());
        hp.setTipoEscolaridade(cargo.getTipoEscolaridade());
        hp.setUf(s.getUf());
        em.persist(hp);
        HistoricoFuncional hf = new HistoricoFuncional();
        hf.setAnoReferencia((short) 2014);
        hf.setMesReferencia((short) 3);
        hf.setServidor(s);
        hf.setUnidadeGestora(ug);
        hf.setCargo(cargo);
        hf.setLotacao(lotacao);
        hf.setDataAlteracao(new GregorianCalendar(2014, 0, 10).getTime());
        hf.setAtoPessoal(um(em, TipoAtoPessoal.class));
        hf.setRegimePrevidenciario(um(em, TipoRegimePrevidenciario.class));
        hf.setRegimeTrabalho(um(em, TipoRegimeTrabalho.class));
        hf.setTipoVinculo(um(em, TipoVinculo.class));
        em.persist(hf);
        FolhaPagamento f = new FolhaPagamento();
        f.setAnoReferencia((short) 2014);
        f.setMesReferencia((short) 3);
        f.setAnoFolha(2014);
        f.setMesFolha(3);
        f.setServidor(s);
        f.setCargo(cargo);
        f.setUnidadeGestora(ug);
        f.setTipoFolha(um(em, TipoFolha.class));
        f.setFonteRecurso(um(em, TipoFonteRecurso.class));
        f.setCargaHoraria(40);
        f.setRemuneracaoTotal(new BigDecimal("1500.00"));
        f.setRemuneracaoLiquida(new BigDecimal("1200.00"));
        em.persist(f);
        em.getTransaction().commit();
        return s;
    }

    static long contar(String entidade) {
        EntityManager em = MainFrame.emfPrincipal.createEntityManager();
        try {
            return (Long) em.createQuery("select count(e) from " + entidade + " e").getSingleResult();
        } finally {
            em.close();
        }
    }

    private static <T> T um(EntityManager em, Class<T> classe) {
        return em.createQuery("From " + classe.getSimpleName(), classe).getSingleResult();
    }

    static JDialog dialogo() {
        return new JDialog((java.awt.Frame) null, "Teste", true);
    }
}
