package br.gov.pi.tce.sagres.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * Classe que mapeia os usuários de cada Unidade Gestora no banco principal (USUARIOS).
 */
@Entity
@Table(name = "USUARIOS", schema = "TCE")
public class Usuario extends EntityTCE {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_USUARIOS", nullable = false)
    private Integer idUsuarios;
    @NotEmpty(message = "O nome do usuário é um campo de preenchimento obrigatório.")
    @Length(max = 30, message = "O nome do usuário deve ter no máximo 30 caracteres.")
    @Column(name = "NO_USUARIO", nullable = false, length = 30)
    private String nome;
    @NotEmpty(message = "A senha é um campo de preenchimento obrigatório.")
    @Length(max = 30, message = "A senha deve ter no máximo 30 caracteres.")
    @Column(name = "DE_SENHA", nullable = false, length = 30)
    private String senha;
    @NotEmpty(message = "O nível do usuário é um campo de preenchimento obrigatório.")
    @Length(max = 20, message = "O nível do usuário deve ter no máximo 20 caracteres.")
    @Column(name = "DE_NIVEL", nullable = false, length = 20)
    private String nivel;
    @NotNull(message = "A Unidade Gestora do usuário é de preenchimento obrigatório.")
    @ManyToOne
    @JoinColumn(name = "id_CodUGestora", referencedColumnName = "id_CodUGestora", nullable = false)
    @ForeignKey(name = "FK_USUARIOS_COD_UGESTORA")
    private CodigoUGestora unidadeGestora;

    public Integer getIdUsuarios() {
        return idUsuarios;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public String getNivel() {
        return nivel;
    }

    public void setNivel(String nivel) {
        this.nivel = nivel;
    }

    public CodigoUGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public void setUnidadeGestora(CodigoUGestora unidadeGestora) {
        this.unidadeGestora = unidadeGestora;
    }
}
