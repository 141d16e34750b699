package br.gov.pi.tce.sagres.dao;

import br.gov.pi.tce.sagres.entity.Cargo;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseDao;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class CargoDao extends BaseDao<Cargo> {

    //Objeto para manter o cargo atual
    private Cargo cargo;

    public CargoDao() {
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

    public String getValidationErrors() {

        String output = "";
        
        if (cargo.getId() == 0) {
            List<Cargo> lista = getEntityManager().createQuery("Select c from Cargo c "
                    + "WHERE c.numero = :numero")
                    .setParameter("numero", cargo.getNumero()).getResultList();
            if (lista != null && !lista.isEmpty()) {
                output = "Atenção! Você não pode repetir o código do Cargo.\n";
            }
        }

        String hValidator = super.validate(cargo);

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

    /**
     * Verifica se o cargo foi cadastrado na competencia atual.
     * 
     * @return mensagem de erro, ou null se não houver
     */
    public String getDeletionErrors() {

        String output = "";

        if (cargo.getId() != 0) {
            List<Cargo> lista = getEntityManager().createQuery("Select c from Cargo c WHERE c.numero = :numero"
                    + " and c.mesReferencia = "
                    + cargo.getUnidadeGestora().getMesReferencia()
                    + " and c.anoReferencia = "
                    + cargo.getUnidadeGestora().getAnoReferencia())
                    .setParameter("numero", cargo.getNumero())
                    .getResultList();

            if (lista.size() == 0 && lista.isEmpty()) {
                output = "Atenção! Você não pode excluir um cargo cadastrado na competência anterior.";
            }

        }
        String hValidator = super.validate(cargo);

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
        super.getEntityManager().remove(cargo);
    }

    public void save() throws RollbackException, HibernateException, Exception {
        if (cargo != null && cargo.getId() == 0) {
            getEntityManager().persist(cargo);
        }

        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public Cargo getCargo() {
        return cargo;
    }

    public void setCargo(Cargo cargo) {
        this.cargo = cargo;
    }

    public void applyCurrentCompetencia() {
        cargo.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        cargo.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
        cargo.setUnidadeGestora(MainFrame.unidadeGestora);
    }
}
