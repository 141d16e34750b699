package br.gov.pi.tce.sagres.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.entity.Cargo;
import br.gov.pi.tce.sagres.entity.FolhaPagamento;
import br.gov.pi.tce.sagres.entity.TipoEscolaridade;

import org.junit.Test;

public class BaseDaoTest {

    // a validação não usa o EntityManager
    private BaseDao<Cargo> dao = new BaseDao<Cargo>(null);

    @Test
    public void cargoVazioTemMensagens() {
        String erros = dao.validate(new Cargo());
        assertTrue(erros.contains("O código do cargo é um campo de preenchimento obrigatório."));
        assertTrue(erros.contains("\n"));
    }

    @Test
    public void cargoCompletoEhValido() {
        Cargo cargo = new Cargo();
        cargo.setAnoReferencia((short) 2014);
        cargo.setMesReferencia((short) 1);
        cargo.setNumero("1");
        cargo.setNome("Professor");
        cargo.setCargaHoraria(40);
        cargo.setTipoEscolaridade(new TipoEscolaridade());
        assertNull(dao.validate(cargo));
    }

    @Test
    public void folhaDeAnoApos2020TemAnoValido() {
        FolhaPagamento folha = new FolhaPagamento();
        folha.setAnoFolha(2021);
        assertFalse(new BaseDao<FolhaPagamento>(null).validate(folha).contains("O ano informado é inválido"));
    }
}
