package br.gov.pi.tce.sagres.dao;

import br.gov.pi.tce.sagres.entity.ClasseImportacao;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseDao;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;

public class ClasseImportacaoDao extends BaseDao<ClasseImportacao> {

    public ClasseImportacaoDao() {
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
}
