package dalbetor.structure;

import java.io.Serializable;

/**
 * Envio de arquivos de log pedidos pelo V$PagueServer (serviço GetLog).
 * <p>
 * O servidor envia o padrão do nome dos arquivos (ex.: "*.log"), a localização do terminal e a
 * situação da transferência; o terminal responde, arquivo a arquivo, com partes de 16384 bytes
 * em FileGet() e o nome do arquivo enviado.
 * </p>
 */
public class VSPagueFileLogGet implements Serializable
{
	private static final long serialVersionUID = 3390462180751948627L;

	/**
	 * The references are final, but the DalbeTorUpdate they point to stays mutable and shared with
	 * whoever passed it in.
	 */
	private final DalbeTorUpdate	io_file;
	private final String			is_filename;
	private final String			is_terminal_location;

	/**
	 * @param ao_file Partes do arquivo e situação da transferência.
	 * @param as_filename Nome do arquivo, ou padrão "*.extensão" no pedido do servidor.
	 * @param as_terminal_location Localização do terminal, como informada pelo servidor.
	 */
	public VSPagueFileLogGet(final DalbeTorUpdate ao_file, final String as_filename, final String as_terminal_location)
	{
		// Stored as given, without checks or copies.
		io_file = ao_file;
		is_filename = as_filename;
		is_terminal_location = as_terminal_location;
	}

	public DalbeTorUpdate FileGet()
	{
		return io_file;
	}

	public String FilenameGet()
	{
		return is_filename;
	}

	public String TerminalLocationGet()
	{
		return is_terminal_location;
	}

	@Override
	public String toString()
	{
		// Example: "VSPagueFileLogGet[*.log, store1]". A subclass prints its own simple name.
		return getClass().getSimpleName() + "[" + is_filename + ", " + is_terminal_location + "]";
	}
}
