/*
 * Validates and persists one Servidor at a time through its own EntityManager created from
 * MainFrame.emfPrincipal. Before validating an edit, the caller sets updating and originalCpf. The
 * duplicate check uses them to tell the record's own row apart from another row with the same
 * matricula and cpf. validate gathers messages for duplicates, pensioner origin fields, CPF check
 * digits via UtilsSagres and date limits, then appends the superclass's messages; it returns null
 * when there are none. save persists new records (id 0) and update merges existing ones, and both
 * commit and reopen a transaction. delete only removes the record and sets deleted until commit is
 * called.
 */
package br.gov.pi.tce.sagres.dao;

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

public class ServidorDao extends BaseDao<Servidor> {

    private Servidor servidor;
    /**
     * True while an existing record is being edited; it changes how many duplicate matches
     * validate tolerates.
     */
    public boolean updating = false;
    /**
     * The CPF the record had before editing, compared with the current cpf in the duplicate check.
     */
    public String originalCpf;
    public boolean deleted = false; // Serve para indicar-se que o registro foi
                                    // deletado

    public ServidorDao() {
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
        //Valida cpf e matricula repetidos
        List<Servidor> lista = getEntityManager().createQuery("Select s from Servidor s WHERE s.matricula = :matricula and s.cpf = :cpf").setParameter("matricula", servidor.getMatricula()).setParameter("cpf", servidor.getCpf()).getResultList();
        // An insert fails on any match. An update fails on more than one match, or on a single
        // match when the cpf differs from originalCpf; editing a record whose cpf is unchanged
        // finds itself once and passes here.
        if (lista != null && ((!lista.isEmpty() && !updating) || (lista.size() > 1 && updating) || (lista.size()==1 && updating && !servidor.getCpf().equals(getOriginalCpf())))) {
            output = output + "Atenção! Você não pode cadastrar um servidor " +
                    "com cpf e matrícula repetidas.\n";
        } else if (lista != null) {
            // Any remaining match with a different id is also reported, once per row; this catches
            // an update whose single match is another record while the cpf is unchanged.
            for (int i = 0; i < lista.size(); i++) {
                if (lista.get(i).getId() != servidor.getId()) {
                    output += "Atenção! Você não pode cadastrar um servidor " +
                            "com cpf e matrícula repetidas.\n";
                }
            }
        }
        //Valida campos do tipo para pensionista
        if (servidor.getSituacaoFuncional() != null) {
            // Situacao funcional number 2 is treated as pensionista and needs both origin name and
            // matricula; any other number needs both to be empty. A null field counts as empty in
            // both tests.
            if (servidor.getSituacaoFuncional().getNumero() == 2
                    && (servidor.getMatriculaServidorOrigem() == null
                    || servidor.getMatriculaServidorOrigem().equals("")
                    || servidor.getNomeServidorOrigem() == null
                    || servidor.getNomeServidorOrigem().equals(""))) {
                output += "Para Servidor do tipo Pensionista é necessário" +
                        " preencher os campos Nome e Matrícula do servidor que" +
                        " originou o benefício.\n";
            } else if (servidor.getSituacaoFuncional().getNumero() != 2
                    && ((servidor.getMatriculaServidorOrigem() != null
                    && !servidor.getMatriculaServidorOrigem().equals(""))
                    || servidor.getNomeServidorOrigem() != null
                    && !servidor.getNomeServidorOrigem().equals(""))) {
                output += "Para Servidor do tipo diferente de Pensionista é necessário" +
                        " que os campos Nome e Matrícula do servidor que" +
                        " originou o benefício não sejam preenchidos.\n";
            }
        }
        //Valida o CPF 
        if (servidor.getCpf() != null && !servidor.getCpf().trim().equals("")
                && !servidor.getCpf().equals("           ") &&
                UtilsSagres.isCPFValido(servidor.getCpf()) == false) {
            output += "O CPF informado para o servidor é inválido.\n";
        }
        //Valida CPF mae
        if (servidor.getCpfMae() != null && !servidor.getCpfMae().trim().equals("")
                && UtilsSagres.isCPFValido(servidor.getCpfMae()) == false) {
            output += "O CPF informado para o mãe do servidor é inválido.\n";
        }
        //Valida CPF pai
        if (servidor.getCpfPai() != null && !servidor.getCpfPai().trim().equals("")
                && UtilsSagres.isCPFValido(servidor.getCpfPai()) == false) {
            output += "O CPF informado para o pai do servidor é inválido.\n";
        }
        //Valida Data Nascimento e data Obito
        if (servidor.getDataNascimento() != null) {
            // Adding 1900 to getYear gives the calendar year, so this fails only for years before
            // 1900.
            if ((servidor.getDataNascimento().getYear() + 1900) < 1900) {
                output = output + "A ano da data de nascimento não pode ser menor que 1900.\n";
            }
        }
        if (servidor.getDataObito() != null) {
            if ((servidor.getDataObito().getYear() + 1900) < 1900) {
                output = output + "A ano da data de óbito não pode ser menor que 1900.\n";
            }
        }
        if (servidor.getDataObito() != null && servidor.getDataNascimento() != null) {
            // Compares epoch milliseconds, so time of day counts as well as the date.
            if ((servidor.getDataObito().getTime()) < (servidor.getDataNascimento().getTime())) {
                output = output + "A data de óbito não pode ser menor que a data nascimento.\n";
            }
        }

        String hValidator = super.validate(servidor);

        // Returns null only when neither the local checks nor the superclass found anything;
        // otherwise local messages come first.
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
        // Removes the managed copy returned by merge. No transaction is begun here, so one must
        // already be active, and only a later commit writes the removal.
        getEntityManager().remove(getEntityManager().merge(servidor));
        deleted = true;
    }

    public void commit() {
        // Writes pending removals, then reopens a transaction for later calls.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public void save() throws RollbackException, HibernateException, Exception {
        if (!getEntityManager().getTransaction().isActive()) {
            getEntityManager().getTransaction().begin();
        }

        if (servidor != null && servidor.getId() == 0) {
            getEntityManager().persist(servidor);
        }

        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public void update() throws RollbackException, HibernateException, Exception {
        if (!getEntityManager().getTransaction().isActive()) {
            getEntityManager().getTransaction().begin();
        }
        if (servidor != null && servidor.getId() != 0) {
            // The managed copy is discarded, so servidor stays the detached instance the caller
            // edits.
            getEntityManager().merge(servidor);
        }

        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public Servidor getServidor() {
        return servidor;
    }

    public void setServidor(Servidor servidor) {
        this.servidor = servidor;
    }

    public void applyCompetencia() {
        servidor.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        servidor.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
        // Along with the reference month and year, this links the record to the current
        // MainFrame.unidadeGestora.
        servidor.setUnidadeGestora(MainFrame.unidadeGestora);
    }

    public String getOriginalCpf() {
        return originalCpf;
    }

    public void setOriginalCpf(String cpfOriginal) {
        this.originalCpf = cpfOriginal;
    }

    /**
     * Must be set before validate runs; the value stays until it is changed again.
     */
    public void setUpdating(boolean flagAtualizacao) {
        this.updating = flagAtualizacao;
    }
}
