package br.gov.pi.tce.sagres.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.net.ServerSocket;

import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class ErrorReporterTest {

    private GreenMail greenMail;

    private static int portaLivre() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static void apontarSmtp(int porta) {
        System.setProperty("mail.smtp.host", "localhost");
        System.setProperty("mail.smtp.port", String.valueOf(porta));
    }

    @After
    public void finalizar() {
        if (greenMail != null) {
            greenMail.stop();
        }
        System.clearProperty("mail.smtp.host");
        System.clearProperty("mail.smtp.port");
    }

    @Test
    public void reportEnviaAoSuporteComNomeDaUnidade() throws Exception {
        int porta = portaLivre();
        greenMail = new GreenMail(new ServerSetup(porta, "localhost", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
        apontarSmtp(porta);

        new ErrorReporter("Prefeitura de Exemplo").report("CargoPanel - metodo salvar", new RuntimeException("falha"));

        assertTrue(greenMail.waitForIncomingEmail(5000, 1));
        MimeMessage mensagem = greenMail.getReceivedMessages()[0];
        assertTrue(mensagem.getSubject().contains("Prefeitura de Exemplo"));
        assertEquals(ErrorReporter.EMAIL_SUPORTE, mensagem.getAllRecipients()[0].toString());
    }

    @Test
    public void reportSemServidorRegistraOErroNoLog() throws Exception {
        apontarSmtp(portaLivre());
        StringWriter log = new StringWriter();
        assertNotNull(Logger.getRootLogger().getAppender("console"));
        WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
        Logger.getLogger(ErrorReporter.class).addAppender(appender);

        new ErrorReporter("Prefeitura de Exemplo").report("CargoPanel - metodo salvar", new RuntimeException("falha"));

        Logger.getLogger(ErrorReporter.class).removeAppender(appender);

        assertTrue(log.toString(), log.toString().startsWith("ERROR - " + ErrorReporter.class.getName() + " - metodo enviar"));
    }
}
