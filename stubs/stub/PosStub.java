package stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in da automação comercial (POS), para ensaios: conecta à porta da interface do cliente (in_interface 2 Foreground
 * ou 3 Background, in_interface_porta) e envia cada linha da entrada padrão como uma mensagem feita dos campos nome="valor"
 * da linha; numa linha com servico, sequencial (o seguinte) e retorno="1" entram quando faltam. Cada mensagem do cliente
 * sai numa linha, os campos separados por " | ".<br>
 * Uso: java stub.PosStub porta
 */
public final class PosStub
{
	private static final String FIM = "\r\n\t\t\r\n\t\t\t\r\n\t\t\r\n\t";

	private PosStub()
	{
	}

	public static void main(String[] as_args) throws Exception
	{
		final Socket lo_socket = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(as_args[0]));
		final Thread lo_recepcao = new Thread(() -> Receber(lo_socket));
		lo_recepcao.setDaemon(true);
		lo_recepcao.start();
		final BufferedReader lo_console = new BufferedReader(new InputStreamReader(System.in));
		int ln_sequencial = 0;
		for (String ls_linha; (ls_linha = lo_console.readLine()) != null;)
		{
			final StringBuilder lo_mensagem = new StringBuilder();
			final Matcher lo_campo = Pattern.compile("([\\w\\[\\]]+)=\"([^\"]*)\"").matcher(ls_linha);
			while (lo_campo.find())
			{
				lo_mensagem.append(lo_campo.group()).append('\n');
				if (lo_campo.group(1).equals("sequencial"))
					ln_sequencial = Integer.parseInt(lo_campo.group(2));
			}
			if (lo_mensagem.indexOf("servico=") >= 0 && lo_mensagem.indexOf("sequencial=") < 0)
				lo_mensagem.append("sequencial=\"").append(++ln_sequencial).append("\"\n");
			if (lo_mensagem.indexOf("servico=") >= 0 && lo_mensagem.indexOf("retorno=") < 0)
				lo_mensagem.append("retorno=\"1\"\n");
			if (lo_mensagem.length() > 0)
				lo_socket.getOutputStream().write((lo_mensagem.toString().trim() + FIM).getBytes(StandardCharsets.ISO_8859_1));
		}
		lo_socket.close();
	}

	// As mensagens do cliente, separadas pelo terminador
	private static void Receber(Socket ao_socket)
	{
		try
		{
			final InputStream lo_entrada = ao_socket.getInputStream();
			final StringBuilder lo_buffer = new StringBuilder();
			for (int ln_byte; (ln_byte = lo_entrada.read()) >= 0;)
			{
				lo_buffer.append((char) ln_byte);
				if (lo_buffer.length() >= FIM.length() && lo_buffer.lastIndexOf(FIM) == lo_buffer.length() - FIM.length())
				{
					System.out.println("cliente: " + lo_buffer.substring(0, lo_buffer.length() - FIM.length()).replace("\n", " | "));
					lo_buffer.setLength(0);
				}
			}
			System.out.println("conexão encerrada pelo cliente");
		}
		catch (IOException ex)
		{
			System.out.println("conexão encerrada: " + ex.getMessage());
		}
	}
}
