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
public @interface FieldFormat {

    int start();

    int end();

    Class<?> entity() default void.class;

    Class<?> entityType() default void.class;

    Class<?> entityClass() default void.class;

    Class<?> target() default void.class;

    Class<?> valueType() default void.class;

    Class<?> type() default void.class;

    Class<?> format() default void.class;

    boolean required() default true;
}
