package br.gov.pi.tce.sagres.dao;

import br.gov.pi.tce.sagres.entity.FolhaPagamento;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseDao;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class FolhaPagamentoDao extends BaseDao<FolhaPagamento> {

    //Objeto para manter a folha de pagamento atual
    private FolhaPagamento folhaPagamento;

    public FolhaPagamentoDao() {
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

        if (this.folhaPagamento.getId() == 0) {
            List<FolhaPagamento> lista = null;
            if (this.folhaPagamento.getServidor() != null && this.folhaPagamento.getTipoFolha() != null) {
                lista = getEntityManager().createQuery("Select fp from FolhaPagamento fp "
                        + "WHERE fp.servidor = " + this.folhaPagamento.getServidor().getId() 
                        + " and fp.tipoFolha = " + this.folhaPagamento.getTipoFolha().getId()
                        + " and fp.mesFolha = " + this.folhaPagamento.getMesFolha()
                        + " and fp.anoFolha = " + this.folhaPagamento.getAnoFolha()).getResultList();
            }
            if (this.folhaPagamento.getServidor() == null && this.folhaPagamento.getTipoFolha() == null) {
                lista = getEntityManager().createQuery("Select fp from FolhaPagamento fp "
                        + "WHERE fp.servidor = " + this.folhaPagamento.getServidor()
                        + " and fp.tipoFolha = " + this.folhaPagamento.getTipoFolha()
                        + " and fp.mesFolha = " + this.folhaPagamento.getMesFolha()
                        + " and fp.anoFolha = " + this.folhaPagamento.getAnoFolha()).getResultList();
            }
            if (this.folhaPagamento.getServidor() != null && this.folhaPagamento.getTipoFolha() == null) {
                lista = getEntityManager().createQuery("Select fp from FolhaPagamento fp "
                        + "WHERE fp.servidor = " + this.folhaPagamento.getServidor().getId() 
                        + " and fp.tipoFolha = " + this.folhaPagamento.getTipoFolha()
                        + " and fp.mesFolha = " + this.folhaPagamento.getMesFolha()
                        + " and fp.anoFolha = " + this.folhaPagamento.getAnoFolha()).getResultList();
            }
            if (this.folhaPagamento.getServidor() == null && this.folhaPagamento.getTipoFolha() != null) {
                lista = getEntityManager().createQuery("Select fp from FolhaPagamento fp "
                        + "WHERE fp.servidor = " + this.folhaPagamento.getServidor()
                        + " and fp.tipoFolha = " + this.folhaPagamento.getTipoFolha().getId() 
                        + " and fp.mesFolha = " + this.folhaPagamento.getMesFolha()
                        + " and fp.anoFolha = " + this.folhaPagamento.getAnoFolha()).getResultList();
            }

            if (lista != null && !lista.isEmpty()) {
                output = output + "Atenção! Não é permitido incluir mais de um registro com o mesmo servidor, tipo e mês/ano de referência.\n";
            }

        }

        if (this.folhaPagamento.getAnoFolha() != null) {
            if (this.folhaPagamento.getAnoFolha().intValue() > this.folhaPagamento.getAnoReferencia().shortValue()) {
                output = output + "Não é permitido incluir um registro no ano posterior à competência.\n";
            }
        }
        if (this.folhaPagamento.getAnoFolha() != null) {
            if (this.folhaPagamento.getAnoFolha().intValue() < 1900) {
                output = output + "Ano inválido.\n";
            }
        }
        if (this.folhaPagamento.getMesFolha() != null && this.folhaPagamento.getAnoFolha() != null) {
            if (this.folhaPagamento.getMesFolha().intValue() > this.folhaPagamento.getMesReferencia().shortValue()
                    && this.folhaPagamento.getAnoFolha().intValue() >= this.folhaPagamento.getAnoReferencia().shortValue()) {
                output = output + "Não é permitido incluir um registro no mês posterior à competência.\n";
            }
        }
        if (this.folhaPagamento.getMesFolha() != null) {
            if (this.folhaPagamento.getMesFolha().intValue() == 0 || this.folhaPagamento.getMesFolha().intValue() > 12) {
                output = output + "Mês inválido.\n";
            }
        }

        if (this.folhaPagamento.getServidor() != null) {
        if (this.folhaPagamento.getCpf().equals("           ")) {
                output = output + "O CPF do dependente é de preenchimento obrigatório.\n";
        }
        if (!this.folhaPagamento.getCpf().equals("           ") && !UtilsSagres.isCPFValido(this.folhaPagamento.getCpf())) {
                output = output + "O CPF informado para o dependente é inválido.\n";
        }
        }
        
        if (this.folhaPagamento.getRemuneracaoLiquida() != null && this.folhaPagamento.getRemuneracaoTotal() != null) {
            if (this.folhaPagamento.getRemuneracaoLiquida().compareTo(this.folhaPagamento.getRemuneracaoTotal()) > 0) {
                output = output+"A Remuneração líquida tem que ser menor que a remuneração total.\n";
            }
        }
       
        String hValidator = super.validate(folhaPagamento);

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
        super.getEntityManager().remove(this.folhaPagamento);
    }

    public void save() throws RollbackException, HibernateException, Exception {
        if (this.folhaPagamento != null && this.folhaPagamento.getId() == 0) {
            getEntityManager().persist(this.folhaPagamento);
        }

        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public FolhaPagamento getFolhaPagamento() {
        return folhaPagamento;
    }

    public void setFolhaPagamento(FolhaPagamento folhaPagamento) {
        this.folhaPagamento = folhaPagamento;
    }

    public void applyCurrentCompetencia() {
        this.folhaPagamento.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        this.folhaPagamento.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
        this.folhaPagamento.setUnidadeGestora(MainFrame.unidadeGestora);
    }

}
