/*
 * Validates and persists Usuario records with an EntityManager and unit code passed in by the
 * caller, rather than building its own. validate checks the password confirmation and looks for
 * another user with the same nome in the same unit. It then runs Bean Validation on the user and
 * joins all the messages. save persists a user that has no id, then commits and reopens the
 * transaction, so a transaction must already be active.
 */
package br.gov.pi.tce.sagres.dao;

import br.gov.pi.tce.sagres.entity.CodigoUGestora;
import br.gov.pi.tce.sagres.entity.Usuario;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import org.hibernate.HibernateException;

public class UsuarioDao {
    
    private Usuario usuario;
    private EntityManager entityManager;
    private CodigoUGestora codigoUGestora;

    public UsuarioDao(EntityManager entityManager,
            CodigoUGestora codigoUGestora) {
        this.entityManager = entityManager;
        this.codigoUGestora = codigoUGestora;
    }

    public EntityManager getEntityManager() {
        return this.entityManager;
    }

    public Collection executeQuery(Query query) {
        // Rolls back the open transaction, discarding uncommitted changes, and begins a new one
        // before querying; rollback needs an active transaction.
        getEntityManager().getTransaction().rollback();
        getEntityManager().getTransaction().begin();
        Collection data = query.getResultList();
        for (Object entity : data) {
            // Each result is refreshed so it reflects the database instead of state already cached
            // in this EntityManager.
            getEntityManager().refresh(entity);
        }
        return data;
    }

    public void delete() {
        // Not committed here; a later save commits the removal.
        getEntityManager().remove(usuario);
    }

     public String validate(String confirmacaoSenha) {
        String erros = "";
        if (!usuario.getSenha().equals(confirmacaoSenha)) {
            erros = "A senha digitada e sua confirmação não conferem.\n";
        }
        String testeAlteracao = "";
         // When editing, the user's own id is excluded so the user is not counted as a duplicate
         // of itself.
         if (usuario.getIdUsuarios() != null) {
             testeAlteracao = "and r.idUsuarios <> " + usuario.getIdUsuarios()
                 + " ";
        }
        List<Usuario> lista = null;
        // A user with no unit skips the name check entirely.
        if (usuario.getUnidadeGestora() != null) {
             lista = getEntityManager()
                    .createQuery(
                    "from Usuario r where r.unidadeGestora.idCodUGestora = "
                     + usuario.getUnidadeGestora().getIdCodUGestora() + " "
                    + testeAlteracao + " and r.nome = :nome")
                    .setParameter("nome", usuario.getNome()).getResultList();

             if (lista != null && !lista.isEmpty()) {
                erros += "Atenção! Já existe um usuário com este mesmo nome.\n";
            }
        }
        // A new default factory is built on every call.
        ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
        Validator validator = factory.getValidator();
         Set<ConstraintViolation<Usuario>> constraintViolations =
                 validator.validate(usuario);
        Iterator it = constraintViolations.iterator();
         while (it.hasNext()) {
             // Inserts a newline between messages; because earlier messages already end in a
             // newline, a blank line appears before the first constraint message.
             if (!erros.equals("")) {
                erros += "\n";
            }
            erros += ((ConstraintViolation) it.next()).getMessage();
        }
        // Returns null instead of an empty string when there are no errors.
        return erros.equals("") ? null : erros;
    }
 
    public void save() throws RollbackException,
            HibernateException, Exception {
        // A null id marks a new user; an existing user is committed only through changes it
        // already carries as a managed entity.
        if (usuario != null && usuario.getIdUsuarios() == null) {
            getEntityManager().persist(usuario);
        }

        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    /**
     * @return the usuario
     */
    public Usuario getUsuario() {
        return usuario;
    }

    /**
     * @param usuario the usuario to set
     */
    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    public void applyUnidadeGestora() {
        // Assigns the unit given to the constructor; validate then uses it to scope the name
        // check.
        usuario.setUnidadeGestora(getCodigoUGestora());
    }

    public CodigoUGestora getCodigoUGestora() {
        return codigoUGestora;
    }   

    

}
