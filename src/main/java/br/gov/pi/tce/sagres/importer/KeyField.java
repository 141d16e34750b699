package br.gov.pi.tce.sagres.importer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Chave lida nas posições start..end, usada para encontrar a entidade relacionada
 * pela propriedade informada.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface KeyField {

    int start();

    int end();

    Class<?> targetEntity();

    String key();
}
