package br.gov.pi.tce.sagres.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.junit.Test;

/**
 * Igualdade das entidades pelo id: a mesma classe de importação com outro nome,
 * a unidade carregada e o proxy (lazy) dela lido de uma unidade administrativa.
 */
public class IgualdadeTest {

    @Test
    public void classeImportacaoDeMesmoIdNoMesmoConjunto() {
        ClasseImportacao lida = new ClasseImportacao();
        lida.setId(1L);
        lida.setNome("Cargo");
        ClasseImportacao renomeada = new ClasseImportacao();
        renomeada.setId(1L);
        renomeada.setNome("Cargos");
        Set<ClasseImportacao> classes = new HashSet<ClasseImportacao>();
        classes.add(lida);
        assertTrue(classes.contains(renomeada));
    }

    @Test
    public void unidadeCarregadaIgualAoProxyDaUnidadeAdm() {
        Map<String, String> p = new HashMap<String, String>();
        p.put("hibernate.connection.driver_class", "org.apache.derby.jdbc.EmbeddedDriver");
        p.put("hibernate.connection.url", "jdbc:derby:memory:igualdade;create=true");
        p.put("hibernate.dialect", "org.hibernate.dialect.DerbyDialect");
        p.put("hibernate.hbm2ddl.auto", "update");
        EntityManagerFactory emf = Persistence.createEntityManagerFactory("startSagresPU", p);
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        CodigoUGestora ug = new CodigoUGestora();
        ug.setCodigoUG("201001");
        ug.setDescricao("Prefeitura");
        ug.setLiberada(true);
        em.persist(ug);
        CodigoUGestoraAdm adm = new CodigoUGestoraAdm();
        adm.setDescricao("Secretaria");
        adm.setNumeroUGAdm("201002");
        adm.setCodUg("201001");
        adm.setStatus(true);
        adm.setCodigoUnidadeGestora(ug);
        em.persist(adm);
        em.getTransaction().commit();
        em.close();

        CodigoUGestora carregada = emf.createEntityManager().find(CodigoUGestora.class, ug.getIdCodUGestora());
        CodigoUGestora proxy = emf.createEntityManager().find(CodigoUGestoraAdm.class, adm.getIdCodUGestoraAdm()).getCodigoUnidadeGestora();
        assertEquals(carregada, proxy);
        emf.close();
    }
}
