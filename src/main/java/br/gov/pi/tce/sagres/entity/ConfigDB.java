/*
 * Holds database connection settings as a plain serializable bean: a DBMS name, user and password,
 * an embedded-database flag, two string-to-string parameter maps (one for the main database, one
 * for the UG database) and a char array for a zip file password. Each setter stores the reference
 * it is given and each getter returns that same reference, so the maps and the array stay shared
 * with the caller.
 */
package br.gov.pi.tce.sagres.entity;

import java.io.Serializable;
import java.util.Map;

public class ConfigDB implements Serializable {

    private static final long serialVersionUID = 1L;
    
    private String nomeSGBD;
    
    private String usuario;
    
    private String senha;
    
    private boolean bancoEmbutido;
    
    private Map<String, String> parametrosBancoPrincipal;
    
    private Map<String, String> parametrosBancoUG;
    
    /**
     * Kept as the caller's own array, so clearing or changing that array elsewhere also changes
     * the value seen here.
     */
    private char[] senhaArquivoZip;

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public boolean isBancoEmbutido() {
        return bancoEmbutido;
    }

    public void setBancoEmbutido(boolean isBancoEmbutido) {
        this.bancoEmbutido = isBancoEmbutido;
    }

    public Map<String, String> getParametrosBancoPrincipal() {
        return parametrosBancoPrincipal;
    }

    public void setParametrosBancoPrincipal(Map<String, String> parametrosBancoPrincipal) {
        this.parametrosBancoPrincipal = parametrosBancoPrincipal;
    }

    public Map<String, String> getParametrosBancoUG() {
        return parametrosBancoUG;
    }

    public void setParametrosBancoUG(Map<String, String> parametrosBancoUG) {
        this.parametrosBancoUG = parametrosBancoUG;
    }

    public char[] getSenhaArquivoZip() {
        return senhaArquivoZip;
    }

    public void setSenhaArquivoZip(char[] senhaArquivoZip) {
        this.senhaArquivoZip = senhaArquivoZip;
    }

    public String getNomeSGBD() {
        return nomeSGBD;
    }

    public void setNomeSGBD(String nomeSGBD) {
        this.nomeSGBD = nomeSGBD;
    }
    
    @Override
    public String toString() {
        // Only the DBMS name is shown, never the user or passwords; an unset name prints as
        // "null".
        return "Configuração do sistema para " + this.getNomeSGBD();
    }
}
