package br.gov.pi.tce.sagres.chave;

/**
 * Chave de autorização emitida pelo Tribunal de Contas (lida por ChaveManager).
 */
public interface IChave {

    String getUg();

    String getTipoChave();

    String getAno();

    String getMesCompetencia();

    String getMesRetorno();
}
