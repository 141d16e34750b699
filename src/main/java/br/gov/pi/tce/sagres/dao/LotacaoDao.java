/*
 * Validates and persists one Lotacao at a time through its own EntityManager created from
 * MainFrame.emfPrincipal. validate blocks a new record whose codigo already exists.
 * validateDeletion refuses removal when no record with the same codigo exists in the current
 * competence of the record's unidade gestora. save persists only new records (id 0), then commits
 * and begins again, so it needs a transaction already open; delete removes without committing.
 */
package br.gov.pi.tce.sagres.dao;

import br.gov.pi.tce.sagres.entity.Lotacao;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseDao;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class LotacaoDao extends BaseDao<Lotacao> {

    /**
     * The record every method works on; set it with setLotacao before calling any other method.
     */
    private Lotacao lotacao;
    
    public LotacaoDao() {
        super(MainFrame.emfPrincipal.createEntityManager());
    }
    
     @Override
     public EntityManager getEntityManager() {
        return super.getEntityManager();
    }
     
     @Override
     public Collection executeQuery(Query query) {
        return super.executeQuery(query);
    }
     
    public String validate() {
        String output = "";

        //Valida repetir codigo lotacao
        if (lotacao.getId() == 0) {
            List<Lotacao> lista = getEntityManager().createQuery("Select l from Lotacao l WHERE l.codigo = :codigo").setParameter("codigo", lotacao.getCodigo()).getResultList();
            if (lista != null && !lista.isEmpty()) {
                output = "Atenção! Você não pode repetir o código desta lotação.\n";
            }
        }

        String hValidator = super.validate(lotacao);
        if (output.equals("") && hValidator == null) {
            return null;
        } else if (!output.equals("") && hValidator == null) {
            return output;
        } else if (output.equals("") && hValidator != null) {
            return hValidator;
        } else {
            return output + hValidator;
        }
    }
    
    public String validateDeletion() {
        String output = "";

        //Valida Deletar lotacao em compentencia anterior
        if (lotacao.getId() != 0) {
            // Looks for the same codigo in the month and year of the lotacao's own unit. An empty
            // result means the code exists only in other competences, so deletion is refused.
            List<Lotacao> lista = getEntityManager().createQuery("Select l from Lotacao l WHERE l.codigo = :codigo and l.mesReferencia = "+lotacao.getUnidadeGestoraAdm().getUnidadeGestora().getMesReferencia()+" and l.anoReferencia = "+lotacao.getUnidadeGestoraAdm().getUnidadeGestora().getAnoReferencia()+"").setParameter("codigo", lotacao.getCodigo()).getResultList();
            if (lista.size() == 0 && lista.isEmpty()) {
                output = "Atenção! Você não pode excluir uma lotação cadastrada na competência anterior.\n";
            }
        }

        String hValidator = super.validate(lotacao);
        if (output.equals("") && hValidator == null) {
            return null;
        } else if (!output.equals("") && hValidator == null) {
            return output;
        } else if (output.equals("") && hValidator != null) {
            return hValidator;
        } else {
            return output + hValidator;
        }
    }
    
     public void delete() {
        // remove needs a managed entity and is not committed here; it reaches the database only
        // when a later commit runs, for example in save.
        super.getEntityManager().remove(lotacao);
    }
     
      public void save() throws RollbackException, HibernateException, Exception {
        if (lotacao != null && lotacao.getId() == 0) {
            getEntityManager().persist(lotacao);
        }

        // commit throws IllegalStateException when no transaction is active, because this save
        // does not begin one first.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public Lotacao getLotacao() {
        return lotacao;
    }

    public void setLotacao(Lotacao lotacao) {
        this.lotacao = lotacao;
    }
    
    public void applyCompetencia() {
        // Stamps the record with the reference month and year from MainFrame.unidadeGestora.
        lotacao.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        lotacao.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
    }
     
    
}
