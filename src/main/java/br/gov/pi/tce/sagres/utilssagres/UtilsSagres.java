package br.gov.pi.tce.sagres.utilssagres;

import java.awt.Component;

import javax.swing.JOptionPane;

public class UtilsSagres {

    /**
     * Valida o CPF (11 dígitos, dígitos verificadores módulo 11).
     * CPFs de dígitos repetidos são inválidos.
     */
    public static boolean isCPFValido(String cpf) {
        return isDocumentoValido(cpf, 11, 11);
    }

    /**
     * Valida o CNPJ (14 dígitos, dígitos verificadores módulo 11).
     */
    public static boolean isCNPJValido(String cnpj) {
        return isDocumentoValido(cnpj, 14, 9);
    }

    /**
     * Retorna o mês de uma competência "MM/AAAA"; "0" para "Todos".
     */
    public static String getMesReferencia(String competencia) {
        int barra = competencia.indexOf('/');
        return barra < 0 ? "0" : competencia.substring(0, barra);
    }

    /**
     * Pergunta Sim/Não ao usuário.
     * @return JOptionPane.YES_OPTION quando a resposta é "Sim".
     */
    public static int perguntar(Component pai, String mensagem, String titulo) {
        String[] opcoes = {"Sim", "Não"};
        return JOptionPane.showOptionDialog(pai, mensagem, titulo,
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, opcoes, "Não");
    }

    private static boolean isDocumentoValido(String numero, int tamanho, int pesoMaximo) {
        if (numero == null || !numero.matches("\\d{" + tamanho + "}")
                || numero.matches("(\\d)\\1*")) {
            return false;
        }
        String base = numero.substring(0, tamanho - 2);
        int primeiro = digitoVerificador(base, pesoMaximo);
        int segundo = digitoVerificador(base + primeiro, pesoMaximo);
        return numero.equals(base + primeiro + segundo);
    }

    // pesos de 2 a pesoMaximo, da direita para a esquerda
    private static int digitoVerificador(String numero, int pesoMaximo) {
        int soma = 0;
        int peso = 2;
        for (int i = numero.length() - 1; i >= 0; i--) {
            soma += (numero.charAt(i) - '0') * peso;
            peso = peso == pesoMaximo ? 2 : peso + 1;
        }
        int digito = 11 - soma % 11;
        return digito >= 10 ? 0 : digito;
    }
}
