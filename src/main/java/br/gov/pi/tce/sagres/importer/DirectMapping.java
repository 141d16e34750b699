package br.gov.pi.tce.sagres.importer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Campo de domínio: o código lido nas posições start..end (convertido para o tipo
 * do valor) é procurado na tabela da entidade alvo.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DirectMapping {

    int start();

    int end();

    Class<?> targetEntity();

    Class<?> valueType();

    boolean required() default true;
}
