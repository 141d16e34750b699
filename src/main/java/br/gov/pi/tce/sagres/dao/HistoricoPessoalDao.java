/*
 * Holds one HistoricoPessoal record at a time and runs validation, persistence and refresh on it
 * through an EntityManager created from MainFrame.emfPrincipal. A caller sets the record with
 * setHistorico and may stamp its reference month and year with applyCompetencia. It then calls
 * validate and, if that returns null, save for a new record (id 0) or update for an existing one.
 * save, update and commit each commit the current transaction and begin a new one right away, so a
 * transaction stays open between calls. delete only schedules the removal and sets deleted; a
 * later commit writes it.
 */
package br.gov.pi.tce.sagres.dao;

import br.gov.pi.tce.sagres.entity.HistoricoPessoal;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseDao;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;
import org.jdesktop.beansbinding.BindingGroup;

public class HistoricoPessoalDao extends BaseDao<HistoricoPessoal> {

    /**
     * The record every method works on; it is null until setHistorico is called, and validate and
     * applyCompetencia dereference it without a check.
     */
    private HistoricoPessoal historico;
    /**
     * Set to true by delete before anything is committed, and never reset by this class.
     */
    public boolean deleted; // Serve para indicar que o registro foi deletado

    public HistoricoPessoalDao() {
        // Each instance gets its own EntityManager, so entities loaded here are managed only by
        // this DAO.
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
        // The required-field checks use equals(""), so a null field throws NullPointerException
        // instead of adding a message, and a string of spaces passes.
        if (historico.getLogradouro().equals("")) {
            output += "O logradouro é de preenchimento obrigatório.\n";
        }
        if (historico.getNumeroLogradouro().equals("")) {
            output += "O número do logradouro é de preenchimento obrigatório.\n";
        }
        if (historico.getBairro().equals("")) {
            output += "O bairro é de preenchimento obrigatório.\n";
        }
        if (historico.getMunicipio().equals("")) {
            output += "O município é de preenchimento obrigatório.\n";
        }
        if (historico.getCep().equals("")) {
            output += "O CEP é de preenchimento obrigatório.\n";
        }
        if (historico.getDataAlteracao() != null) {
            // getYear counts from 1900 and getMonth from zero, hence the +1900 and +1. For
            // example, a March alteration date against reference month 2 of the same year passes
            // the year test but fails the month test, because 3 > 2.
            if (((historico.getDataAlteracao().getYear() + 1900)) > historico
                    .getAnoReferencia().shortValue()) {
                output += "O mês e ano da data de alteração tem que ser menor ou igual ao "
                        + "mês e ano referência.\n";
            } else { if (((historico.getDataAlteracao().getMonth() + 1)) > historico.getMesReferencia().shortValue() && (historico.getDataAlteracao().getYear() + 1900) == historico
                        .getAnoReferencia().shortValue()) {
                    output += "O mês da data de alteração tem que ser menor ou igual ao "
                            + "mês e ano referência.\n";
                } else {
                    // Reached only when the date is not after the reference period, so a year
                    // before 1900 is reported only when both earlier tests pass.
                    if (historico.getDataAlteracao().getYear() + 1900 < 1900) {
                        output += "O ano da data de alteração tem que ser "
                                + "maior que 1900.\n";
                    }
                }
            }
        }

        // Messages from the superclass validation, or null when there are none; the branches below
        // return null only when both sources are empty, with local messages placed first.
        String hValidator = super.validate(historico);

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
        // Begins a transaction only if none is active, because begin on an active transaction
        // throws IllegalStateException.
        if (!getEntityManager().getTransaction().isActive()) {
            getEntityManager().getTransaction().begin();
        }
        // merge returns a managed copy, which remove requires when historico is detached;
        // historico itself is not replaced.
        getEntityManager().remove(getEntityManager().merge(historico));
        deleted = true;
    }

    public void commit() {
        // Writes pending work such as a delete and reopens a transaction, so later calls find one
        // active.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public void save() throws RollbackException, HibernateException, Exception {
        if (!getEntityManager().getTransaction().isActive()) {
            getEntityManager().getTransaction().begin();
        }

        // Only a record with id 0 is persisted; for any other record this just commits changes
        // that are already managed.
        if (historico != null && historico.getId() == 0) {
            getEntityManager().persist(historico);
        }

        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public void update() throws RollbackException, HibernateException, Exception {
        if (!getEntityManager().getTransaction().isActive()) {
            getEntityManager().getTransaction().begin();
        }
        if (historico != null && historico.getId() != 0) {
            // The managed copy returned by merge is not kept, so historico stays the detached
            // instance the caller edits.
            getEntityManager().merge(historico);
        }

        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public List<HistoricoPessoal> listByServidor(int idServidor) {
        // Returns every HistoricoPessoal whose servidor matches idServidor, in no defined order.
        List<HistoricoPessoal> lista = getEntityManager()
                .createQuery("From HistoricoPessoal " +
                        "WHERE servidor = " + idServidor).getResultList();
        return lista;
    }

    public HistoricoPessoal reload() {
        // historico is replaced by the managed copy, and refresh then overwrites it with the
        // database row, discarding unsaved edits.
        historico = getEntityManager().merge(historico);
        getEntityManager().refresh(historico);
        return historico;
    }

    public HistoricoPessoal getHistorico() {
        return historico;
    }

    public void setHistorico(HistoricoPessoal historico) {
        this.historico = historico;
    }

    public void applyCompetencia() {
        // validate compares the alteration date with these copied values.
        historico.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        historico.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
    }
    //<editor-fold defaultstate="collapsed" desc="beansbinding">
    private BindingGroup bindingGroup = new BindingGroup();
    //</editor-fold>
}
