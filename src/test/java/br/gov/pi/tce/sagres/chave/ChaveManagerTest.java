package br.gov.pi.tce.sagres.chave;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;

public class ChaveManagerTest {

    @Test(expected = FileNotFoundException.class)
    public void recusaArquivoInexistente() throws Exception {
        new ChaveManager().decArquivo("target/nao-existe/chave.dat");
    }

    @Test(expected = Exception.class)
    public void recusaChaveCorrompida() throws Exception {
        byte[] lixo = new byte[64];
        new Random(7).nextBytes(lixo);
        File arquivo = File.createTempFile("chave", ".dat");
        arquivo.deleteOnExit();
        Files.write(arquivo.toPath(), lixo);
        new ChaveManager().decArquivo(arquivo.getPath());
    }
}
