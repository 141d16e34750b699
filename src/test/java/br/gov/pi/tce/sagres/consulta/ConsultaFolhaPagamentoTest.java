package br.gov.pi.tce.sagres.consulta;

import static org.junit.Assert.assertEquals;

import br.gov.pi.tce.sagres.utils.BaseUGTeste;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ConsultaFolhaPagamentoTest {

    @Test
    public void consultaTrazSoAsFolhasDaCompetencia() throws Exception {
        String url = BaseUGTeste.criar("ConsultaFolhaPagamentoTest");
        List<String> nomes = new ArrayList<String>();
        try (Connection c = DriverManager.getConnection(url);
                ResultSet rs = c.createStatement().executeQuery(ConsultaFolhaPagamento.gerarConsulta("03", "2014"))) {
            while (rs.next()) {
                nomes.add(rs.getString("NO_SERVIDOR") + " " + rs.getInt("DT_MESFOLHA") + " " + rs.getString("NO_CARGO"));
            }
        }
        assertEquals(Arrays.asList("Ana Souza 3 Professor", "Bruno Lima 3 Professor"), nomes);
    }
}
