/*
 * Callback that receives one result of any type; what the result means depends on the implementer.
 */
package br.gov.pi.tce.sagres.utils;

public interface ResultHandler {
    void handle(Object resultado);
}
