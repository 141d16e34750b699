package br.gov.pi.tce.sagres.dao;

import br.gov.pi.tce.sagres.entity.CodigoUGestora;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class CodigoUGestoraDao {

    private CodigoUGestora codigoUGestora;
    private EntityManager entityManager;

    public CodigoUGestoraDao(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    public EntityManager getEntityManager() {
        return entityManager;
    }

    public Collection executeQuery(Query query) {
        getEntityManager().getTransaction().rollback();
        getEntityManager().getTransaction().begin();
        Collection data = query.getResultList();
        for (Object entity : data) {
            getEntityManager().refresh(entity);
        }
        return data;
    }

    public void delete() {
        getEntityManager().remove(codigoUGestora);
    }

    public void save() throws RollbackException, HibernateException, Exception {
        if (codigoUGestora != null && codigoUGestora.getIdCodUGestora() == null) {
            getEntityManager().persist(codigoUGestora);
        }
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public CodigoUGestora getCodigoUGestora() {
        return codigoUGestora;
    }

    public void setCodigoUGestora(CodigoUGestora codigoUGestora) {
        this.codigoUGestora = codigoUGestora;
    }

    public void loadByCodigo(String codigoUG) {
        try {
            codigoUGestora = null;

            codigoUGestora = (CodigoUGestora) getEntityManager()
                    .createQuery("From CodigoUGestora where codigoUG = :codigoUG "
                            + "and liberada = 0")
                    .setParameter("codigoUG", codigoUG).getSingleResult();
        } catch (NoResultException n) {
            // Nenhum código não liberado encontrado: permanece null.
            return;
        } catch (NonUniqueResultException e) {
        }
    }
}
