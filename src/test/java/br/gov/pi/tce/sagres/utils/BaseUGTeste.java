package br.gov.pi.tce.sagres.utils;

import br.gov.pi.tce.sagres.entity.Cargo;
import br.gov.pi.tce.sagres.entity.CodigoUF;
import br.gov.pi.tce.sagres.entity.Cvd;
import br.gov.pi.tce.sagres.entity.FolhaPagamento;
import br.gov.pi.tce.sagres.entity.Servidor;
import br.gov.pi.tce.sagres.entity.TipoEscolaridade;
import br.gov.pi.tce.sagres.entity.TipoFolha;
import br.gov.pi.tce.sagres.entity.TipoFonteRecurso;
import br.gov.pi.tce.sagres.entity.TipoSituacaoFuncional;
import br.gov.pi.tce.sagres.entity.UnidadeGestora;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Base Derby de uma UG para os testes dos relatórios: tabelas de domínio,
 * a UG, um cargo, três servidores com folhas em 03/2014 (Ana, Bruno) e 04/2014 (Carla),
 * e dois CVDs (02/2014 e 03/2014).
 */
public class BaseUGTeste {

    /** Cria a base em target/relatorios/nome e devolve a sua URL JDBC. */
    public static String criar(String nome) throws Exception {
        File dir = new File("target/relatorios/" + nome);
        apagar(dir);
        dir.getParentFile().mkdirs();
        String url = "jdbc:derby:" + dir.getAbsolutePath();
        EntityManagerFactory emf = abrirSagresPU(url);
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        for (String sql : new String[] {
                "INSERT INTO TCE.TIPO_FOLHA (NU_TIPOFOLHA, DE_TIPOFOLHA) VALUES (1, 'Normal')",
                "INSERT INTO TCE.TIPO_FONTERECURSO (NU_TIPOFONTERECURSO, DE_TIPOFONTERECURSO) VALUES (1, 'Recursos Próprios')",
                "INSERT INTO TCE.TIPO_ESCOLARIDADE (NU_TIPOESCOLARIDADE, DE_TIPOESCOLARIDADE) VALUES (7, 'Superior Completo')",
                "INSERT INTO TCE.TIPO_SITUACAOFUNCIONAL (NU_TIPOSITUACAOFUNCIONAL, DE_TIPOSITUACAOFUNCIONAL) VALUES (1, 'Ativo')",
                "INSERT INTO TCE.TIPO_VINCULO (NU_TIPOVINCULO, DE_TIPOVINCULO) VALUES (2, 'Efetivo')",
                "INSERT INTO TCE.CODIGO_UF (SG_UF) VALUES ('PI')" }) {
            em.createNativeQuery(sql).executeUpdate();
        }
        UnidadeGestora ug = new UnidadeGestora();
        ug.setCodigoUG("201001");
        ug.setDescricao("Prefeitura de Teste");
        ug.setMesReferencia((short) 3);
        ug.setAnoReferencia((short) 2014);
        em.persist(ug);
        Cargo cargo = new Cargo();
        cargo.setAnoReferencia((short) 2014);
        cargo.setMesReferencia((short) 3);
        cargo.setNumero("1");
        cargo.setNome("Professor");
        cargo.setCargaHoraria(40);
        cargo.setUnidadeGestora(ug);
        cargo.setTipoEscolaridade(em.find(TipoEscolaridade.class, 1));
        em.persist(cargo);
        folha(em, servidor(em, ug, "Ana Souza", "1"), cargo, 3);
        folha(em, servidor(em, ug, "Bruno Lima", "2"), cargo, 3);
        folha(em, servidor(em, ug, "Carla Dias", "3"), cargo, 4);
        cvd(em, "FOLHA_PAGAMENTO", 2, 5);
        cvd(em, "SERVIDOR_PENSIONISTA", 3, 3);
        em.getTransaction().commit();
        em.close();
        emf.close();
        return url;
    }

    /** Abre a unidade SagresPU sobre a base Derby da URL, criando a base e o esquema se preciso. */
    public static EntityManagerFactory abrirSagresPU(String url) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("hibernate.connection.url", url + ";create=true");
        p.put("hibernate.connection.driver_class", "org.apache.derby.jdbc.EmbeddedDriver");
        p.put("hibernate.hbm2ddl.auto", "update");
        return Persistence.createEntityManagerFactory("SagresPU", p);
    }

    private static Servidor servidor(EntityManager em, UnidadeGestora ug, String nome, String matricula) {
        Servidor s = new Servidor();
        s.setAnoReferencia((short) 2014);
        s.setMesReferencia((short) 3);
        s.setMatricula(matricula);
        s.setCpf("0000000000" + matricula);
        s.setRg("123" + matricula);
        s.setSiglaEmissor("SSP");
        s.setUf(em.find(CodigoUF.class, 1));
        s.setNome(nome);
        s.setDataNascimento(new Date(0));
        s.setSexo("F");
        s.setSituacaoFuncional(em.find(TipoSituacaoFuncional.class, 1));
        s.setUnidadeGestora(ug);
        em.persist(s);
        return s;
    }

    private static void folha(EntityManager em, Servidor s, Cargo cargo, int mes) {
        FolhaPagamento f = new FolhaPagamento();
        f.setAnoReferencia((short) 2014);
        f.setMesReferencia((short) mes);
        f.setAnoFolha(2014);
        f.setMesFolha(mes);
        f.setServidor(s);
        f.setCargo(cargo);
        f.setUnidadeGestora(s.getUnidadeGestora());
        f.setTipoFolha(em.find(TipoFolha.class, 1));
        f.setFonteRecurso(em.find(TipoFonteRecurso.class, 1));
        f.setCargaHoraria(40);
        f.setRemuneracaoTotal(new BigDecimal("1500.00"));
        f.setRemuneracaoLiquida(new BigDecimal("1200.50"));
        em.persist(f);
    }

    private static void cvd(EntityManager em, String tabela, int mes, int registros) {
        Cvd c = new Cvd();
        c.setDescricaoTabela(tabela);
        c.setMesReferencia((short) mes);
        c.setAnoReferencia((short) 2014);
        c.setNumeroRegistros(registros);
        c.setStatusExportacao("OK");
        em.persist(c);
    }

    /** Os textos de todas as páginas do relatório preenchido. */
    public static List<String> textos(JasperPrint impressao) {
        List<String> textos = new ArrayList<String>();
        for (JRPrintPage pagina : impressao.getPages()) {
            for (JRPrintElement e : pagina.getElements()) {
                if (e instanceof JRPrintText) {
                    textos.add(((JRPrintText) e).getFullText());
                }
            }
        }
        return textos;
    }

    /** Apaga a pasta (ou o arquivo) com tudo o que houver dentro. */
    public static void apagar(File f) {
        File[] filhos = f.listFiles();
        if (filhos != null) {
            for (File filho : filhos) {
                apagar(filho);
            }
        }
        f.delete();
    }
}
