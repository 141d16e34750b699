package br.gov.pi.tce.sagres.dao;

import br.gov.pi.tce.sagres.entity.HistoricoFuncional;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseDao;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class HistoricoFuncionalDao extends BaseDao<HistoricoFuncional> {

    private HistoricoFuncional historicoFuncional;
    public boolean deleted;

    public HistoricoFuncionalDao() {
        super(MainFrame.emfPrincipal.createEntityManager());
    }

    // Métodos para prover acesso a Dao base
    @Override
    public EntityManager getEntityManager() {

        return super.getEntityManager();
    }

    @Override
    public Collection executeQuery(Query query) {

        return super.executeQuery(query);
    }

    public List<HistoricoFuncional> findByServidor(int idServidor) {
        List<HistoricoFuncional> lista = getEntityManager().createQuery("From HistoricoFuncional WHERE servidor = " + idServidor).getResultList();
        return lista;
    }

    public String getValidationErrors() {

        String output = "";

        if (historicoFuncional.getDataAlteracao() != null) {
            if (historicoFuncional.getDataAlteracao().getYear() + 1900 > historicoFuncional.getAnoReferencia().shortValue()) {
                output = "O mês e ano da data de movimentação tem que ser menor ou igual ao mês e ano referência.\n";
            } else if (historicoFuncional.getDataAlteracao().getMonth() + 1 > historicoFuncional.getMesReferencia().shortValue() && historicoFuncional.getDataAlteracao().getYear() + 1900 == historicoFuncional.getAnoReferencia().shortValue()) {
                output = "O mês da data de movimentação tem que ser menor ou igual ao mês e ano referência.\n";
            } else if (historicoFuncional.getDataAlteracao().getYear() + 1900 < 1900) {
                output = "O ano da data de movimentação tem que ser maior que 1900.\n";
            }
        }

        String hValidator = super.validate(historicoFuncional);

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

        if (!getEntityManager().getTransaction().isActive()) {
            getEntityManager().getTransaction().begin();
        }

        getEntityManager().remove(getEntityManager().merge(historicoFuncional));
        this.deleted = true;
    }

    public void commit() {
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public void save() throws RollbackException, HibernateException, Exception {

        if (!getEntityManager().getTransaction().isActive()) {
            getEntityManager().getTransaction().begin();
        }

        if (historicoFuncional != null && historicoFuncional.getId() == 0) {
            getEntityManager().persist(historicoFuncional);
        }

        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public void update() throws RollbackException, HibernateException, Exception {

        if (!getEntityManager().getTransaction().isActive()) {
            getEntityManager().getTransaction().begin();
        }

        if (historicoFuncional != null && historicoFuncional.getId() != 0) {
            getEntityManager().merge(historicoFuncional);
        }

        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public HistoricoFuncional reloadHistoricoFuncional() {
        this.historicoFuncional = getEntityManager().merge(this.historicoFuncional);
        getEntityManager().refresh(this.historicoFuncional);
        return this.historicoFuncional;
    }

    public HistoricoFuncional getHistoricoFuncional() {
        return historicoFuncional;
    }

    public void setHistoricoFuncional(HistoricoFuncional historicoFuncional) {
        this.historicoFuncional = historicoFuncional;
    }

    public void applyCurrentCompetencia() {
        this.historicoFuncional.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        this.historicoFuncional.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
    }
}
