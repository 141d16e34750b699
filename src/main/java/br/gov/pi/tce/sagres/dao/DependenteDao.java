package br.gov.pi.tce.sagres.dao;

import br.gov.pi.tce.sagres.entity.Dependente;
import br.gov.pi.tce.sagres.entity.Servidor;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseDao;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;
import org.jdesktop.beansbinding.BindingGroup;

public class DependenteDao extends BaseDao<Dependente> {

    private Dependente dependente;
    private Servidor servidor;
    public boolean deleted = false;
    private BindingGroup bindingGroup = new BindingGroup();

    public DependenteDao() {
        super(MainFrame.emfPrincipal.createEntityManager());
    }

    // Métodos para prover acesso a Dao base
    @Override
    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    @Override
    public Collection executeQuery(Query queryDependente) {
        return super.executeQuery(queryDependente);
    }

    public String getValidationErrors() {

        String output = "";

        String hValidator = super.validate(dependente);

        if (!dependente.getCpfDependente().equals("") && hValidator == null) {
            if (dependente.getNome().equals("")) {
                output += "O nome do dependente é de preenchimento obrigatório.\n";
            }
            if (dependente.getCpfDependente().equals("           ")) {
                output += "O CPF do dependente é de preenchimento obrigatório.\n";
            }
            if (!dependente.getCpfDependente().equals("           ") && !dependente.getCpfDependente().equals("00000000000") && !UtilsSagres.isCPFValido(dependente.getCpfDependente())) {
                output += "O CPF informado para o dependente é inválido.\n";
            }
            if (dependente.getDataNascimento() != null) {
                if (dependente.getDataNascimento().getMonth() + 1 > dependente.getUnidadeGestora().getMesReferencia().shortValue()
                        && dependente.getDataNascimento().getYear() + 1900 == dependente.getUnidadeGestora().getAnoReferencia().shortValue()) {
                    output += "O mês da data de nascimento tem que ser menor que o mês referência.\n";
                }
            }
            if (dependente.getDataNascimento() != null) {
                if (dependente.getDataNascimento().getYear() + 1900 > dependente.getUnidadeGestora().getAnoReferencia().shortValue()) {
                    output += "O ano da data de nascimento tem que ser menor que o ano referência.\n";
                }
            }

            if (dependente.getDataNascimento() != null) {
                if (dependente.getDataNascimento().getYear() + 1900 < 1900) {
                    output += "O ano da data de nascimento tem que ser maior que 1900.\n";
                }
            }
            if (dependente.getDataInclusao() != null) {
                if (dependente.getDataInclusao().getMonth() + 1 > dependente.getUnidadeGestora().getMesReferencia().shortValue()
                        && dependente.getDataInclusao().getYear() + 1900 >= dependente.getUnidadeGestora().getAnoReferencia().shortValue()) {
                    output += "O mês da data de inclusão tem que ser menor que o mês referência.\n";
                }
            }
            if (dependente.getDataInclusao() != null) {
                if (dependente.getDataInclusao().getYear() + 1900 > dependente.getUnidadeGestora().getAnoReferencia().shortValue()) {
                    output += "O ano da data de inclusão tem que ser menor que o ano referência.\n";
                }
            }
            if (dependente.getDataInclusao() != null) {
                if (dependente.getDataInclusao().getYear() + 1900 < 1900) {
                    output += "O ano da data de inclusão tem que ser maior que 1900.\n";
                }
            }
            if (dependente.getDataNascimento() != null && dependente.getDataInclusao() != null) {
                if (dependente.getDataNascimento().getTime() > dependente.getDataInclusao().getTime()) {
                    output += "A data de nascimento tem que ser menor que a data de inclusão.\n";
                }
            }

        }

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

    public List<Dependente> findByServidor(int idServidor) {
        List<Dependente> lista = getEntityManager().createQuery("From Dependente WHERE servidor = " + idServidor).getResultList();
        return lista;
    }

    public Dependente reloadDependente() {
        this.dependente = getEntityManager().merge(this.dependente);
        getEntityManager().refresh(this.dependente);
        return this.dependente;
    }

    public void delete() {

        if (!getEntityManager().getTransaction().isActive()) {
            getEntityManager().getTransaction().begin();
        }

        getEntityManager().remove(getEntityManager().merge(dependente));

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

        if (dependente != null && dependente.getId() == 0) {
            getEntityManager().persist(dependente);
        }

        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public void update() throws RollbackException, HibernateException, Exception {

        if (!getEntityManager().getTransaction().isActive()) {
            getEntityManager().getTransaction().begin();
        }

        if (dependente != null && dependente.getId() != 0) {
            getEntityManager().merge(dependente);
        }

        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public void discardChanges() {
        getEntityManager().clear();
        getEntityManager().getTransaction().rollback();
    }

    public void refreshCurrent() {
        getEntityManager().refresh(getDependente());
    }

    public Dependente getDependente() {
        return dependente;
    }

    public void setDependente(Dependente dependente) {
        this.dependente = dependente;
    }

    public void applyCurrentCompetencia() {
        dependente.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        dependente.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
        dependente.setUnidadeGestora(MainFrame.unidadeGestora);
    }

    public void setServidor(Servidor servidor) {
        this.servidor = servidor;
    }

    public String getDeletionErrors() {

        String output = "";

        if (dependente.getId() != 0) {
            if (!String.valueOf(dependente.getAnoReferencia()).equalsIgnoreCase(String.valueOf(dependente.getUnidadeGestora().getAnoReferencia()))
                    || !String.valueOf(dependente.getMesReferencia()).equalsIgnoreCase(String.valueOf(dependente.getUnidadeGestora().getMesReferencia()))) {
                output = "Atenção! Você não pode excluir um dependente cadastrado na competência anterior.";
            }
        }
        String hValidator = super.validate(dependente);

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
}
