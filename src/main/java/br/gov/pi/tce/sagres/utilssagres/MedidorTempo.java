/*
 * Logs elapsed milliseconds at warn level: elapsed("Inicio") records the start time, and any other
 * message logs the time since the most recent start.
 */
package br.gov.pi.tce.sagres.utilssagres;

import org.apache.log4j.Logger;

/**
 * Classe para Monitorar o tempo de execução dos
 * processos!
 */
public class MedidorTempo {
    private long tempoInicial;
    private long tempoFinal;
    private long diferenca;

    private Logger log = Logger.getLogger(MedidorTempo.class);

    public void elapsed(String msg){
        // Without an earlier "Inicio" the start stays 0, so the logged difference is the full
        // epoch milliseconds; a null message throws.
        if(msg.equals("Inicio")){
            tempoInicial = System.currentTimeMillis();
            log.warn(msg+ ": "+ tempoInicial);
            log.warn("----------------------------------");
        }else{
            tempoFinal = System.currentTimeMillis();
            diferenca = tempoFinal - tempoInicial;
            log.warn(msg+ ": "+ diferenca);
            log.warn("----------------------------------");
        }
    }


}
