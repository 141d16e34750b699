package br.gov.pi.tce.sagres.utils;

import java.util.Collection;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

public class BaseDao<T> {

    private static final Validator validator = Validation.buildDefaultValidatorFactory().getValidator();
    private EntityManager entityManager;

    public BaseDao(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    public EntityManager getEntityManager() {
        return entityManager;
    }

    public Collection executeQuery(Query query) {
        if (getEntityManager().getTransaction().isActive()) {
            getEntityManager().getTransaction().rollback();
        }
        getEntityManager().getTransaction().begin();
        Collection data = query.getResultList();
        for (Object entity : data) {
            getEntityManager().refresh(entity);
        }
        return data;
    }

    public T findOne(Query query) {
        try {
            return (T) query.getSingleResult();
        } catch (NoResultException ex) {
            return null;
        }
    }

    /**
     * Valida a entidade (Bean Validation).
     * @return as mensagens separadas por "\n", ou null quando não há erros.
     */
    public String validate(T entidade) {
        Set<ConstraintViolation<T>> violacoes = validator.validate(entidade);
        String erros = "";
        for (ConstraintViolation<T> violacao : violacoes) {
            if (!erros.equals("")) {
                erros += "\n";
            }
            erros += violacao.getMessage();
        }
        return erros.equals("") ? null : erros;
    }
}
