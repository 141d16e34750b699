package br.gov.pi.tce.sagres.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipArchiverTest {

    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    @Test
    public void compactaEDescompacta() throws Exception {
        File a = pasta.newFile("A.dat");
        File b = pasta.newFile("B.dat");
        Files.write(a.toPath(), "primeiro".getBytes(StandardCharsets.UTF_8));
        Files.write(b.toPath(), "segundo".getBytes(StandardCharsets.UTF_8));
        File zip = new File(pasta.getRoot(), "dados.zip");
        File destino = pasta.newFolder("destino");

        ZipArchiver zipArchiver = new ZipArchiver();
        zipArchiver.compress(zip, Arrays.asList(a, b));
        zipArchiver.extract(zip, destino.getPath());

        assertEquals("primeiro", new String(Files.readAllBytes(new File(destino, "A.dat").toPath()), StandardCharsets.UTF_8));
        assertEquals("segundo", new String(Files.readAllBytes(new File(destino, "B.dat").toPath()), StandardCharsets.UTF_8));
    }
}
