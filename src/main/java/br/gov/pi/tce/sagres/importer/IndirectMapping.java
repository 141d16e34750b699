package br.gov.pi.tce.sagres.importer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Relacionamento encontrado a partir dos campos KeyField da mesma entidade.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface IndirectMapping {

    boolean required() default true;
}
