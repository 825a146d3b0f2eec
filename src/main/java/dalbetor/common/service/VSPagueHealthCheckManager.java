package dalbetor.common.service;

import java.util.Properties;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Alertas de saúde do V$PagueClient por e-mail.
 * O servidor SMTP vem das propriedades do sistema vspague.smtp.host e vspague.smtp.port (padrão 25),
 * e os destinatários padrão de vspague.smtp.to (endereços separados por vírgula).
 * Sem servidor SMTP ou sem destinatário, o alerta só vai para o log.
 */
public final class VSPagueHealthCheckManager
{
	private static final Logger LOGGER = LoggerFactory.getLogger( VSPagueHealthCheckManager.class );

	private VSPagueHealthCheckManager()
	{
	}

	/**
	 * Envia o alerta.
	 * @param as_aplicacao aplicação que gera o alerta (cabeçalho X-Mailer).
	 * @param as_assunto assunto.
	 * @param as_mensagem texto.
	 * @param as_remetente remetente, ex.: "Nome &lt;endereco@dominio&gt;".
	 * @param as_destinatarios endereços separados por vírgula; null = vspague.smtp.to.
	 * @param as_ambiente ambiente (produção, homologação...), acrescentado ao assunto; null = nenhum.
	 * @param ab_aguardar envia nesta thread (erro de envio vira exceção); senão envia em segundo plano.
	 */
	public static void EmailEnviar( String as_aplicacao, String as_assunto, String as_mensagem, String as_remetente, String as_destinatarios, String as_ambiente, boolean ab_aguardar ) throws MessagingException
	{
		// A blank host or recipient list only logs the alert and returns without an exception,
		// even when ab_aguardar is set.
		String ls_host = System.getProperty( "vspague.smtp.host" );
		// Explicit recipients replace vspague.smtp.to entirely. An empty string is not null, so it
		// does not fall back.
		String ls_destinatarios = as_destinatarios != null ? as_destinatarios : System.getProperty( "vspague.smtp.to" );
		// Example: assunto "Falha" with ambiente "prod" gives "Falha [prod]".
		String ls_assunto = as_ambiente != null ? as_assunto + " [" + as_ambiente + "]" : as_assunto;

		if ( ls_host == null || ls_host.trim().isEmpty() || ls_destinatarios == null || ls_destinatarios.trim().isEmpty() )
		{
			LOGGER.warn( "Alerta (e-mail não enviado: vspague.smtp.host/vspague.smtp.to não configurados): {}\n{}", ls_assunto, as_mensagem );
			return;
		}

		Properties lo_propriedades = new Properties();
		lo_propriedades.put( "mail.smtp.host", ls_host.trim() );
		lo_propriedades.put( "mail.smtp.port", System.getProperty( "vspague.smtp.port", "25" ) );

		final MimeMessage lo_mensagem = new MimeMessage( Session.getInstance( lo_propriedades ) );
		// An invalid sender or recipient address throws here, in the calling thread, before either
		// send mode starts.
		lo_mensagem.setFrom( new InternetAddress( as_remetente ) );
		lo_mensagem.setRecipients( Message.RecipientType.TO, InternetAddress.parse( ls_destinatarios ) );
		lo_mensagem.setSubject( ls_assunto, "UTF-8" );
		lo_mensagem.setText( as_mensagem, "UTF-8" );
		lo_mensagem.setHeader( "X-Mailer", as_aplicacao );

		if ( ab_aguardar )
		{
			Transport.send( lo_mensagem );
			LOGGER.info( "Alerta enviado para {}: {}", ls_destinatarios, ls_assunto );
		}
		else
		{
			// In background mode a send failure is only logged, and the caller never learns of it.
			new Thread( () -> {
				try
				{
					Transport.send( lo_mensagem );
					LOGGER.info( "Alerta enviado para {}: {}", ls_destinatarios, ls_assunto );
				}
				catch ( MessagingException ex )
				{
					LOGGER.error( "Falha ao enviar o alerta: " + ls_assunto, ex );
				}
			}, "VSPagueHealthCheckManager.EmailEnviar" ).start();
		}
	}
}
