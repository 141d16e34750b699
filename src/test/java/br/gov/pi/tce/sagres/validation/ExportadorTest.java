package br.gov.pi.tce.sagres.validation;

import static org.junit.Assert.assertEquals;

import br.gov.pi.tce.sagres.entity.Cargo;
import br.gov.pi.tce.sagres.entity.ClasseExportacao;
import br.gov.pi.tce.sagres.entity.TipoEscolaridade;
import br.gov.pi.tce.sagres.entity.UnidadeGestora;
import br.gov.pi.tce.sagres.utils.BaseUGTeste;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportadorTest {

    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    @Test
    public void exportaOsCargosDaCompetencia() throws Exception {
        EntityManagerFactory emf = BaseUGTeste.abrirSagresPU("jdbc:derby:target/exportadorTest" + System.currentTimeMillis());
        EntityManager em = emf.createEntityManager();

        em.getTransaction().begin();
        UnidadeGestora ug = new UnidadeGestora();
        ug.setCodigoUG("123456");
        ug.setMesReferencia((short) 3);
        ug.setAnoReferencia((short) 2014);
        em.persist(ug);
        em.createNativeQuery("insert into TCE.Classe_Exportacao (NM_CLASSE, ST_EXPORTACAO) values ('Cargo', 'S')").executeUpdate();
        em.createNativeQuery("insert into TCE.TIPO_ESCOLARIDADE (NU_TIPOESCOLARIDADE, DE_TIPOESCOLARIDADE) values (3, 'Superior')").executeUpdate();
        TipoEscolaridade escolaridade = (TipoEscolaridade) em.createQuery("From TipoEscolaridade").getSingleResult();
        String[][] cargos = {{"00000001", "PROFESSOR", "3"}, {"00000002", "MEDICO", "3"}, {"00000003", "GARI", "2"}};
        for (String[] c : cargos) {
            Cargo cargo = new Cargo();
            cargo.setNumero(c[0]);
            cargo.setNome(c[1]);
            cargo.setCargaHoraria(40);
            cargo.setTipoEscolaridade(escolaridade);
            cargo.setUnidadeGestora(ug);
            cargo.setAnoReferencia((short) 2014);
            cargo.setMesReferencia(Short.valueOf(c[2]));
            em.persist(cargo);
        }
        em.getTransaction().commit();

        Exportador exportador = new Exportador(emf.createEntityManager(), pasta.getRoot(), ug);
        exportador.exportar();

        List<String> linhas = Files.readAllLines(new File(pasta.getRoot(), "123456032014Cargo.txt").toPath(), StandardCharsets.ISO_8859_1);
        Collections.sort(linhas);
        assertEquals(2, linhas.size());
        assertEquals("12345600000001PROFESSOR", linhas.get(0).substring(0, 23));
        ClasseExportacao classe = exportador.getClasses().get(0);
        assertEquals("OK", classe.getSituacao());
        assertEquals(Integer.valueOf(2), classe.getRegistrosLidos());
        emf.close();
    }
}
