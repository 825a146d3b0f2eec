package lib.device;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import lib.comm.VeSComm;

/**
 * Leitor de codigo de barras ligado por serial ou socket.<br>
 * O leitor envia o texto lido como uma linha: os bytes do codigo seguidos de
 * CR e/ou LF (alguns modelos usam STX/ETX ou nada; sem terminador, a leitura
 * termina apos uma pausa na recepcao).
 */
public class VBIDeviceBarcode extends VBIDevice
{
	/**
	 * Mensagem exibida enquanto aguarda a leitura.
	 */
	private static final String MENSAGEM_AGUARDANDO = "PASSE O CODIGO DE BARRAS NO LEITOR";

	/**
	 * Espera (ms) de cada fatia de recepcao sem dados.
	 */
	private static final long IN_ESPERA_FATIA = 500L;

	/**
	 * Pausa (ms) apos dados recebidos que encerra uma leitura sem terminador.
	 */
	private static final long IN_ESPERA_FIM = 300L;

	/**
	 * Construtor do leitor.
	 *
	 * @param ao_comm Comunicacao com o leitor.
	 */
	public VBIDeviceBarcode(VeSComm ao_comm)
	{
		super(ao_comm);
	}

	/**
	 * Aguarda a leitura de um codigo de barras.
	 *
	 * @param ao_progress Retorno de progresso (pode ser nulo).
	 * @param an_timeout  Tempo limite em ms; nulo ou zero aguarda indefinidamente.
	 * @return O texto lido (sem terminadores) em bytes; vazio se o tempo esgotou.
	 * @throws Exception falha de comunicacao, ou InterruptedException se a thread
	 *                   foi interrompida (cancelamento pela janela de progresso).
	 */
	public byte[] Receive(DeviceProgressCallback ao_progress, Long an_timeout) throws Exception
	{
		ByteArrayOutputStream lo_lido = new ByteArrayOutputStream();
		// A null or non-positive timeout means no deadline. For example, a timeout of 2000 sets
		// the deadline 2 s from now.
		long ln_limite = (an_timeout == null || an_timeout.longValue() <= 0 ? Long.MAX_VALUE : System.currentTimeMillis() + an_timeout.longValue());
		byte[] lh_buffer;

		if (ao_progress != null)
			ao_progress.onProgressMessage(MENSAGEM_AGUARDANDO);

		while (true)
		{
			// interrupted() clears the flag, so the exception is the only remaining sign of the
			// cancellation.
			if (Thread.interrupted())
				throw new InterruptedException("Leitura do codigo de barras interrompida");

			// Before any data arrives, waits are at most 500 ms so interruption is checked often.
			// With 700 ms left, that gives 500 then 200. After data, each wait is 300 ms.
			long ln_espera = (lo_lido.size() > 0 ? IN_ESPERA_FIM : Math.min(IN_ESPERA_FATIA, ln_limite - System.currentTimeMillis()));

			// Reached only while nothing has been read, since the post-data wait is always 300. An
			// expired deadline therefore returns an empty array.
			if (ln_espera <= 0)
				break;

			// A null or empty result means nothing arrived within the wait.
			lh_buffer = io_comm.Receive(Long.valueOf(ln_espera));

			if (lh_buffer != null && lh_buffer.length > 0)
			{
				lo_lido.write(lh_buffer, 0, lh_buffer.length);

				// Terminador de linha: leitura completa
				byte lh_ultimo = lh_buffer[lh_buffer.length - 1];
				// Only the last byte of each chunk is tested, so a terminator in the middle of a
				// chunk does not end the read. 0x03 is ETX.
				if (lh_ultimo == '\r' || lh_ultimo == '\n' || lh_ultimo == 0x03)
					break;
			}
			else if (lo_lido.size() > 0)
				break; // pausa apos os dados: leitura sem terminador
		}

		return Limpar(lo_lido.toByteArray());
	}

	/**
	 * Remove os caracteres de controle (STX, ETX, CR, LF, ...) e brancos das pontas.
	 */
	private static byte[] Limpar(byte[] ah_lido)
	{
		StringBuilder lo_texto = new StringBuilder();

		for (byte lh_byte : ah_lido)
			if ((lh_byte & 0xFF) >= 0x20 && lh_byte != 0x7F)
				lo_texto.append((char) (lh_byte & 0xFF));

		// ISO-8859-1 maps each char back to the same byte value, so the kept bytes return
		// unchanged.
		return lo_texto.toString().trim().getBytes(StandardCharsets.ISO_8859_1);
	}
}
