package br.gov.pi.tce.sagres.entity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.dao.UsuarioDao;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sobe as duas unidades de persistência num Derby em memória, com o dialeto
 * que o configDB informa, e executa as consultas do login e dos DAOs.
 */
public class PersistenceUnitsTest {

    private static EntityManagerFactory emfPrincipal;
    private static EntityManagerFactory emfUG;
    private static CodigoUGestora liberada;

    private static EntityManagerFactory criar(String unidade, String banco) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("hibernate.connection.driver_class", "org.apache.derby.jdbc.EmbeddedDriver");
        p.put("hibernate.connection.url", "jdbc:derby:memory:" + banco + ";create=true");
        p.put("hibernate.dialect", "org.hibernate.dialect.DerbyDialect");
        p.put("hibernate.hbm2ddl.auto", "update");
        return Persistence.createEntityManagerFactory(unidade, p);
    }

    private static CodigoUGestora ug(String codigo, boolean situacao) {
        CodigoUGestora ug = new CodigoUGestora();
        ug.setCodigoUG(codigo);
        ug.setDescricao("UG " + codigo);
        ug.setLiberada(situacao);
        return ug;
    }

    @BeforeClass
    public static void iniciar() {
        emfPrincipal = criar("startSagresPU", "principal");
        emfUG = criar("SagresPU", "ug");
        EntityManager em = emfPrincipal.createEntityManager();
        em.getTransaction().begin();
        em.persist(liberada = ug("000001", true));
        em.persist(ug("000002", false));
        em.getTransaction().commit();
        em.close();
    }

    @AfterClass
    public static void fechar() {
        emfPrincipal.close();
        emfUG.close();
    }

    @Test
    public void cadastroDeUsuario() throws Exception {
        EntityManager em = emfPrincipal.createEntityManager();
        UsuarioDao dao = new UsuarioDao(em, em.find(CodigoUGestora.class, liberada.getIdCodUGestora()));
        dao.setUsuario(new Usuario());
        dao.applyUnidadeGestora();
        dao.getUsuario().setSenha("");
        String erros = dao.validate("");
        assertTrue(erros.contains("O nome do usuário é um campo de preenchimento obrigatório."));
        assertTrue(erros.contains("A senha é um campo de preenchimento obrigatório."));

        dao.getUsuario().setNome("admin");
        dao.getUsuario().setSenha("123");
        dao.getUsuario().setNivel("Administrador");
        assertNull(dao.validate("123"));
        em.getTransaction().begin();
        dao.save();
        assertNotNull(dao.getUsuario().getIdUsuarios());

        Usuario outro = new Usuario();
        outro.setNome("admin");
        outro.setSenha("abc");
        dao.setUsuario(outro);
        dao.applyUnidadeGestora();
        assertTrue(dao.validate("abc").contains("Já existe um usuário com este mesmo nome."));
        em.close();
    }
}
