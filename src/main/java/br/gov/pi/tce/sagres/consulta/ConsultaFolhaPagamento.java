package br.gov.pi.tce.sagres.consulta;

/**
 * Consulta (SQL nativo) do relatório da Folha de Pagamento de uma competência
 * no banco da unidade gestora.
 */
public class ConsultaFolhaPagamento {

    /**
     * @param mes mês da competência ("01" a "12")
     * @param ano ano da competência ("AAAA")
     * @return a consulta das folhas da competência, com servidor e cargo
     */
    public static String gerarConsulta(String mes, String ano) {
        return "SELECT S.NU_MATRICULA, S.NO_SERVIDOR, S.NU_CPF, C.NO_CARGO, T.DE_TIPOFOLHA,"
                + " F.DT_MESFOLHA, F.DT_ANOFOLHA, F.NU_CARGAHORARIA, F.VL_VENCIMENTOBASE,"
                + " F.VL_REMUNERACAOTOTAL, F.VL_REMUNERACAOLIQUIDA"
                + " FROM TCE.FOLHA_PAGAMENTO F"
                + " INNER JOIN TCE.SERVIDOR_PENSIONISTA S ON S.ID_SERVIDOR = F.ID_SERVIDOR"
                + " INNER JOIN TCE.CARGO C ON C.ID_CARGO = F.ID_CARGO"
                + " INNER JOIN TCE.TIPO_FOLHA T ON T.ID_TIPOFOLHA = F.ID_TIPOFOLHA"
                + " WHERE F.DT_MESREFERENCIA = " + Integer.parseInt(mes)
                + " AND F.DT_ANOREFERENCIA = " + Integer.parseInt(ano)
                + " ORDER BY S.NO_SERVIDOR, F.DT_ANOFOLHA, F.DT_MESFOLHA";
    }
}
