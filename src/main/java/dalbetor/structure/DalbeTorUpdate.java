package dalbetor.structure;

import java.io.Serializable;

import lib.type.VBIDatetime;

/**
 * Transferência de arquivos em partes entre o terminal e o V$PagueServer: a atualização do
 * V$PagueClient (serviço Atualizar) e o envio dos logs pedidos pelo servidor (serviço GetLog).
 * <p>
 * Cada pedido leva em io_resources a situação de cada arquivo (tamanho total e posição já
 * transferida); cada resposta leva a próxima parte, e a última parte também o MD5 do arquivo.
 * </p>
 */
public class DalbeTorUpdate implements Serializable
{
	/**
	 * Both ends of the exchange must use this same value. With it fixed, streams written before a
	 * field was added or renamed still load, and the unmatched field is left null, 0 or false.
	 */
	private static final long serialVersionUID = -2285307117362451928L;

	/**
	 * Arquivos em transferência; null quando não há nada a transferir.
	 */
	public ResourceToUpdate[]	io_resources;

	public DalbeTorUpdate()
	{
	}

	@Override
	public String toString()
	{
		// Arrays.toString yields "null" for a null io_resources, so the text becomes
		// "DalbeTorUpdatenull". With two entries it becomes "DalbeTorUpdate[a ..., b ...]".
		return "DalbeTorUpdate" + java.util.Arrays.toString( io_resources );
	}

	/**
	 * Um arquivo em transferência e a parte que vai nesta mensagem.
	 */
	public class ResourceToUpdate implements Serializable
	{
		/**
		 * This is an inner (non-static) class. It is created through an instance (update.new
		 * ResourceToUpdate(...)), and serializing it also writes the enclosing DalbeTorUpdate.
		 */
		private static final long serialVersionUID = 5526718391047203846L;

		/**
		 * Nome (caminho) do arquivo.
		 */
		public String		is_resource_path;
		public String		is_resource_version;
		/**
		 * Data de modificação do arquivo.
		 */
		public VBIDatetime	id_resource_modified;
		/**
		 * Tamanho total do arquivo; -1 quando ainda não é conhecido.
		 */
		public int			in_resource_total_size;
		/**
		 * Posição do arquivo até onde os dados já foram transferidos (com esta parte).
		 */
		public int			in_resource_position;
		/**
		 * Dados desta parte do arquivo.
		 */
		public byte[]		ih_resource_data;
		public int			in_resource_type;
		/**
		 * Apenas verificar o arquivo (existência, tamanho, data e MD5), sem transferi-lo em partes.
		 */
		public boolean		ib_only_verify;
		/**
		 * MD5 do arquivo inteiro; vai com a última parte.
		 */
		public byte[]		ih_resource_md5;
		/**
		 * Identificação do terminal (nome, endereços, porta e CNPJ/CPF).
		 */
		public String[]		is_terminal_endereco;

		public ResourceToUpdate(final String as_resource_path, final String as_resource_version, final VBIDatetime ad_resource_modified, final int an_resource_total_size, final int an_resource_position, final byte[] ah_resource_data,
			final int an_resource_type, final boolean ab_only_verify, final byte[] ah_resource_md5, final String[] as_terminal_endereco)
		{
			is_resource_path = as_resource_path;
			is_resource_version = as_resource_version;
			id_resource_modified = ad_resource_modified;
			in_resource_total_size = an_resource_total_size;
			in_resource_position = an_resource_position;
			// The arrays are stored as given, not copied, so later changes to them show up in this
			// message.
			ih_resource_data = ah_resource_data;
			in_resource_type = an_resource_type;
			ib_only_verify = ab_only_verify;
			ih_resource_md5 = ah_resource_md5;
			is_terminal_endereco = as_terminal_endereco;
		}

		@Override
		public String toString()
		{
			// Example: "app.jar 1.2 [16384/50000, 16384 bytes, md5]". A size that is not yet known
			// shows as "/-1".
			return is_resource_path + " " + is_resource_version + " [" + in_resource_position + "/" + in_resource_total_size + ((ih_resource_data == null) ? "" : ", " + ih_resource_data.length + " bytes")
				+ (ib_only_verify ? ", verificar" : "") + ((ih_resource_md5 == null) ? "" : ", md5") + "]";
		}
	}
}
