package br.gov.pi.tce.sagres.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.utils.BaseUGTeste;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * O LoginFrame e o GeradorDados leem e gravam seus arquivos na pasta corrente do
 * processo (configDB.dat, UG.zip, baseInicial.zip, Banco/, uma pasta por UG), que
 * não muda dentro de uma JVM. Este teste roda InicioCenarios numa JVM própria, cuja
 * pasta corrente é uma cópia dos arquivos de app/ no diretório de build (e cujo
 * user.home também fica lá): nada é gravado no repositório nem na pasta do usuário.
 */
public class InicioTest {

    @Test
    public void inicioLoginJanelaPrincipalEGeradorDados() throws Exception {
        File build = new File(InicioTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
        File pasta = new File(build, "inicio/app");
        File home = new File(build, "inicio/home");
        BaseUGTeste.apagar(pasta.getParentFile());
        pasta.mkdirs();
        home.mkdirs();
        for (String arquivo : new String[] {"configDB.dat", "UG.zip", "baseInicial.zip"}) {
            Files.copy(new File("app", arquivo).toPath(), new File(pasta, arquivo).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        File saida = new File(build, "inicio/saida.txt");
        String classpath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        Process processo = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.home=" + home.getAbsolutePath(),
                "-cp", classpath,
                "org.junit.runner.JUnitCore", InicioCenarios.class.getName())
                .directory(pasta)
                .redirectErrorStream(true)
                .redirectOutput(saida)
                .start();
        boolean terminou = processo.waitFor(10, TimeUnit.MINUTES);
        if (!terminou) {
            processo.destroyForcibly();
        }
        String texto = new String(Files.readAllBytes(saida.toPath()), StandardCharsets.UTF_8);
        texto = texto.substring(Math.max(0, texto.length() - 8000));
        assertTrue("InicioCenarios não terminou:\n" + texto, terminou);
        assertEquals("InicioCenarios falhou (saída em " + saida + "):\n" + texto, 0, processo.exitValue());
    }
}
