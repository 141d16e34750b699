package br.gov.pi.tce.sagres.importer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Campo lido diretamente das posições start..end da linha do arquivo intermediário.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FileColumn {

    int start();

    int end();

    String description() default "";
}
