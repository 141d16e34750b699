package br.gov.pi.tce.sagres.dao;

import br.gov.pi.tce.sagres.entity.CadastroGeral;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseDao;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;
import org.jdesktop.beansbinding.BindingGroup;

public class CadastroGeralDao extends BaseDao {

    private CadastroGeral cadastroGeral;
    private BindingGroup bindingGroup = new BindingGroup();

    public CadastroGeralDao() {
        super(MainFrame.emfPrincipal.createEntityManager());
    }

    public BindingGroup getBindingGroup() {
        return bindingGroup;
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

    public CadastroGeral findCadastroGeral(Query query) {
        return (CadastroGeral) super.findOne(query);
    }

    public String getValidationErrors() {
        if (cadastroGeral == null) {
            return null;
        }

        String output = "";

        if (cadastroGeral.getCnpj() != null && !cadastroGeral.getCnpj().equals("")) {
            if (!UtilsSagres.isCNPJValido(cadastroGeral.getCnpj())) {
                output += "O CNPJ informado é inválido.\n";
            }
        }

        String hValidator = super.validate(cadastroGeral);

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

    public void save() throws RollbackException, HibernateException, Exception {
        if (cadastroGeral != null && cadastroGeral.getIdCadastroGeral() == null) {
            getEntityManager().persist(cadastroGeral);
        }
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public CadastroGeral getCadastroGeral() {
        return cadastroGeral;
    }

    public void setCadastroGeral(CadastroGeral cadastroGeral) {
        this.cadastroGeral = cadastroGeral;
    }

    public void applyCurrentCompetencia() {
        this.cadastroGeral.setUnidadeGestora(MainFrame.unidadeGestora);
        this.cadastroGeral.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        this.cadastroGeral.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
    }

    @Override
    public Object findOne(Query query) {
        return findCadastroGeral(query);
    }
}
