package br.gov.pi.tce.sagres.importer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Leitor de arquivo texto linha a linha.
 */
public class TextFileReader {

    private File arquivo;
    private Charset charset;
    private BufferedReader leitor;
    private String proximaLinha;
    private boolean proximaLida = false;
    private int numeroLinha = 0;

    public TextFileReader(File arquivo) {
        this.arquivo = arquivo;
        this.charset = Charset.defaultCharset();
    }

    /**
     * Abre o arquivo imediatamente.
     */
    public TextFileReader(File arquivo, String charset) throws FileNotFoundException {
        this.arquivo = arquivo;
        this.charset = Charset.forName(charset);
        open();
    }

    public void open() throws FileNotFoundException {
        leitor = new BufferedReader(new InputStreamReader(new FileInputStream(arquivo), charset));
    }

    public boolean hasNext() throws IOException {
        if (!proximaLida) {
            proximaLinha = leitor.readLine();
            proximaLida = true;
        }
        return proximaLinha != null;
    }

    /**
     * @return a próxima linha, sem o terminador, ou null no fim do arquivo.
     */
    public String readLine() throws IOException {
        hasNext();
        proximaLida = false;
        if (proximaLinha != null) {
            numeroLinha++;
        }
        return proximaLinha;
    }

    /**
     * @return o número de linhas lidas até agora.
     */
    public int getLineNumber() {
        return numeroLinha;
    }

    public void close() throws IOException {
        leitor.close();
    }
}
