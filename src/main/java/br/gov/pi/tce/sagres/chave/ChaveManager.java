package br.gov.pi.tce.sagres.chave;

import br.gov.pi.tce.sagres.utils.Rc4Cipher;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Decifra e lê o arquivo de chave emitido pelo Tribunal de Contas.
 *
 * O segredo RC4 e o layout do texto da chave original não estão no código-fonte;
 * os definidos aqui são próprios desta versão: o texto decifrado tem 16 caracteres
 * em campos de largura fixa, UG(6) tipo(2) ano(4) mês competência(2) mês retorno(2),
 * todos numéricos.
 */
public class ChaveManager {

    private static final String SEGREDO = "SagresFolha.TCE-PI";
    private static final String LAYOUT = "\\d{16}";

    public ChaveManager() {
    }

    public IChave decArquivo(String caminho) throws FileNotFoundException, Exception {
        File arquivo = new File(caminho);
        if (!arquivo.isFile()) {
            throw new FileNotFoundException(caminho);
        }
        char[] cifrado = new String(Files.readAllBytes(arquivo.toPath()), StandardCharsets.ISO_8859_1).toCharArray();
        char[] texto = new char[cifrado.length];
        Rc4Cipher.crypt(cifrado, texto, new Rc4Cipher(SEGREDO.toCharArray()));
        String chave = new String(texto).trim();
        if (!chave.matches(LAYOUT)) {
            throw new Exception("Chave corrompida: " + caminho);
        }
        return new Chave(chave);
    }

    private static class Chave implements IChave {

        private final String texto;

        Chave(String texto) {
            this.texto = texto;
        }

        public String getUg() {
            return texto.substring(0, 6);
        }

        public String getTipoChave() {
            return texto.substring(6, 8);
        }

        public String getAno() {
            return texto.substring(8, 12);
        }

        public String getMesCompetencia() {
            return texto.substring(12, 14);
        }

        public String getMesRetorno() {
            return texto.substring(14, 16);
        }
    }
}
