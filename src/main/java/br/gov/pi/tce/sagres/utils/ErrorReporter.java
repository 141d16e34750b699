package br.gov.pi.tce.sagres.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

/**
 * Envia e-mails ao suporte (erros) e ao usuário (recuperação de senha).
 * O servidor SMTP vem das propriedades de sistema mail.smtp.host e mail.smtp.port.
 */
public class ErrorReporter {

    public static final String EMAIL_SUPORTE = "suporte.sagres@acme.example";

    private static Logger logger = Logger.getLogger(ErrorReporter.class);

    private String email;
    private String assunto;

    /**
     * Relatório de erros ao suporte, identificando a unidade gestora.
     */
    public ErrorReporter(String ugDescricao) {
        this(EMAIL_SUPORTE, "Sagres Folha - Erro na Unidade Gestora " + ugDescricao);
    }

    public ErrorReporter(String email, String assunto) {
        this.email = email;
        this.assunto = assunto;
    }

    /**
     * Envia o erro ao suporte.
     */
    public void report(String metodo, Exception erro) {
        StringWriter pilha = new StringWriter();
        erro.printStackTrace(new PrintWriter(pilha));
        enviar(EMAIL_SUPORTE, metodo + "\n\n" + pilha);
    }

    /**
     * Envia ao usuário os dados de acesso; sem e-mail do usuário, avisa o suporte do pedido.
     */
    public void send(String ug, String usuario, String senha) {
        if (email == null || email.equals("")) {
            enviar(EMAIL_SUPORTE, "Pedido de recuperação de senha.\nUnidade Gestora: " + ug
                    + "\nUsuário: " + usuario);
        } else {
            enviar(email, "Unidade Gestora: " + ug + "\nUsuário: " + usuario
                    + "\nSenha: " + senha);
        }
    }

    private void enviar(String destinatario, String texto) {
        try {
            MimeMessage mensagem = new MimeMessage(Session.getInstance(System.getProperties()));
            mensagem.setFrom(new InternetAddress(EMAIL_SUPORTE));
            mensagem.setRecipients(Message.RecipientType.TO, InternetAddress.parse(destinatario));
            mensagem.setSubject(assunto, "UTF-8");
            mensagem.setText(texto, "UTF-8");
            Transport.send(mensagem);
        } catch (MessagingException ex) {
            logger.error(getClass().getName() + " - metodo enviar: não foi possível enviar o e-mail a "
                    + destinatario, ex);
        }
    }
}
